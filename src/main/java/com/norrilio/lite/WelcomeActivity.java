/*
 * Runs a four-page introductory walkthrough where a header image, a title and a body text change
 * as the user presses Next or Back. A shared step counter from 1 to 4 records which page is shown.
 * onCreate binds the views, wires clicks through setUpFunction, then loads the four title and
 * content strings that onClick picks from. Each page change decodes the matching drawable and
 * hands it, with the new texts, to ImageViewAnimatedChange, which fades the views out, swaps their
 * content and fades them back in. Skip, or Next on the last page, opens StepRegisterActivity and
 * forwards the USER_PROFILE_JSON extra this activity was started with.
 */
package com.norrilio.lite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalnevan.InfoPrepareFragment;
import com.zalnevan.TypePartnerFragment;
import com.zenvitor.files.StartActProcess;
import com.utils.Utils;
import com.view.MButton;
import com.view.MTextView;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "WebViewActivity";

    ImageView headerImageView;
    MTextView skipTxt;
    MTextView backTextView;
    MButton nextBtn;
    MTextView contentTextView;
    MTextView titleTextView;
    RelativeLayout container,welcomView;

    TypePartnerFragment typePartnerFragment;
    InfoPrepareFragment infoPrepareFragment;

    /**
     * Current page, counted from 1; it stays within 1..4 because onClick only decrements it above
     * 1 and only increments it below 4.
     */
    int step=1;

    /**
     * Run-time id given to the Next button; onClick matches the button by this value, because its
     * layout id is replaced in setUpFunction.
     */
    int submitBtnId=0;

    /**
     * Titles for pages 1 to 4, filled from string resources in onCreate and read by onClick when a
     * page changes.
     */
    String welcomTitle1="";
    String welcomTitle2="";
    String welcomTitle3="";
    String welcomTitle4="";

    /**
     * Body texts for pages 1 to 4, loaded and used the same way as the titles above.
     */
    String welcomContent1="";
    String welcomContent2="";
    String welcomContent3="";
    String welcomContent4="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        headerImageView = findViewById(R.id.headerImageView);
        skipTxt = findViewById(R.id.skipTxt);
        backTextView = findViewById(R.id.backTextView);
        nextBtn = findViewById(R.id.nextBtn);
        contentTextView = findViewById(R.id.contentTextView);
        titleTextView = findViewById(R.id.titleTextView);
        container = findViewById(R.id.container);
        welcomView = findViewById(R.id.welcomView);

        // Has to run after nextBtn is found, since it changes that button's id and attaches
        // listeners to it.
        setUpFunction();

        nextBtn.setText(getActContext().getString(R.string.Next));

        welcomTitle1 = getActContext().getString(R.string.welcome_driver_title_1);
        welcomTitle2 = getActContext().getString(R.string.welcome_driver_title_2);
        welcomTitle3 = getActContext().getString(R.string.welcome_driver_title_3);
        welcomTitle4 = getActContext().getString(R.string.welcome_driver_title_4);

        welcomContent1 = getActContext().getString(R.string.welcome_driver_content_1);
        welcomContent2 = getActContext().getString(R.string.welcome_driver_content_2);
        welcomContent3 = getActContext().getString(R.string.welcome_driver_content_3);
        welcomContent4 = getActContext().getString(R.string.welcome_driver_content_4);



    }

    public void setUpFunction()
    {
        // The generated id replaces the layout id, so onClick must test against submitBtnId rather
        // than R.id.nextBtn to recognise the Next button.
        submitBtnId = Utils.generateViewId();
        nextBtn.setId(submitBtnId);
        nextBtn.setOnClickListener(this);
        backTextView.setOnClickListener(this);
        skipTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Back moves one page down. For example, at step 3 it picks title 2, content 2 and
        // welcome_2, then sets step to 2. At step 1 nothing happens.
        if(view.getId()==R.id.backTextView)
        {
            if(step>1) {

                String welcomTitle = "";
                String welcomContent = "";
                int welcomBgId = 0;

                if (step == 4) {
                    welcomTitle = welcomTitle3;
                    welcomContent = welcomContent3;
                    welcomBgId = R.drawable.welcome_3;

                } else if (step == 3) {
                    welcomTitle = welcomTitle2;
                    welcomContent = welcomContent2;
                    welcomBgId = R.drawable.welcome_2;

                } else if (step == 2) {

                    welcomTitle = welcomTitle1;
                    welcomContent = welcomContent1;
                    welcomBgId = R.drawable.welcome_1;


                } else if (step == 2) {

                    welcomTitle = welcomTitle1;
                    welcomContent = welcomContent1;
                }


                // The step is changed right after the fade is started, so the branch above is
                // chosen from the page still on screen.
                Bitmap image = BitmapFactory.decodeResource(getActContext().getResources(), welcomBgId);
                ImageViewAnimatedChange(getActContext(), headerImageView, image, titleTextView, welcomTitle, contentTextView, welcomContent);

                step--;
            }
        }

        // Skip leaves the walkthrough from any step, forwarding the incoming profile JSON and
        // setting openMainProfile to "0".
        if(view.getId()==R.id.skipTxt)
        {
            Bundle bn = new Bundle();
            bn.putString("USER_PROFILE_JSON", getIntent().getStringExtra("USER_PROFILE_JSON"));
            bn.putString("openMainProfile","0");
            new StartActProcess(getActContext()).startActWithData(StepRegisterActivity.class, bn);
        }


        // Next moves one page up. For example, at step 3 it picks title 4, content 4 and
        // welcome_4, then sets step to 4. At step 4 it opens StepRegisterActivity with the same
        // bundle that Skip builds.
        if(view.getId()==submitBtnId)
        {
            if(step<4) {

                String welcomTitle = "";
                String welcomContent = "";
                int welcomBgId = 0;

                if (step == 1) {
                    welcomTitle = welcomTitle2;
                    welcomContent = welcomContent2;
                    welcomBgId = R.drawable.welcome_2;

                } else if (step == 2) {
                    welcomTitle = welcomTitle3;
                    welcomContent = welcomContent3;
                    welcomBgId = R.drawable.welcome_3;

                } else if (step == 3) {

                    welcomTitle = welcomTitle4;
                    welcomContent = welcomContent4;
                    welcomBgId = R.drawable.welcome_4;

                }


                Bitmap image = BitmapFactory.decodeResource(getActContext().getResources(), welcomBgId);
                ImageViewAnimatedChange(getActContext(), headerImageView, image, titleTextView, welcomTitle, contentTextView, welcomContent);

                step++;
            }
            else
            {
                    Bundle bn = new Bundle();
                    bn.putString("USER_PROFILE_JSON", getIntent().getStringExtra("USER_PROFILE_JSON"));
                    bn.putString("openMainProfile","0");
                    new StartActProcess(getActContext()).startActWithData(StepRegisterActivity.class, bn);
            }

        }

    }

    /**
     * Replaces the container's content with a new InfoPrepareFragment, setting its public type
     * field before the commit. commitAllowingStateLoss lets the transaction run even after the
     * activity's state has been saved.
     */
    public void goInfoPrepareFrag(int type)
    {
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        infoPrepareFragment = InfoPrepareFragment.newInstance();
        infoPrepareFragment.type=type;

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.container, infoPrepareFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Puts page one back directly, without animation, and resets step to 1 so that Next and Back
     * start over. It then hides the container, shows the welcome view, and places a new
     * TypePartnerFragment in the now hidden container.
     */
    public void backToWelcome()
    {
        String welcomTitle = welcomTitle1;
        String welcomContent = welcomContent1;
        int welcomBgId = R.drawable.welcome_1;

        headerImageView.setImageResource(welcomBgId);
        titleTextView.setText(welcomTitle);
        contentTextView.setText(welcomContent);

        this.step=1;

        container.setVisibility(View.GONE);
        welcomView.setVisibility(View.VISIBLE);

        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        typePartnerFragment = TypePartnerFragment.newInstance();

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.container, typePartnerFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Fades the image and both texts out with the platform fade_out animation. Only in that
     * animation's end callback are the texts and bitmap swapped and fade_in started, so the new
     * content appears only as the views fade back in. One anim_out instance and one anim_in
     * instance are shared by all three views.
     */
    public static void ImageViewAnimatedChange(Context c, final ImageView v, final Bitmap new_image, final MTextView titleTextView, final String titletxt, final MTextView contentTextView, final String contenttext) {
        final Animation anim_out = AnimationUtils.loadAnimation(c, android.R.anim.fade_out);
        final Animation anim_in  = AnimationUtils.loadAnimation(c, android.R.anim.fade_in);
        anim_out.setAnimationListener(new Animation.AnimationListener()
        {   @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation)
            {   titleTextView.setText(titletxt);
                contentTextView.setText(contenttext);
                v.setImageBitmap(new_image);
                anim_in.setAnimationListener(new Animation.AnimationListener()
                {   @Override public void onAnimationStart(Animation animation) {}
                    @Override public void onAnimationRepeat(Animation animation) {}
                    @Override public void onAnimationEnd(Animation animation) {}
                });
                titleTextView.startAnimation(anim_in);
                contentTextView.startAnimation(anim_in);
                v.startAnimation(anim_in);
            }
        });
        titleTextView.startAnimation(anim_out);
        contentTextView.startAnimation(anim_out);
        v.startAnimation(anim_out);
    }

    /**
     * Returns this activity as the Context used for resources, animations and StartActProcess.
     */
    public Context getActContext()
    {
        return WelcomeActivity.this;
    }
}
