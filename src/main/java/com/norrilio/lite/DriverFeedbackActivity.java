/*
 * Reuses RideHistoryActivity's page setup, giving it the rating title and a RateFragment built
 * from the UserProfileJson extra.
 */
package com.norrilio.lite;

import android.support.v4.app.Fragment;

import com.zalnevan.RateFragment;

// The driver's rating as passengers gave it.
public class DriverFeedbackActivity extends RideHistoryActivity {

    @Override
    int pageTitle() {
        return R.string.Rate_navi;
    }

    @Override
    Fragment page() {
        return RateFragment.newInstance(getIntent().getStringExtra("UserProfileJson"));
    }
}
