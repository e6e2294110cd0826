/*
 * Runs a three-page introductory walkthrough that uses the same step-counter and fade pattern as
 * the driver walkthrough. onCreate first creates GeneralFunctions and reads the stored
 * "User_Profile" value, then binds the views, wires clicks and loads three titles and texts. Back
 * and Next move the step counter between 1 and 3, and each page change decodes the matching
 * welcome_passenger drawable and animates it in through ImageViewAnimatedChange. Skip, or Next on
 * page 3, starts OpenMainProfile with the stored profile JSON and a false flag.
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
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.OpenMainProfile;
import com.utils.Utils;
import com.view.MButton;
import com.view.MTextView;

public class WelcomePassengerActivity extends AppCompatActivity implements View.OnClickListener {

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
     * Created in onCreate; used there to read the stored profile and passed to every
     * OpenMainProfile this activity starts.
     */
    public GeneralFunctions generalFunc;

    /**
     * Profile JSON read once in onCreate and handed unchanged to OpenMainProfile.
     */
    String userProfileJson="";

    /**
     * Current page, counted from 1; it stays within 1..3 because Back only decrements it above 1
     * and Next only increments it below 3.
     */
    int step=1;

    int submitBtnId=0;

    String welcomTitle1="";
    String welcomTitle2="";
    String welcomTitle3="";

    String welcomContent1="";
    String welcomContent2="";
    String welcomContent3="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // generalFunc has to exist before retrieveValue is called on the next line.
        generalFunc = new GeneralFunctions(WelcomePassengerActivity.this);
        
        userProfileJson = generalFunc.retrieveValue("User_Profile");

        setContentView(R.layout.activity_welcome_passenger);

        headerImageView = findViewById(R.id.headerImageView);
        skipTxt = findViewById(R.id.skipTxt);
        backTextView = findViewById(R.id.backTextView);
        nextBtn = findViewById(R.id.nextBtn);
        contentTextView = findViewById(R.id.contentTextView);
        titleTextView = findViewById(R.id.titleTextView);
        container = findViewById(R.id.container);
        welcomView = findViewById(R.id.welcomView);

        setUpFunction();

        nextBtn.setText(getActContext().getString(R.string.Next));

        welcomTitle1 = getActContext().getString(R.string.welcome_title_1);
        welcomTitle2 = getActContext().getString(R.string.welcome_title_2);
        welcomTitle3 = getActContext().getString(R.string.welcome_title_3);

        welcomContent1 = getActContext().getString(R.string.welcome_content_1);
        welcomContent2 = getActContext().getString(R.string.welcome_content_2);
        welcomContent3 = getActContext().getString(R.string.welcome_content_3);


    }

    public void setUpFunction()
    {
        submitBtnId = Utils.generateViewId();
        nextBtn.setId(submitBtnId);
        nextBtn.setOnClickListener(this);
        backTextView.setOnClickListener(this);
        skipTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Back moves one page down. For example, at step 3 it shows title 2, content 2 and
        // welcome_passenger2, then sets step to 2. At step 1 nothing happens.
        if(view.getId()==R.id.backTextView)
        {
            if(step>1) {

                String welcomTitle = "";
                String welcomContent = "";
                int welcomBgId = 0;


                if (step == 3) {
                    welcomTitle = welcomTitle2;
                    welcomContent = welcomContent2;
                    welcomBgId = R.drawable.welcome_passenger2;

                } else if (step == 2) {

                    welcomTitle = welcomTitle1;
                    welcomContent = welcomContent1;
                    welcomBgId = R.drawable.welcome_passenger1;

                }


                Bitmap image = BitmapFactory.decodeResource(getActContext().getResources(), welcomBgId);
                ImageViewAnimatedChange(getActContext(), headerImageView, image, titleTextView, welcomTitle, contentTextView, welcomContent);


                step--;
            }
        }

        // Skip starts OpenMainProfile from any step, passing the same arguments as Next does on
        // the last page.
        if(view.getId()==R.id.skipTxt)
        {
            new OpenMainProfile(WelcomePassengerActivity.this,userProfileJson,false,generalFunc).startProcess();
        }


        // Next moves one page up. For example, at step 2 it shows title 3, content 3 and
        // welcome_passenger3, then sets step to 3. A further press at step 3 starts
        // OpenMainProfile instead.
        if(view.getId()==submitBtnId)
        {
            if(step<3) {

                String welcomTitle = "";
                String welcomContent = "";
                int welcomBgId = 0;

                if (step == 1) {
                    welcomTitle = welcomTitle2;
                    welcomContent = welcomContent2;
                    welcomBgId = R.drawable.welcome_passenger2;

                } else if (step == 2) {
                    welcomTitle = welcomTitle3;
                    welcomContent = welcomContent3;
                    welcomBgId = R.drawable.welcome_passenger3;


                }


                Bitmap image = BitmapFactory.decodeResource(getActContext().getResources(), welcomBgId);
                ImageViewAnimatedChange(getActContext(), headerImageView, image, titleTextView, welcomTitle, contentTextView, welcomContent);

                step++;
            }
            else
            {
                new OpenMainProfile(WelcomePassengerActivity.this,userProfileJson,false,generalFunc).startProcess();
            }

        }

    }

    /**
     * Swaps a new InfoPrepareFragment into the container, setting its public type field before
     * committing with commitAllowingStateLoss.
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
     * Restores the first page's texts and the welcome_1 image without animation and resets step to
     * 1. It then hides the container, shows the welcome view, and loads a new TypePartnerFragment
     * into the container.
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
     * Fades out the image and both texts. When the shared anim_out ends, the new texts and bitmap
     * are set and the shared anim_in fades the three views back in.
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
     * Returns this activity as the Context used for strings, drawables and animations.
     */
    public Context getActContext()
    {
        return WelcomePassengerActivity.this;
    }
}
