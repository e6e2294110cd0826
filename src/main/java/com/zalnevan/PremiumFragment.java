/*
 * Inflates the premium screen inside a ContentActivity, where either of its two cards opens
 * PremiumActivity with the stored User_Profile value under "UserProfileJson". Both newInstance
 * overloads return the fragment with an empty arguments bundle.
 */
package com.zalnevan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.StartActProcess;
import com.norrilio.lite.ContentActivity;
import com.norrilio.lite.PremiumActivity;
import com.norrilio.lite.R;

public class PremiumFragment extends Fragment {
    View view;
    ContentActivity contentActivity;
    GeneralFunctions generalFunc;

    CardView registionCardView, registionCardView1;

    public static PremiumFragment newInstance() {
        Bundle args = new Bundle();
        PremiumFragment fragment = new PremiumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static PremiumFragment newInstance(Boolean onlineDriverRequest) {
        Bundle args = new Bundle();
        PremiumFragment fragment = new PremiumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_premium, container, false);
        // The cast requires the host to be a ContentActivity, and generalFunc is borrowed from it
        // rather than built here.
        contentActivity = (ContentActivity) getActivity();
        generalFunc = contentActivity.generalFunc;

        registionCardView = view.findViewById(R.id.registionCardView);
        registionCardView1 = view.findViewById(R.id.registionCardView1);

        registionCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bn = new Bundle();
                // The profile is read from storage on each tap, so PremiumActivity gets the value
                // saved at that moment.
                bn.putString("UserProfileJson", generalFunc.retrieveValue("User_Profile"));
                new StartActProcess(getContext()).startActWithData(PremiumActivity.class, bn);
            }
        });

        registionCardView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bn = new Bundle();
                bn.putString("UserProfileJson", generalFunc.retrieveValue("User_Profile"));
                new StartActProcess(getContext()).startActWithData(PremiumActivity.class, bn);
            }
        });

        return view;
    }

    /**
     * Delegates to the host, so onCreateView must have set contentActivity first; before that this
     * throws NullPointerException.
     */
    public Context getActContext() {
        return contentActivity.getActContext();
    }


}
