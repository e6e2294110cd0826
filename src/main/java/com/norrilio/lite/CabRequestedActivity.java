/*
 * Shows an incoming ride request to the driver over the lock screen with a looping sound and a
 * 20-second countdown, and lets the driver accept or decline it. onCreate reads the request JSON
 * from the "Message" extra, drops repeats by storing a preference key per MsgCode, fills the views
 * through setLabels and setData, then starts the timer and asks a directions service for the
 * driver-to-pickup distance and time. Accepting calls the server's GenerateTrip action and, on
 * success, opens DriverArrivedActivity with the trip data. Declining, a pickup beyond the
 * profile's distance limit, or the countdown running out all end in cancelRequest, which publishes
 * a cancel message to the passenger over FCM and closes the screen.
 */
package com.norrilio.lite;

import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvitor.files.ConfigFCM;
import com.zenvitor.files.ConfigPubNub;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.StartActProcess;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;
import com.utils.CommonUtilities;
import com.utils.PrefUtil;
import com.utils.Utils;
import com.view.GenerateAlertBox;
import com.view.MTextView;
import com.view.simpleratingbar.SimpleRatingBar;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements HandleAlertBtnClick for the activity's own alert box, so any button pressed in that
 * box cancels the request through handleBtnClick.
 */
public class CabRequestedActivity extends AppCompatActivity implements GenerateAlertBox.HandleAlertBtnClick {
    MTextView carType, paymentModeTxt, distanceToPickUp, timeToPickUp;
    MTextView totalFareTxt;
    MTextView leftTitleTxt, rightTitleTxt, pNameTxtView, cabTypeTxt, locationAddressTxt, destAddressTxt;
    String pickUpAddress = "";
    ImageView carTypeImgViewselcted;
    private MTextView locationAddressHintTxt, destAddressHintTxt;
    MTextView distanceTxt;
    RelativeLayout progressLayout, declineRl;
    private CircularProgressBar circularProgressBar;
    /**
     * Countdown length in seconds. It sets both the timer duration and the progress animation
     * duration, which keeps the ring and the number in step.
     */
    int maxProgressValue = 20;
    public GeneralFunctions generalFunc;
    GenerateAlertBox generateAlert;

    /**
     * Starts as an empty player and is replaced by the one built in playMedia.
     */
    MediaPlayer mp = new MediaPlayer();
    /**
     * Set when the countdown ends. onResume then finishes the activity if the driver returns to it
     * afterwards.
     */
    boolean istimerfinish = false;
    Ringtone ringTone;
    /**
     * Evaluated when the object is built, from the value of maxProgressValue at that moment: 20 *
     * 1 * 1000 = 20000 ms.
     */
    private long totalTimeCountInMilliseconds = (maxProgressValue * 1 * 1000);
    private CountDownTimer countDownTimer;
    private MTextView textViewShowTime, tvTimeCountShadow;
    private long timeBlinkInMilliseconds = 10 * 1000;
    private boolean blink;
    String message_str;
    SimpleRatingBar ratingBar;
    Uri notification;
    LinearLayout distanceLl;
    /**
     * Display texts for distance and travel time to the pickup, filled from the first leg of the
     * route returned to findRoute.
     */
    String distance = "", time = "";
    String userProfileJson;
    ConfigPubNub configPubNub;
    ConfigFCM configFCM;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private KeyguardManager.KeyguardLock keyguardlock;
    /**
     * Set by findRoute when the pickup is beyond the profile's distance limit. It makes
     * cancelRequest show an explanation alert before closing.
     */
    boolean farCancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cab_requested);


        setSupportActionBar(findViewById(R.id.toolbar));
        // The keyguard is disabled and the window flags below are set so the request appears over
        // the lock screen. onDestroy re-enables it and releases the wake lock.
        KeyguardManager keyguardmgr = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        keyguardlock = keyguardmgr.newKeyguardLock("keyguard");
        keyguardlock.disableKeyguard();

        this.powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);


        // FULL_WAKE_LOCK together with ACQUIRE_CAUSES_WAKEUP turns the screen on as soon as the
        // lock is acquired. The tag is the activity's class name.
        this.wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, getLocalClassName());


        // Acquired with no timeout, so the lock is held until onDestroy releases it.
        this.wakeLock.acquire();


        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        generateAlert = new GenerateAlertBox(getActContext());
        generateAlert.setBtnClickList(this);
        generateAlert.setCancelable(false);

        generalFunc = new GeneralFunctions(getActContext());

        generalFunc.removeValue(CommonUtilities.DRIVER_ACTIVE_REQ_MSG_KEY);

        // The request payload as a JSON string. Every later field read in this class goes through
        // getJsonValue on it.
        message_str = getIntent().getStringExtra("Message");

        configPubNub = new ConfigPubNub(getActContext(), true);

        configFCM = new ConfigFCM(getActContext());
        // MsgCode identifies the request. Its stored key is how a second delivery of the same
        // request is recognised.
        String msgCode = generalFunc.getJsonValue("MsgCode", message_str);

        // A key already stored for this MsgCode means the request was shown before. In that case
        // the app restarts and onCreate returns before any view is bound or timer started.
        if (generalFunc.containsKey(CommonUtilities.DRIVER_REQ_COMPLETED_MSG_CODE_KEY + msgCode)) {
            generalFunc.restartwithGetDataApp();
            return;
        }

        // Marks this MsgCode as seen. The next line overwrites the value with the current time in
        // milliseconds, but the check above only tests that the key exists.
        generalFunc.storedata(CommonUtilities.DRIVER_REQ_COMPLETED_MSG_CODE_KEY + msgCode, "true");
        generalFunc.storedata(CommonUtilities.DRIVER_REQ_COMPLETED_MSG_CODE_KEY + msgCode, "" + System.currentTimeMillis());

        // Stays "true" while the request is on screen. cancelRequest and cancelCabReq set it back
        // to "false".
        generalFunc.storedata(CommonUtilities.DRIVER_CURRENT_REQ_OPEN_KEY, "true");
        carType = findViewById(R.id.carType);
        paymentModeTxt = findViewById(R.id.paymentMode);
        distanceToPickUp = findViewById(R.id.distanceToPickUp);
        timeToPickUp = findViewById(R.id.timeToPickUp);
        totalFareTxt = findViewById(R.id.totalFareTxt);
        leftTitleTxt = findViewById(R.id.leftTitleTxt);
        rightTitleTxt = findViewById(R.id.rightTitleTxt);
        pNameTxtView = findViewById(R.id.pNameTxtView);
        locationAddressTxt = findViewById(R.id.locationAddressTxt);
        locationAddressHintTxt = findViewById(R.id.locationAddressHintTxt);
        destAddressHintTxt = findViewById(R.id.destAddressHintTxt);
        destAddressTxt = findViewById(R.id.destAddressTxt);
        progressLayout = findViewById(R.id.progressLayout);
        circularProgressBar = findViewById(R.id.circularProgressbar);
        distanceTxt = findViewById(R.id.distanceTxt);
        carTypeImgViewselcted = findViewById(R.id.carTypeImgViewselcted);
        cabTypeTxt = findViewById(R.id.cabTypeTxt);
        declineRl = findViewById(R.id.declineRl);
        distanceLl = findViewById(R.id.distanceLl);
        ratingBar = findViewById(R.id.ratingBar);
        textViewShowTime = findViewById(R.id.tvTimeCount);
        tvTimeCountShadow = findViewById(R.id.tvTimeCountShadow);

        findViewById(R.id.menuImgView).setVisibility(View.GONE);
        findViewById(R.id.ic_wallet).setVisibility(View.GONE);
        findViewById(R.id.tvStatus).setVisibility(View.GONE);

        // Decline is usable from the start. Accept stays hidden and disabled until setData turns
        // it on.
        leftTitleTxt.setVisibility(View.VISIBLE);
        rightTitleTxt.setVisibility(View.GONE);
        rightTitleTxt.setEnabled(false);
        rightTitleTxt.setClickable(false);

        // Labels are set before setData, which later turns on the accept control.
        setLabels();
        generateAlert = new GenerateAlertBox(getActContext());
        generateAlert.setBtnClickList(this);
        generateAlert.setCancelable(false);


        setData();
        // The sound and countdown start before the route lookup. findRoute is asynchronous and may
        // itself decline the request once its response arrives.
        startTimer();
        findRoute();


        // One listener class serves every tappable view and picks the action by view id.
        progressLayout.setOnClickListener(new setOnClickList());
        circularProgressBar.setOnClickListener(new setOnClickList());
        leftTitleTxt.setOnClickListener(new setOnClickList());
        rightTitleTxt.setOnClickListener(new setOnClickList());

        String apptype = generalFunc.retrieveValue(CommonUtilities.APP_TYPE);

        // The request-type line is hidden for the Ride and Delivery app types. Other types keep
        // the text written in setData.
        if (apptype.equals("Ride") || apptype.equals("Delivery")) {
            findViewById(R.id.requestType).setVisibility(View.GONE);

        }

    }

    /**
     * Each label comes from retrieveLangLBl with an empty default, keyed by the LBL_ name.
     */
    public void setLabels() {

        leftTitleTxt.setText(generalFunc.retrieveLangLBl("", "LBL_DECLINE_TXT"));
        rightTitleTxt.setText(generalFunc.retrieveLangLBl("", "LBL_ACCEPT_TXT"));
        locationAddressHintTxt.setText(generalFunc.retrieveLangLBl("", "LBL_PICKUP_LOCATION_HEADER_TXT"));
        destAddressHintTxt.setText(generalFunc.retrieveLangLBl("", "LBL_DROP_OFF_LOCATION_TXT"));
        ((MTextView) findViewById(R.id.hintTxt)).setText(generalFunc.retrieveLangLBl("", "LBL_HINT_TAP_TXT"));
    }

    /**
     * Copies the request JSON fields into the views and enables the accept control. It also starts
     * the progress ring animation and sets pickUpAddress, which generateTripParams later sends to
     * the server.
     */
    public void setData() {
        pNameTxtView.setText(generalFunc.getJsonValue("PName", message_str));
        totalFareTxt.setText(generalFunc.getJsonValue("total_fare", message_str));
        // "gopay" is shown as "GoPay" and "Cash" as a fixed Vietnamese label. Any other mode
        // string is shown unchanged.
        if (generalFunc.getJsonValue("PaymentMode", message_str).equals("gopay")) {
            paymentModeTxt.setText("GoPay");
        } else if (generalFunc.getJsonValue("PaymentMode", message_str).equals("Cash")) {
            paymentModeTxt.setText("Tiền mặt");
        } else {
            paymentModeTxt.setText(generalFunc.getJsonValue("PaymentMode", message_str));

        }

        // A non-empty distance shows the row with " km" added, so "3.2" is shown as "3.2 km".
        if (!generalFunc.getJsonValue("distance", message_str).equalsIgnoreCase("")) {

            distanceLl.setVisibility(View.VISIBLE);
            distanceTxt.setText(generalFunc.getJsonValue("distance", message_str) + " km");
        } else {
            distanceLl.setVisibility(View.INVISIBLE);
            distanceTxt.setText(generalFunc.getJsonValue("distance", message_str) + " km");

        }
        carType.setText(generalFunc.getJsonValue("SelectedTypeName", message_str));
        // The rating falls back to 0 when PRating cannot be parsed as a float.
        ratingBar.setRating(generalFunc.parseFloatValue(0, generalFunc.getJsonValue("PRating", message_str)));
        destAddressTxt.setText(generalFunc.getJsonValue("DestAddress", message_str));
        locationAddressTxt.setText(generalFunc.getJsonValue("PickUpAddress", message_str));
        pickUpAddress = generalFunc.getJsonValue("PickUpAddress", message_str);
        Double source_lat_double = generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("sourceLatitude", message_str));
        Double source_lang_double = generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("sourceLongitude", message_str));

        String REQUEST_TYPE = generalFunc.getJsonValue("REQUEST_TYPE", message_str);
        // A CarRent request puts iDurationRent into the label as a number of hours, so "3" gives a
        // three-hour rental label. All other types get the plain booking label.
        if (REQUEST_TYPE.equals("CarRent")) {
            cabTypeTxt.setText("Thuê xe " + generalFunc.getJsonValue("iDurationRent", message_str) + " tiếng");
        } else {
            cabTypeTxt.setText("Đặt xe");

        }
        Utils.printLog("REQUEST_TYPE", REQUEST_TYPE + "");
        LinearLayout packageInfoArea = findViewById(R.id.packageInfoArea);
        packageInfoArea.setVisibility(View.GONE);
        ((MTextView) findViewById(R.id.requestType)).setText(generalFunc.retrieveLangLBl("Ride", "LBL_RIDE") + " " + generalFunc.retrieveLangLBl("Request", "LBL_REQUEST"));

        // The accept control becomes visible, enabled and clickable only here.
        rightTitleTxt.setVisibility(View.VISIBLE);
        rightTitleTxt.setEnabled(true);
        rightTitleTxt.setClickable(true);
        // The vehicle icon path is built from the selected car type id and the vLogo file name
        // taken from the request.
        String selectedImageURL = "https://app-server.example/webimages/icons/VehicleType/" + generalFunc.getJsonValue("selectedCarTypeID", message_str) + "/android/" + generalFunc.getJsonValue("vLogo", message_str);

        Picasso.with(getActContext()).load(selectedImageURL).fit().into(carTypeImgViewselcted);


        // Animates the ring to 100 over maxProgressValue * 1000 = 20000 ms, the same length as the
        // countdown.
        circularProgressBar.setProgressWithAnimation(100, maxProgressValue * 1000);
        declineRl.setOnClickListener(new setOnClickList());

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Covers a countdown that ended while the activity was paused. The screen closes as soon
        // as it comes back, and the flag is cleared.
        if (istimerfinish == true) {
            finish();

            istimerfinish = false;
        }

    }


    /**
     * Looks up the route from the driver's stored position to the pickup and shows its distance
     * and duration. If the profile enables a distance limit and the route is longer, it declines
     * the request.
     */
    public void findRoute() {
        // The driver position is read from stored preferences, with "0" as the default when
        // nothing is stored.
        String driverLatitude = PrefUtil.getString(getApplicationContext(), "driverLatitudeCabRequest", "0");
        String driverLongitude = PrefUtil.getString(getApplicationContext(), "driverLongitudeCabRequest", "0");

        Double driverLat = Double.valueOf(driverLatitude);
        Double driverLon = Double.valueOf(driverLongitude);
        // With either coordinate at 0.0, treated here as no stored position, no lookup is made and
        // the distance and time views are left unchanged.
        if (driverLat != 0.0 && driverLon != 0.0) {
            try {
                Double pickUpLat = generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("sourceLatitude", message_str));
                Double pickUpLon = generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("sourceLongitude", message_str));

                String origin = driverLat + "," + driverLon;
                String destination = pickUpLat + "," + pickUpLon;
                // Origin and destination are "lat,lon" pairs. The key comes from the language
                // labels, with a string resource as the default, and results are requested in
                // Vietnamese.
                String url = "https://maps.googleapis.com/maps/api/directions/json?origin=" + origin + "&destination=" + destination + "&sensor=true&key="
                        + generalFunc.retrieveLangLBl(getResources().getString(R.string.google_api_get_address_from_location_serverApi), "LBL_GOOGLE_ADNROID_DRIVER_SERVER_KEY") + "&language=vi";
                // The API key is left out of the log
                Utils.printLog("Fareurl", "::" + url.substring(0, url.indexOf("&key=")));
                ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), url, true);
                exeWebServer.setLoaderConfig(getActContext(), false, generalFunc);
                exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
                    @Override
                    public void setResponse(String responseString) {
                        if (responseString != null && !responseString.equals("")) {
                            // Only a response with status "OK" and at least one route is used.
                            // Only the first leg of the first route is read.
                            if (generalFunc.getJsonValue("status", responseString).equals("OK")) {
                                JSONArray obj_routes = generalFunc.getJsonArray("routes", responseString);
                                if (obj_routes != null && obj_routes.length() > 0) {
                                    JSONObject obj_legs = generalFunc.getJsonObject(obj_routes, 0);
                                    JSONObject obj = generalFunc.getJsonObject(generalFunc.getJsonArray("legs", obj_legs.toString()), 0);
                                    // The leg's distance "text" is kept for display, while
                                    // "value", in metres, is used for the limit check.
                                    distance = "" + generalFunc.getJsonValue("text", generalFunc.getJsonValue("distance", obj.toString()).toString());
                                    String distanceValue = "" + generalFunc.getJsonValue("value", generalFunc.getJsonValue("distance", obj.toString()).toString());


                                    userProfileJson = generalFunc.retrieveValue("User_Profile");


                                    // The limit applies only when the stored user profile has
                                    // DECLINE_REQUEST_MAX_KM equal to "Yes", ignoring case.
                                    if (!generalFunc.getJsonValue("DECLINE_REQUEST_MAX_KM", userProfileJson).equals("")) {


                                        if (generalFunc.getJsonValue("DECLINE_REQUEST_MAX_KM", userProfileJson).equalsIgnoreCase("Yes")) {

                                            // Metres are converted to km before the comparison.
                                            // For example, 7500 m gives 7.5 km, which exceeds a
                                            // KM_DECLINE_REQUEST of "5", so farCancel is set and
                                            // the request is declined.
                                            double km = Double.valueOf(distanceValue) / 1000;
                                            if (km > Double.valueOf(generalFunc.getJsonValue("KM_DECLINE_REQUEST", userProfileJson))) {

                                                farCancel = true;
                                                declineTripRequest();

                                            }
                                        }
                                    }


                                    // The distance and time texts are still written after an
                                    // automatic decline, while the decline request is in flight.
                                    time = "" + generalFunc.getJsonValue("text", generalFunc.getJsonValue("duration", obj.toString()).toString());

                                    Utils.printLog("distance111", distance + " -- " + time);

                                    distanceToPickUp.setText(distance);
                                    timeToPickUp.setText(time);
                                }
                            }

                        } else {
                            // An empty or null response shows the generic error. A non-OK status
                            // changes nothing on screen.
                            generalFunc.showError();
                        }
                    }
                });
                exeWebServer.execute();
            } catch (Exception r) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the looping sound and the countdown, releases the wake lock and re-enables the
        // keyguard, so none of them outlives the screen.
        super.onDestroy();
        removeCustomNotiSound();
        // Releases the wake lock acquired without a timeout in onCreate.
        wakeLock.release();
        keyguardlock.reenableKeyguard();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Reached after the GenerateTrip failure alert is dismissed, so the request is cancelled after
     * the driver reads the message.
     */
    @Override
    public void handleBtnClick(int btn_id) {
        cancelRequest();
    }


    public Context getActContext() {
        return CabRequestedActivity.this;
    }

    /**
     * Stops the countdown first so its onFinish cannot cancel the request while GenerateTrip is
     * pending. The controls are disabled so a second tap cannot send another GenerateTrip call.
     */
    public void acceptRequest() {

        if (countDownTimer != null)
            countDownTimer.cancel();

        progressLayout.setClickable(false);
        progressLayout.setEnabled(false);
        rightTitleTxt.setEnabled(false);
        leftTitleTxt.setEnabled(false);
        rightTitleTxt.setVisibility(View.GONE);


        generateTrip();

    }

    /**
     * Sends GenerateTrip. On success it builds the trip data for DriverArrivedActivity from three
     * sources: the original request, the trip JSON in the response's message field, and top-level
     * response fields such as fFare and vSymbol.
     */
    public void generateTrip() {
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), generateTripParams());
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Utils.printLog("GenerateTrip", "::" + responseString);
                if (responseString != null && !responseString.equals("")) {
                    // Success is decided by checkDataAvail on the response's action field. The
                    // message field then holds the trip JSON, which is read again below.
                    boolean isDataAvail = GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString);
                    if (isDataAvail == true) {
                        Bundle bn = new Bundle();

                        String tripInfoMsg = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                        final HashMap<String, String> data = new HashMap<String, String>();
                        data.put("Message", "CabRequested");
                        data.put("sourceLatitude", generalFunc.getJsonValue("sourceLatitude", message_str));
                        data.put("sourceLongitude", generalFunc.getJsonValue("sourceLongitude", message_str));
                        data.put("SourceLocAddress", generalFunc.getJsonValue("PickUpAddress", message_str));
                        data.put("PPetId", generalFunc.getJsonValue("PPetId", message_str));
                        data.put("PassengerId", generalFunc.getJsonValue("PassengerId", message_str));
                        data.put("PName", generalFunc.getJsonValue("PName", message_str));
                        data.put("PPicName", generalFunc.getJsonValue("PPicName", message_str));
                        data.put("PFId", generalFunc.getJsonValue("PFId", message_str));
                        data.put("PRating", generalFunc.getJsonValue("PRating", message_str));
                        data.put("PPhone", generalFunc.getJsonValue("PPhone", message_str));
                        data.put("PPhoneC", generalFunc.getJsonValue("PPhoneC", message_str));
                        data.put("TripId", generalFunc.getJsonValue("iTripId", tripInfoMsg));
                        data.put("DestLocLatitude", generalFunc.getJsonValue("tEndLat", tripInfoMsg));
                        data.put("DestLocLongitude", generalFunc.getJsonValue("tEndLong", tripInfoMsg));
                        data.put("DestLocAddress", generalFunc.getJsonValue("tDaddress", tripInfoMsg));
                        data.put("PAppVersion", generalFunc.getJsonValue("PAppVersion", tripInfoMsg));
                        data.put("REQUEST_TYPE", generalFunc.getJsonValue("REQUEST_TYPE", message_str));
                        data.put("eFareType", generalFunc.getJsonValue("eFareType", tripInfoMsg));
                        data.put("iTripId", generalFunc.getJsonValue("iTripId", tripInfoMsg));
                        data.put("tNoteDriver", generalFunc.getJsonValue("tNoteDriver", message_str));
                        data.put("fFare", generalFunc.getJsonValue("fFare", responseString));
                        data.put("vTripPaymentMode", generalFunc.getJsonValue("vTripPaymentMode", responseString));
                        data.put("vCurrencyPassenger", generalFunc.getJsonValue("vCurrencyPassenger", responseString));
                        data.put("vSymbol", generalFunc.getJsonValue("vSymbol", responseString));

                        // The map travels as a Serializable under TRIP_DATA, and
                        // DriverArrivedActivity reads the trip from that key.
                        bn.putSerializable("TRIP_DATA", data);
                        (new StartActProcess(getActContext())).startActWithData(DriverArrivedActivity.class, bn);
                        // finishAffinity closes this activity and the rest of its task, so Back
                        // from the trip screen does not return to this request.
                        ActivityCompat.finishAffinity(CabRequestedActivity.this);
                    } else {
                        String msg_str = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);

                        // A GCM or APNS failure code restarts the app through
                        // restartwithGetDataApp instead of showing an alert.
                        if (msg_str.equals(CommonUtilities.GCM_FAILED_KEY) || msg_str.equals(CommonUtilities.APNS_FAILED_KEY)) {
                            generalFunc.restartwithGetDataApp();

                            return;
                        }

                        // For other failures the buttons are re-enabled and the server's message
                        // code is shown as a language label. Pressing OK then reaches
                        // handleBtnClick and cancels the request.
                        rightTitleTxt.setEnabled(true);
                        leftTitleTxt.setEnabled(true);
                        generateAlert.setPositiveBtn(generalFunc.retrieveLangLBl("Ok", "LBL_BTN_OK_TXT"));
                        generateAlert.setContentMessage("", generalFunc.retrieveLangLBl("", msg_str));
                        generateAlert.showAlertBox();
                    }
                } else {
                    // Used when the response is empty or null: the buttons are re-enabled and the
                    // generic error is shown.
                    rightTitleTxt.setEnabled(true);
                    leftTitleTxt.setEnabled(true);
                    generalFunc.showError();
                }

            }
        });
        exeWebServer.execute();
    }

    /**
     * Tells the server the driver declined this passenger's request. cancelRequest runs on every
     * response, including an empty one, so the screen closes whatever the server answers.
     */
    public void declineTripRequest() {
        HashMap<String, String> parameters = new HashMap<String, String>();

        parameters.put("type", "DeclineTripRequest");
        parameters.put("DriverID", generalFunc.getMemberId());
        parameters.put("PassengerID", generalFunc.getJsonValue("PassengerId", message_str));

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Utils.printLog("Response", "::" + responseString);
                cancelRequest();
            }
        });
        exeWebServer.execute();
    }

    /**
     * Builds the GenerateTrip request. pickUpAddress comes from setData, so setData must run
     * before this is called, and the booking id is sent as iCabBookingId.
     */
    public HashMap<String, String> generateTripParams() {

        // The server key comes from the language labels, with a string resource as the fallback.
        final String GOOGLE_API_PASSENGER_APP_KEY = this.generalFunc.retrieveLangLBl(getResources().getString(R.string.google_api_get_address_from_location_serverApi), "LBL_GOOGLE_ADNROID_DRIVER_SERVER_KEY_HIE_DRIVER");

        HashMap<String, String> parameters = new HashMap<String, String>();

        parameters.put("type", "GenerateTrip");
        parameters.put("DriverID", generalFunc.getMemberId());
        parameters.put("PassengerID", generalFunc.getJsonValue("PassengerId", message_str));
        parameters.put("start_lat", generalFunc.getJsonValue("sourceLatitude", message_str));
        parameters.put("start_lon", generalFunc.getJsonValue("sourceLongitude", message_str));
        parameters.put("iCabBookingId", generalFunc.getJsonValue("iBookingId", message_str));
        parameters.put("sAddress", pickUpAddress);
        parameters.put("GoogleServerKey", GOOGLE_API_PASSENGER_APP_KEY);

        return parameters;
    }

    /**
     * The single exit path for a request that is not accepted. It stops the countdown, clears the
     * open-request flag and notifies the passenger through cancelCabReq, then closes the screen.
     */
    public void cancelRequest() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        generalFunc.storedata(CommonUtilities.DRIVER_CURRENT_REQ_OPEN_KEY, "false");
        cancelCabReq();
        // For a too-far pickup, an alert explains the decline, and the screen closes only when its
        // button with id 1 is pressed. Without farCancel the screen closes at once.
        if (farCancel) {
            try {
                // A local alert with its own listener, so its button closes the screen rather than
                // reaching this activity's handleBtnClick, which would cancel again.
                GenerateAlertBox generateAlert = new GenerateAlertBox(getActContext());
                generateAlert.setContentMessage("", generalFunc.retrieveLangLBl("", "LBL_REQUEST_PICKUP_FAR"));
                generateAlert.setPositiveBtn("OK");
                generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                    @Override
                    public void handleBtnClick(int btn_id) {
                        if (btn_id == 1)
                            CabRequestedActivity.super.onBackPressed();
                    }
                });

                generateAlert.showAlertBox();


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else
            super.onBackPressed();
    }

    /**
     * Starts the alert sound and a countdown that ticks every 1000 ms over
     * totalTimeCountInMilliseconds.
     */
    private void startTimer() {
        playMedia();
        countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 1000) {

            @Override
            public void onTick(long leftTimeInMilliseconds) {
                // Whole seconds left. For example, 14999 ms shows "14", and with a 20-second total
                // the % 60 never changes the value.
                long seconds = leftTimeInMilliseconds / 1000;

                textViewShowTime.setText(String.valueOf(seconds % 60));

                tvTimeCountShadow.setText(String.valueOf(seconds % 60));
            }

            // Runs when no choice was made in time. It stops the sound, records the timeout for
            // onResume and cancels the request.
            @Override
            public void onFinish() {
                removeCustomNotiSound();
                istimerfinish = true;


                textViewShowTime.setVisibility(View.VISIBLE);
                tvTimeCountShadow.setVisibility(View.VISIBLE);
                progressLayout.setClickable(false);
                progressLayout.setEnabled(false);
                rightTitleTxt.setEnabled(false);

                cancelRequest();
            }

        }.start();

    }

    /**
     * MediaPlayer.create returns a player already prepared from the raw resource. Any exception
     * while creating or starting it is logged and the screen continues without sound.
     */
    public void playMedia() {
        try {
            mp = MediaPlayer.create(CabRequestedActivity.this, R.raw.lollipop);

            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setVolume(1.0f, 1.0f);


            // The sound loops until removeCustomNotiSound stops it.
            mp.setLooping(true);
            mp.start();
        } catch (Exception e) {
            Log.d("CabRequest", "onClick: " + e.toString());
        }


    }

    /**
     * Stops the sound only if it is playing, then drops the player. It also cancels the countdown,
     * so every click path, Back and onDestroy end both the sound and the timer through this one
     * call.
     */
    private void removeCustomNotiSound() {

        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
                mp = null;
            }
        }

        if (countDownTimer != null)
            countDownTimer.cancel();

    }

    /**
     * Publishes a request-cancel JSON for the passenger on the channel "PASSENGER_" plus their id,
     * so id 42 gives "PASSENGER_42".
     */
    public void cancelCabReq() {

        if (configPubNub != null) {

            configPubNub = null;
        }
        if (configFCM != null) {
            configFCM.publishMsg("PASSENGER_" + generalFunc.getJsonValue("PassengerId", message_str), generalFunc.buildRequestCancelJson(generalFunc.getJsonValue("PassengerId", message_str)));
            // Nulling configFCM makes any later call skip publishing, so the passenger gets at
            // most one cancel message.
            configFCM = null;
        }
        generalFunc.storedata(CommonUtilities.DRIVER_CURRENT_REQ_OPEN_KEY, "false");
    }

    /**
     * Hardware Back counts as declining. The passenger is notified and the sound and timer stop
     * before the screen closes.
     */
    @Override
    public void onBackPressed() {
        cancelCabReq();

        removeCustomNotiSound();

        super.onBackPressed();
    }

    /**
     * Maps each tapped view to an action, and every branch stops the sound first. The ring,
     * progressLayout and rightTitleTxt accept the request, while leftTitleTxt and declineRl
     * decline it through the server.
     */
    public class setOnClickList implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.circularProgressbar:
                    removeCustomNotiSound();
                    acceptRequest();
                    break;
                case R.id.rightTitleTxt:
                    try {
                        removeCustomNotiSound();
                    } catch (Exception e) {
                        Log.d("CabRequest", "onClick: " + e.toString());

                    }

                    acceptRequest();

                    break;
                case R.id.leftTitleTxt:
                    try {
                        removeCustomNotiSound();
                    } catch (Exception e) {
                        Log.d("CabRequest", "onClick: " + e.toString());

                    }
                    Utils.printLog("Response1111", "::");
                    // Unlike the timeout, this sends DeclineTripRequest to the server before
                    // cancelRequest runs in its response.
                    declineTripRequest();
                    break;
                case R.id.declineRl:
                    try {
                        removeCustomNotiSound();
                    } catch (Exception e) {
                        Log.d("CabRequest", "onClick: " + e.toString());
                    }
                    Utils.printLog("Response1111", "::");
                    declineTripRequest();
                    break;

                case R.id.progressLayout:
                    removeCustomNotiSound();
                    acceptRequest();
                    break;


            }
        }
    }
}
