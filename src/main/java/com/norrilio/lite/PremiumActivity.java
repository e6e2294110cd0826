/*
 * Hosts two premium registration pages in tabs, one for "car" and one for "bike", each a
 * PremiumRegistionFragment sharing this activity's generalFunc. onCreate must call addControl
 * before setLabels, because setLabels writes to titleTxt, which addControl looks up. After the
 * tabs are set up, ads are shown through showGoogleAdMobAds only when the profile passed in the
 * "UserProfileJson" extra has SHOW_ADS and ExpiredPremium both equal to "Yes", ignoring case.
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
import com.zalnevan.PremiumRegistionFragment;
import com.zenvitor.files.GeneralFunctions;
import com.view.MTextView;
import com.view.MaterialTabs;

import java.util.ArrayList;

public class PremiumActivity extends AppCompatActivity {
    public GeneralFunctions generalFunc;

    private ImageView icBack;
    String userProfileJson = "";
    private MTextView titleTxt;
    private ViewPager pager;
    CharSequence titles[];
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        addControl();
        setLabels();
    }
    private void addControl() {
        this.generalFunc = new GeneralFunctions(this);
        titleTxt = findViewById(R.id.titleTxt);
        icBack = findViewById(R.id.backImgView);
        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        userProfileJson = getIntent().getStringExtra("UserProfileJson");
        ArrayList<Fragment> fragmentList = new ArrayList<>();

        ViewPager pager = findViewById(R.id.appLogin_view_pager);
        final MaterialTabs tabs = findViewById(R.id.material_tabs);

        ViewPagerAdapter mAdapter;
        // Titles and fragments are added in the same order, so tab 0 is car and tab 1 is bike.
        titles = new CharSequence[]{getActContext().getString(R.string.Car), getActContext().getString(R.string.Bike)};
        tabs.setVisibility(View.VISIBLE);

        fragmentList.add(generatePremiumFrag("car"));
        fragmentList.add(generatePremiumFrag("bike"));

        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), titles, fragmentList);
        pager.setAdapter(mAdapter);
        tabs.setViewPager(pager);

        // With SHOW_ADS equal to "yes" in any case but ExpiredPremium anything else, e.g. "No" or
        // empty, no ads are shown.
        if(!generalFunc.getJsonValue("SHOW_ADS",userProfileJson).equals("") && generalFunc.getJsonValue("SHOW_ADS",userProfileJson).equalsIgnoreCase("Yes")){

            if(generalFunc.getJsonValue("ExpiredPremium",userProfileJson).equalsIgnoreCase("Yes")) {
                generalFunc.showGoogleAdMobAds(PremiumActivity.this, userProfileJson);
            }

        }

    }
    private void setLabels() {
        titleTxt.setText("Premium");
    }
    public Context getActContext() {
        return PremiumActivity.this;
    }
    /**
     * type is passed through to the fragment, which receives this activity as its context and the
     * shared generalFunc.
     */
    public PremiumRegistionFragment generatePremiumFrag(String type) {
        return PremiumRegistionFragment.newInstance(getActContext(), generalFunc, type);
    }

}
