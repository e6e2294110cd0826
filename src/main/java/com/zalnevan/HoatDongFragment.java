/*
 * Shows a driver's ride history for one chosen day, picked on a horizontal date strip that runs
 * from six months back up to today. On creation it loads today's trips, and each date selection
 * calls getDetails again, which sends the member id and the date and passes the reply to setData.
 * setData rebuilds two parallel lists: listHistory holds the display maps read by HistoryAdapter,
 * and list_item holds the raw JSON of each trip in the same order. It then fills in the trip count
 * and total earnings, and tapping a row opens the detail screen with that row's raw JSON.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adapter.files.HistoryAdapter;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.StartActProcess;
import com.norrilio.lite.R;
import com.norrilio.lite.RideHistoryDetailActivity;
import com.utils.CommonUtilities;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.HorizontalCalendarView;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class HoatDongFragment extends Fragment implements HistoryAdapter.OnItemClickListener {

    private static final String TAG = "HoatDongFragment";
    RecyclerView rvHistory;
    HistoryAdapter historyAdapter;
    /**
     * HistoryAdapter keeps this same list object, so it is cleared and refilled in place.
     * Assigning a new list here would leave the adapter showing the old rows.
     */
    ArrayList<HashMap> listHistory = new ArrayList<HashMap>();
    /**
     * Stays null until the first reply with data arrives; entry i is the raw JSON for row i of
     * listHistory.
     */
    ArrayList<String> list_item;
    GeneralFunctions generalFunc;
    TextView tvCount, tvTotal;

    public static HoatDongFragment newInstance() {
        Bundle args = new Bundle();
        HoatDongFragment fragment = new HoatDongFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hoatdong, container, false);

        generalFunc = new GeneralFunctions(getContext());
        tvCount = view.findViewById(R.id.tv_count);
        tvTotal = view.findViewById(R.id.tv_total);
        rvHistory = view.findViewById(R.id.rv_history);
        historyAdapter = new HistoryAdapter(listHistory, getContext(), this);
        rvHistory.setLayoutManager(new GridLayoutManager(getContext(), 1));
        rvHistory.setAdapter(historyAdapter);

        //start date
        Calendar startDate = Calendar.getInstance();

        //selected date
        DateFormat date = new SimpleDateFormat("yyyy/MM/dd", new Locale("vi", "VN"));
        // Today is formatted with slashes between year, month and day and loaded before the
        // calendar is built, so the first list matches the initially selected day.
        final String selectedDate = date.format(startDate.getTime());
        getDetails(selectedDate);

        // The start is moved back only after today's date has been formatted, so the first request
        // still uses today. With endDate moved by zero months, the strip covers the last six
        // months up to today.
        startDate.add(Calendar.MONTH, -6);

        //end time
        Calendar endDate = Calendar.getInstance();
        //+/- number of months to show in calendar
        endDate.add(Calendar.MONTH, 0);

        HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(view, R.id.calendarView)
                .range(startDate, endDate)
                .datesNumberOnScreen(5)
                .build();
        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar calendar, int position) {
                // This uses the device's configured locale rather than the fixed Vietnamese locale
                // above; the pattern is the same.
                DateFormat date = new SimpleDateFormat("yyyy/MM/dd", getResources().getConfiguration().locale);
                String selectedDate = date.format(calendar.getTime());
                getDetails(selectedDate);
            }

            @Override
            public void onCalendarScroll(HorizontalCalendarView calendarView, int dx, int dy) {

            }

            @Override
            public boolean onDateLongClicked(Calendar calendar, int position) {
                // Returning true consumes the long click, so no other handling follows.
                return true;
            }
        });


        return view;
    }

    /**
     * The reply is not returned here; it reaches the listener set below, which forwards it to
     * setData. Each date change issues its own request.
     */
    public void getDetails(String date) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "getDriverRideHistory");
        hashMap.put("iDriverId", generalFunc.getMemberId());
        hashMap.put("date", date);

        Log.i(TAG, "getDetails: " + hashMap.toString());

        ExecuteWebServerUrl executeWebServerUrl = new ExecuteWebServerUrl(getContext(), hashMap);

        executeWebServerUrl.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Log.i(TAG, "setResponse: " + responseString);
                // A null or empty reply leaves the rows, count and total as they were.
                if (responseString != null && !responseString.equals("")) {
                    boolean isDataAvail = false;
                    // checkDataAvail reads the field named by CommonUtilities.action_str. Either
                    // outcome still calls setData, so the count and total are refreshed even when
                    // there are no trips.
                    isDataAvail = GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString);

                    if (isDataAvail == true) {
                        setData(true, responseString);
                    } else {
                        setData(false, responseString);
                    }

                }
            }
        });
        executeWebServerUrl.execute();

    }

    /**
     * The currency symbol is read once from the reply and appended to each fare and to the total.
     */
    public void setData(boolean isDataAvail, String responseString) {
        String CurrencySymbol = generalFunc.getJsonValue("CurrencySymbol", responseString);
        if (isDataAvail) {
            if (list_item != null) {
                list_item.clear();
                list_item = null;
            }
            // list_item gets a fresh list, while listHistory is cleared in place because the
            // adapter holds that one.
            list_item = new ArrayList<String>();
            listHistory.clear();

            JSONArray jsonArray = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);
            Log.i(TAG, "setData: " + jsonArray.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                Log.i(TAG, "setData: " + i);
                JSONObject jsonObject = generalFunc.getJsonObject(jsonArray, i);
                HashMap<String, String> map = new HashMap<>();
                map.put("tStartDate", generalFunc.getJsonValue("tStartDate", jsonObject.toString()));
                map.put("tDaddress", generalFunc.getJsonValue("tDaddress", jsonObject.toString()));
                // The fare passes through convertNumberWithRTL and then gets a space and the
                // symbol appended; for example, fare 120 with symbol $ displays as "120 $".
                map.put("iFare", generalFunc.convertNumberWithRTL(generalFunc.getJsonValue("iFare", jsonObject.toString())) + " " + CurrencySymbol);
                listHistory.add(map);

                // Added in the same iteration as the display map, which keeps list_item
                // index-aligned with the adapter rows that onClicked receives.
                list_item.add(jsonObject.toString());
            }

            Log.i(TAG, "setData: " + listHistory.toString());

            historyAdapter.notifyDataSetChanged();
        } else {
            // Empties the visible rows; the count and total below are still taken from this reply.
            listHistory.clear();
            historyAdapter.notifyDataSetChanged();
        }
        tvCount.setText(generalFunc.convertNumberWithRTL(generalFunc.getJsonValue("TripCount", responseString)));
        tvTotal.setText(generalFunc.convertNumberWithRTL(generalFunc.getJsonValue("TotalEarning", responseString)) + " " + CurrencySymbol);
    }

    @Override
    public void onClicked(int position) {
        Bundle bn = new Bundle();
        // The position comes from the adapter and indexes list_item, relying on both lists being
        // filled in the same loop.
        bn.putString("TripData", list_item.get(position));
        (new StartActProcess(getContext())).startActWithData(RideHistoryDetailActivity.class, bn);
    }
}
