/*
 * Shows one year's earnings as a line chart with one point per month, together with that year's
 * total earnings and trip count, and lets the user pick another year from a dialog. onCreateView
 * wires up the views and sends the first getChartDetails request. A good reply fills monthList and
 * listData in step, replaces the year choices and rebuilds the year dialog, and then setData,
 * generateData and resetViewport draw the texts and the chart, in that order. Picking a year
 * stores it in selectedyear and sends the request again, so each good reply replaces everything
 * shown.
 */
package com.zalnevan;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.norrilio.lite.R;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.MTextView;
import com.view.MyProgressDialog;
import com.view.anim.loader.AVLoadingIndicatorView;
import com.view.chart.model.Axis;
import com.view.chart.model.AxisValue;
import com.view.chart.model.Line;
import com.view.chart.model.LineChartData;
import com.view.chart.model.PointValue;
import com.view.chart.model.ValueShape;
import com.view.chart.model.Viewport;
import com.view.chart.view.LineChartView;
import com.view.editBox.MaterialEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThongKeFragment extends Fragment {


    String userProfileJson = "";
    public MyProgressDialog myPDialog;
    MTextView noTripHTxt;
    MTextView monthHTxt, totalearnHTxt, totalearnVTxt, noTripVTxt;
    MaterialEditText yearBox;
    AVLoadingIndicatorView loaderView;
    GeneralFunctions generalFunc;
    AlertDialog list_year;
    /**
     * Year sent with each request: empty on the first one, then overwritten by the CurrentYear of
     * each good reply or by the year picked in the dialog.
     */
    String selectedyear = "";
    /**
     * Year choices from the last reply; the dialog copies them when it is built, so buildYearList
     * must run again after this list changes.
     */
    ArrayList<String> items_txt_year = new ArrayList<>();
    String TotalEarning = "";


    String TripCount = "";
    /**
     * Earnings text per month, filled in the same loop as monthList, so index i of both lists
     * describes the same month.
     */
    ArrayList<String> listData = new ArrayList<>();
    ArrayList<String> monthList = new ArrayList<>();


    private LineChartData data;
    LineChartView chart;

    public static ThongKeFragment newInstance(String userProfileJson) {
        ThongKeFragment fragment = new ThongKeFragment();
        fragment.userProfileJson = userProfileJson;
        return fragment;

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thongke, container, false);

        generalFunc = new GeneralFunctions(getContext());


        myPDialog = new MyProgressDialog(getContext(), true, generalFunc.retrieveLangLBl("Loading", "LBL_LOADING_TXT"));

        // This dialog is closed when the server's reply arrives.
        myPDialog.show();


        monthHTxt = view.findViewById(R.id.monthHTxt);
        noTripHTxt = view.findViewById(R.id.noTripHTxt);
        noTripVTxt = view.findViewById(R.id.noTripVTxt);
        totalearnHTxt = view.findViewById(R.id.totalearnHTxt);
        totalearnVTxt = view.findViewById(R.id.totalearnVTxt);


        yearBox = view.findViewById(R.id.yearBox);


        chart = view.findViewById(R.id.chart1);
        loaderView = view.findViewById(R.id.loaderView);


        yearBox.getLabelFocusAnimator().start();

        // Built now, while items_txt_year is still empty, so list_year is not null if the box is
        // tapped before the first reply; the reply rebuilds it with the real years.
        buildYearList();
        setLabels();

        // The first request goes out with selectedyear still empty.
        getChartDetails();


        Utils.removeInput(yearBox);
        // The touch listener turns a finger lift on the unfocused box into performClick, which
        // reaches the click listener and opens the year dialog.
        yearBox.setOnTouchListener(new setOnTouchList());
        yearBox.setOnClickListener(new setOnClickList());


        return view;
    }

    /**
     * Fixes the chart to y from 0 to range and x from the first to the last month index; with 12
     * months and range 5000 the viewport spans x 0 to 11 and y 0 to 5000. It reads monthList, so
     * it must run after the lists are filled.
     */
    private void resetViewport(float range) {


        // Fix the viewport height range to (0, range)
        final Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0;
        v.top = range;
        v.left = 0;
        v.right = monthList.size() - 1;
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);


    }

    private void generateData() {

        List<Line> lines = new ArrayList<Line>();


        List<PointValue> values = new ArrayList<>();


        // One point per month at x = month index and y = parsed earnings; listData.get(i) stays in
        // range because both lists are filled together.
        for (int i = 0; i < monthList.size(); ++i) {
            values.add(new PointValue(i, generalFunc.parseFloatValue(0, listData.get(i))));
        }

        Line line = new Line(values);
        line.setColor(getResources().getColor(R.color.appThemeColor_1));

        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);
        line.setFilled(true);
        line.setHasLabels(true);
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(true);
        line.setHasPoints(true);
        line.setHasGradientToTransparent(true);
        line.setPointColor(getResources().getColor(R.color.appThemeColor_1));


        lines.add(line);

        // data is built anew for each reply, so no series from an earlier year remains on the
        // chart.
        data = new LineChartData(lines);

        List<AxisValue> axisValues = new ArrayList<AxisValue>();

        // Axis labels use the same indexes as the points, so label i sits under the point for
        // month i.
        for (int i = 0; i < monthList.size(); i++) {
            AxisValue axisValue = new AxisValue(i).setLabel(monthList.get(i));
            axisValues.add(axisValue);


        }


        Axis axisX = new Axis(axisValues);

        axisX.setHasLines(false);

        axisX.setTextColor(getResources().getColor(R.color.appThemeColor_1));


        data.setAxisXBottom(axisX);


        data.setBaseValue(Float.NEGATIVE_INFINITY);

        chart.setLineChartData(data);

        if (myPDialog != null) {
            myPDialog.close();
        }


    }


    public void setLabels() {
        monthHTxt.setText(getActivity().getString(R.string.Month));
        totalearnHTxt.setText(getActivity().getString(R.string.Total_revenue));
        noTripHTxt.setText(getActivity().getString(R.string.Total_trips));

        yearBox.setBothText(generalFunc.retrieveLangLBl("", "LBL_YEAR"), generalFunc.retrieveLangLBl("", "LBL_CHOOSE_YEAR"));


    }


    public void buildYearList() {


        // The names are copied into an array here, so the dialog keeps showing them until this
        // method runs again.
        CharSequence[] yearNames = items_txt_year.toArray(new CharSequence[items_txt_year.size()]);
        AlertDialog.Builder builder_alert = new AlertDialog.Builder(getActivity());
        builder_alert.setTitle(getSelectYearText());
        builder_alert.setItems(yearNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (list_year != null) {
                    list_year.dismiss();
                }

                // Show and store the picked year, then fetch again; the reply replaces the year,
                // the totals, the months and the chart.
                yearBox.setText(items_txt_year.get(item));

                selectedyear = items_txt_year.get(item).toString();


                getChartDetails();


            }
        });
        list_year = builder_alert.create();


        if (generalFunc.isRTLmode()) {
            generalFunc.forceRTLIfSupported(list_year);
        }

    }


    /**
     * Used as the title of the year dialog.
     */
    public String getSelectYearText() {
        return "" + generalFunc.retrieveLangLBl("", "LBL_CHOOSE_YEAR");
    }


    /**
     * The year box shows the CurrentYear from the reply, which replaces any year set earlier.
     */
    private void setData() {


        totalearnVTxt.setText(TotalEarning);
        noTripVTxt.setText(TripCount);


        yearBox.setText(selectedyear);


    }


    /**
     * Sends the chosen year with the member id and app type. Nothing on screen changes unless the
     * reply passes checkDataAvail; in that case every list is rebuilt from it.
     */
    public void getChartDetails() {


        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getYearTotalEarnings");
        parameters.put("iDriverId", generalFunc.getMemberId());
        parameters.put("UserType", CommonUtilities.app_type);
        parameters.put("year", selectedyear);


        ExecuteWebServerUrl exeWebServer1 = new ExecuteWebServerUrl(getContext(), parameters);
        exeWebServer1.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // A reply that arrives after the screen has gone is dropped. Any other reply ends
                // the loading dialog, a failed or empty one too.
                if (!isAdded()) {
                    return;
                }
                myPDialog.close();

                if (responseString != null && !responseString.equals("")) {


                    if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {


                        TripCount = generalFunc.getJsonValue("TripCount", responseString);
                        String maxEarnings = generalFunc.getJsonValue("MaxEarning", responseString);
                        TotalEarning = generalFunc.getJsonValue("TotalEarning", responseString);
                        selectedyear = generalFunc.getJsonValue("CurrentYear", responseString);

                        JSONArray monthArr = generalFunc.getJsonArray("YearMonthArr", responseString);

                        // All three lists are cleared before refilling, so the reply fully
                        // replaces the previous months and year choices.
                        listData.clear();
                        monthList.clear();
                        items_txt_year.clear();

                        for (int i = 0; i < monthArr.length(); i++) {
                            JSONObject monthJson = generalFunc.getJsonObject(monthArr, i);

                            monthList.add(generalFunc.getJsonValue("CurrentMonth", monthJson.toString()));
                            // optString yields an empty string when TotalEarnings is missing, and
                            // that text is still passed to parseFloatValue.
                            listData.add(monthJson.optString("TotalEarnings"));

                        }


                        JSONArray yearArr = generalFunc.getJsonArray("YearArr", responseString);

                        for (int i = 0; i < yearArr.length(); i++) {

                            items_txt_year.add((String) generalFunc.getValueFromJsonArr(yearArr, i));

                        }
                        // Rebuild the dialog so that it lists the years just received.
                        buildYearList();


                        // Both must follow the list fills above; generateData reads monthList and
                        // listData.
                        setData();
                        generateData();

                        // The viewport is set manually from the maximum earning below.
                        chart.setViewportCalculationEnabled(false);

                        // A maximum of "0" would give a viewport whose top equals its bottom, so
                        // it becomes 1: a year with no earnings shows y from 0 to 1.
                        if (maxEarnings.equals("0")) {
                            maxEarnings = "1";
                        }


                        // The chart appears and the loader hides only after a good reply;
                        // otherwise the loader stays visible.
                        chart.setVisibility(View.VISIBLE);
                        loaderView.setVisibility(View.GONE);


                        resetViewport(generalFunc.parseFloatValue(0, maxEarnings));


                    }


                }


            }
        });
        exeWebServer1.execute();
    }


    /**
     * Only yearBox is handled; a click on it opens the dialog built by buildYearList.
     */
    public class setOnClickList implements android.view.View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {


                case R.id.yearBox:

                    list_year.show();
                    break;


            }
        }

    }

    public class setOnTouchList implements android.view.View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // Returning true consumes every touch, so the box never takes focus or handles text
            // itself; instead, a finger lift on the unfocused box is turned into a click.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && !view.hasFocus()) {

                view.performClick();
            }

            return true;
        }

    }

}
