/*
 * Reuses BookingFragment's list and row formatting, but asks the server by the driver's id under
 * iDriverId with UserType Driver instead of the passenger's iUserId.
 */
package com.zalnevan;

import java.util.HashMap;

// The "received" tab: the ride-later bookings assigned to this driver.
public class BookingDriverFragment extends BookingFragment {

    public static BookingDriverFragment newInstance() {
        return new BookingDriverFragment();
    }

    @Override
    HashMap<String, String> serverParams() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "checkBookings");
        parameters.put("iDriverId", generalFunc.getMemberId());
        parameters.put("UserType", "Driver");
        return parameters;
    }
}
