/*
 * Shows one ride request (addresses, passenger photo, name and rating, time, distance and fare)
 * from the launching Intent's string extras, and draws pickup and destination on a map. The
 * boolean "agree" extra picks one of two modes. In the price mode the driver chooses the sent
 * fare, fare times 1.1 or 1.2, or a typed amount, and updateRequest posts it to the server; on
 * success the screen finishes. In agree mode only an accept card is shown: it calls generateTrip,
 * which creates the trip and opens DriverArrivedActivity, while passenger-change broadcasts raise
 * a blocking alert that leaves the screen. onCreate fills the labels first, then onMapReady parses
 * the coordinates and posts changeCameraToRoute 200 ms later.
 */
package com.norrilio.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalnevan.AddNoteDialogFragment;
import com.zenvitor.files.ConnectionChangeReceiver;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.GetAddressFromLocation;
import com.zenvitor.files.StartActProcess;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.GenerateAlertBox;
import com.view.MTextView;
import com.view.SelectableRoundedImageView;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Map readiness, address lookup, camera change, fare dialog dismissal and alert button clicks all
 * land on methods of this activity, which share state through the fields below.
 */
public class ChooseRequestActivity extends AppCompatActivity implements OnMapReadyCallback, GetAddressFromLocation.AddressFound, GoogleMap.OnCameraChangeListener, DismissAddNoteInterface, GenerateAlertBox.HandleAlertBtnClick {
    /**
     * Built on every launch but registered only in "agree" mode; onDestroy unregisters it.
     */
    private ConnectionChangeReceiver mBroadcastReceiver;
    public RelativeLayout actionArea;
    private SelectableRoundedImageView passengerImageView;
    private MTextView nameTxt;
    private MTextView rateTxt;
    private MTextView countRateTxt;
    private MTextView timeTxt;
    private MTextView distanceTxt;
    private MTextView fareTxt;
    private MTextView currencyLbl;

    private MTextView agreeFareTxt;
    /**
     * Set in setLabels from the "fFare" extra times 1.1 and 1.2; a tap on their cards sends them
     * as Double.toString text, not as the formatted label.
     */
    Double newFare1;
    Double newFare2;
    CardView agreeFareCardView;
    CardView acceptCardView;
    CardView newFareCardView1;
    private MTextView newFareTxt1;
    CardView newFareCardView2;
    private MTextView newFareTxt2;
    CardView otherFareCardView;
    LinearLayout priceArea;

    ImageView backImgView;
    private MTextView fromTxt;
    private MTextView toTxt;

    ProgressBar loading_my_bookings;

    SupportMapFragment map;
    Marker placeMarker;
    /**
     * Null until onMapReady parses them from extras; changeCameraToRoute reads both, so it may
     * only run after onMapReady.
     */
    Location pickUpLocation;
    Location destLocation;
    LatLng placeLocation;
    GoogleMap gMap;
    public Marker markerSource;
    public Marker markerDest;
    int btnId;

    ImageView cancelImage;

    /**
     * Becomes true only in onAddressFound, together with placeLocation.
     */
    boolean isPlaceSelected = false;

    GeneralFunctions generalFunc;

    GenerateAlertBox generateAlert;

    private String TAG = ChooseRequestActivity.class.getSimpleName();

    /**
     * Handed to the fare dialog as its preset amount.
     */
    String fare = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_request);

        generateAlert = new GenerateAlertBox(getActContext());

        generalFunc = new GeneralFunctions(getActContext());

        backImgView = findViewById(R.id.backImgView);
        cancelImage = findViewById(R.id.cancelImage);

        passengerImageView = findViewById(R.id.passengerImageView);

        fromTxt = findViewById(R.id.fromTxt);
        toTxt = findViewById(R.id.toTxt);
        nameTxt = findViewById(R.id.nameTxt);
        rateTxt = findViewById(R.id.rateTxt);
        countRateTxt = findViewById(R.id.countRateTxt);
        timeTxt = findViewById(R.id.timeTxt);
        distanceTxt = findViewById(R.id.distanceTxt);
        fareTxt = findViewById(R.id.fareTxt);

        agreeFareTxt = findViewById(R.id.agreeFareTxt);
        newFareTxt1 = findViewById(R.id.newFareTxt1);
        newFareTxt2 = findViewById(R.id.newFareTxt2);
        currencyLbl = findViewById(R.id.currencyLbl);
        otherFareCardView = findViewById(R.id.otherFareCardView);
        newFareCardView1 = findViewById(R.id.newFareCardView1);
        newFareCardView2 = findViewById(R.id.newFareCardView2);
        agreeFareCardView = findViewById(R.id.agreeFareCardView);
        acceptCardView = findViewById(R.id.acceptCardView);

        priceArea = findViewById(R.id.priceArea);

        loading_my_bookings = findViewById(R.id.loading_my_bookings);

        map = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapV2);

        // setLabels runs before the map is requested, so every label and both fare options exist
        // before any map callback; it throws if "fFare" is missing or not a number.
        setLabels();
        // Map setup goes on in onMapReady once the map is ready.
        map.getMapAsync(this);

        // Each view gets its own listener instance; all of them dispatch on the view id in
        // setOnClickAct.onClick.
        backImgView.setOnClickListener(new setOnClickAct());
        cancelImage.setOnClickListener(new setOnClickAct());

        newFareCardView1.setOnClickListener(new setOnClickAct());
        newFareCardView2.setOnClickListener(new setOnClickAct());
        otherFareCardView.setOnClickListener(new setOnClickAct());
        agreeFareCardView.setOnClickListener(new setOnClickAct());
        acceptCardView.setOnClickListener(new setOnClickAct());

        btnId = Utils.generateViewId();

        mBroadcastReceiver = new ConnectionChangeReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Both actions end in the same alert, whose button leaves this screen.
                if (intent.getAction().equals("PassengerChangeRequest")) {
                    cancelRequestConfirm();
                }
                else if (intent.getAction().equals("PassengerChangeRideLate")) {
                    cancelRequestConfirm();
                }
            }
        };

        // In price mode the receiver stays unregistered, so these broadcasts do not reach this
        // screen.
        if (getIntent().getBooleanExtra("agree", false) == true) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
                    new IntentFilter("PassengerChangeRequest"));
            LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
                    new IntentFilter("PassengerChangeRideLate"));
        }
    }

    /**
     * Closes any alert already open so only one is on screen, then shows a non-cancelable alert;
     * its button calls this activity's handleBtnClick, which closes it and backs out.
     */
    public void cancelRequestConfirm() {
        if (generateAlert != null) {
            generateAlert.closeAlertBox();
            generateAlert = null;
        }

        generateAlert = new GenerateAlertBox(getActContext());
        generateAlert.setCancelable(false);
        generateAlert.setBtnClickList(this);
        generateAlert.setContentMessage("", getActContext().getString(R.string.passenger_had_change_driver));
        generateAlert.setPositiveBtn(getActContext().getString(R.string.Ok));

        generateAlert.showAlertBox();
    }

    /**
     * Each marker add sits in its own try, so a failed icon or marker still leaves the camera move
     * below. With equal coordinates only the source marker is drawn and the camera centers on
     * pickup; otherwise both markers are drawn and the camera fits both points.
     */
    public void changeCameraToRoute() {
        CameraUpdate cameraUpdate;

        try {
            Bitmap icon = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_source_marker)).getBitmap();

            markerSource = gMap.addMarker(new MarkerOptions()
                    .position(new LatLng(pickUpLocation.getLatitude(), pickUpLocation.getLongitude()))
                    .zIndex(1)
                    .icon(BitmapDescriptorFactory.fromBitmap(icon)));

        } catch (Exception e) {

        }


        // Exact double comparison: only identical pickup and destination coordinates skip the
        // destination marker and take the plain zoom branch.
        if (!((destLocation.getLongitude() == pickUpLocation.getLongitude()) && (destLocation.getLatitude() == pickUpLocation.getLatitude()))) {

            try {
                Bitmap icon = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_dest_marker)).getBitmap();

                markerDest = gMap.addMarker(new MarkerOptions()
                        .position(new LatLng(destLocation.getLatitude(), destLocation.getLongitude()))
                        .zIndex(1)
                        .icon(BitmapDescriptorFactory.fromBitmap(icon)));

            } catch (Exception e) {

            }

            LatLngBounds.Builder bld = new LatLngBounds.Builder();

            // The fit area is 290 dp converted to pixels wide and the map view's current pixel
            // height tall, with 1 pixel of padding passed to newLatLngBounds.
            int boundsWidth = Utils.dipToPixels(getActContext(), 290);
            int boundsHeight = (map.getView().getHeight());

            bld.include(new LatLng(pickUpLocation.getLatitude(), pickUpLocation.getLongitude()));
            bld.include(new LatLng(destLocation.getLatitude(), destLocation.getLongitude()));
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(bld.build(), boundsWidth, boundsHeight, 1);

        }

        else {
            // Zoom 13.5 around the pickup point when there is no distinct destination.
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(pickUpLocation.getLatitude(), pickUpLocation.getLongitude()), 13.5f);

        }

        try {
            // Any exception from moveCamera is logged with the width and the map view and goes no
            // further.
            gMap.moveCamera(cameraUpdate);
        } catch (Exception e) {
            Log.i(TAG, "changeCameraToRoute: " + e.getMessage() + "--" + Utils.dipToPixels(getActContext(), 290) + "--" + map.getView());
        }
    }

    /**
     * Fills every text view from Intent extras and chooses the mode layout. The "fFare" and
     * "vCurrencyPassenger" extras must be present: parseDouble and equals throw otherwise.
     */
    public void setLabels() {
        // Groups thousands and keeps at most two decimals, dropping trailing zeros, so
        // 1650.0000000000002 prints as "1,650".
        DecimalFormat precision = new DecimalFormat("#,###.##");

        fromTxt.setText(getIntent().getStringExtra("tSourceAddress"));
        toTxt.setText(getIntent().getStringExtra("tDestinationAddress"));
        nameTxt.setText(getIntent().getStringExtra("vName"));
        rateTxt.setText(getIntent().getStringExtra("vAvgRating"));
        countRateTxt.setText("(" + getIntent().getStringExtra("rate_count") + ")");
        timeTxt.setText(getIntent().getStringExtra("vDurationToPassenger"));

        if (getIntent().hasExtra("vDistanceToPassenger")) {
            distanceTxt.setText("(" + getIntent().getStringExtra("vDistanceToPassenger") + ")");
        }

        currencyLbl.setText(getIntent().getStringExtra("vCurrencyPassenger"));

        // Example: fFare "1500" gives 1500 × 1.1 and 1500 × 1.2, shown as "1,650" and "1,800".
        newFare1 = Double.parseDouble(getIntent().getStringExtra("fFare")) * 1.1;

        newFare2 = Double.parseDouble(getIntent().getStringExtra("fFare")) * 1.2;

        // For "VND" or an empty currency amounts get no symbol and a "K" suffix, as in "1,500K";
        // any other currency gets vSymbol in front and no suffix. onMapReady aside, the same test
        // recurs below and in FinishAddNoteDialog.
        if (getIntent().getStringExtra("vCurrencyPassenger").equals("VND") || getIntent().getStringExtra("vCurrencyPassenger").equals("")) {
            fareTxt.setText(precision.format(Double.parseDouble(getIntent().getStringExtra("fFare"))) + "K");
            agreeFareTxt.setText(getActContext().getString(R.string.Accept_fare) + " " + precision.format(Double.parseDouble(getIntent().getStringExtra("fFare"))) + "K");
            newFareTxt1.setText(precision.format(newFare1) + "K");
            newFareTxt2.setText(precision.format(newFare2) + "K");
        } else {
            fareTxt.setText(getIntent().getStringExtra("vSymbol") + precision.format(Double.parseDouble(getIntent().getStringExtra("fFare"))));
            agreeFareTxt.setText(getActContext().getString(R.string.Accept_fare) + " " + getIntent().getStringExtra("vSymbol") + precision.format(Double.parseDouble(getIntent().getStringExtra("fFare"))));
            newFareTxt1.setText(getIntent().getStringExtra("vSymbol") + precision.format(newFare1));
            newFareTxt2.setText(getIntent().getStringExtra("vSymbol") + precision.format(newFare2));
        }

        Picasso.with(this).load(getIntent().getStringExtra("image_url")).
                placeholder(R.mipmap.ic_no_pic_user)
                .error(R.mipmap.ic_no_pic_user).
                into(passengerImageView);

        // Agree mode shows only the accept card and hides the price options and back arrow;
        // fareTxt is overwritten with "fFareDriver", which must then also parse as a number.
        if (getIntent().getBooleanExtra("agree", false) == true) {

            acceptCardView.setVisibility(View.VISIBLE);
            priceArea.setVisibility(View.GONE);
            backImgView.setVisibility(View.GONE);

            if (getIntent().getStringExtra("vCurrencyPassenger").equals("VND") || getIntent().getStringExtra("vCurrencyPassenger").equals("")) {
                fareTxt.setText(precision.format(Double.parseDouble(getIntent().getStringExtra("fFareDriver"))) + "K");
            } else {
                fareTxt.setText(getIntent().getStringExtra("vSymbol") + precision.format(Double.parseDouble(getIntent().getStringExtra("fFareDriver"))));
            }

        }
        else {
            // Price mode shows the fare options and back arrow and hides the accept card.
            acceptCardView.setVisibility(View.GONE);
            priceArea.setVisibility(View.VISIBLE);
            backImgView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, whichever mode registered it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap gMap) {

        // Kept for changeCameraToRoute and onAddressFound, which both draw on it.
        this.gMap = gMap;
        // These UI settings apply only when checkLocationPermission(true) returns true; the marker
        // listener, locations and camera steps below run either way.
        if (generalFunc.checkLocationPermission(true))
        {
            this.gMap.setMyLocationEnabled(true);
            this.gMap.setPadding(0, 0, 0, 0);
            this.gMap.getUiSettings().setTiltGesturesEnabled(false);
            this.gMap.getUiSettings().setZoomControlsEnabled(false);
            this.gMap.getUiSettings().setCompassEnabled(false);
            this.gMap.getUiSettings().setMyLocationButtonEnabled(false);

        }

        // Returning true consumes the tap, so the map skips its default of centering on the marker
        // and opening its info window.
        this.gMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.hideInfoWindow();
                return true;
            }
        });

        // Coordinates arrive as string extras; parseDouble throws if any of the four is missing or
        // not a number.
        pickUpLocation = new Location("");
        pickUpLocation.setLatitude(Double.parseDouble(getIntent().getStringExtra("pickUpLat")));
        pickUpLocation.setLongitude(Double.parseDouble(getIntent().getStringExtra("pickUpLon")));

        destLocation = new Location("");
        destLocation.setLatitude(Double.parseDouble(getIntent().getStringExtra("destLat")));
        destLocation.setLongitude(Double.parseDouble(getIntent().getStringExtra("destLon")));

        // The runnable runs on the main thread 200 ms later, after this method has returned and
        // the 250-pixel top padding below is set, so the camera fit works with that padding.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                changeCameraToRoute();
            }
        }, 200);

        // Replaces the zero padding set in the permission branch.
        this.gMap.setPadding(0, 250, 0, 0);

    }

    @Override
    public void FinishAddNoteDialog(String value, String type, Boolean isOther) {
        // Only the "fare" dialog type is handled; other types are ignored.
        if (type.equals("fare")) {
            // An empty amount shows a message and sends nothing, leaving the dialog result unused.
            if (value.equals("")) {
                generalFunc.showMessage(generalFunc.getCurrentView((Activity) getActContext()), "Số tiền không thể để trống.");
            } else {
                // For VND or an empty currency both '.' and ',' are stripped, so the server only
                // receives the digits as typed: "150.000" becomes "150000". Other currencies keep
                // the decimal point the field takes ('.' or the locale's ','), sent as '.': "12.5"
                // and "12,5" both become "12.5".
                if (getIntent().getStringExtra("vCurrencyPassenger").equals("VND") || getIntent().getStringExtra("vCurrencyPassenger").equals("")) {
                    value = value.replace(".", "");
                    value = value.replace(",", "");
                } else {
                    value = value.replace(",", ".");
                }
                updateRequest(value);
            }
        }
    }

    /**
     * Posts the chosen fare for this request. openLoader disables the four fare cards and shows
     * progress, and each response branch calls closeLoader before anything else, so the cards
     * become usable again whatever the outcome.
     */
    public void updateRequest(final String fFare) {
        openLoader();

        HashMap<String, String> parameters = new HashMap<>();
        // The presence of "rideLate" picks the request type and its id: changeRideLateFare with
        // iCabBookingId, else changeRequestFare with iDriverRequestId; either id is added only if
        // its extra exists.
        if (getIntent().hasExtra("rideLate")) {
            parameters.put("type", "changeRideLateFare");
            if (getIntent().hasExtra("iCabBookingId")) {
                parameters.put("iCabBookingId", getIntent().getStringExtra("iCabBookingId"));
            }
        }
        else {
            parameters.put("type", "changeRequestFare");

            if (getIntent().hasExtra("iDriverRequestId")) {
                parameters.put("iDriverRequestId", getIntent().getStringExtra("iDriverRequestId"));
            }
        }

        // The member id, passenger id and fare are sent in both cases.
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("iUserId", getIntent().getStringExtra("iUserId"));
        parameters.put("fFare", fFare);

        ExecuteWebServerUrl executeWebServerUrl = new ExecuteWebServerUrl(getActContext(), parameters);

        executeWebServerUrl.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {

            @Override
            public void setResponse(String responseString) {

                // Three outcomes: the action check passes, it fails with a server message, or the
                // response is null or empty.
                if (responseString != null && !responseString.equals("")) {

                    if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {

                        closeLoader();

                        // On success an empty Bundle goes to StartActProcess.setOkResult and the
                        // activity finishes, returning to whoever launched it.
                        Bundle bn = new Bundle();
                        new StartActProcess(getActContext()).setOkResult(bn);
                        finish();
                    } else {
                        closeLoader();

                        // Replaces the alert held in the field; its button opens MyWalletActivity
                        // while this screen stays open underneath.
                        generateAlert = new GenerateAlertBox(getActContext());

                        String message_str = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);

                        generateAlert.setPositiveBtn(generalFunc.retrieveLangLBl("Ok", "LBL_BTN_OK_TXT"));

                        generateAlert.setContentMessage("", generalFunc.retrieveLangLBl("", message_str));

                        generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                            @Override
                            public void handleBtnClick(int btn_id) {

                                Bundle bn = new Bundle();
                                new StartActProcess(getActContext()).startActWithData(MyWalletActivity.class, bn);

                            }
                        });

                        generateAlert.showAlertBox();
                    }
                } else {
                    closeLoader();

                    // A null or empty response shows a retry message; the cards are usable again,
                    // so the driver can pick a fare again.
                    generalFunc.showMessage(generalFunc.getCurrentView(ChooseRequestActivity.this), "Vui lòng thử lại.");
                }
            }
        });
        executeWebServerUrl.execute();
    }

    @Override
    public void handleBtnClick(int btn_id) {
        generateAlert.closeAlertBox();
        onBackPressed();
    }

    @Override
    public void onAddressFound(String address, double latitude, double longitude, String geocodeobject, String CityName, String cntryName) {
        isPlaceSelected = true;

        placeLocation = new LatLng(latitude, longitude);
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(placeLocation, 13.5f);
        if (gMap != null) {
            gMap.clear();
            placeMarker = gMap.addMarker(new MarkerOptions().position(placeLocation).title(address));
            gMap.moveCamera(cu);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * The "fare" type given here is what FinishAddNoteDialog checks; currency and symbol go along
     * so the dialog can show the amount the way setLabels does. The entered value comes back
     * through FinishAddNoteDialog.
     */
    public void showFareBox() {
        FragmentManager fm = getSupportFragmentManager();
        AddNoteDialogFragment addNoteDialogFragment = AddNoteDialogFragment.newInstance("fare", getActContext().getString(R.string.Enter_price), fare, getActContext().getString(R.string.Enter_the_price_you_want_to_pay), getActContext().getString(R.string.fare_dialog_content_driver), getActContext().getString(R.string.Enter_the_price_you_want_to_pay), "", "", true, getIntent().getStringExtra("vCurrencyPassenger"), getIntent().getStringExtra("vSymbol"));
        addNoteDialogFragment.show(fm, AddNoteDialogFragment.TAG);
    }

    /**
     * Accepts the request by creating a trip on the server and, on success, opens
     * DriverArrivedActivity with the trip data. ExecuteWebServerUrl's own loader is used instead
     * of openLoader, so the fare cards are not touched.
     */
    public void generateTrip() {

        // The value comes from retrieveLangLBl given the resource string and that label key, and
        // is sent as GoogleServerKey.
        String serverKey = generalFunc.retrieveLangLBl(getResources().getString(R.string.google_api_get_address_from_location_serverApi), "LBL_GOOGLE_ADNROID_DRIVER_SERVER_KEY_HIE_DRIVER");

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "GenerateTripDi");
        parameters.put("DriverID", generalFunc.getMemberId());
        if (getIntent().hasExtra("iDriverRequestId")) {
            parameters.put("iDriverRequestId", getIntent().getStringExtra("iDriverRequestId"));
        }
        parameters.put("PassengerID", getIntent().getStringExtra("iUserId"));
        parameters.put("GoogleServerKey", serverKey);

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);

        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {

            @Override
            public void setResponse(String responseString) {

                Utils.printLog("GenerateTripDi", "::" + responseString);

                if (responseString != null && !responseString.equals("")) {

                    if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {

                        Bundle bn = new Bundle();

                        // The message field holds nested JSON: TripId, iTripId, PAppVersion and
                        // eFareType are read from it, while every other entry comes from the
                        // top-level response.
                        String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);

                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("Message", "CabRequested");
                        data.put("sourceLatitude", generalFunc.getJsonValue("sourceLatitude", responseString));
                        data.put("sourceLongitude", generalFunc.getJsonValue("sourceLongitude", responseString));
                        data.put("SourceLocAddress", generalFunc.getJsonValue("SourceLocAddress", responseString));
                        // PPetId is always sent as an empty string.
                        data.put("PPetId", "");
                        data.put("PassengerId", generalFunc.getJsonValue("PassengerId", responseString));
                        data.put("PName", generalFunc.getJsonValue("PName", responseString));
                        data.put("PPicName", generalFunc.getJsonValue("PPicName", responseString));
                        data.put("PFId", generalFunc.getJsonValue("PFId", responseString));
                        data.put("PRating", generalFunc.getJsonValue("PRating", responseString));
                        data.put("PPhone", generalFunc.getJsonValue("PPhone", responseString));
                        data.put("PPhoneC", generalFunc.getJsonValue("PPhoneC", responseString));
                        data.put("TripId", generalFunc.getJsonValue("iTripId", message));
                        data.put("DestLocLatitude", generalFunc.getJsonValue("DestLocLatitude", responseString));
                        data.put("DestLocLongitude", generalFunc.getJsonValue("DestLocLongitude", responseString));
                        data.put("DestLocAddress", generalFunc.getJsonValue("DestLocAddress", responseString));
                        data.put("PAppVersion", generalFunc.getJsonValue("PAppVersion", message));
                        data.put("REQUEST_TYPE", generalFunc.getJsonValue("REQUEST_TYPE", responseString));

                        data.put("eFareType", generalFunc.getJsonValue("eFareType", message));
                        data.put("iTripId", generalFunc.getJsonValue("iTripId", message));
                        data.put("tNoteDriver", generalFunc.getJsonValue("tNoteDriver", responseString));
                        data.put("fFare", generalFunc.getJsonValue("fFare", responseString));

                        data.put("vRideNo", generalFunc.getJsonValue("vRideNo", responseString));
                        data.put("vCurrencyPassenger", generalFunc.getJsonValue("vCurrencyPassenger", responseString));
                        data.put("vSymbol", generalFunc.getJsonValue("vSymbol", responseString));

                        data.put("vTripPaymentMode", generalFunc.getJsonValue("vTripPaymentMode", responseString));

                        bn.putSerializable("TRIP_DATA", data);
                        // The map travels under "TRIP_DATA"; this activity is not finished here
                        // and stays on the back stack.
                        new StartActProcess(getActContext()).startActWithData(DriverArrivedActivity.class, bn);

                    } else {

                        String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);

                        // The two push-failure keys trigger restartwithGetDataApp instead of an
                        // alert.
                        if (message.equals(CommonUtilities.GCM_FAILED_KEY) || message.equals(CommonUtilities.APNS_FAILED_KEY)) {
                            generalFunc.restartwithGetDataApp();
                        } else {
                            // Reuses whatever alert the field holds at this point and replaces its
                            // button handler so the button backs out of the screen.
                            generateAlert.setPositiveBtn("OK");
                            generateAlert.setContentMessage("", generalFunc.retrieveLangLBl("", message));
                            generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                                @Override
                                public void handleBtnClick(int btn_id) {
                                    ChooseRequestActivity.super.onBackPressed();
                                }
                            });
                            generateAlert.showAlertBox();
                        }
                    }
                } else {
                    // A null or empty response only calls showError; the screen stays as it was.
                    generalFunc.showError();
                }
            }
        });
        exeWebServer.execute();
    }

    /**
     * Undoes openLoader: the four fare cards become clickable and the progress bar goes from
     * VISIBLE to GONE; the accept card is never touched, and other visibility states are left
     * alone.
     */
    public void closeLoader() {
        agreeFareCardView.setClickable(true);
        otherFareCardView.setClickable(true);
        newFareCardView1.setClickable(true);
        newFareCardView2.setClickable(true);

        if (loading_my_bookings.getVisibility() == View.VISIBLE) {
            loading_my_bookings.setVisibility(View.GONE);
        }
    }

    /**
     * Called at the start of updateRequest so a second fare cannot be sent while one is pending;
     * closeLoader reverses it.
     */
    public void openLoader() {
        agreeFareCardView.setClickable(false);
        otherFareCardView.setClickable(false);
        newFareCardView1.setClickable(false);
        newFareCardView2.setClickable(false);

        if (loading_my_bookings.getVisibility() == View.GONE) {
            loading_my_bookings.setVisibility(View.VISIBLE);
        }
    }

    public class setOnClickAct implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Dispatch is by view id, so one class serves every clickable view registered in
            // onCreate.
            int i = view.getId();
            if (i == R.id.backImgView) {
                // The back arrow and the cancel image both leave the screen the same way.
                ChooseRequestActivity.super.onBackPressed();
            } else if (i == R.id.newFareCardView1) {
                // The unrounded Double.toString text is sent, so it can carry more digits than the
                // "1,650"-style label.
                updateRequest(newFare1.toString());

            } else if (i == R.id.acceptCardView) {
                // The accept card is visible only in agree mode.
                generateTrip();
            } else if (i == R.id.newFareCardView2) {
                updateRequest(newFare2.toString());

            } else if (i == R.id.agreeFareCardView) {
                // The "fFare" extra is sent exactly as received, without parsing or reformatting.
                updateRequest(getIntent().getStringExtra("fFare"));
            } else if (i == R.id.otherFareCardView) {
                // The typed amount arrives later through FinishAddNoteDialog, which normalizes it
                // before calling updateRequest.
                showFareBox();
            } else if (i == R.id.cancelImage) {
                ChooseRequestActivity.super.onBackPressed();
            } else if (i == R.id.pickUpLocSearchArea) {
                try {
                    LatLngBounds bounds = null;
                    // Both extras are needed to build a single-point bounds that biases the
                    // autocomplete search; with either one absent, bounds stays null.
                    if (getIntent().hasExtra("PickUpLatitude") && getIntent().hasExtra("PickUpLongitude")) {
                        LatLng latLng = new LatLng(
                                generalFunc.parseDoubleValue(0, getIntent().getStringExtra("PickUpLatitude")),
                                generalFunc.parseDoubleValue(0, getIntent().getStringExtra("PickUpLongitude")));

                        bounds = new LatLngBounds(latLng, latLng);
                    }

                    Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                            .setBoundsBias(bounds)
                            .build(ChooseRequestActivity.this);
                    startActivityForResult(intent, 1);

                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();

                    generalFunc.showMessage(generalFunc.getCurrentView(ChooseRequestActivity.this),
                            generalFunc.retrieveLangLBl("", "LBL_SERVICE_NOT_AVAIL_TXT"));

                } catch (GooglePlayServicesNotAvailableException e) {

                    e.printStackTrace();

                    generalFunc.showMessage(generalFunc.getCurrentView(ChooseRequestActivity.this),
                            generalFunc.retrieveLangLBl("", "LBL_SERVICE_NOT_AVAIL_TXT"));
                }

            } else if (i == btnId) {
                // Needs a place chosen through onAddressFound; its latitude and longitude go into
                // the result Bundle as strings.
                if (isPlaceSelected == false) {
                    generalFunc.showMessage(generalFunc.getCurrentView(ChooseRequestActivity.this), generalFunc.retrieveLangLBl("Please set location.", "LBL_SET_LOCATION"));
                }
                else {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("Latitude", placeLocation.latitude + "");
                    mBundle.putString("Longitude", placeLocation.longitude + "");
                    new StartActProcess(getActContext()).setOkResult(mBundle);

                    // performClick runs the backImgView branch above, which leaves the screen
                    // through super.onBackPressed.
                    backImgView.performClick();

                }
            }
        }
    }

    /**
     * Returns this activity; FinishAddNoteDialog depends on that when it casts the result to
     * Activity.
     */
    public Context getActContext() {
        return ChooseRequestActivity.this;
    }
}
