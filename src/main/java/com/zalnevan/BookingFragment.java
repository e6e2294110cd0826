/*
 * Reuses HistoryFragment's list screen and changes only the request parameters and how each
 * booking maps to the five row texts. When created through newInstance(true), onCreateView also
 * shows the header area, sets its title, and makes the back image perform the activity's back
 * press.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrilio.lite.R;
import com.view.MTextView;

import java.util.HashMap;

// The passenger's upcoming (ride later) bookings from the server; as a page of its own it has a header.
public class BookingFragment extends HistoryFragment {

    /**
     * Defaults to false, so newInstance() shows no header.
     */
    boolean isHeader = false;

    public static BookingFragment newInstance() {
        return new BookingFragment();
    }

    public static BookingFragment newInstance(boolean isHeader) {
        BookingFragment fragment = new BookingFragment();
        fragment.isHeader = isHeader;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout and starts loading; the header is then adjusted on
        // the returned view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (isHeader) {
            view.findViewById(R.id.headerArea).setVisibility(View.VISIBLE);
            ((MTextView) view.findViewById(R.id.titleTxt)).setText(getString(R.string.Up_comming));
            view.findViewById(R.id.backImgView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
        return view;
    }

    @Override
    HashMap<String, String> serverParams() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "checkBookings");
        parameters.put("iUserId", generalFunc.getMemberId());
        return parameters;
    }

    @Override
    String[] rowTexts(String row) {
        // Fare is followed by "K" when the passenger currency is VND and by the currency symbol
        // otherwise, so fare 50 in VND shows "50K". The order matches the text ids in
        // HistoryFragment's binder: date, source, destination, fare, status.
        return new String[]{generalFunc.getJsonValue("dBooking_date", row), generalFunc.getJsonValue("vSourceAddresss", row), generalFunc.getJsonValue("tDestAddress", row),
                generalFunc.getJsonValue("fEstimateFare", row) + (generalFunc.getJsonValue("vCurrencyPassenger", row).equals("VND") ? "K" : generalFunc.getJsonValue("vSymbol", row)),
                generalFunc.getJsonValue("eStatus", row)};
    }
}
