/*
 * Feeds a two-page tab pager. Page 0 is a HoatDongFragment and page 1 is a ThongKeFragment built
 * from the stored userJson. The pages are titled with the Daily and Monthly string resources from
 * mContext.
 */
package com.adapter.files;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalnevan.HoatDongFragment;
import com.zalnevan.ThongKeFragment;
import com.norrilio.lite.R;

public class PagerAdapter extends FragmentPagerAdapter {
    String userJson;
    Context mContext;
    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }
    public PagerAdapter(FragmentManager fm,String userJson, Context mContext) {
        super(fm);
        this.userJson = userJson;
        this.mContext = mContext;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:

                return HoatDongFragment.newInstance();
            case 1:

                // userJson is handed unchanged to ThongKeFragment.newInstance.
                return ThongKeFragment.newInstance(userJson);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Fixed at two, matching the positions that getItem and getPageTitle handle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return mContext.getString(R.string.Daily);
            case 1:
                return mContext.getString(R.string.Monthly);
            default:
                // Any other position gets an empty title.
                return "";
        }
    }
}
