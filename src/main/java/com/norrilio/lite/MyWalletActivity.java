/*
 * Shows a two-tab wallet screen: a ViewPager with MaterialTabs pages between an add-money fragment
 * and an "All" transactions fragment. The cached profile JSON is read in onCreate and re-read on
 * every later resume, while the first resume is skipped because onCreate has just loaded it. The
 * same JSON decides whether AdMob ads are shown.
 */
package com.norrilio.lite;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.adapter.files.ViewPagerAdapter;
import com.zalnevan.MyWalletFragment;
import com.zalnevan.WalletFragment;
import com.zenvitor.files.GeneralFunctions;
import com.utils.Utils;
import com.view.MTextView;
import com.view.MaterialTabs;

import java.util.ArrayList;

public class MyWalletActivity extends AppCompatActivity {

    public GeneralFunctions generalFunc;

    /**
     * Cached copy of the stored "User_Profile" value, refreshed on each resume after the first.
     */
    public String userProfileJson = "";
    CharSequence titles[];
    ImageView backImgView;
    public String amount = "10000";
    MyWalletFragment myWalletFragment;
    MTextView titleTxt;
    /**
     * Stays true until the first onResume, which follows onCreate directly.
     */
    boolean isFirstTime = true;

    @Override
    protected void onResume() {
        if (isFirstTime == true) {
            this.isFirstTime = false;
        } else {
            this.userProfileJson = generalFunc.retrieveValue("User_Profile");
        }
        super.onResume();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mywallet);

        titleTxt = findViewById(R.id.titleTxt);
        backImgView = findViewById(R.id.backImgView);

        generalFunc = new GeneralFunctions(getActContext());

        userProfileJson = generalFunc.retrieveValue("User_Profile");

        backImgView.setOnClickListener(new setOnClickList());

        setLabels();
        // Must run before the fragment list is built, or a null myWalletFragment would be added as
        // the first page.
        generateMyWalletFrag();

        ViewPager viewPager = findViewById(R.id.appLogin_view_pager);
        MaterialTabs materialTabs = findViewById(R.id.material_tabs);

        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

        // Title order must match the fragmentList order: index 0 is Add money for myWalletFragment
        // and index 1 is transactions for the "All" WalletFragment.
        titles = new CharSequence[]{getActContext().getString(R.string.Add_money), getActContext().getString(R.string.transactions)};
        materialTabs.setVisibility(View.VISIBLE);

        fragmentList.add(myWalletFragment);
        fragmentList.add(generateWalletFrag("All"));
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), titles, fragmentList));
        materialTabs.setViewPager(viewPager);

        // Only logs paging events and changes no state.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Utils.printLog("onPageScrolled Pos", "" + position);
            }

            @Override
            public void onPageSelected(int position) {

                Utils.printLog("onPageSelected Pos", "" + position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

                Utils.printLog("onPageScrollStateChanged state", "" + state);

            }
        });

        // Ads need SHOW_ADS and ExpiredPremium both equal to "Yes", ignoring case, so "YES" with
        // "yes" shows them, while an empty SHOW_ADS skips both checks.
        if (!GeneralFunctions.getJsonValue("SHOW_ADS", userProfileJson).equals("")) {

            if (GeneralFunctions.getJsonValue("SHOW_ADS", userProfileJson).equalsIgnoreCase("Yes")) {

                if (GeneralFunctions.getJsonValue("ExpiredPremium", userProfileJson).equalsIgnoreCase("Yes")) {
                    generalFunc.showGoogleAdMobAds(MyWalletActivity.this,userProfileJson);
                }
            }
        }

    }

    /**
     * The given Type is passed as the fragment's ListType argument, and the activity argument
     * names this screen as the host.
     */
    public WalletFragment generateWalletFrag(String Type) {

        WalletFragment frag = new WalletFragment();

        Bundle bn = new Bundle();
        bn.putString("ListType", Type);
        bn.putString("activity", "MyWalletActivity");
        frag.setArguments(bn);

        return frag;
    }

    /**
     * Stores the fragment in the field instead of returning it, so onCreate reads myWalletFragment
     * after this call.
     */
    public void generateMyWalletFrag() {

        myWalletFragment = new MyWalletFragment();

        Bundle bn = new Bundle();
        bn.putString("activity", "MyWalletActivity");
        myWalletFragment.setArguments(bn);
    }

    /**
     * Only a click on backImgView is handled; other views are ignored.
     */
    public class setOnClickList implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            int i = view.getId();
            if (i == R.id.backImgView) {

                // Calls the superclass back handling directly.
                MyWalletActivity.super.onBackPressed();
            }
        }
    }

    public void setLabels() {
        titleTxt.setText(getActContext().getString(R.string.Wallet));
    }

    /**
     * Returns this activity, used for string lookups and for GeneralFunctions.
     */
    public Context getActContext() {
        return MyWalletActivity.this;
    }


}
