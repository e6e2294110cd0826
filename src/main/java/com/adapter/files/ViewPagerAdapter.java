/*
 * Pages a ViewPager through a fixed list of fragments, with the title at each position taken from
 * the parallel titles array.
 */
package com.adapter.files;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages are the given fragments, titled by position.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must have at least as many entries as fragments, because getPageTitle indexes it by the same
     * position.
     */
    CharSequence[] titles;
    ArrayList<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, CharSequence[] titles, ArrayList<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the end of titles throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
