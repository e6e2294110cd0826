/*
 * Shows a ViewPager of PagerAdapter pages with a TabLayout bound to it, passing the profile JSON
 * given to newInstance and the host activity on to the adapter.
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

import com.adapter.files.PagerAdapter;
import com.norrilio.lite.ContentActivity;
import com.norrilio.lite.R;

/**
 * Revenue tab of the driver home: PagerAdapter's daily and monthly pages.
 */
public class LichSuFragment extends Fragment {

    /**
     * Set only by newInstance and not kept in the arguments bundle, so an instance made any other
     * way starts with ''.
     */
    String userProfileJson = "";

    public static LichSuFragment newInstance(String userProfileJson, ContentActivity contentActivity) {
        LichSuFragment fragment = new LichSuFragment();
        fragment.userProfileJson = userProfileJson;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lichsu, container, false);
        ViewPager pager = view.findViewById(R.id.view_pager);
        // Uses the child fragment manager because the pages live inside this fragment;
        // setupWithViewPager comes after setAdapter so the tabs are built from the adapter that is
        // already set.
        pager.setAdapter(new PagerAdapter(getChildFragmentManager(), userProfileJson, getActivity()));
        ((TabLayout) view.findViewById(R.id.tab_layout)).setupWithViewPager(pager);
        return view;
    }
}
