/*
 * Shows the passenger's screen for an active trip: the driver's details, fare, payment type,
 * addresses, and a map with driver, pickup and destination markers. onCreate reads the trip fields
 * from the "TRIP_DATA" extra, fills the views, asks for the map asynchronously and fetches the
 * cancel reasons. onMapReady configures the map and, after a 200 ms delay, places the markers and
 * subscribes to the driver's location topic. A local broadcast receiver, registered in onResume,
 * handles driver arrival, trip start and end, cancellation by the driver, and location updates
 * that move the driver marker. The shared data_trip map feeds nearly every method, and onDestroy
 * unregisters the receiver and unsubscribes the topic.
 */
package com.norrilio.lite;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitor.files.CancelTripDialog;
import com.zenvitor.files.ConfigFCM;
import com.zenvitor.files.ConfigPubNub;
import com.zenvitor.files.ConnectionChangeReceiver;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.MyApp;
import com.zenvitor.files.StartActProcess;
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
import com.google.android.gms.maps.model.Polyline;
import com.squareup.picasso.Picasso;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.GenerateAlertBox;
import com.view.MTextView;
import com.view.SelectableRoundedImageView;
import com.view.simpleratingbar.SimpleRatingBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for both the map callback and alert buttons; in the shown code, only the
 * driver-cancelled alert in driverCancelTrip routes its button to handleBtnClick here.
 */
public class TripPassengerActivity extends AppCompatActivity implements OnMapReadyCallback, GenerateAlertBox.HandleAlertBtnClick {

    /**
     * Null until onMapReady runs; the map-based methods and the location-update branch of the
     * receiver depend on it being set.
     */
    GoogleMap gMap;

    public ConfigFCM configFCM;

    ImageView dimissImg;

    Location userLocation;

    /**
     * driverLocation is first set in configDriverLoc and then replaced on each matching
     * LocationUpdateOnTrip broadcast.
     */
    LatLng driverLocation, pickUpLocation;
    LatLng destLocation;

    Marker sourceMarker;

    MTextView nameTxt, numberPlateTxt;

    SelectableRoundedImageView driverImgView;

    Polyline route_polyLine;
    /**
     * Assigned only in configDriverLoc, which runs 200 ms after the map is ready, so it is still
     * null before then.
     */
    Marker driverMarker;

    Marker destMarker;
    boolean isFirstLocation = true;
    ExecuteWebServerUrl routeExeWebServer;
    /**
     * Holds the stored "User_Profile" JSON; onCreate reads SHOW_ADS and ExpiredPremium from it to
     * decide whether to show ads.
     */
    String userProfileJson = "";
    boolean killRouteDrawn = false;
    String REQUEST_TYPE = "";

    GeneralFunctions generalFunc;
    /**
     * Kept as a field so driverCancelTrip can close an earlier alert before opening a new one, and
     * so handleBtnClick can close the one on screen.
     */
    GenerateAlertBox generateAlert;
    LinearLayout infoArea;
    LinearLayout callMsgArea;
    LinearLayout callArea;
    LinearLayout msgArea;
    LinearLayout moreArea;
    MTextView carInfoTxt;
    MTextView paymentTypeTxt;
    MTextView rideNumberTxt;
    MTextView totalFareTxt;
    MTextView titleTxt;
    SimpleRatingBar simpleRatingBar;
    TextView tvFrom;
    TextView tvTo;
    TextView tvHuyChuyen;

    private AlertDialog _dialog;
    SupportMapFragment map;

    ConfigPubNub configPubNub;

    String userName = "";
    String toUserId = "";
    String eIconType = "";

    AlertDialog list_navigation;
    private int choose = 0;

    /**
     * Created in onCreate, which runs before the first onResume, so it is non-null by the time it
     * is registered.
     */
    private ConnectionChangeReceiver mBroadcastReceiver;


    /**
     * Trip fields keyed by server names, all as strings; setData calls equals on
     * vCurrencyPassenger and vTripPaymentMode and parses fFare, so those keys must be present or
     * onCreate throws.
     */
    HashMap<String, String> data_trip;

    String tripId = "";

    /**
     * Filled asynchronously by getListCancelReason; the same list object is handed to
     * CancelTripDialog, so what it holds depends on whether the response has arrived when the
     * cancel text is tapped.
     */
    private ArrayList<String> cancelReasonArr = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on every resume, and all five actions go to the same receiver. The
        // earlier resume's registrations are dropped first, so each action is handled once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
                new IntentFilter("DriverArrived"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
                new IntentFilter("TripStarted"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
                new IntentFilter("TripEnd"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
                new IntentFilter("LocationUpdateOnTrip"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
                new IntentFilter("TripCancelledByDriver"));
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, then drops the FCM topic for this driver so location
        // messages for the trip stop.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        unSubscribeToDriverLocChannel();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trip_passenger);

        Intent intent = getIntent();
        // Unchecked cast: the extra must be a HashMap<String, String>. If it is absent, data_trip
        // is null and setData throws on its first lookup.
        data_trip = (HashMap<String, String>) intent.getSerializableExtra("TRIP_DATA");
        configFCM = new ConfigFCM(getActContext());

        generalFunc = new GeneralFunctions(getActContext());
        userProfileJson = generalFunc.retrieveValue("User_Profile");
        // Stores "false" under the driver-online key each time this screen is created.
        generalFunc.storedata(CommonUtilities.DRIVER_ONLINE_KEY, "false");


        titleTxt = findViewById(R.id.titleTxt);

        map = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapV2);

        callArea = findViewById(R.id.callArea);
        msgArea = findViewById(R.id.msgArea);
        dimissImg = findViewById(R.id.dimissImg);
        callMsgArea = findViewById(R.id.callMsgArea);
        carInfoTxt = findViewById(R.id.carInfoTxt);
        numberPlateTxt = findViewById(R.id.numberPlateTxt);
        moreArea = findViewById(R.id.moreArea);
        infoArea = findViewById(R.id.infoArea);

        rideNumberTxt = findViewById(R.id.rideNumberTxt);
        totalFareTxt = findViewById(R.id.totalFareTxt);
        paymentTypeTxt = findViewById(R.id.paymentTypeTxt);


        // Each clickable area gets its own setOnClickList instance; the listener tells the views
        // apart by id, so one class serves moreArea, callArea, msgArea and dimissImg.
        moreArea.setOnClickListener(new setOnClickList());

        tvFrom = findViewById(R.id.txt_from);
        tvTo = findViewById(R.id.txt_to);
        simpleRatingBar = findViewById(R.id.ratingBar);
        driverImgView = findViewById(R.id.driverImgView);
        nameTxt = findViewById(R.id.nameTxt);

        tvHuyChuyen = findViewById(R.id.tv_huychuyen);
        tvHuyChuyen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the cancel dialog from the current trip data and whatever reasons
                // cancelReasonArr holds at the moment of the tap.
                new CancelTripDialog(getActContext(), data_trip, generalFunc, false, cancelReasonArr);
            }
        });

        findViewById(R.id.backImgView).setVisibility(View.GONE);

        callArea.setOnClickListener(new setOnClickList());
        msgArea.setOnClickListener(new setOnClickList());
        dimissImg.setOnClickListener(new setOnClickList());

        // setData fills the views and sets the title, and setLabels sets the same title again.
        // getMapAsync returns at once, and onMapReady is called later.
        setData();
        setLabels();
        map.getMapAsync(this);

        // The cast assumes titleTxt's parent is a LinearLayout. The 20 dp left margin is converted
        // to pixels before it is applied.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleTxt.getLayoutParams();
        layoutParams.setMargins(Utils.dipToPixels(getActContext(), 20), 0, 0, 0);
        titleTxt.setLayoutParams(layoutParams);

        // Requested during creation so the reasons are likely loaded before the user can open the
        // cancel dialog.
        getListCancelReason();

        mBroadcastReceiver = new ConnectionChangeReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the five actions registered in onResume reach this receiver, and each
                // branch matches one of them exactly.
                if (intent.getAction().equals("DriverArrived")) {
                    titleTxt.setText(getActContext().getString(R.string.The_driver_has_arrived_to_pick_you_up));

                    generalFunc.showGeneralMessage("", getActContext().getString(R.string.The_driver_has_arrived_to_pick_you_up));
                } else if (intent.getAction().equals("TripStarted")) {
                    titleTxt.setText(getActContext().getString(R.string.Trip_started));

                    generalFunc.showGeneralMessage("", getActContext().getString(R.string.Trip_started));
                } else if (intent.getAction().equals("TripEnd")) {
                    Bundle bn = new Bundle();
                    // Passes the trip id on to the rating screen. This activity is not finished
                    // here.
                    bn.putString("tripId", data_trip.get("iTripId"));
                    new StartActProcess(getActContext()).startActWithData(PassengerRatingActivity.class, bn);
                    // It returns early because no other action applies.
                    return;
                } else if (intent.getAction().equals("TripCancelledByDriver")) {
                    driverCancelTrip();
                } else if (intent.getAction().equals("LocationUpdateOnTrip")) {

                    // Ignores updates for other drivers by comparing the sender's iDriverId with
                    // the trip's, case-insensitively. The coordinates are parsed twice: once to
                    // animate the marker and once to store driverLocation.
                    if (intent.hasExtra("iDriverId") && (data_trip.get("iDriverId").equalsIgnoreCase(intent.getStringExtra("iDriverId")))) {
                        LatLng location = new LatLng(generalFunc.parseDoubleValue(0.0, intent.getStringExtra("vLatitude")), generalFunc.parseDoubleValue(0.0, intent.getStringExtra("vLongitude")));
                        Utils.animateMarker(driverMarker, location, false, gMap, true);
                        driverLocation = new LatLng(generalFunc.parseDoubleValue(0.0, intent.getStringExtra("vLatitude")), generalFunc.parseDoubleValue(0.0, intent.getStringExtra("vLongitude")));
                    }
                }
            }
        };

        String showAds = generalFunc.getJsonValue("SHOW_ADS",userProfileJson);
        // Ads are shown only when SHOW_ADS is "Yes" and ExpiredPremium is "Yes", both compared
        // case-insensitively.
        if(!showAds.equals("") && generalFunc.getJsonValue("SHOW_ADS",userProfileJson).
                equalsIgnoreCase("Yes")){
            String expiredPremium=generalFunc.getJsonValue("ExpiredPremium",userProfileJson);
            if(expiredPremium.equalsIgnoreCase("Yes")){
                generalFunc.showGoogleAdMobAds(this,userProfileJson);
            }
        }
    }

    /**
     * Closing and clearing any earlier alert first keeps repeated cancel broadcasts from stacking
     * dialogs. The new alert cannot be dismissed by tapping outside it, so the user must press
     * Confirm, which goes to handleBtnClick and restarts the app.
     */
    public void driverCancelTrip() {
        if (generateAlert != null) {
            generateAlert.closeAlertBox();
            generateAlert = null;
        }

        generateAlert = new GenerateAlertBox(getActContext());
        generateAlert.setCancelable(false);
        generateAlert.setBtnClickList(TripPassengerActivity.this);
        generateAlert.setContentMessage("", getActContext().getString(R.string.Sorry_The_trip_was_canceled_by_the_driver_Please_send_request_again_to_continue_moving));
        generateAlert.setPositiveBtn(getActContext().getString(R.string.Confirm));
        generateAlert.showAlertBox();
    }

    /**
     * Sends type getListCancelReason with the member id. On a response with data, the vTitle of
     * each entry in the message array is appended in server order. For example, two server reasons
     * produce a three-item list, with "Other reason" last.
     */
    public void getListCancelReason() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getListCancelReason");
        parameters.put("iUserId", generalFunc.getMemberId());

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);

        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                if (responseString != null && !responseString.equals("")) {

                    boolean isDataAvail = generalFunc.checkDataAvail(CommonUtilities.action_str, responseString);

                    if (isDataAvail) {
                        JSONArray obj_arr = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);

                        for (int i = 0; i < obj_arr.length(); i++) {
                            JSONObject obj_temp = generalFunc.getJsonObject(obj_arr, i);
                            cancelReasonArr.add(generalFunc.getJsonValue("vTitle", obj_temp.toString()));
                        }
                    }
                }
                // Runs whether the response was empty, carried no data, or succeeded, so the list
                // ends with this label after each callback.
                cancelReasonArr.add(getActContext().getString(R.string.Other_reason));
            }
        });
        exeWebServer.execute();
    }

    /**
     * Shows the note on whichever activity MyApp reports as current, which may not be this one.
     * The OK button closes the box, and any exception while building it is swallowed.
     */
    public void displayNote(String noteValue) {
        try {
            GenerateAlertBox generateAlert = new GenerateAlertBox(MyApp.getCurrentAct());
            generateAlert.setContentMessage("KH ghi chú", noteValue);
            generateAlert.setPositiveBtn("Ok");
            generateAlert.showAlertBox();

            // The listener is attached after the box is shown; it captures the local
            // generateAlert, which shadows the field of the same name.
            generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                @Override
                public void handleBtnClick(int btn_id) {
                    generateAlert.closeAlertBox();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * True only when the stored ENABLE_PUBNUB value equals "Yes", ignoring case.
     */
    public boolean isPubNubEnabled() {
        return generalFunc.retrieveValue("ENABLE_PUBNUB").equalsIgnoreCase("Yes");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Put into the bundle before super.onSaveInstanceState so the flag is saved with the rest
        // of the instance state.
        outState.putString("RESTART_STATE", "true");
        super.onSaveInstanceState(outState);
    }

    /**
     * Any button on the driver-cancelled alert closes it and restarts the app.
     */
    @Override
    public void handleBtnClick(int btn_id) {
        generateAlert.closeAlertBox();
        generalFunc.restartApp();
    }

    public void setLabels() {
        setPageName();
    }

    /**
     * Called from both setData and setLabels, so it runs twice during onCreate. It later gives way
     * to the texts set by the arrival and trip-start broadcasts.
     */
    public void setPageName() {
        titleTxt.setText(getActContext().getString(R.string.Driver_going_to_pick_up));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        // The my-location layer is turned on only when the permission check passes.
        if (generalFunc.checkLocationPermission(true)) {
            getMap().setMyLocationEnabled(true);
        }
        getMap().getUiSettings().setTiltGesturesEnabled(false);
        getMap().getUiSettings().setCompassEnabled(false);
        getMap().getUiSettings().setMyLocationButtonEnabled(false);
        getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Returning false leaves the map's default marker-click handling in place after
                // the info window is hidden.
                marker.hideInfoWindow();

                return false;
            }
        });

        // Adds 150 px of top padding, which shifts where the map centres its camera and controls.
        gMap.setPadding(0, 150, 0, 0);

        eIconType = data_trip.get("eIconType");

        // Marker setup runs 200 ms later on the thread that created the Handler; configDriverLoc
        // reads the map view's laid-out height at that point.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                configDriverLoc(data_trip.get("eIconType"));
            }
        }, 200);
    }

    public GoogleMap getMap() {
        return gMap;
    }


    /**
     * Fare example: with a default locale that uses commas, fFare "1234.5" in VND shows as
     * "1,234.5" followed by vSymbol. Other currencies put vSymbol before the number, as in vSymbol
     * + "1,234.5". The pattern groups thousands and keeps at most two decimals.
     */
    public void setData() {
        DecimalFormat format = new DecimalFormat("#,###.##");
        if (data_trip.get("vCurrencyPassenger").equals("VND")) {
            totalFareTxt.setText(format.format(Double.parseDouble(data_trip.get("fFare"))) + data_trip.get("vSymbol"));
        } else {
            totalFareTxt.setText(data_trip.get("vSymbol") + format.format(Double.parseDouble(data_trip.get("fFare"))));
        }

        String paymentMode = data_trip.get("vTripPaymentMode");
        // The comparisons are case-sensitive. A payment mode other than Card, Cash or gopay leaves
        // paymentTypeTxt with its layout text.
        if (paymentMode.equals("Card")) {
            paymentTypeTxt.setText(getActContext().getString(R.string.Card));
        } else if (paymentMode.equals("Cash")) {
            paymentTypeTxt.setText(getActContext().getString(R.string.Cash));
        } else if (paymentMode.equals("gopay")) {
            paymentTypeTxt.setText(getActContext().getString(R.string.GoPay));
        }

        rideNumberTxt.setText(data_trip.get("vRideNo"));


        numberPlateTxt.setText(data_trip.get("DriverCarPlateNum"));

        carInfoTxt.setText(data_trip.get("DriverCarName") + " " + data_trip.get("DriverCarModelName"));

        double sourceLat = generalFunc.parseDoubleValue(0.0, data_trip.get("sourceLatitude"));
        double sourceLong = generalFunc.parseDoubleValue(0.0, data_trip.get("sourceLongitude"));
        REQUEST_TYPE = data_trip.get("REQUEST_TYPE");

        setPageName();

        // The rating string is parsed as a float, so "4.5" shows four and a half stars.
        simpleRatingBar.setRating(generalFunc.parseFloatValue(0, data_trip.get("DriverRating")));

        // The photo URL is built from the driver id folder and the image file name. Picasso shows
        // the no-picture icon while the image loads and again if loading fails.
        String url = "https://app.example/webimages/upload/Driver/" + data_trip.get("iDriverId") + "/" + data_trip.get("DriverImage");
        Picasso.with(getActContext()).load(url)
                .placeholder(R.mipmap.ic_no_pic_user)
                .error(R.mipmap.ic_no_pic_user)
                .into(driverImgView);

        nameTxt.setText(data_trip.get("DriverName"));

        tvFrom.setText(data_trip.get("SourceLocAddress"));
        tvTo.setText(data_trip.get("DestLocAddress"));
    }

    /**
     * Keeps the current zoom unless it is below 13.5: zoom 11 becomes 13.5, while 16 stays 16. It
     * centres on userLocation, which must be non-null when this is called.
     */
    public CameraPosition cameraForUserPosition() {
        double currentZoomLevel = getMap().getCameraPosition().zoom;
        double minZoomLevel = 13.5;

        // Zoom in to at least the minimum level
        if (minZoomLevel > currentZoomLevel) {
            currentZoomLevel = minZoomLevel;
        }

        return new CameraPosition.Builder().target(new LatLng(userLocation.getLatitude(), userLocation.getLongitude())).zoom((float) currentZoomLevel).build();
    }


    /**
     * Places the driver, pickup and destination markers, frames the camera on pickup and
     * destination only, then subscribes to driver location updates. eIconType must be non-null
     * because equalsIgnoreCase is called on it.
     */
    public void configDriverLoc(String eIconType) {

        LatLngBounds.Builder builder = null;

        driverLocation = new LatLng(generalFunc.parseDoubleValue(0.0, data_trip.get("DriverLatitude")), generalFunc.parseDoubleValue(0.0, data_trip.get("DriverLongitude")));
        pickUpLocation = new LatLng(generalFunc.parseDoubleValue(0.0, data_trip.get("sourceLatitude")), generalFunc.parseDoubleValue(0.0, data_trip.get("sourceLongitude")));
        destLocation = new LatLng(generalFunc.parseDoubleValue(0.0, data_trip.get("DestLocLatitude")), generalFunc.parseDoubleValue(0.0, data_trip.get("DestLocLongitude")));
        MarkerOptions obj_current = new MarkerOptions();
        obj_current.position(driverLocation);
        // "Bike" in any case picks car_driver_1, and anything else picks car_driver. The centre
        // anchor and flat flag keep the icon centred on its position and lying on the map plane
        // while it is animated.
        obj_current.icon(BitmapDescriptorFactory.fromResource(eIconType.equalsIgnoreCase("Bike") ? R.mipmap.car_driver_1 : R.mipmap.car_driver)).anchor(0.5F, 0.5F).flat(true);
        driverMarker = gMap.addMarker(obj_current);

        // The cast requires the marker resource to load as a BitmapDrawable.
        Bitmap bitmap_source = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_source_marker)).getBitmap();
        sourceMarker = gMap.addMarker(new MarkerOptions()
                .position(pickUpLocation)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap_source)));

        Bitmap bitmap_dest = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_dest_marker)).getBitmap();
        destMarker = gMap.addMarker(new MarkerOptions()
                .position(destLocation)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap_dest)));

        builder = new LatLngBounds.Builder();
        builder.include(new LatLng(pickUpLocation.latitude, pickUpLocation.longitude));
        builder.include(new LatLng(destLocation.latitude, destLocation.longitude));

        // Uses the bounds overload with an explicit size: 290 dp converted to pixels for the
        // width, the map view's current height, and zero padding.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), Utils.dipToPixels(getActContext(), 290), map.getView().getHeight(), 0);
        gMap.animateCamera(cu);


        // driverMarker is already assigned when the subscription is made.
        subscribeToDriverLocChannel();

    }

    /**
     * The topic name is "ONLINE_DRIVER_LOC_" plus the driver id (for example, id 57 gives
     * ONLINE_DRIVER_LOC_57). unSubscribeToDriverLocChannel builds the same name, so the two calls
     * match.
     */
    public void subscribeToDriverLocChannel() {
        ArrayList<String> channelList = new ArrayList<>();
        channelList.add("ONLINE_DRIVER_LOC_" + data_trip.get("iDriverId"));
        configFCM.subTopics(channelList);
    }

    public void unSubscribeToDriverLocChannel() {
        ArrayList<String> channelList = new ArrayList<>();
        channelList.add("ONLINE_DRIVER_LOC_" + data_trip.get("iDriverId"));
        configFCM.unsubTopics(channelList);
    }

    /**
     * Shows a non-cancelable notice with language labels. Its OK button saves the go-online info
     * and restarts the app with fresh data.
     */
    public void tripCancelled() {
        GenerateAlertBox generateAlert = new GenerateAlertBox(getActContext());
        generateAlert.setCancelable(false);
        generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
            @Override
            public void handleBtnClick(int btn_id) {
                generateAlert.closeAlertBox();
                generalFunc.saveGoOnlineInfo();
                generalFunc.restartwithGetDataApp();
            }
        });
        generateAlert.setContentMessage("", generalFunc.retrieveLangLBl("", "LBL_PASSENGER_CANCEL_TRIP_TXT"));
        generateAlert.setPositiveBtn(generalFunc.retrieveLangLBl("", "LBL_BTN_OK_TXT"));
        generateAlert.showAlertBox();

    }

    public Context getActContext() {
        return TripPassengerActivity.this;
    }


    /**
     * One listener for four views: msgArea opens chat, callArea opens the dialer, and moreArea and
     * dimissImg both toggle the call and message panel.
     */
    public class setOnClickList implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (v.getId() == msgArea.getId()) {
                try {
                    // Passes the driver id, driver name and trip id to the chat screen. Any
                    // failure to start it is swallowed.
                    Intent intent = new Intent(TripPassengerActivity.this, MesDetailActivity.class);
                    intent.putExtra("idb", data_trip.get("iDriverId"));
                    intent.putExtra("vName", data_trip.get("DriverName"));
                    intent.putExtra("tripId", data_trip.get("iTripId"));
                    startActivity(intent);
                } catch (Exception e) {

                }
            } else if (v.getId() == callArea.getId()) {
                try {
                    // The number is PPhoneC placed directly before DriverPhone, with no separator.
                    // ACTION_DIAL only opens the dialer with it and does not place the call.
                    String number = data_trip.get("PPhoneC") + data_trip.get("DriverPhone");

                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                    phoneIntent.setData(Uri.parse("tel:" + number));
                    getActContext().startActivity(phoneIntent);
                } catch (Exception e) {

                }
            } else if (v.getId() == moreArea.getId()) {
                // Showing makes the panel visible first, then slides infoArea up and resets the
                // arrow rotation to 0. Hiding slides infoArea down, and only when that animation
                // ends hides the panel and turns the arrow 180°, so the panel stays visible while
                // it moves.
                final Animation slideUp = AnimationUtils.loadAnimation(getActContext(), R.anim.slide_up);
                final Animation slideDown = AnimationUtils.loadAnimation(getActContext(), R.anim.slide_down);
                if (callMsgArea.getVisibility() == View.GONE) {
                    callMsgArea.setVisibility(View.VISIBLE);
                    infoArea.startAnimation(slideUp);
                    dimissImg.setRotation(0);
                } else {
                    slideDown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            callMsgArea.setVisibility(View.GONE);
                            dimissImg.setRotation(180);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    infoArea.startAnimation(slideDown);
                }
            } else if (v.getId() == dimissImg.getId()) {
                // Same toggle as the moreArea branch, so tapping the arrow has the same effect as
                // tapping moreArea.
                final Animation slideUp = AnimationUtils.loadAnimation(getActContext(), R.anim.slide_up);
                final Animation slideDown = AnimationUtils.loadAnimation(getActContext(), R.anim.slide_down);

                if (callMsgArea.getVisibility() == View.GONE) {
                    callMsgArea.setVisibility(View.VISIBLE);
                    infoArea.startAnimation(slideUp);

                    dimissImg.setRotation(0);
                } else {
                    slideDown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            callMsgArea.setVisibility(View.GONE);

                            dimissImg.setRotation(180);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    infoArea.startAnimation(slideDown);

                }
            }
        }
    }

    /**
     * Holds a pair of coordinate strings given at construction; the no-argument constructor leaves
     * both as empty strings.
     */
    public class setOnClickAct implements View.OnClickListener {
        String passenger_lat = "";
        String passenger_lon = "";

        public setOnClickAct() {
        }

        public setOnClickAct(String lati, String longi) {
            passenger_lat = lati;
            passenger_lon = longi;
        }

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }


}
