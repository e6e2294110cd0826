/*
 * Reuses RideHistoryActivity's header and back button, overriding only the title and the page
 * fragment.
 */
package com.norrilio.lite;

import android.support.v4.app.Fragment;

import com.zalnevan.BookingDriverFragment;

// The ride-later bookings assigned to the driver.
public class MyBookingsActivity extends RideHistoryActivity {

    @Override
    int pageTitle() {
        return R.string.Up_comming;
    }

    @Override
    Fragment page() {
        return BookingDriverFragment.newInstance();
    }
}
