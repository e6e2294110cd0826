/*
 * Backs a two-tab pager. Tab 0 is a history fragment built from the stored user JSON; tab 1 is a
 * booking fragment. Tab titles come from string resources through the stored Context.
 */
package com.adapter.files;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalnevan.BookingFragment;
import com.zalnevan.HistoryFragment;
import com.norrilio.lite.R;

public class HistoryPassengerAdapter extends FragmentPagerAdapter {

    Context mContext;
    String userJson;

    /**
     * Leaves `userJson` and `mContext` null, so tab 0 gets a null JSON and page titles cannot be
     * read.
     */
    public HistoryPassengerAdapter(FragmentManager fm) {
        super(fm);
    }

    public HistoryPassengerAdapter(FragmentManager fm, String userJson, Context context) {
        super(fm);
        this.userJson = userJson;
        this.mContext = context;
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment =  HistoryFragment.newInstance(userJson);
                break;
            case 1:
                fragment =  BookingFragment.newInstance();
                break;
        }
        // Positions other than 0 and 1 yield null, but `getCount` keeps the pager within those
        // two.
        return fragment;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                return mContext.getString(R.string.Past);
            case 1:
                return mContext.getString(R.string.Up_comming);
        }
        // Positions outside the two tabs get an empty title.
        return "";
    }

    @Override
    public int getCount() {
        // Must match the cases in `getItem` and `getPageTitle`.
        return 2;
    }
}
