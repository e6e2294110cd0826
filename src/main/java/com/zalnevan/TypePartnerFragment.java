/*
 * Shows four partner-type cards and hands each tap to the hosting WelcomeActivity, passing a
 * number for the chosen type. The fragment itself is the click listener for every card, and
 * onClick picks the number from the tapped view's id.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrilio.lite.R;
import com.norrilio.lite.WelcomeActivity;

public class TypePartnerFragment extends Fragment implements View.OnClickListener{

    WelcomeActivity welcomeActivity;

    CardView driverPartnerCardView,washPartnerCardView,restaurentPartnerCardView, hotelPartnerCardView;

    public static TypePartnerFragment newInstance() {
        Bundle args = new Bundle();
        TypePartnerFragment fragment = new TypePartnerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_type_partner, container, false);
        // The host must be a WelcomeActivity; the cast throws otherwise, and onClick calls it.
        welcomeActivity = (WelcomeActivity) getActivity();
        driverPartnerCardView = view.findViewById(R.id.driverPartnerCardView);
        washPartnerCardView = view.findViewById(R.id.washPartnerCardView);
        restaurentPartnerCardView = view.findViewById(R.id.restaurentPartnerCardView);
        hotelPartnerCardView = view.findViewById(R.id.hotelPartnerCardView);

        driverPartnerCardView.setOnClickListener(this);
        washPartnerCardView.setOnClickListener(this);
        restaurentPartnerCardView.setOnClickListener(this);
        hotelPartnerCardView.setOnClickListener(this);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // Driver passes 1, wash passes 2, and the restaurant and hotel cards both pass 3; any
        // other view id does nothing.
        int i = v.getId();
        if (i == R.id.driverPartnerCardView) {
            welcomeActivity.goInfoPrepareFrag(1);

        } else if (i == R.id.washPartnerCardView) {
            welcomeActivity.goInfoPrepareFrag(2);

        } else if (i == R.id.restaurentPartnerCardView) {
            welcomeActivity.goInfoPrepareFrag(3);

        } else if (i == R.id.hotelPartnerCardView) {
            welcomeActivity.goInfoPrepareFrag(3);

        }
    }
}
