/*
 * Fills the rating screen from the profile JSON given to newInstance, reading each key through
 * GeneralFunctions so that a missing key comes out as empty text rather than an error.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrilio.lite.R;
import com.view.MTextView;
import com.view.simpleratingbar.SimpleRatingBar;
import com.zenvitor.files.GeneralFunctions;

// The driver's rating from the profile: average stars, number of ratings, accepted and cancelled shares.
public class RateFragment extends Fragment {

    /**
     * Only newInstance fills it; with the default '' every lookup below returns '' and the bar
     * shows 0.
     */
    String userProfileJson = "";

    public static RateFragment newInstance(String userProfileJson) {
        RateFragment fragment = new RateFragment();
        fragment.userProfileJson = userProfileJson;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rate, container, false);
        // The bar gets vAvgRating as a float, 0 when it is absent or not numeric; the label pairs
        // it with rate_count, so '4.5' and '12' read '4.5 (12)', and the two shares get a '%'
        // suffix even when they are empty.
        GeneralFunctions generalFunc = new GeneralFunctions(getActivity());
        ((SimpleRatingBar) view.findViewById(R.id.ratingBar)).setRating(generalFunc.parseFloatValue(0, generalFunc.getJsonValue("vAvgRating", userProfileJson)));
        ((MTextView) view.findViewById(R.id.tv_avgStar)).setText(generalFunc.getJsonValue("vAvgRating", userProfileJson) + " (" + generalFunc.getJsonValue("rate_count", userProfileJson) + ")");
        ((MTextView) view.findViewById(R.id.tv_accepted_rate)).setText(generalFunc.getJsonValue("vAcceptedRate", userProfileJson) + "%");
        ((MTextView) view.findViewById(R.id.tv_cancel_rate)).setText(generalFunc.getJsonValue("vCancelRate", userProfileJson) + "%");
        return view;
    }
}
