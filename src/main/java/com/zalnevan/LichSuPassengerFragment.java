/*
 * Shows the passenger's history as tabbed pages and, when the profile JSON's SHOW_ADS value is
 * "Yes" in any letter case, a banner ad below them. newInstance hands in the profile JSON, and
 * onCreateView builds the tabs from it. The back button asks the host activity to return to home.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adapter.files.HistoryPassengerAdapter;
import com.zenvitor.files.GeneralFunctions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.norrilio.lite.ContentPassengerActivity;
import com.norrilio.lite.R;
import com.view.MTextView;

public class LichSuPassengerFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager pager;
    public GeneralFunctions generalFunc;
    /**
     * Set only by newInstance; it feeds both the tab adapter and the SHOW_ADS check, and stays ""
     * otherwise.
     */
    String userProfileJson = "";
    MTextView titleTxt;
    ImageView backImg;
    LinearLayout adsLayout;
    ContentPassengerActivity contentPassengerActivity;

    /**
     * The host activity is kept in a field, taken again from getActivity() in onCreateView so a
     * fragment the system recreates has it too. The back button and the adapter's context both
     * depend on it.
     */
    public static LichSuPassengerFragment newInstance(String userProfileJson, ContentPassengerActivity contentPassengerActivity) {
        LichSuPassengerFragment lichSuPassengerFragment = new LichSuPassengerFragment();
        lichSuPassengerFragment.userProfileJson = userProfileJson;
        lichSuPassengerFragment.contentPassengerActivity = contentPassengerActivity;
        return lichSuPassengerFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lichsu_passenger, container, false);
        // Throws ClassCastException if the host is any other activity.
        contentPassengerActivity = (ContentPassengerActivity) getActivity();
        generalFunc = new GeneralFunctions(getContext());
        pager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        titleTxt = view.findViewById(R.id.titleTxt);
        backImg = view.findViewById(R.id.backImgView);
        adsLayout = view.findViewById(R.id.adsLayout);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPassengerActivity.backToHomeClick();
            }
        });

        titleTxt.setText(getContext().getString(R.string.History));
        getFragmentManager();
        // The pages are fragments nested inside this one, so they use the child fragment manager;
        // the host activity's context is passed along too.
        HistoryPassengerAdapter adapter = new HistoryPassengerAdapter(getChildFragmentManager(), userProfileJson, contentPassengerActivity.getActContext());
        pager.setAdapter(adapter);
        // setupWithViewPager links the tab strip and the pager. The page-change listener and
        // setTabsFromPagerAdapter repeat that link and reload the tab titles from the adapter.
        tabLayout.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setTabsFromPagerAdapter(adapter);
        String adUnitId = "";

        if (!GeneralFunctions.getJsonValue("SHOW_ADS", userProfileJson).equals("") && GeneralFunctions.getJsonValue("SHOW_ADS", userProfileJson).equalsIgnoreCase("Yes")) {


            adUnitId = getString(R.string.ad_id_banner_product);
            // Any exception while building or loading the ad is swallowed, so the history view is
            // returned either way, only without a banner.
            try {
                AdView adView = new AdView(getActivity());
                adView.setAdUnitId(adUnitId);
                adView.setAdSize(AdSize.BANNER);
                adsLayout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
            } catch (Exception e) {

            }
        }
        return view;
    }
}
