/*
 * Support screen: it inflates its layout, sets the title, and routes three taps through one
 * onClick that compares view ids. Back returns home through the hosting activity, the help area
 * starts HelpActivity, and the contact area opens the Freshchat conversation list.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.freshchat.consumer.sdk.Freshchat;
import com.norrilio.lite.ContentPassengerActivity;
import com.norrilio.lite.HelpActivity;
import com.norrilio.lite.R;
import com.view.MTextView;
import com.zenvitor.files.StartActProcess;

// Support tab of the passenger home: help page and support chat.
public class HoTroFragment extends Fragment implements View.OnClickListener {

    public static HoTroFragment newInstance(String userProfileJson) {
        return new HoTroFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotro, container, false);
        ((MTextView) view.findViewById(R.id.titleTxt)).setText(getString(R.string.home_support));
        view.findViewById(R.id.backImgView).setOnClickListener(this);
        view.findViewById(R.id.helpArea).setOnClickListener(this);
        view.findViewById(R.id.contactArea).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.backImgView) {
            ((ContentPassengerActivity) getActivity()).backToHomeClick();
        } else if (i == R.id.helpArea) {
            new StartActProcess(getContext()).startAct(HelpActivity.class);
        } else if (i == R.id.contactArea) {
            Freshchat.showConversations(getActivity());
        }
    }
}
