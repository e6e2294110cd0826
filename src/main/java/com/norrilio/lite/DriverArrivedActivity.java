/*
 * Runs one trip from the driver's side, reading all its data from the serialized TRIP_DATA map in
 * the intent. The step field drives the screen: setStep picks the title and button label from the
 * parallel arrays, the main button sends TRIP_STEPS[step] through updateTrip, and each successful
 * reply advances step by one. After step 2 succeeds, the reply's message is read as trip JSON to
 * show the fare, and at step 3 the button only goes home. Cancel is offered only before the trip
 * starts, and once the server accepts it the driver also goes home.
 */
package com.norrilio.lite;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.utils.CommonUtilities;
import com.view.GenerateAlertBox;
import com.view.MTextView;
import com.view.SelectableRoundedImageView;
import com.view.simpleratingbar.SimpleRatingBar;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.OpenPassengerDetailDialog;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * The driver's trip from the TRIP_DATA map: pickup and destination on the map, the passenger, and
 * the steps sent to the server: arrived, start, end (then the fare is shown), or cancel.
 */
public class DriverArrivedActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * TRIP_STEPS has three entries while the title and button arrays have four. Index 3 has no
     * server call, so a press at that step goes home instead.
     */
    static final String[] TRIP_STEPS = {"DriverArrived", "StartTrip", "ProcessEndTrip"};
    static final int[] STEP_TITLES = {R.string.trip_to_pickup, R.string.trip_waiting, R.string.Trip_started, R.string.trip_ended};
    static final int[] STEP_BUTTONS = {R.string.trip_btn_arrived, R.string.trip_btn_start, R.string.trip_btn_end, R.string.Ok};

    GeneralFunctions generalFunc;
    HashMap<String, String> data_trip;
    MTextView titleTxt, btnTxt, cancelTxt, totalFareTxt;
    /**
     * Index into TRIP_STEPS of the next call; 3 once the trip has ended.
     */
    int step = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_arrived);

        generalFunc = new GeneralFunctions(getActContext());
        // The TRIP_DATA extra is required, because every later line reads from this map without
        // checking it.
        data_trip = (HashMap<String, String>) getIntent().getSerializableExtra("TRIP_DATA");

        titleTxt = findViewById(R.id.titleTxt);
        btnTxt = findViewById(R.id.btnTxt);
        cancelTxt = findViewById(R.id.cancelTxt);
        totalFareTxt = findViewById(R.id.totalFareTxt);

        ((MTextView) findViewById(R.id.nameTxt)).setText(data_trip.get("PName"));
        ((SimpleRatingBar) findViewById(R.id.ratingBar)).setRating(generalFunc.parseFloatValue(0, data_trip.get("PRating")));
        // The picture URL is built from the server base, the passenger id and the picture name.
        // Picasso shows the no-picture icon while the image loads and keeps it if the load fails.
        Picasso.with(getActContext()).load(CommonUtilities.SERVER + "webimages/upload/Passenger/" + data_trip.get("PassengerId") + "/" + data_trip.get("PPicName"))
                .placeholder(R.mipmap.ic_no_pic_user).error(R.mipmap.ic_no_pic_user)
                .into((SelectableRoundedImageView) findViewById(R.id.passengerImgView));
        ((MTextView) findViewById(R.id.sourceAddressTxt)).setText(data_trip.get("SourceLocAddress"));
        ((MTextView) findViewById(R.id.destAddressTxt)).setText(data_trip.get("DestLocAddress"));

        findViewById(R.id.passengerArea).setOnClickListener(new setOnClickList());
        btnTxt.setOnClickListener(new setOnClickList());
        cancelTxt.setOnClickListener(new setOnClickList());

        // The screen always opens at step 0, showing the to-pickup title with the Arrived button
        // and with cancel visible.
        setStep(0);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapV2)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        LatLng pickUp = new LatLng(generalFunc.parseDoubleValue(0.0, data_trip.get("sourceLatitude")), generalFunc.parseDoubleValue(0.0, data_trip.get("sourceLongitude")));
        LatLng dest = new LatLng(generalFunc.parseDoubleValue(0.0, data_trip.get("DestLocLatitude")), generalFunc.parseDoubleValue(0.0, data_trip.get("DestLocLongitude")));
        gMap.addMarker(new MarkerOptions().position(pickUp).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_source_marker)));
        gMap.addMarker(new MarkerOptions().position(dest).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_dest_marker)));
        // The camera centers only on the pickup, at zoom 13.5, so the destination marker can lie
        // off screen.
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pickUp, 13.5f));
    }

    /**
     * step must be in the range 0 to 3, the length of STEP_TITLES and STEP_BUTTONS; a larger value
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setStep(int step) {
        this.step = step;
        titleTxt.setText(getString(STEP_TITLES[step]));
        btnTxt.setText(getString(STEP_BUTTONS[step]));
        // A trip that has started can only be ended.
        cancelTxt.setVisibility(step < 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the ended trip's TotalFare; VND puts the symbol after the amount, others before it.
     */
    public void showFare(String tripJson) {
        // The "#,###.##" pattern groups thousands and keeps at most two decimals, dropping
        // trailing zeros. In a locale that uses comma grouping, 125000.5 becomes 125,000.5 and
        // 1234.00 becomes 1,234.
        String fare = new DecimalFormat("#,###.##").format(generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("TotalFare", tripJson)));
        String vSymbol = generalFunc.getJsonValue("vSymbol", tripJson);
        // With currency VND and symbol S, the fare shows as 125,000S. Any other currency code puts
        // the symbol first, as S125,000, with no space in either case.
        totalFareTxt.setText(getString(R.string.trip_fare) + ": " + (generalFunc.getJsonValue("vCurrencyPassenger", tripJson).equals("VND") ? fare + vSymbol : vSymbol + fare));
        totalFareTxt.setVisibility(View.VISIBLE);
    }

    /**
     * Sends one step of the trip. On success the screen moves to the next step; after a cancel
     * the driver goes back home.
     */
    public void updateTrip(final String type) {
        // type is the server action, either one of TRIP_STEPS or cancelTrip, and iTripId from the
        // trip map selects which trip it applies to.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", type);
        parameters.put("iDriverId", generalFunc.getMemberId());
        parameters.put("iTripId", data_trip.get("iTripId"));

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // An empty reply shows a generic error, and a refused one shows the server's
                // message. In both cases step stays where it was, so the same button can be
                // pressed again.
                if (responseString == null || responseString.equals("")) {
                    generalFunc.showError();
                } else if (!GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                } else if (type.equals("cancelTrip")) {
                    goHome();
                } else {
                    // step still holds the index of the call just sent, because setStep runs
                    // afterwards. A value of 2 means ProcessEndTrip succeeded, and the reply's
                    // message field carries the ended trip's JSON.
                    if (step == 2) {
                        showFare(generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                    }
                    // Moves step from 0 to 1, from 1 to 2, or from 2 to 3. A cancel never reaches
                    // this line.
                    setStep(step + 1);
                }
            }
        });
        exeWebServer.execute();
    }

    /**
     * Calls saveGoOnlineInfo and then restartwithGetDataApp. It is reached after an accepted
     * cancel or from the OK press at step 3.
     */
    public void goHome() {
        generalFunc.saveGoOnlineInfo();
        generalFunc.restartwithGetDataApp();
    }

    public Context getActContext() {
        return DriverArrivedActivity.this;
    }

    /**
     * One listener class serves the passenger area, the main button and cancel, choosing its
     * action by the clicked view's id. Each setOnClickListener call gets its own instance, which
     * holds no state.
     */
    public class setOnClickList implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.passengerArea) {
                new OpenPassengerDetailDialog(getActContext(), data_trip, generalFunc);
            } else if (v.getId() == R.id.btnTxt) {
                // At step 3 the index is past the end of TRIP_STEPS, so the OK button goes home
                // without a server call.
                if (step < TRIP_STEPS.length) {
                    updateTrip(TRIP_STEPS[step]);
                } else {
                    goHome();
                }
            } else if (v.getId() == R.id.cancelTxt) {
                // Cancelling asks for confirmation first.
                final GenerateAlertBox generateAlert = new GenerateAlertBox(getActContext());
                generateAlert.setContentMessage("", getString(R.string.trip_cancel_confirm));
                generateAlert.setPositiveBtn(getString(R.string.Confirm));
                generateAlert.setNegativeBtn(getString(R.string.No));
                generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                    @Override
                    public void handleBtnClick(int btn_id) {
                        generateAlert.closeAlertBox();
                        // Only btn_id 1 sends cancelTrip; any other button only closes the box.
                        if (btn_id == 1) {
                            updateTrip("cancelTrip");
                        }
                    }
                });
                generateAlert.showAlertBox();
            }
        }
    }
}
