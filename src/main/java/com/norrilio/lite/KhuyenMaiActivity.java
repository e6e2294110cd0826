/*
 * Shows a two-tab screen backed by a view pager, each tab holding a KhuyenMaiFragment built from
 * the profile JSON in the launching intent, one flagged "all" and one "my". onCreate wires the
 * views and tabs, sets the title, then reads the stored "User_Profile" value to decide whether to
 * show AdMob ads.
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
import com.zalnevan.KhuyenMaiFragment;
import com.zenvitor.files.GeneralFunctions;
import com.view.MTextView;
import com.view.MaterialTabs;

import java.util.ArrayList;

public class KhuyenMaiActivity extends AppCompatActivity {

    private MTextView titleTxt;
    private ImageView icBack;

    public GeneralFunctions generalFunc;

    CharSequence titles[];

    String userProfileJson = "";

    private ViewPager pager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khuyenmai);

        // Must run before setLabels and the ad check, since it assigns titleTxt and generalFunc.
        addControl();

        setLabels();

        // This local hides the field, so the intent's JSON goes to the fragments while the stored
        // profile decides ads.
        String userProfileJson = generalFunc.retrieveValue("User_Profile");
        if (!GeneralFunctions.getJsonValue("SHOW_ADS", userProfileJson).equals("")) {
            // Ads appear only when SHOW_ADS and ExpiredPremium both equal "Yes" ignoring case;
            // SHOW_ADS "yes" with ExpiredPremium "No" shows none.
            if (GeneralFunctions.getJsonValue("SHOW_ADS", userProfileJson).equalsIgnoreCase("Yes") &&
                    GeneralFunctions.getJsonValue("ExpiredPremium", userProfileJson).equalsIgnoreCase("Yes"))
                {
                    generalFunc.showGoogleAdMobAds(this, userProfileJson);
                }
        }
    }

    private void addControl() {
        generalFunc = new GeneralFunctions(this);

        titleTxt = findViewById(R.id.titleTxt);
        icBack = findViewById(R.id.backImgView);
        icBack.setOnClickListener(new setOnClickList());

        getSupportFragmentManager();

        // Read before the fragments are built below, because generateKhuyenMaiFrag passes this
        // field to each one.
        userProfileJson = getIntent().getStringExtra("UserProfileJson");
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

        ViewPager pager = findViewById(R.id.appLogin_view_pager);
        MaterialTabs tabs = findViewById(R.id.material_tabs);
        // Title order must match fragmentList order: index 0 is "all", index 1 is "my".
        titles = new CharSequence[]{getActContext().getString(R.string.All), getActContext().getString(R.string.My)};
        tabs.setVisibility(View.VISIBLE);

        fragmentList.add(generateKhuyenMaiFrag("all"));
        fragmentList.add(generateKhuyenMaiFrag("my"));

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), titles, fragmentList);
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
    }

    private void setLabels() {
        titleTxt.setText(getActContext().getString(R.string.Accumulated_points));
    }

    public KhuyenMaiFragment generateKhuyenMaiFrag(String flag) {
        return KhuyenMaiFragment.newInstance(userProfileJson, flag);
    }

    public Context getActContext() {
        return KhuyenMaiActivity.this;
    }

    private class setOnClickList implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Only the back icon is handled; clicks from any other view do nothing.
            switch (view.getId()) {
                case R.id.backImgView:
                    onBackPressed();
                    break;
            }
        }
    }
}
