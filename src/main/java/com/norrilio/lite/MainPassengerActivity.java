/*
 * Runs the passenger's booking screen on a map: the pickup comes from the first location fix, the
 * search screen or a dragged pin, and the destination comes from the same sources or from up to
 * five saved addresses. Setting a destination frames both points and calls findRoute, which reads
 * distance and duration from the Directions reply and passes them to estimateFare; that fills
 * cabTypeList and totalFareNum, which the vehicle tabs and the suggested-price prompt read.
 * Request now calls sendRequestToDrivers and opens a RequestPassengerCab wait; ride later goes
 * through chooseDateTime to bookRide. The request methods read pickUpLocation, destLocation,
 * distance, duration, fare, selectedCabTypeId and currentCabGeneralType as shared fields. Local
 * broadcasts registered in onResume feed driver offers to the pending RequestPassengerCab and
 * driver positions to the LoadAvailableCab markers, and an accepted request opens the trip screen.
 */
package com.norrilio.lite;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.adapter.files.DrawerAdapter;
import com.selbenor.RequestPassengerCab;
import com.zalnevan.AddNoteDialogFragment;
import com.freshchat.consumer.sdk.Freshchat;
import com.zenvitor.files.ConfigFCM;
import com.zenvitor.files.ConnectionChangeReceiver;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.GetAddressFromLocation;
import com.zenvitor.files.GetLocationUpdates;
import com.zenvitor.files.LoadAvailableCab;
import com.zenvitor.files.MyApp;
import com.zenvitor.files.SelectPaymentDialog;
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
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.picasso.Picasso;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.GenerateAlertBox;
import com.view.MTextView;
import com.view.SelectableRoundedImageView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for map readiness, location fixes, geocoding results, note dialogs,
 * drawer menu taps and saved-address taps. Every result from those sources therefore comes back
 * through a method of this class.
 */
public class MainPassengerActivity extends AppCompatActivity implements OnMapReadyCallback, GetLocationUpdates.LocationUpdates, GoogleMap.OnCameraChangeListener, GetAddressFromLocation.AddressFound, DismissAddNoteInterface, AdapterView.OnItemClickListener, View.OnClickListener {
    SupportMapFragment map;
    GoogleMap gMap;
    public GetAddressFromLocation getAddressFromLocation;
    GetLocationUpdates getLastLocation;

    public GeneralFunctions generalFunc;
    MTextView txtFrom, txtTo, timeCarRentTxt, noteTxt, fareTxt, kTxt, estimateFareTxt, taxiTxt, carTxt;

    LinearLayout fareArea, howToWorkArea, headerArea, enterFareArea, noteArea, mapbottomviewarea, chooseArea, promoArea, paymentArea;
    LinearLayout line1Area, line2Area, line3Area, line4Area;

    CardView requestNowCardView, rideLateCardView, acceptCardView;
    LinearLayout left_linear;
    public DrawerLayout mDrawerLayout;
    ListView menuListView;
    ImageView menuImage;
    ImageView howToWorkImageView, goMyLocationImageView, becomeDriverImage;
    SelectableRoundedImageView userImgView;
    public SelectableRoundedImageView carTypeImgViewselcted;
    MTextView userNameTxt;
    MTextView phoneTxt;
    public MTextView carTypeTitle;
    MTextView carRentTxt, bikeTxt;
    RelativeLayout switchToDriverArea;
    CoordinatorLayout snackbarArea;
    public MTextView tvScrollItem1, tvScrollItem2, tvScrollItem3, tvScrollItem4, tvScrollItem5;
    CardView cvScrollItem1, cvScrollItem2, cvScrollItem3, cvScrollItem4, cvScrollItem5;
    HorizontalScrollView oldAddressScrollView;

    /**
     * Driver rows last given through setCurrentLoadedDriverList; each row's "driver_id" is turned
     * into a location channel name by getDriverLocationChannelList. The field stays null until it
     * is set, and the channel list is then empty.
     */
    public ArrayList<HashMap<String, String>> currentLoadedDriverList;
    /**
     * Map markers for the chosen pickup and destination. setPickupAddress and setDestAddress
     * remove the old marker before adding a new one, so each point has one marker at a time.
     * getMap().clear() in onLocationUpdate also removes them from the map.
     */
    public Marker markerSource, markerDest;
    /**
     * pickUpLocation is null until the first pickup is set, which is why the address fields ignore
     * taps before then. userLocation is the first GPS fix; null means no fix has been taken yet.
     */
    public Location pickUpLocation, userLocation;
    /**
     * The single route line on the map. findRoute removes it and sets it to null before drawing
     * the next route, so at most one route shows at a time.
     */
    Polyline route_polyLine;
    /**
     * Each drawer entry is {drawable id as a string, label, action code as a string}. onItemClick
     * parses the third element and dispatches on it.
     */
    ArrayList<String[]> list_menu_items;
    DrawerAdapter drawerAdapter;
    /**
     * An empty note or promotion code means none. promotionCode is only set after the server
     * accepts a code in checkPromoCode.
     */
    String note = "";
    String promotionCode = "";
    /**
     * The passenger's bid as typed, in display units (thousands when the currency is VND). It
     * stays unparsed until a request is sent, where Double.parseDouble turns it into a number.
     * Empty means no bid, and both request buttons then open the suggested-price prompt.
     */
    String fare = "";
    /**
     * Region names of the pickup, filled from the geocoder or the search result. They are sent
     * with both the immediate and the scheduled request.
     */
    public String stateName = "";
    public String countryName = "";
    /**
     * Vehicle types as JSON object strings. estimateFare keeps only server rows whose
     * iVehicleTypeId appears here, and showSelectedTime reads the hourly rental fares from the
     * entry of the car type.
     */
    public ArrayList<String> cabTypesArrList = new ArrayList<>();
    /**
     * Rebuilt on each estimate reply, with one map per vehicle type holding its fare variants,
     * "rideLate" and "requestNow". The tab click handlers search it for the tab's vehicle type id.
     */
    ArrayList<HashMap<String, String>> cabTypeList = new ArrayList<>();
    /**
     * Vehicle type currently chosen. It is passed to LoadAvailableCab, compared with estimate rows
     * and sent as the requested type.
     */
    public String selectedCabTypeId = "";
    /**
     * Route length and time as strings of doubles from the first route leg. Both stay empty until
     * a route is found, and the request buttons refuse to proceed while either is empty, unless
     * the mode is car rental.
     */
    String distance = "";
    String duration = "";

    /**
     * Vehicle tab wanted by the caller, taken from the "cartype" extra when present.
     */
    public String carTypeStart = "gocar";
    /**
     * Starts at latitude and longitude 0.0. setPickupAddress and animateToLocation treat a zero
     * coordinate as no point chosen.
     */
    public Location destLocation = new Location("");
    String userProfileJson = "";

    ImageView img_source, img_dest;

    RelativeLayout rl_bottom;
    public LoadAvailableCab loadAvailCabs;
    /**
     * Driver offer the passenger picked, given through setRequestChoosed. When the accepted push
     * names a different driver, the CabRequestAccepted branch rebuilds this map from the push.
     */
    public HashMap<String, String> requestChoosed = new HashMap<>();
    private ConnectionChangeReceiver mBroadcastReceiver;

    /**
     * Vehicle type id behind each tab. The car-rental tab reuses the car id. Each is an empty
     * string until assigned, and an empty id matches no row in cabTypeList.
     */
    public String iVehicleTypeIdGocar = "";
    public String iVehicleTypeIdGobike = "";
    public String iVehicleTypeIdGoTaxi = "";

    /**
     * Either "Ride" or "CarRent", set by changeType. It is sent as eType and decides whether the
     * destination is replaced by the pickup.
     */
    String currentCabGeneralType = "Ride";
    public ConfigFCM configFCM;
    RequestPassengerCab requestPassengerCab;
    LinearLayout step2Rl;
    ImageView img_back, payImgView;
    public MTextView payTypeTxt;
    RelativeLayout mapviewarea;

    //////////////// CAR RENT ///////////////
    int timeChoosed=0;
    /**
     * Rental length as chosen: timeChoosed indexes both timeArr (labels) and timeNumberArr (hour
     * counts), so the two arrays must stay the same length and order. timeNumberChoosed forms keys
     * such as "iFare2Hours" and is sent as iDurationRent.
     */
    String timeNumberChoosed="2";
    private String timeNumberArr[];
    private String timeArr[];

    /**
     * Set from the "ridelater" flag of the last estimate reply. The ride-later card shows only
     * when this flag and the row's rideLate value "1" are both present.
     */
    boolean isRideLateKm = false;

    /**
     * Filled when the date-time dialog is confirmed: a "yyyy-MM-dd HH:mm:ss" string and the device
     * time zone id, both sent by bookRide.
     */
    String selectedDateTime = "", selectedDateTimeZone = "";
    /**
     * Suggested fare in display units, e.g. "45.0" for a VND fare of 45000. The "suggested price"
     * button of buildMessageNoFare copies it into fare.
     */
    String totalFareNum = "";

    /**
     * Index into the three parallel payment lists filled in onCreate. It starts at 0, which is
     * cash.
     */
    int paymentIndex=0;
    public ArrayList<String> paymentArr=new ArrayList<>();
    public ArrayList<String> paymentNameArr=new ArrayList<>();
    public ArrayList<Integer> imageArr=new ArrayList<>();

    /**
     * Kept so each estimate reply can push the new suggested price into an open fare dialog
     * through setEstimateFare.
     */
    AddNoteDialogFragment addFareDialogFragment;

    /**
     * Measured panel heights, used as the map's bottom padding so the camera centers above
     * whichever panel is showing. Both are 0 until onMapReady runs.
     */
    public int paddingBottomViewArea = 0, paddingBottomstep2Rl = 0;

    /**
     * Binds views, installs the click handlers, fills the payment lists, applies the intent extras
     * and starts the map, location and geocoder helpers. It also prepares the broadcast receiver
     * that onResume registers, loads the profile, fills the saved addresses after one second, and
     * lifts the bottom panels above the soft buttons.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // On KitKat and above the window may draw under the system bars. The bottom margins set at
        // the end of onCreate from getSoftButtonsBarHeight keep the panels above the navigation
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        super.onCreate(savedInstanceState);
        generalFunc = new GeneralFunctions(getActContext());

        // Profile JSON from the launching intent. Almost every setting below (currency, payment
        // mode, saved addresses, ads) is read from it with getJsonValue.
        userProfileJson = getIntent().getStringExtra("USER_PROFILE_JSON");

        setContentView(R.layout.activity_main_passenger);

        // gMap stays null until onMapReady; handlers that call gMap.setPadding or addMarker rely
        // on the map having loaded first.
        map = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapV2);

        txtFrom = findViewById(R.id.txt_from);
        txtTo = findViewById(R.id.txt_to);

        timeCarRentTxt = findViewById(R.id.timeCarRentTxt);

        noteTxt = findViewById(R.id.noteTxt);
        fareTxt = findViewById(R.id.fareTxt);
        kTxt = findViewById(R.id.kTxt);
        estimateFareTxt = findViewById(R.id.estimateFareTxt);
        fareArea = findViewById(R.id.fareArea);
        howToWorkArea = findViewById(R.id.howToWorkArea);
        headerArea = findViewById(R.id.header_area);
        enterFareArea = findViewById(R.id.enterFareArea);
        noteArea = findViewById(R.id.noteArea);
        mapbottomviewarea = findViewById(R.id.mapbottomviewarea);
        chooseArea = findViewById(R.id.chooseArea);
        requestNowCardView = findViewById(R.id.requestNowCardView);
        rideLateCardView = findViewById(R.id.rideLateCardView);
        acceptCardView = findViewById(R.id.acceptCardView);
        left_linear = findViewById(R.id.left_linear);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        menuImage = findViewById(R.id.menuImage);
        userImgView = findViewById(R.id.userImgView);
        userNameTxt = findViewById(R.id.userNameTxt);
        phoneTxt = findViewById(R.id.phoneTxt);
        carTypeTitle = findViewById(R.id.carTypeTitle);
        carTypeImgViewselcted = findViewById(R.id.carTypeImgViewselcted);
        switchToDriverArea = findViewById(R.id.switchToDriverArea);
        menuListView = findViewById(R.id.menuListView);
        snackbarArea = findViewById(R.id.snackbarArea);
        howToWorkImageView = findViewById(R.id.howToWorkImageView);
        goMyLocationImageView = findViewById(R.id.goMyLocationImageView);

        becomeDriverImage = findViewById(R.id.becomeDriverImage);

        line1Area = findViewById(R.id.line1Area);
        line2Area = findViewById(R.id.line2Area);
        line3Area = findViewById(R.id.line3Area);
        line4Area = findViewById(R.id.line4Area);
        carTxt = findViewById(R.id.carTxt);
        bikeTxt = findViewById(R.id.bikeTxt);
        carRentTxt = findViewById(R.id.carRentTxt);
        taxiTxt = findViewById(R.id.taxiTxt);
        img_source = findViewById(R.id.img_source);

        img_dest = findViewById(R.id.img_dest);
        rl_bottom = findViewById(R.id.rl_bottom);

        step2Rl = findViewById(R.id.step2Rl);
        tvScrollItem1 = findViewById(R.id.tv_scroll_item1);
        tvScrollItem2 = findViewById(R.id.tv_scroll_item2);
        tvScrollItem3 = findViewById(R.id.tv_scroll_item3);
        tvScrollItem4 = findViewById(R.id.tv_scroll_item4);
        tvScrollItem5 = findViewById(R.id.tv_scroll_item5);
        cvScrollItem1 = findViewById(R.id.cv_scroll_item1);
        cvScrollItem2 = findViewById(R.id.cv_scroll_item2);
        cvScrollItem3 = findViewById(R.id.cv_scroll_item3);
        cvScrollItem4 = findViewById(R.id.cv_scroll_item4);
        cvScrollItem5 = findViewById(R.id.cv_scroll_item5);
        oldAddressScrollView = findViewById(R.id.oldAddressScrollView);
        img_back = findViewById(R.id.img_back);
        paymentArea = findViewById(R.id.paymentArea);
        promoArea = findViewById(R.id.promoArea);
        payImgView = findViewById(R.id.payImgView);
        payTypeTxt = findViewById(R.id.payTypeTxt);
        mapviewarea = findViewById(R.id.mapviewarea);
        // The two string arrays are read by the same index, timeChoosed, in showSelectedTime.
        timeNumberArr = getResources().getStringArray(R.array.timeNumberArr);
        timeArr = getResources().getStringArray(R.array.timeArray);
        promoArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPromoBox();
            }
        });

        // In "Cash-Card" payment mode a selector opens on the current index; in any other mode the
        // wallet screen opens instead.
        paymentArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (generalFunc.getJsonValue("APP_PAYMENT_MODE", userProfileJson).equalsIgnoreCase("Cash-Card")) {
                    new SelectPaymentDialog(getActContext(), generalFunc, paymentIndex).setDialogResult(new SelectPaymentDialog.OnSelectPayMentResult() {
                        @Override
                        public void finish(int indexPayment) {
                            // Index 2 is the card entry: the selector shows a notice and
                            // paymentIndex keeps its previous value. Indexes 0 and 1 update the
                            // stored index and the icon and label from the parallel lists.
                            if(indexPayment==2)
                            {
                                try
                                {
                                    final GenerateAlertBox alertBox = new GenerateAlertBox(getActContext());

                                    alertBox.setContentMessage("", "Dịch vụ thanh toán trực tiếp bằng thẻ sẽ được cung cấp trong phiên bản tới.\n Trân trọng cảm ơn bạn đã sử dụng dịch vụ của TAXIAPP!");


                                    alertBox.setPositiveBtn("OK");


                                    alertBox.showAlertBox();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                paymentIndex = indexPayment;

                                payImgView.setImageResource(imageArr.get(paymentIndex));
                                payTypeTxt.setText(paymentNameArr.get(paymentIndex));
                            }

                        }
                    });
                } else {
                    Bundle bn = new Bundle();
                    bn.putString("UserProfileJson", userProfileJson);
                    new StartActProcess(getActContext()).startActWithData(MyWalletActivity.class, bn);
                }
            }
        });

        // The three lists are parallel by index: 0 cash, 1 wallet, 2 card. paymentArr supplies the
        // paymentType sent to the server, paymentNameArr the label, and imageArr the icon.
        paymentArr.add("Cash");
        paymentArr.add("gopay");
        paymentArr.add("Card");

        paymentNameArr.add("Tiền mặt");
        paymentNameArr.add("GoPay");
        paymentNameArr.add("Thẻ");

        imageArr.add(R.drawable.cash);
        imageArr.add(R.drawable.gopay_payment);
        imageArr.add(R.drawable.card);

        // A "triptype" extra of "CarRent" switches to rental mode. Any "triptype" extra hides the
        // saved-address strip, and a "nearby" extra hides the bottom booking panel.
        if(getIntent().hasExtra("cartype")){
            carTypeStart = getIntent().getStringExtra("cartype");
        }
        if(getIntent().hasExtra("triptype")){
            if(getIntent().getStringExtra("triptype").equals("CarRent")){
                changeType("carrent");
            }
            oldAddressScrollView.setVisibility(View.GONE);
        }
        if(getIntent().hasExtra("nearby")){
            rl_bottom.setVisibility(View.GONE);

        }
        // The map loads asynchronously and onMapReady receives it.
        map.getMapAsync(this);

        // Fixes arrive in onLocationUpdate. Updates start in onResume and stop in onPause.
        getLastLocation = new GetLocationUpdates(getActContext(), 2, true);
        getLastLocation.setLocationUpdatesListener(this);

        // Reverse-geocoding results come back through onAddressFound, where the visible pin image
        // decides whether the address becomes the pickup, the destination or the initial pickup.
        getAddressFromLocation = new GetAddressFromLocation(getActContext(), generalFunc);
        getAddressFromLocation.setAddressList(this);

        // Confirms a pin chosen by dragging the map. The map center is compared with the point
        // already set; if the map was not moved, the pin is just dismissed, and otherwise the
        // center is reverse-geocoded and onAddressFound applies it.
        acceptCardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseArea.setVisibility(View.VISIBLE);
                img_back.setVisibility(View.VISIBLE);
                acceptCardView.setVisibility(View.GONE);
                LatLng mapCenterLoc = getMap().getCameraPosition().target;

                // Exact double equality holds only when the camera target was not moved after the
                // pin was shown.
                if (img_source.getVisibility() == View.VISIBLE) {
                    if (pickUpLocation.getLatitude() == mapCenterLoc.latitude && pickUpLocation.getLongitude() == mapCenterLoc.longitude) {
                        img_source.setVisibility(View.GONE);

                        mapbottomviewarea.setVisibility(View.VISIBLE);
                        gMap.setPadding(0, 150, 0, paddingBottomViewArea);
                        chooseArea.setVisibility(View.VISIBLE);
                        acceptCardView.setVisibility(View.GONE);

                    } else {

                        getAddressFromLocation.setLocation(mapCenterLoc.latitude, mapCenterLoc.longitude);
                        getAddressFromLocation.execute();
                    }
                }



                if (img_dest.getVisibility() == View.VISIBLE) {
                    if (destLocation.getLatitude() == mapCenterLoc.latitude && destLocation.getLongitude() == mapCenterLoc.longitude) {
                        img_dest.setVisibility(View.GONE);

                        mapbottomviewarea.setVisibility(View.VISIBLE);
                        gMap.setPadding(0, 150, 0, paddingBottomViewArea);
                        chooseArea.setVisibility(View.VISIBLE);
                        acceptCardView.setVisibility(View.GONE);

                    } else {

                        getAddressFromLocation.setLocation(mapCenterLoc.latitude, mapCenterLoc.longitude);
                        getAddressFromLocation.execute();
                    }
                }

                // The booking panel is restored and the map padded above it in every case,
                // including when a geocoding lookup is still pending.
                mapbottomviewarea.setVisibility(View.VISIBLE);
                gMap.setPadding(0, 150, 0, paddingBottomViewArea);
            }
        });

        // Zoom 13.5 is the level used for every jump to a single point in this screen. Nothing
        // happens before the first fix.
        goMyLocationImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (userLocation != null) {
                    animateToLocation(userLocation.getLatitude(), userLocation.getLongitude(), 13.5f);
                }
            }
        });

        // Shows the car fare from the last estimate. The fare text and ride-later card are cleared
        // first, so they stay empty when no row matches the car type id.
        carTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                rideLateCardView.setVisibility(View.GONE);
                estimateFareTxt.setText("");

                // For VND the numeric fare is shown in thousands: total_fare_num "45000" gives
                // totalFareNum "45.0". In other currencies the value is kept as parsed, e.g.
                // "12.5" stays "12.5".
                for (int k = 0; k < cabTypeList.size(); k++) {
                    if (cabTypeList.get(k).get("iVehicleTypeId").equalsIgnoreCase(iVehicleTypeIdGocar)) {
                        estimateFareTxt.setText(getActContext().getString(R.string.Suggest) + ": " + cabTypeList.get(k).get("total_fare"));

                        if (generalFunc.getJsonValue("vCurrencyPassenger", userProfileJson).equals("VND")) {
                            totalFareNum = "" + (Double.parseDouble(cabTypeList.get(k).get("total_fare_num")) / 1000);
                        } else {
                            totalFareNum = "" + Double.parseDouble(cabTypeList.get(k).get("total_fare_num"));
                        }

                        // The ride-later card appears only when the row allows it ("1") and the
                        // estimate reply carried the ridelater flag.
                        if (cabTypeList.get(k).get("rideLate").equalsIgnoreCase("1") && isRideLateKm) {
                            rideLateCardView.setVisibility(View.VISIBLE);
                        } else {
                            rideLateCardView.setVisibility(View.GONE);
                        }
                    }
                }


                // The changeCabType call refreshes nearby cars for the new type, and changeType
                // moves the tab underline and sets the trip mode to "Ride".
                changeCabType(iVehicleTypeIdGocar, true);
                changeType("gocar");
            }
        });
        // Does the same as the car tab for the taxi type, except that the ride-later card stays
        // hidden for taxis.
        taxiTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                estimateFareTxt.setText("");
                rideLateCardView.setVisibility(View.GONE);

                for (int k = 0; k < cabTypeList.size(); k++) {
                    if (cabTypeList.get(k).get("iVehicleTypeId").equalsIgnoreCase(iVehicleTypeIdGoTaxi)) {
                        estimateFareTxt.setText(getActContext().getString(R.string.Suggest) + ": " + cabTypeList.get(k).get("total_fare"));

                        if (generalFunc.getJsonValue("vCurrencyPassenger", userProfileJson).equals("VND")) {
                            totalFareNum = "" + (Double.parseDouble(cabTypeList.get(k).get("total_fare_num")) / 1000);
                        } else {
                            totalFareNum = "" + Double.parseDouble(cabTypeList.get(k).get("total_fare_num"));
                        }
                    }
                }

                changeCabType(iVehicleTypeIdGoTaxi, true);
                changeType("taxi");
            }
        });

        // Does the same as the taxi tab for the bike type; the ride-later card stays hidden here
        // as well.
        bikeTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                estimateFareTxt.setText("");
                rideLateCardView.setVisibility(View.GONE);

                for (int k = 0; k < cabTypeList.size(); k++) {
                    if (cabTypeList.get(k).get("iVehicleTypeId").equalsIgnoreCase(iVehicleTypeIdGobike)) {
                        estimateFareTxt.setText(getActContext().getString(R.string.Suggest) + ": " + cabTypeList.get(k).get("total_fare"));

                        if (generalFunc.getJsonValue("vCurrencyPassenger", userProfileJson).equals("VND")) {
                            totalFareNum = "" + (Double.parseDouble(cabTypeList.get(k).get("total_fare_num")) / 1000);
                        } else {
                            totalFareNum = "" + Double.parseDouble(cabTypeList.get(k).get("total_fare_num"));
                        }
                    }
                }

                changeCabType(iVehicleTypeIdGobike, true);

                changeType("gobike");
            }
        });

        // Switches the app to its driver mode for the same account id and restarts.
        // switchToDriverArea does the same.
        becomeDriverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generalFunc.changeApptype("Driver");
                generalFunc.storeUserData(generalFunc.getJsonValue("iDriverId", userProfileJson));
                generalFunc.restartApp();
            }
        });

        // Car rental books the car vehicle type. No fare is shown until a rental length is picked,
        // because showSelectedTime computes the rental fare from the car type's hourly fares.
        carRentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                estimateFareTxt.setText("");
                changeCabType(iVehicleTypeIdGocar, true);
                changeType("carrent");
            }
        });

        // Opens the search screen with request code 1 and passes the current pickup and
        // destination. With no destination yet, an empty address and coordinates 0.0 are sent. The
        // result is handled in onActivityResult.
        txtTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Until the first fix is geocoded there is no pickup to search from.
                if (pickUpLocation == null) {
                    return;
                }
                Bundle bn = new Bundle();
                bn.putString("source", txtFrom.getText().toString());
                bn.putDouble("la", pickUpLocation.getLatitude());
                bn.putDouble("lo", pickUpLocation.getLongitude());
                // An empty destination text stands for no destination, so destLocation's stale or
                // zero coordinates are not sent.
                if (!txtTo.getText().toString().equalsIgnoreCase("")) {
                    bn.putString("dest", txtTo.getText().toString());
                    bn.putDouble("destla", destLocation.getLatitude());
                    bn.putDouble("destlo", destLocation.getLongitude());
                } else {
                    bn.putString("dest", "");
                    bn.putDouble("destla", 0.00);
                    bn.putDouble("destlo", 0.00);
                }

                // The destination field sends check 1 and onlyFrom 0, and the pickup field sends
                // check 0.
                bn.putInt("check", 1);

                bn.putInt("onlyFrom", 0);
                new StartActProcess(getActContext()).startActForResult(SearchActivity.class, bn, 1);

            }
        });

        // The rental length picker is shown only in rental mode, where changeType makes this text
        // visible.
        findViewById(R.id.timeCarRentTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                displaySingleSelectionDialog();
            }
        });

        // In rental mode onlyFrom is 1, because a rental has no separate destination.
        txtFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the first fix is geocoded there is no pickup to search from.
                if (pickUpLocation == null) {
                    return;
                }
                Bundle bn = new Bundle();
                bn.putString("source", txtFrom.getText().toString());
                bn.putDouble("la", pickUpLocation.getLatitude());
                bn.putDouble("lo", pickUpLocation.getLongitude());
                if (!txtTo.getText().toString().equalsIgnoreCase("")) {
                    bn.putString("dest", txtTo.getText().toString());
                    bn.putDouble("destla", destLocation.getLatitude());
                    bn.putDouble("destlo", destLocation.getLongitude());
                } else {
                    bn.putString("dest", "");
                    bn.putDouble("destla", 0.00);
                    bn.putDouble("destlo", 0.00);
                }
                bn.putInt("check", 0);
                if (currentCabGeneralType.equalsIgnoreCase("Ride")) {
                    bn.putInt("onlyFrom", 0);
                } else {
                    bn.putInt("onlyFrom", 1);
                }
                new StartActProcess(getActContext()).startActForResult(SearchActivity.class, bn, 1);
            }
        });
        // Opens the in-app web view on the how-it-works page.
        howToWorkImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActContext(), WebViewActivity.class);
                i.putExtra("url", "http://www.taxiapp.example/cach-hoat-dong/");

                getActContext().startActivity(i);
            }
        });
        switchToDriverArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generalFunc.changeApptype("Driver");
                generalFunc.storeUserData(generalFunc.getJsonValue("iDriverId", userProfileJson));
                generalFunc.restartApp();
            }
        });

        headerArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMenuProfile();
            }
        });

        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDrawerState();
            }
        });

        enterFareArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFareBox();
            }
        });


        noteArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNoteBox();
            }
        });

        // Ride later needs a found route (distance and duration), except in rental mode, and a
        // bid. Without a bid, buildMessageNoFare(true) offers to use the suggested price and then
        // clicks this card again.
        rideLateCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ((distance.equalsIgnoreCase("") || duration.equalsIgnoreCase(""))
                        && !currentCabGeneralType.equalsIgnoreCase("CarRent")) {
                    generalFunc.showMessage(snackbarArea, getActContext().getString(R.string.Please_select_the_pick_up_and_destination));

                } else {
                    if (!fare.equalsIgnoreCase("")) {
                        chooseDateTime();

                    } else {
                        buildMessageNoFare(true);
                    }
                }
            }
        });

        // Same checks as ride later. With a bid, the request is sent and a RequestPassengerCab
        // wait is started; without one, the suggested-price prompt can fill the bid and click this
        // card again.
        requestNowCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ((distance.equalsIgnoreCase("") || duration.equalsIgnoreCase(""))
                        && !currentCabGeneralType.equalsIgnoreCase("CarRent")) {
                    generalFunc.showMessage(snackbarArea, getActContext().getString(R.string.Please_select_the_pick_up_and_destination));

                } else {
                    if (!fare.equalsIgnoreCase("")) {
                        sendRequestToDrivers();

                        // The reply handler in sendRequestToDrivers reads requestPassengerCab to
                        // close its dialog, and this line assigns it right after that call starts.
                        requestPassengerCab = new RequestPassengerCab(getActContext(), generalFunc);

                        // For VND the bid is typed in thousands, so "45" becomes 45000.0; other
                        // currencies are used as typed. fare and fareTmp start with the same
                        // value.
                        if (generalFunc.getJsonValue("vCurrencyPassenger", userProfileJson).equals("VND")) {
                            requestPassengerCab.fare = Double.parseDouble(fare) * 1000;
                            requestPassengerCab.fareTmp = Double.parseDouble(fare) * 1000;
                        } else {
                            requestPassengerCab.fare = Double.parseDouble(fare);
                            requestPassengerCab.fareTmp = Double.parseDouble(fare);
                        }

                        requestPassengerCab.userProfileJson = userProfileJson;
                        requestPassengerCab.run();
                    } else {
                        buildMessageNoFare(false);
                    }
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The drawer width is 85% of the display width, e.g. 1080 px gives 918 px. Integer
        // division truncates any fraction.
        Display display = ((WindowManager) getActContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        left_linear.getLayoutParams().width = (85 * display.getWidth()) / 100;
        left_linear.requestLayout();

        buildMenu();

        // One receiver handles five local broadcast actions and branches on the action name.
        // Offers go to the pending RequestPassengerCab, acceptance opens the trip or restarts the
        // app, and driver status and position changes update the map markers.
        mBroadcastReceiver = new ConnectionChangeReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A live driver offer for an immediate request. Its fields are copied from the
                // intent extras into a map and queued on the wait screen. Offers arriving while no
                // request has been made are dropped.
                if (action.equals("DriverChangeRequest")) {
                    if (requestPassengerCab != null) {
                        HashMap<String, String> driverOffer = new HashMap<String, String>();
                        driverOffer.put("iDriverRequestId", intent.getStringExtra("iDriverRequestId"));
                        driverOffer.put("iDriverId", intent.getStringExtra("iDriverId"));
                        driverOffer.put("vImgName", intent.getStringExtra("vImgName"));
                        driverOffer.put("vAvgRating", intent.getStringExtra("vAvgRating"));
                        driverOffer.put("fFareDriver", intent.getStringExtra("fFareDriver"));
                        driverOffer.put("vDistanceToPassenger", intent.getStringExtra("vDistanceToPassenger"));
                        driverOffer.put("vDurationToPassenger", intent.getStringExtra("vDurationToPassenger"));

                        driverOffer.put("rate_count", intent.getStringExtra("rate_count"));
                        driverOffer.put("vMake", intent.getStringExtra("vMake"));
                        driverOffer.put("vTitle", intent.getStringExtra("vTitle"));
                        driverOffer.put("vName", intent.getStringExtra("vName"));
                        driverOffer.put("vLastName", intent.getStringExtra("vLastName"));
                        driverOffer.put("vLicencePlate", intent.getStringExtra("vLicencePlate"));
                        driverOffer.put("vPhone", intent.getStringExtra("vPhone"));

                        requestPassengerCab.addRequests(driverOffer);

                    }

                } else if (action.equals("DriverChangeRideLate")) {
                    if (requestPassengerCab != null) {
                        HashMap<String, String> driverOffer = new HashMap<String, String>();
                        driverOffer.put("iCabBookingId", intent.getStringExtra("iCabBookingId"));
                        driverOffer.put("iDriverId", intent.getStringExtra("iDriverId"));
                        driverOffer.put("vImgName", intent.getStringExtra("vImgName"));
                        driverOffer.put("vAvgRating", intent.getStringExtra("vAvgRating"));
                        driverOffer.put("fFareDriver", intent.getStringExtra("fFareDriver"));


                        driverOffer.put("rate_count", intent.getStringExtra("rate_count"));
                        driverOffer.put("vMake", intent.getStringExtra("vMake"));
                        driverOffer.put("vTitle", intent.getStringExtra("vTitle"));
                        driverOffer.put("vName", intent.getStringExtra("vName"));
                        driverOffer.put("vLastName", intent.getStringExtra("vLastName"));
                        driverOffer.put("vLicencePlate", intent.getStringExtra("vLicencePlate"));
                        driverOffer.put("vPhone", intent.getStringExtra("vPhone"));

                        requestPassengerCab.addRideLate(driverOffer);

                    }

                } else if (action.equals("CabRequestAccepted")) {
                    if (requestPassengerCab != null) {
                        if (requestPassengerCab.countDownTimer != null) {
                            requestPassengerCab.countDownTimer.cancel();
                        }
                        requestPassengerCab.dismissDialog();
                    }
                    String msgDetailsData = intent.getStringExtra("message");

                    // An accepted scheduled booking (non-blank iCabBookingId) restarts the app to
                    // reload its data. Otherwise the trip details are built here and the trip
                    // screen opens.
                    if (generalFunc.isJSONkeyAvail("iCabBookingId", msgDetailsData) && !generalFunc.getJsonValue("iCabBookingId", msgDetailsData).trim().equals("")) {

                        generalFunc.restartwithGetDataApp();
                    } else {
                        HashMap<String, String> tripData = new HashMap<String, String>();
                        tripData.put("iTripId", generalFunc.getJsonValue("iTripId", msgDetailsData));
                        tripData.put("eIconType", generalFunc.getJsonValue("eIconType", msgDetailsData));
                        tripData.put("DriverLatitude", generalFunc.getJsonValue("DriverLatitude", msgDetailsData));
                        tripData.put("DriverLongitude", generalFunc.getJsonValue("DriverLongitude", msgDetailsData));

                        tripData.put("vRideNo", generalFunc.getJsonValue("vRideNo", msgDetailsData));
                        tripData.put("vTripPaymentMode", generalFunc.getJsonValue("vTripPaymentMode", msgDetailsData));



                        // Driver details come from the chosen offer; a driver who took the
                        // request as it was made none, and his details come with the push.
                        if (!generalFunc.getJsonValue("iDriverId", msgDetailsData).equals(requestChoosed.get("iDriverId"))) {
                            requestChoosed = new HashMap<String, String>();
                            for (String key : new String[]{"vPhone", "vAvgRating", "iDriverId", "vImgName", "vName", "vLastName", "vLicencePlate", "vMake", "vTitle", "fFareDriver"}) {
                                requestChoosed.put(key, generalFunc.getJsonValue(key, msgDetailsData));
                            }
                        }
                        tripData.put("DriverPhone", requestChoosed.get("vPhone"));
                        tripData.put("PPhoneC", generalFunc.getJsonValue("vPhoneCode", userProfileJson));
                        tripData.put("DriverRating", requestChoosed.get("vAvgRating"));
                        tripData.put("iDriverId", requestChoosed.get("iDriverId"));


                        tripData.put("DriverImage", requestChoosed.get("vImgName"));
                        tripData.put("DriverName", requestChoosed.get("vName") + " " + requestChoosed.get("vLastName"));
                        tripData.put("DriverCarPlateNum", requestChoosed.get("vLicencePlate"));
                        tripData.put("DriverCarName", requestChoosed.get("vMake"));
                        tripData.put("DriverCarModelName", requestChoosed.get("vTitle"));

                        // For VND the driver's fare is in thousands: "45" becomes "45000.0". Other
                        // currencies pass the string unchanged.
                        if (generalFunc.getJsonValue("vCurrencyPassenger", userProfileJson).equals("VND")) {
                            tripData.put("fFare", String.valueOf((Double.parseDouble(requestChoosed.get("fFareDriver"))) * 1000));
                        } else {
                            tripData.put("fFare", requestChoosed.get("fFareDriver"));
                        }

                        // The trip screen receives the pickup and destination as they stand on
                        // this screen now, not as they were when the request was sent.
                        tripData.put("DestLocLatitude", String.valueOf(destLocation.getLatitude()));
                        tripData.put("DestLocLongitude", String.valueOf(destLocation.getLongitude()));
                        tripData.put("DestLocAddress", txtTo.getText().toString());
                        tripData.put("sourceLatitude", String.valueOf(pickUpLocation.getLatitude()));
                        tripData.put("sourceLongitude", String.valueOf(pickUpLocation.getLongitude()));


                        tripData.put("SourceLocAddress", txtFrom.getText().toString());
                        tripData.put("vSymbol", generalFunc.getJsonValue("CurrencySymbol", userProfileJson));

                        tripData.put("vCurrencyPassenger",generalFunc.getJsonValue("vCurrencyPassenger", userProfileJson));

                        Bundle bn = new Bundle();
                        bn.putSerializable("TRIP_DATA", tripData);

                        new StartActProcess(getActContext()).startActWithData(TripPassengerActivity.class, bn);
                    }

                } else if (action.equals("DriverChangeStatus")) {
                    try {

                        if (intent.getStringExtra("isOnline").equalsIgnoreCase("0")) {
                            Marker marker = getDriverMarkerOnPubNubMsg(intent.getStringExtra("iDriverId"), true, false);

                            if (marker != null) {
                                marker.remove();
                            }
                            if (loadAvailCabs != null) {
                                loadAvailCabs.removeMarker(intent.getStringExtra("message"));
                            }

                        } else {
                            if (loadAvailCabs != null) {
                                loadAvailCabs.addDriverMarker(intent.getStringExtra("message"));
                            }
                        }

                    } catch (Exception e) {

                    }
                } else if (action.equals("LocationUpdate")) {
                    if (loadAvailCabs == null) {
                        return;
                    }

                    String message = intent.getStringExtra("message");
                    String tDriverId = generalFunc.getJsonValue("iDriverId", message);
                    String vLatitude = generalFunc.getJsonValue("vLatitude", message);
                    String vLongitude = generalFunc.getJsonValue("vLongitude", message);

                    Marker marker = getDriverMarkerOnPubNubMsg(tDriverId, false, true);
                    Utils.animateMarker(marker,
                            new LatLng(generalFunc.parseDoubleValue(0.0, vLatitude),
                                    generalFunc.parseDoubleValue(0.0, vLongitude)), false, gMap, true);

                }
            }
        };

        // The avatar URL joins the member id and the profile image name. Picasso shows the
        // placeholder while loading and also on failure.
        String imgUrl = ("https://rideserver.example/webimages/upload/Passenger/" + generalFunc.getMemberId() + "/" + generalFunc.getJsonValue("vImgName", userProfileJson));


        Picasso.with(getActContext())
                .load(imgUrl)
                .placeholder(R.mipmap.ic_no_pic_user)
                .error(R.mipmap.ic_no_pic_user)
                .into(userImgView);

        userNameTxt.setText(generalFunc.getJsonValue("vName", userProfileJson));
        phoneTxt.setText(generalFunc.getJsonValue("vPhone", userProfileJson));

        configFCM = new ConfigFCM(getActContext());

        // A single one-second countdown whose only work is in onFinish. Each of the five saved
        // addresses that is non-empty fills its chip and routes both the chip text and the card to
        // onClick; an empty address hides its chip.
        final CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                if (!generalFunc.getJsonValue("address1", userProfileJson).equals("")) {
                    tvScrollItem1.setText(generalFunc.getJsonValue("address1", userProfileJson));
                    tvScrollItem1.setOnClickListener(MainPassengerActivity.this);
                    cvScrollItem1.setOnClickListener(MainPassengerActivity.this);
                } else {
                    cvScrollItem1.setVisibility(View.GONE);
                }

                if (!generalFunc.getJsonValue("address2", userProfileJson).equals("")) {
                    tvScrollItem2.setText(generalFunc.getJsonValue("address2", userProfileJson));
                    tvScrollItem2.setOnClickListener(MainPassengerActivity.this);
                    cvScrollItem2.setOnClickListener(MainPassengerActivity.this);
                } else {
                    cvScrollItem2.setVisibility(View.GONE);
                }

                if (!generalFunc.getJsonValue("address3", userProfileJson).equals("")) {
                    tvScrollItem3.setText(generalFunc.getJsonValue("address3", userProfileJson));
                    tvScrollItem3.setOnClickListener(MainPassengerActivity.this);
                    cvScrollItem3.setOnClickListener(MainPassengerActivity.this);
                } else {
                    cvScrollItem3.setVisibility(View.GONE);
                }

                if (!generalFunc.getJsonValue("address4", userProfileJson).equals("")) {
                    tvScrollItem4.setText(generalFunc.getJsonValue("address4", userProfileJson));
                    tvScrollItem4.setOnClickListener(MainPassengerActivity.this);
                    cvScrollItem4.setOnClickListener(MainPassengerActivity.this);
                } else {
                    cvScrollItem4.setVisibility(View.GONE);
                }

                if (!generalFunc.getJsonValue("address5", userProfileJson).equals("")) {
                    tvScrollItem5.setText(generalFunc.getJsonValue("address5", userProfileJson));
                    tvScrollItem5.setOnClickListener(MainPassengerActivity.this);
                    cvScrollItem5.setOnClickListener(MainPassengerActivity.this);
                } else {
                    cvScrollItem5.setVisibility(View.GONE);
                }
            }
        }.start();


        // The bottom panel aligns to the parent's bottom with a bottom margin equal to the
        // soft-button bar height (0 when there is none), offsetting the no-limits window flag.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);

        layoutParams.setMargins(0, 0, 0, getSoftButtonsBarHeight());

        mapbottomviewarea.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParamsmapviewarea = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);


        layoutParamsmapviewarea.setMargins(0, 0, 0, getSoftButtonsBarHeight());

        mapviewarea.setLayoutParams(layoutParamsmapviewarea);
        // The accept button reuses the same params object as the bottom panel, so it sits in the
        // same place above the soft buttons.
        acceptCardView.setLayoutParams(layoutParams);

        // Ads are shown only when SHOW_ADS is "Yes" and ExpiredPremium is "Yes"; an empty or other
        // value skips them.
        if (!generalFunc.getJsonValue("SHOW_ADS", userProfileJson).equals("")) {
            if (generalFunc.getJsonValue("SHOW_ADS", userProfileJson).equalsIgnoreCase("Yes")) {
                if (generalFunc.getJsonValue("ExpiredPremium", userProfileJson).equalsIgnoreCase("Yes")) {
                    generalFunc.showGoogleAdMobAds(MainPassengerActivity.this, userProfileJson);
                }
            }
        }
    }

    /**
     * Returns the height hidden by on-screen navigation buttons: the full display height minus the
     * usable height. For example, 1920 real and 1794 usable give 126 px. Below API 17, or when the
     * two heights are equal, it returns 0.
     */
    private int getSoftButtonsBarHeight() {
        // getRealMetrics is only available with API 17 and +
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        }
        return 0;
    }

    /**
     * Records the offer the passenger accepted. The CabRequestAccepted broadcast later reads its
     * driver and fare fields.
     */
    public void setRequestChoosed(HashMap<String, String> requestChoosed) {
        this.requestChoosed = requestChoosed;
    }

    /**
     * Tapping an item only stores its index in timeChoosed; OK applies it through
     * showSelectedTime. Because timeChoosed is a field, the dialog reopens with the last tapped
     * item checked.
     */
    private void displaySingleSelectionDialog() {
        final String[] items = timeArr;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActContext(), R.style.DateTimeDialogTheme);
        builder.setTitle(getActContext().getString(R.string.Choose_time_rent));
        builder.setSingleChoiceItems(items, timeChoosed, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                timeChoosed = i;
            }
        });

        builder.setPositiveButton(getActContext().getString(R.string.Ok), (dialog, which) -> {
            showSelectedTime();
        });


        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the rental fare for the chosen length. For each vehicle type matching the car id it
     * reads "iFare" + hours + "Hours", e.g. "iFare4Hours". The DecimalFormat groups thousands and
     * keeps up to two decimals. The step-two panel is shown for any non-empty type list, and this
     * needs the map to be ready for setPadding.
     */
    private void showSelectedTime() {
        timeCarRentTxt.setText(timeArr[timeChoosed]);
        timeNumberChoosed=timeNumberArr[timeChoosed];


        for (int i = 0; i < cabTypesArrList.size(); i++) {
            String cabType = cabTypesArrList.get(i);
            if (generalFunc.getJsonValue("iVehicleTypeId", cabType).equalsIgnoreCase(iVehicleTypeIdGocar)) {
                DecimalFormat formatter = new DecimalFormat("#,###,###.##");
                if (generalFunc.getJsonValue("vCurrencyPassenger", userProfileJson).equals("VND")) {
                    // VND example: 600000 gives "600K" on screen and totalFareNum "600.0". Other
                    // currencies show the symbol plus the formatted full amount.
                    String total_fare_val = formatter.format((Double.parseDouble(generalFunc.getJsonValue("iFare"+timeNumberChoosed+"Hours", cabType))) / 1000) + "K";
                    estimateFareTxt.setText(getActContext().getString(R.string.Suggest) + ": " + total_fare_val);

                    totalFareNum = "" + (Double.parseDouble(generalFunc.getJsonValue("iFare"+timeNumberChoosed+"Hours", cabType)) / 1000);
                } else {
                    String total_fare_val = generalFunc.getJsonValue("CurrencySymbol", userProfileJson) + formatter.format(Double.parseDouble(generalFunc.getJsonValue("iFare"+timeNumberChoosed+"Hours", cabType)));
                    estimateFareTxt.setText(getActContext().getString(R.string.Suggest) + ": " + total_fare_val);


                    totalFareNum = "" + Double.parseDouble(generalFunc.getJsonValue("iFare"+timeNumberChoosed+"Hours", cabType));
                }


                rideLateCardView.setVisibility(View.VISIBLE);
            }
            rl_bottom.setVisibility(View.GONE);
            gMap.setPadding(0, 150, 0, paddingBottomstep2Rl);
            step2Rl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Location updates resume only while getLastLocation exists; removeLocationUpdates sets it to
     * null for good.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getLastLocation != null) {
            getLastLocation.startLocationUpdates();

        }
        // One receiver is registered for five actions. unregisterReceiver removes all of its
        // registrations at once, so the earlier resume's registrations are dropped first.
        LocalBroadcastManager.getInstance(MainPassengerActivity.this).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(MainPassengerActivity.this).registerReceiver(mBroadcastReceiver, new IntentFilter("DriverChangeRequest"));
        LocalBroadcastManager.getInstance(MainPassengerActivity.this).registerReceiver(mBroadcastReceiver, new IntentFilter("DriverChangeRideLate"));
        LocalBroadcastManager.getInstance(MainPassengerActivity.this).registerReceiver(mBroadcastReceiver, new IntentFilter("CabRequestAccepted"));
        LocalBroadcastManager.getInstance(MainPassengerActivity.this).registerReceiver(mBroadcastReceiver, new IntentFilter("DriverChangeStatus"));

        LocalBroadcastManager.getInstance(MainPassengerActivity.this).registerReceiver(mBroadcastReceiver, new IntentFilter("LocationUpdate"));


    }

    /**
     * Toggles the start-side drawer: it closes when open and opens when closed.
     */
    public void checkDrawerState() {

        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else {
            openDrawer();
        }

    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Location updates stop while the screen is paused, and onResume starts them again.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (getLastLocation != null) {
            getLastLocation.stopLocationUpdates();

        }

    }

    /**
     * Stops and releases the location helper and unregisters the receiver before the activity is
     * torn down.
     */
    @Override
    protected void onDestroy() {
        removeLocationUpdates();
        LocalBroadcastManager.getInstance(MainPassengerActivity.this).unregisterReceiver(mBroadcastReceiver);

        super.onDestroy();
    }

    @Override
    public void onLocationUpdate(Location location) {
        // Only the first fix after the map is ready is used. A null userLocation marks "no fix
        // yet", and removeLocationUpdates resets it to null. Later fixes are ignored while
        // userLocation is set.
        if (userLocation == null && getMap() != null) {
            // clear() removes every marker and line on the map, including the pickup and
            // destination markers, before the first fix is handled.
            getMap().clear();

            userLocation = location;

            if (cameraForUserPosition() != null) {
                new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude()));
            }

            // The first fix is reverse-geocoded with a visible loader. onAddressFound then takes
            // its last branch, sets the pickup and starts loading nearby cabs.
            getAddressFromLocation.setLocation(location.getLatitude(), location.getLongitude());
            getAddressFromLocation.setLoaderEnable(true);
            getAddressFromLocation.execute();
        }
    }

    /**
     * The first call creates the list, adapter and click listener. Later calls refill the same
     * list in place, so the adapter keeps its reference and notifyDataSetChanged redraws it.
     */
    public void buildMenu() {

        if (list_menu_items == null) {
            list_menu_items = new ArrayList<>();
            drawerAdapter = new DrawerAdapter(list_menu_items, getActContext(), generalFunc);
            menuListView.setAdapter(drawerAdapter);
            menuListView.setOnItemClickListener(this);
        } else {
            list_menu_items.clear();
        }

        // The third value is the action code handled by onItemClick, e.g. "20" opens notifications
        // and "14" opens trip history.
        list_menu_items.add(new String[]{"" + R.drawable.ic_bell, getActContext().getString(R.string.Notification), "20"});

        list_menu_items.add(new String[]{"" + R.drawable.ic_chuyen_di_cua_ban, getActContext().getString(R.string.Your_Trip), "14"});


        list_menu_items.add(new String[]{"" + R.drawable.ic_diem_tich_luy, getActContext().getString(R.string.Accumulated_points), "22"});

        list_menu_items.add(new String[]{"" + R.drawable.hotline_icon, getActContext().getString(R.string.Contact), "5"});
        list_menu_items.add(new String[]{"" + R.drawable.help_nav, getActContext().getString(R.string.FAQ), "6"});
        list_menu_items.add(new String[]{"" + R.drawable.ic_invite_friends, getActContext().getString(R.string.Invite_Friends), "8"});
        list_menu_items.add(new String[]{"" + R.drawable.ic_cai_dat, getActContext().getString(R.string.Setting), "23"});


        drawerAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the nearby-cab loader for the selected type around userLocation and starts the first
     * query. It is called once the initial pickup address is known.
     */
    public void initializeLoadCab() {

        loadAvailCabs = new LoadAvailableCab(getActContext(), generalFunc, selectedCabTypeId, userLocation, getMap(), userProfileJson);
        loadAvailCabs.pickUpAddress = (String) txtFrom.getText();
        loadAvailCabs.checkAvailableCabs();
    }

    /**
     * Stores the type and passes it to the loader if the loader exists; updateCabs then re-queries
     * when asked. Before the loader exists, only the field changes.
     */
    public void changeCabType(String selectedCabTypeId, Boolean isUpdateCabs) {

        this.selectedCabTypeId = selectedCabTypeId;
        if (loadAvailCabs != null) {
            loadAvailCabs.setCabTypeId(this.selectedCabTypeId);
        }
        if (isUpdateCabs == true) {
            updateCabs();
        }
    }

    /**
     * Re-queries nearby cabs around the current pickup. Before the loader exists this does
     * nothing.
     */
    public void updateCabs() {
        Log.i("LoadAvailableCab", "updateCabs: ");
        if (loadAvailCabs != null) {
            loadAvailCabs.setPickUpLocation(pickUpLocation);
            loadAvailCabs.changeCabs();
        }
    }

    /**
     * Builds a camera centered on the user at no less than zoom 13.5, e.g. current zoom 10 gives
     * 13.5 and 16 stays 16. It returns null before the first fix, and it needs the map to be
     * ready.
     */
    public CameraPosition cameraForUserPosition() {
        double currentZoomLevel = getMap().getCameraPosition().zoom;

        if (13.5 > currentZoomLevel) {
            currentZoomLevel = 13.5;
        }
        if (userLocation != null) {
            return new CameraPosition.Builder()
                    .target(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()))
                    .zoom((float) currentZoomLevel)
                    .build();
        }
        return null;
    }

    /**
     * Stores the map, hides the loading spinner, applies the map settings only when location
     * permission is granted, and measures the two bottom panels for later padding.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        findViewById(R.id.LoadingMapProgressBar).setVisibility(View.GONE);

        gMap = googleMap;

        if (generalFunc.checkLocationPermission(true)) {
            getMap().setMyLocationEnabled(true);
            getMap().setPadding(0, 0, 0, 0);
            getMap().getUiSettings().setTiltGesturesEnabled(false);
            getMap().getUiSettings().setZoomControlsEnabled(false);
            getMap().getUiSettings().setCompassEnabled(false);
            getMap().getUiSettings().setMyLocationButtonEnabled(false);
        }
        getMap().setOnCameraChangeListener(this);
        getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.hideInfoWindow();
                return true;
            }
        });

        // A new DisplayMetrics holds zeros, so both measure specs are 0, which means unspecified.
        // Each panel therefore reports its natural height, and that height becomes the map's
        // bottom padding.
        final DisplayMetrics metrics = new DisplayMetrics();
        mapbottomviewarea.measure(metrics.widthPixels, metrics.heightPixels);
        step2Rl.measure(metrics.widthPixels, metrics.heightPixels);
        paddingBottomViewArea = mapbottomviewarea.getMeasuredHeight();
        paddingBottomstep2Rl = step2Rl.getMeasuredHeight();
        gMap.setPadding(0, 150, 0, paddingBottomViewArea);
    }

    /**
     * Returns null until onMapReady has run.
     */
    public GoogleMap getMap() {
        return gMap;
    }

    /**
     * Stops and detaches the location helper for good and clears userLocation. A later onResume
     * skips location updates because getLastLocation is null.
     */
    public void removeLocationUpdates() {
        if (getLastLocation != null) {
            getLastLocation.stopLocationUpdates();
            getLastLocation.removeLocUpdateListener();
            getLastLocation = null;
        }
        userLocation = null;

    }

    /**
     * Sets the pickup, redraws its marker and zooms to it. Marker and camera errors are swallowed,
     * so the address text still updates. Nearby cabs are re-queried only when asked and when the
     * loader exists. If a destination with non-zero coordinates exists, the camera reframes both
     * points and a new route and estimate follow.
     */
    public void setPickupAddress(String address, Location pickUpLocation, Boolean isUpdateCabs) {
        this.pickUpLocation = pickUpLocation;
        txtFrom.setText(address);
        if (markerSource != null) {
            markerSource.remove();
        }
        try {
            Drawable d = getResources().getDrawable(R.mipmap.ic_source_marker);
            BitmapDrawable bd = (BitmapDrawable) d;
            Bitmap bp = bd.getBitmap();
            markerSource = gMap.addMarker(new MarkerOptions().position(new LatLng(pickUpLocation.getLatitude(),
                    pickUpLocation.getLongitude())).zIndex(1.0f).icon(BitmapDescriptorFactory.fromBitmap(bp)));

            double currentZoomLevel = 13.5;
            animateToLocation(pickUpLocation.getLatitude(), pickUpLocation.getLongitude(), (float) currentZoomLevel);

        } catch (Exception e) {

        }

        if (isUpdateCabs && loadAvailCabs != null) {
            loadAvailCabs.setPickUpLocation(this.pickUpLocation);
            loadAvailCabs.changeCabs();
        }
        if (destLocation != null && destLocation.getLongitude() != 0.0 && destLocation.getLatitude() != 0.0) {
            changeCameraToRoute();
        }

    }

    /**
     * Sets the destination, redraws its marker and always reframes the route, which also calls
     * findRoute. A pickup must already be set, because changeCameraToRoute reads pickUpLocation.
     */
    public void setDestAddress(String address, Location destLocation) {
        this.destLocation = destLocation;
        txtTo.setText(address);
        if (markerDest != null) {
            markerDest.remove();
        }
        try {
            Drawable d = getResources().getDrawable(R.mipmap.ic_dest_marker);
            BitmapDrawable bd = (BitmapDrawable) d;
            Bitmap bp = bd.getBitmap();
            markerDest = gMap.addMarker(new MarkerOptions().position(new LatLng(destLocation.getLatitude(),
                    destLocation.getLongitude())).zIndex(1.0f).icon(BitmapDescriptorFactory.fromBitmap(bp)));
        } catch (Exception e) {

        }

        changeCameraToRoute();
    }


    /**
     * Opens the shared text dialog in "promo" mode, pre-filled with the current code. Its result
     * arrives in FinishAddNoteDialog with type "promo".
     */
    public void showPromoBox() {

        FragmentManager fm = getSupportFragmentManager();
        AddNoteDialogFragment promoDialogFragment = AddNoteDialogFragment.newInstance("promo", getActContext().getString(R.string.promotion_box), promotionCode, getActContext().getString(R.string.promotion_code), " ", " ", "", "", true);
        promoDialogFragment.show(fm, AddNoteDialogFragment.TAG);


    }

    /**
     * Opens the shared text dialog in "note" mode with the current note. The text comes back
     * through FinishAddNoteDialog.
     */
    public void showNoteBox() {

        FragmentManager fm = getSupportFragmentManager();
        AddNoteDialogFragment noteDialogFragment = AddNoteDialogFragment.newInstance("note", getActContext().getString(R.string.note_for_the_driver), note, getActContext().getString(R.string.Note), " ", " ", "", "", true);
        noteDialogFragment.show(fm, AddNoteDialogFragment.TAG);
    }

    /**
     * Opens the bid dialog with the current bid, the shown estimate and the currency. The fragment
     * is kept in a field so that estimateFare can update the estimate while the dialog is open.
     */
    public void showFareBox() {

        FragmentManager fm = getSupportFragmentManager();
        addFareDialogFragment = AddNoteDialogFragment.newInstance("fare", getActContext().getString(R.string.Enter_price), fare, getActContext().getString(R.string.Enter_the_price_you_want_to_pay), getActContext().getString(R.string.fare_dialog_content), getActContext().getString(R.string.Enter_the_price_you_want_to_pay), estimateFareTxt.getText().toString(), "", true, generalFunc.getJsonValue("vCurrencyPassenger", userProfileJson), generalFunc.getJsonValue("CurrencySymbol", userProfileJson));
        addFareDialogFragment.show(fm, AddNoteDialogFragment.TAG);
    }

    /**
     * Routes a dialog result by its type string: "note", "promo" or "fare". Other types are
     * ignored.
     */
    @Override
    public void FinishAddNoteDialog(String text, String type, Boolean isNegClick) {
        if (type.equals("note")) {
            // An empty note clears the stored note and restores the prompt text in a different
            // tint from an entered note.
            if (text.equals("")) {
                this.note = "";
                noteTxt.setText(getActContext().getString(R.string.Enter_a_note_for_the_driver));
                noteTxt.setTextColor(Color.parseColor("#40000000"));
            } else {
                this.note = text;
                noteTxt.setText(text);
                noteTxt.setTextColor(Color.parseColor("#80000000"));
            }
        } else if (type.equals("promo")) {

            // Empty input with no code asks for a code; empty input with a stored code removes
            // that code; input with a space is rejected; anything else is checked by the server.
            if (text.equals("") && promotionCode.equals("")) {
                generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", "LBL_ENTER_PROMO"));

            } else if (text.equals("") && promotionCode.equals("") == false) {
                promotionCode = "";
                generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", "LBL_PROMO_REMOVED"));

            } else if (text.contains(" ")) {
                generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", "LBL_PROMO_INVALIED"));
            } else {
                checkPromoCode(text);
            }

        } else if (type.equals("fare")) {
            // An empty bid is refused and the previous bid is kept. Otherwise the text is stored
            // as typed and parsed only when a request is made.
            if (text.equals("")) {
                generalFunc.showMessage(snackbarArea, getActContext().getString(R.string.Amount_cannot_be_empty));

            } else {
                fare = text;

                fareTxt.setText(fare);
                fareTxt.setTextColor(Color.parseColor("#80000000"));
            }
        }
    }

    /**
     * Asks the server about the code. Reply action "1" stores and applies it, "01" reports it as
     * already used, and any other action reports it as invalid. An empty reply shows a general
     * error.
     */
    public void checkPromoCode(final String promoCode) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "CheckPromoCode");
        parameters.put("PromoCode", promoCode);
        parameters.put("iUserId", generalFunc.getMemberId());

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Utils.printLog("Response", "::" + responseString);

                if (responseString != null && !responseString.equals("")) {

                    String action = generalFunc.getJsonValue(CommonUtilities.action_str, responseString);

                    if (action.equals("1")) {
                        promotionCode = promoCode;
                        generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", "LBL_PROMO_APPLIED"));
                    } else if (action.equals("01")) {
                        generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", "LBL_PROMO_USED"));
                    } else {

                        generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", "LBL_PROMO_INVALIED"));
                    }

                } else {
                    generalFunc.showError();
                }
            }
        });
        exeWebServer.execute();
    }

    /**
     * Fits pickup and destination into a frame 290 dp wide and as tall as the map view, with no
     * padding, then fetches the route. Both locations must be set.
     */
    public void changeCameraToRoute() {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(new LatLng(pickUpLocation.getLatitude(), pickUpLocation.getLongitude()));
        builder.include(new LatLng(destLocation.getLatitude(), destLocation.getLongitude()));
        LatLngBounds bounds = builder.build();

        CameraUpdate cameraUpdates = CameraUpdateFactory.newLatLngBounds(bounds, Utils.dipToPixels(getActContext(), 290.0f), map.getView().getHeight(), 0);

        gMap.animateCamera(cameraUpdates);
        findRoute();
    }

    /**
     * A point with latitude or longitude exactly 0.0 counts as unset and is skipped, so the camera
     * does not jump to the zero point.
     */
    public void animateToLocation(double lat, double lon, float zoomLevel) {

        if (lat != 0.0 && lon != 0.0) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(lat, lon)).zoom(zoomLevel).build();

            gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Registered as the camera listener in onMapReady, but camera moves trigger no action.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * Handles the search screen's reply (request code 1). RESULT_OK brings a pickup and/or a
     * destination; the pin result codes switch the screen to map-pin selection for the destination
     * or the pickup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {
                Geocoder geocoder = new Geocoder(this);
                // A non-empty "souceaddress" extra carries the pickup as string coordinates. The
                // "changePickUp" flag, true by default, decides whether nearby cabs are
                // re-queried.
                if (!data.getStringExtra("souceaddress").equals("")) {

                    Location location = new Location("");

                    location.setLatitude(Double.parseDouble(data.getStringExtra("sourcelat")));
                    location.setLongitude(Double.parseDouble(data.getStringExtra("sourcelng")));
                    setPickupAddress(data.getStringExtra("souceaddress"), location, data.getBooleanExtra("changePickUp", true));


                    // Use the state and country delivered with the result, otherwise look them up
                    if (data.hasExtra("stateName") && data.hasExtra("countryName") && stateName != null && countryName != null) {
                        stateName = data.getStringExtra("stateName");
                        countryName = data.getStringExtra("countryName");
                    } else {
                        Geocoder geocoder_country_state = new Geocoder(getActContext());
                        try {
                            List<Address> listAddresses = geocoder_country_state.getFromLocation(pickUpLocation.getLatitude(), pickUpLocation.getLongitude(), 1);
                            stateName = listAddresses.get(0).getAdminArea();
                            countryName = listAddresses.get(0).getCountryName();
                        } catch (IOException | IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }

                }

                // The destination uses the delivered coordinates when both are present; otherwise
                // the address text is forward-geocoded to its first match.
                if (data.hasExtra("desaddress")) {

                    String destLat = "";
                    String destLng = "";
                    if (data.hasExtra("deslat") && data.hasExtra("deslng")) {
                        destLat = data.getStringExtra("deslat");
                        destLng = data.getStringExtra("deslng");

                    } else {
                        try {
                            List<Address> listAddress = geocoder.getFromLocationName(data.getStringExtra("desaddress"), 1);
                            Address address = listAddress.get(0);
                            destLat = String.valueOf(address.getLatitude());
                            destLng = String.valueOf(address.getLongitude());
                        } catch (IOException | IndexOutOfBoundsException e) {
                            // No coordinates for the destination: it is left as it was.
                            generalFunc.showError();
                            return;
                        }
                    }
                    // Coordinates are parsed from strings here; a malformed value would throw from
                    // Double.parseDouble.
                    Location location = new Location("");
                    location.setLatitude(Double.parseDouble(destLat));
                    location.setLongitude(Double.parseDouble(destLng));
                    setDestAddress(data.getStringExtra("desaddress"), location);
                }

            }

            else if (requestCode == RESULT_CANCELED) {
                Utils.printLog("DesAutocomplete", ":: Cancel");
            }
            else if (resultCode == SearchActivity.CHOOSEBYPINTO) {
                mapbottomviewarea.setVisibility(View.GONE);
                gMap.setPadding(0, 0, 0, 0);
                chooseArea.setVisibility(View.GONE);
                acceptCardView.setVisibility(View.VISIBLE);
                img_dest.setVisibility(View.VISIBLE);
                img_back.setVisibility(View.GONE);


            }
            else if (resultCode == SearchActivity.CHOOSEBYPINFROM) {
                mapbottomviewarea.setVisibility(View.GONE);
                gMap.setPadding(0, 0, 0, 0);
                chooseArea.setVisibility(View.GONE);
                acceptCardView.setVisibility(View.VISIBLE);
                img_source.setVisibility(View.VISIBLE);
                img_back.setVisibility(View.GONE);

            }
        }
    }


    /**
     * Switches to the step-two panel, asks the Directions web service for a route between the two
     * points, draws it and hands the first leg's distance and duration to estimateFare. A non-OK
     * status still asks for an estimate, without distance and duration. Any exception while
     * building the request is swallowed.
     */
    public void findRoute() {
        rl_bottom.setVisibility(View.GONE);
        step2Rl.setVisibility(View.VISIBLE);
        gMap.setPadding(0, 150, 0, paddingBottomstep2Rl);

        rideLateCardView.setVisibility(View.GONE);
        estimateFareTxt.setText("");

        try {
            String originLoc = pickUpLocation.getLatitude() + "," + pickUpLocation.getLongitude();
            String destLoc = destLocation.getLatitude() + "," + destLocation.getLongitude();

            // The key comes from a stored label, with the string resource as fallback, and the
            // language code from stored settings.
            String url = "https://maps.googleapis.com/maps/api/directions/json?origin=" +
                    originLoc +
                    "&destination=" + destLoc +
                    "&sensor=true" +
                    "&key=" + generalFunc.retrieveLangLBl(getResources().getString(R.string.google_api_get_address_from_location_serverApi), "LBL_GOOGLE_ANDROID_SERVER_KEY_HIE_USER")
                    + "&language=" + generalFunc.retrieveValue(CommonUtilities.GOOGLE_MAP_LANGUAGE_CODE_KEY);

            ExecuteWebServerUrl exeWebServerUrl = new ExecuteWebServerUrl(getActContext(), url, true);
            exeWebServerUrl.setLoaderConfig(getActContext(), false, generalFunc);

            exeWebServerUrl.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
                @Override
                public void setResponse(String responseString) {

                    if (responseString != null && !responseString.equals("")) {
                        String status = generalFunc.getJsonValue("status", responseString);
                        if (status.equals("OK")) {

                            if (route_polyLine != null) {
                                route_polyLine.remove();
                                route_polyLine = null;
                            }
                            PolylineOptions routeOptions = generalFunc.getGoogleRouteOptions(responseString, Utils.dipToPixels(getActContext(), 2.0f), -15094199);


                            if (routeOptions != null && (route_polyLine == null)) {
                                route_polyLine = gMap.addPolyline(routeOptions);
                            }
                            JSONArray jsonArray = generalFunc.getJsonArray("routes", responseString);
                            if (jsonArray != null && jsonArray.length() > 0) {
                                JSONObject obj_routes = generalFunc.getJsonObject(jsonArray, 0);

                                JSONArray legsArr = generalFunc.getJsonArray("legs", obj_routes.toString());

                                JSONObject legObject = generalFunc.getJsonObject(legsArr, 0);

                                // The Directions leg reports distance.value in meters and
                                // duration.value in seconds. A 5.2 km, 14-minute leg gives
                                // distance "5230.0" and duration "840.0"; a missing value becomes
                                // "0.0".
                                distance = "" + generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("value", generalFunc.getJsonValue("distance", legObject.toString()).toString()));
                                duration = "" + generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("value", generalFunc.getJsonValue("duration", legObject.toString()).toString()));

                                estimateFare(distance, duration);
                            }
                        } else {
                            estimateFare(null, null);
                        }
                    } else {
                        generalFunc.showError();
                    }
                }
            });
            exeWebServerUrl.execute();
        } catch (Exception e) {

        }

    }

    /**
     * Asks the server for fares per vehicle type. A reply with a success action replaces
     * cabTypeList with the rows whose type appears in cabTypesArrList, updates the suggested fare
     * of the selected type and sets the ride-later flag. A failure reply shows its message label.
     * When distance is null, cabTypeList becomes empty and no row is read.
     */
    public void estimateFare(final String distance, final String time) {

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "estimateFareDi");
        parameters.put("iUserId", generalFunc.getMemberId());

        if (distance != null && time != null) {
            parameters.put("distance", distance);
            parameters.put("time", time);
        }
        // The request always names "gocar" as the selected car, whichever tab is active.
        parameters.put("SelectedCar", "gocar");

        parameters.put("DestLatitude", "" + destLocation.getLatitude());
        parameters.put("DestLongitude", "" + destLocation.getLongitude());
        parameters.put("PickUpLatitude", "" + pickUpLocation.getLatitude());
        parameters.put("PickUpLongitude", "" + pickUpLocation.getLongitude());

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);

        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                if (responseString != null && !responseString.equals("")) {
                    Utils.printLog("estimateFareNew", "setResponse: " + responseString);

                    boolean isDataAvail = generalFunc.checkDataAvail(CommonUtilities.action_str, responseString);

                    if (isDataAvail == true) {

                        isRideLateKm = generalFunc.checkDataAvail("ridelater", responseString);

                        JSONArray messageArr = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);

                        cabTypeList = new ArrayList<>();


                        for (int i = 0; i < messageArr.length(); i++) {


                            JSONObject messageObj = generalFunc.getJsonObject(messageArr, i);

                            if (distance != null) {
                                for (int j = 0; j < cabTypesArrList.size(); j++) {

                                    String iVehicleTypeId = generalFunc.getJsonValue("iVehicleTypeId", cabTypesArrList.get(j));
                                    if (iVehicleTypeId.equalsIgnoreCase(generalFunc.getJsonValue("iVehicleTypeId", messageObj.toString()))) {
                                        HashMap<String, String> tmpMap = new HashMap<>();

                                        String total_fare = generalFunc.getJsonValue("total_fare", messageObj.toString());


                                        String total_fare_Cash = generalFunc.getJsonValue("total_fare_Cash", messageObj.toString());
                                        String total_fare_gopay = generalFunc.getJsonValue("total_fare_gopay", messageObj.toString());
                                        String total_fare_Card = generalFunc.getJsonValue("total_fare_Card", messageObj.toString());

                                        String total_fare_num = generalFunc.getJsonValue("total_fare_num", messageObj.toString());

                                        String total_fare_num_cash = generalFunc.getJsonValue("total_fare_num_Cash", messageObj.toString());
                                        String total_fare_num_gopay = generalFunc.getJsonValue("total_fare_num_gopay", messageObj.toString());
                                        String total_fare_num_card = generalFunc.getJsonValue("total_fare_num_Card", messageObj.toString());

                                        String total_fare_old = generalFunc.getJsonValue("total_fare_old", messageObj.toString());
                                        String total_fare_old_Cash = generalFunc.getJsonValue("total_fare_old_Cash", messageObj.toString());
                                        String total_fare_old_gopay = generalFunc.getJsonValue("total_fare_old_gopay", messageObj.toString());
                                        String total_fare_old_Card = generalFunc.getJsonValue("total_fare_old_Card", messageObj.toString());

                                        String total_fare_old_num = generalFunc.getJsonValue("total_fare_old_num", messageObj.toString());
                                        String total_fare_old_num_cash = generalFunc.getJsonValue("total_fare_old_num_Cash", messageObj.toString());
                                        String total_fare_old_num_gopay = generalFunc.getJsonValue("total_fare_old_num_gopay", messageObj.toString());
                                        String total_fare_old_num_card = generalFunc.getJsonValue("total_fare_old_num_Card", messageObj.toString());

                                        String total_fare_second = generalFunc.getJsonValue("total_fare_second", messageObj.toString());
                                        String isBaseFare = generalFunc.getJsonValue("isBaseFare", messageObj.toString());


                                        String requestNow = generalFunc.getJsonValue("requestNow", messageObj.toString());
                                        String rideLate = generalFunc.getJsonValue("rideLate", messageObj.toString());

                                        String vCarType = generalFunc.getJsonValue("vCarType", messageObj.toString());

                                        // Only the row of the selected type updates the visible
                                        // estimate, totalFareNum and the ride-later card.
                                        if (selectedCabTypeId.equalsIgnoreCase(generalFunc.getJsonValue("iVehicleTypeId", messageObj.toString()))) {
                                            estimateFareTxt.setText(getActContext().getString(R.string.Suggest) + ": " + total_fare);

                                            if (generalFunc.getJsonValue("vCurrencyPassenger", userProfileJson).equals("VND")) {
                                                totalFareNum = "" + (Double.parseDouble(total_fare_num) / 1000);
                                            } else {
                                                totalFareNum = "" + Double.parseDouble(total_fare_num);
                                            }

                                            if (rideLate.equalsIgnoreCase("1") && isRideLateKm) {
                                                rideLateCardView.setVisibility(View.VISIBLE);
                                            } else {
                                                rideLateCardView.setVisibility(View.GONE);
                                            }
                                        }
                                        // Rows with an empty total_fare are left out of
                                        // cabTypeList, so the tabs show no fare for those types.
                                        if (!total_fare.equals("") && total_fare != null) {
                                            tmpMap.put("iVehicleTypeId", iVehicleTypeId);
                                            tmpMap.put("rideLate", rideLate);
                                            tmpMap.put("vCarType", vCarType);
                                            tmpMap.put("total_fare", total_fare);
                                            tmpMap.put("total_fare_Cash", total_fare_Cash);
                                            tmpMap.put("total_fare_gopay", total_fare_gopay);
                                            tmpMap.put("total_fare_Card", total_fare_Card);
                                            tmpMap.put("total_fare_num", total_fare_num);
                                            tmpMap.put("total_fare_num_Cash", total_fare_num_cash);
                                            tmpMap.put("total_fare_num_gopay", total_fare_num_gopay);
                                            tmpMap.put("total_fare_num_Card", total_fare_num_card);
                                            tmpMap.put("total_fare_old_num", total_fare_old_num);
                                            tmpMap.put("total_fare_old_num_Cash", total_fare_old_num_cash);
                                            tmpMap.put("total_fare_old_num_gopay", total_fare_old_num_gopay);
                                            tmpMap.put("total_fare_old_num_Card", total_fare_old_num_card);
                                            tmpMap.put("total_fare_old", total_fare_old);
                                            tmpMap.put("total_fare_old_Cash", total_fare_old_Cash);
                                            tmpMap.put("total_fare_old_gopay", total_fare_old_gopay);
                                            tmpMap.put("total_fare_old_Card", total_fare_old_Card);
                                            tmpMap.put("total_fare_second", total_fare_second);
                                            tmpMap.put("isBaseFare", isBaseFare);
                                            tmpMap.put("requestNow", requestNow);
                                            cabTypeList.add(tmpMap);
                                        }
                                    }
                                }


                                // Updates an open bid dialog after each row, so the dialog ends up
                                // showing the last estimate text.
                                if (addFareDialogFragment != null) {
                                    addFareDialogFragment.setEstimateFare(estimateFareTxt.getText().toString());
                                }
                            }
                        }
                    } else {
                        generalFunc.showGeneralMessage("",
                                generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                    }
                } else {
                    generalFunc.showError();
                }
            }
        });
        exeWebServer.execute();

    }

    /**
     * Finds a driver's marker in the loader's list by title. Titles are "DriverId" plus the id,
     * e.g. "DriverId42" matches "42". It returns the first match or null. With removeMarker set,
     * the marker is dropped from the list only, and the caller removes it from the map. It needs
     * loadAvailCabs to exist.
     */
    public Marker getDriverMarkerOnPubNubMsg(String iDriverId, boolean removeMarker, boolean animateMarker) {
        ArrayList<Marker> list = loadAvailCabs.getDriverMarkerList();

        for (int i = 0; i < list.size(); i++) {
            Marker marker = list.get(i);
            String markerDriverId = marker.getTitle().replace("DriverId", "");

            if (animateMarker == true) {
                // Re-animates a passed marker only now and then (about one time in a hundred)
                int result = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                        ? ThreadLocalRandom.current().nextInt(0, 100) : 0;

                if (result == 1) {
                    Utils.animateMarker(marker,
                            marker.getPosition(), false, gMap, true);
                }
            }

            if (markerDriverId.equals(iDriverId)) {
                if (removeMarker == true) {
                    loadAvailCabs.getDriverMarkerList().remove(i);
                }

                return marker;
            }
        }

        return null;
    }


    /**
     * Dispatches on the action code stored in the tapped entry. A code that does not parse becomes
     * 0, which matches no case, so the drawer just closes. History opens with request code 142 and
     * isrestart false.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int actionCode = generalFunc.parseIntegerValue(0, list_menu_items.get(position)[2]);

        Bundle bn = new Bundle();
        bn.putString("UserProfileJson", userProfileJson);

        drawerAdapter.notifyDataSetChanged();
        switch (actionCode) {

            // Opens the support chat conversations.
            case 5:
                Freshchat.showConversations(this);
                break;
            case 6:
                new StartActProcess(getActContext()).startAct(HelpActivity.class);
                break;

            case 8:
                new StartActProcess(getActContext()).startActWithData(InviteFriendsActivity.class, bn);
                break;
            case 14:
                bn.putBoolean("isrestart", false);
                new StartActProcess(getActContext()).startActForResult(HistoryActivity.class, bn, 142);
                break;
            case 20:
                new StartActProcess(getActContext()).startAct(NotiActivity.class);

                break;
            case 22:
                bn.putBoolean("isrestart", false);
                new StartActProcess(getActContext()).startActWithData(KhuyenMaiActivity.class, bn);
                break;
            case 23:
                new StartActProcess(getActContext()).startActWithData(SettingActivity.class, bn);
                break;


        }
        closeDrawer();
    }

    /**
     * Sends the immediate request. In rental mode the destination becomes the pickup and the
     * address is built as the rental label, hour count and hours label. The bid is sent as the
     * fare text in display units, under both total_fare and total_fare_num. On a failure reply,
     * the message decides what happens: session timeout, dialog close with a message, app restart,
     * or no action for the verification messages.
     */
    public void sendRequestToDrivers() {

        String destAddress = txtTo.getText().toString();

        // This replaces the shared destLocation field itself, so after a rental request
        // destLocation is the same object as pickUpLocation.
        if (currentCabGeneralType.equalsIgnoreCase("CarRent")) {
            destLocation = pickUpLocation;
            destAddress = getActContext().getString(R.string.Car_rent) + " " + timeNumberChoosed + " " + getActContext().getString(R.string.hours);
        }

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "sendRequestToDrivers");
        parameters.put("userId", generalFunc.getMemberId());
        parameters.put("noteToDriver", note);
        parameters.put("PickUpAddress", txtFrom.getText().toString());
        parameters.put("total_fare", fareTxt.getText().toString());
        parameters.put("SelectedCarTypeID", "" + selectedCabTypeId);
        parameters.put("DestLatitude", "" + destLocation.getLatitude());
        parameters.put("DestLongitude", "" + destLocation.getLongitude());
        parameters.put("DestAddress", destAddress);
        parameters.put("PickUpLatitude", "" + pickUpLocation.getLatitude());
        parameters.put("PickUpLongitude", "" + pickUpLocation.getLongitude());
        parameters.put("stateName", stateName);
        parameters.put("countryName", countryName);

        parameters.put("eType", currentCabGeneralType);
        parameters.put("iDurationRent", timeNumberChoosed);


        parameters.put("distance", distance);
        parameters.put("duration", duration);


        // paymentType is the internal value at paymentIndex, e.g. "Cash" for index 0.
        parameters.put("paymentType", paymentArr.get(paymentIndex));

        parameters.put("total_fare_num", "" + fareTxt.getText().toString());


        parameters.put("PromoCode", promotionCode);
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        // The device push token is sent with the request as vDeviceToken, so that driver offers
        // can be pushed back to this device.
        exeWebServer.setIsDeviceTokenGenerate(true, "vDeviceToken", generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Utils.printLog("sendRequestToDrivers request", "::" + responseString);
                if (responseString != null && !responseString.equals("")) {
                    generalFunc.sendHeartBeat();
                    boolean isDataAvail = generalFunc.checkDataAvail(CommonUtilities.action_str, responseString);

                    if (isDataAvail == false) {
                        String msg_str = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                        Bundle bn = new Bundle();
                        bn.putString("msg", "" + generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                        bn.putString("UserProfileJson", userProfileJson);

                        String message_str = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);

                        // A session timeout is reported and memory is collected. The message is
                        // then compared with the other cases, and the last branch excludes it
                        // again.
                        if (message_str.contains("SESSION_OUT")) {
                            generalFunc.notifySessionTimeOut();
                            Utils.runGC();
                        }

                        if (msg_str.equals("NO_CARS") || msg_str.equals("LBL_PICK_DROP_LOCATION_NOT_ALLOW") || msg_str.equals("LBL_DROP_LOCATION_NOT_ALLOW") || msg_str.equals("LBL_PICKUP_LOCATION_NOT_ALLOW")) {
                            // The request reached no driver: the waiting dialog closes.
                            if (requestPassengerCab != null) {
                                requestPassengerCab.dismissDialog();
                            }
                            generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", msg_str));
                        } else if (msg_str.equals(CommonUtilities.GCM_FAILED_KEY) || msg_str.equals(CommonUtilities.APNS_FAILED_KEY)) {
                            generalFunc.restartApp();
                        } else if (generalFunc.getJsonValue(CommonUtilities.message_str, responseString).equals("DO_EMAIL_PHONE_VERIFY")) {
                        } else if (generalFunc.getJsonValue(CommonUtilities.message_str, responseString).equals("DO_PHONE_VERIFY")) {
                        } else if (generalFunc.getJsonValue(CommonUtilities.message_str, responseString).equals("DO_EMAIL_VERIFY")) {
                        } else if (!message_str.contains("SESSION_OUT")) {
                            // Any other refusal, such as a trip still running, closes the waiting dialog too.
                            requestPassengerCab.dismissDialog();
                            generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", msg_str));
                        }
                    }

                } else {
                    // No reply: no request was made, so nothing is waited for.
                    requestPassengerCab.dismissDialog();
                    generalFunc.showError();
                }
            }
        });

        exeWebServer.execute();
        generalFunc.sendHeartBeat();
    }

    /**
     * Builds the date and time dialog for a scheduled ride, defaulting to 15 minutes from now.
     * One-element arrays let the listeners change the chosen values. OK formats the result, starts
     * the wait screen and sends the booking.
     */
    public void chooseDateTime() {

        final Calendar mCalendar = Calendar.getInstance();

        final int[] yearNow = {mCalendar.get(Calendar.YEAR)};
        final int[] month = {mCalendar.get(Calendar.MONTH)};
        final int[] day = {mCalendar.get(Calendar.DAY_OF_MONTH)};
        final int[] hour = {mCalendar.get(Calendar.HOUR_OF_DAY)};
        final int[] minuteNow = {mCalendar.get(Calendar.MINUTE) + 15};

        // Carries minute overflow into the hour: 10:50 becomes 11:05. Calendar is lenient by
        // default, so hour 24 rolls into the next day when it is set.
        if (minuteNow[0] >= 60) {
            minuteNow[0] -= 60;
            hour[0] += 1;
        }

        mCalendar.set(yearNow[0], month[0], day[0]);

        View detailsView = (View.inflate(this, R.layout.dialog_picker, null));
        final AlertDialog dateTimeDialog = new AlertDialog.Builder(this).create();
        final TextView tvDate = detailsView.findViewById(R.id.tvDate);

        tvDate.setText(day[0] + "," + getActContext().getString(R.string.Month) + " " + (month[0] + 1) + ", " + yearNow[0]);

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final DatePickerDialog pic = new DatePickerDialog(MainPassengerActivity.this, R.style.DateTimeDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day1) {

                        mCalendar.set(year, month, day1);
                    }
                }, yearNow[0], month[0], day[0]);

                // The earliest pickable date is mCalendar's time when the picker opens, so past
                // dates cannot be chosen.
                pic.getDatePicker().setMinDate(mCalendar.getTime().getTime());
                pic.getDatePicker().setSpinnersShown(true);
                pic.getDatePicker().setCalendarViewShown(false);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    pic.getDatePicker().setLayoutMode(ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS);
                }
                // init registers the change listener, which records the date and updates the
                // dialog title and the date text as the spinners move.
                pic.getDatePicker().init(yearNow[0], month[0], day[0], new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker datePicker, int year, int monthOfYear,
                                              int dayOfMonth) {
                        yearNow[0] = year;
                        month[0] = monthOfYear;
                        day[0] = dayOfMonth;

                        mCalendar.set(yearNow[0], month[0], day[0]);

                        String dateString = day[0] + "," + getActContext().getString(R.string.Month) + " " + (month[0] + 1) + ", " + yearNow[0];
                        pic.setTitle(dateString);
                        tvDate.setText(dateString);
                    }
                });


                pic.show();
            }
        });

        mCalendar.set(Calendar.HOUR_OF_DAY, hour[0]);
        mCalendar.set(Calendar.MINUTE, minuteNow[0]);

        final TextView tvTime = detailsView.findViewById(R.id.tvTime);

        // Hour and minute are joined without zero padding, so 14:05 shows as "14:5".
        tvTime.setText(hour[0] + ":" + minuteNow[0]);

        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TimePickerDialog timePickerDialog = new TimePickerDialog(MainPassengerActivity.this, R.style.TimePickerDialogStyle,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {

                                mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                mCalendar.set(Calendar.MINUTE, minute);

                                tvTime.setText(hourOfDay + ":" + minute);
                            }
                        }, hour[0], minuteNow[0], true);


                timePickerDialog.setTitle(getActContext().getString(R.string.Set_pick_up_time));
                timePickerDialog.show();
            }
        });

        Button okView = detailsView.findViewById(R.id.okButton);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The server receives local time as "yyyy-MM-dd HH:mm:ss" together with the device
                // zone id, which are read together to place the time.
                selectedDateTime = Utils.convertDateToFormat("yyyy-MM-dd" + " " + "HH:mm:ss", mCalendar.getTime());

                selectedDateTimeZone = Calendar.getInstance().getTimeZone().getID();

                Utils.printLog("TIMESET", "" + (TimeUnit.HOURS.toMillis(1) + "    " + TimeUnit.MINUTES.toMillis(1)));


                requestPassengerCab = new RequestPassengerCab(getActContext(), generalFunc);
                requestPassengerCab.userProfileJson = userProfileJson;
                // The wait screen starts before the booking call. For VND a bid of "45" becomes
                // 45000.0; other currencies use the bid as typed.
                requestPassengerCab.fare = requestPassengerCab.fareTmp = Double.parseDouble(fare) * (generalFunc.getJsonValue("vCurrencyPassenger", userProfileJson).equals("VND") ? 1000 : 1);

                requestPassengerCab.run();


                bookRide();

                dateTimeDialog.dismiss();
            }
        });

        dateTimeDialog.setView(detailsView);
        dateTimeDialog.show();
    }

    /**
     * Sends the scheduled booking, replacing the destination with the pickup in rental mode as
     * sendRequestToDrivers does. Action "1" hands the booking id from cabInfo to the wait screen;
     * "0" or an empty reply closes it and shows the error; "pinsource" takes no action.
     */
    public void bookRide() {
        String destAddress = txtTo.getText().toString();

        if (currentCabGeneralType.equalsIgnoreCase("CarRent")) {
            destLocation = pickUpLocation;
            destAddress = getActContext().getString(R.string.Car_rent) + " " + timeNumberChoosed + " " + getActContext().getString(R.string.hours);
        }

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "ScheduleARide");
        parameters.put("iUserId", generalFunc.getMemberId());
        parameters.put("pickUpLocAdd", txtFrom.getText().toString());
        parameters.put("pickUpLatitude", "" + pickUpLocation.getLatitude());
        parameters.put("pickUpLongitude", "" + pickUpLocation.getLongitude());
        parameters.put("noteToDriver", note);
        parameters.put("destLocAdd", destAddress);
        parameters.put("destLatitude", "" + destLocation.getLatitude());
        parameters.put("destLongitude", "" + destLocation.getLongitude());
        parameters.put("scheduleDate", selectedDateTime);
        parameters.put("iVehicleTypeId", selectedCabTypeId);
        parameters.put("TimeZone", selectedDateTimeZone);
        parameters.put("stateName", stateName);
        parameters.put("countryName", countryName);

        parameters.put("distance", distance);
        parameters.put("duration", duration);

        parameters.put("total_fare_num", "" + fareTxt.getText().toString());


        parameters.put("eType", currentCabGeneralType);
        parameters.put("iDurationRent", timeNumberChoosed);


        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Utils.printLog("ScheduleARide", "::" + responseString);

                if (responseString != null && !responseString.equals("")) {


                    String action = generalFunc.getJsonValue(CommonUtilities.action_str, responseString);

                    if (action.equals("pinsource")) {


                    } else if (action.equals("1")) {
                        String cabInfo = generalFunc.getJsonValue("cabInfo", responseString);
                        if (requestPassengerCab != null) {

                            requestPassengerCab.iCabBookingId = generalFunc.getJsonValue("iCabBookingId", cabInfo);

                        }
                    } else if (action.equals("0")) {
                        String errorMessage = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                        if (requestPassengerCab != null) {
                            requestPassengerCab.dismissDialog();
                        }
                        generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", errorMessage));
                    }


                } else {
                    if (requestPassengerCab != null) {
                        requestPassengerCab.dismissDialog();
                    }
                    generalFunc.showError();
                }
            }
        });
        exeWebServer.execute();
    }

    /**
     * Builds one location channel per loaded driver, e.g. driver_id "7" gives
     * "ONLINE_DRIVER_LOC_7". It returns an empty list while no drivers are loaded.
     */
    public ArrayList<String> getDriverLocationChannelList() {
        ArrayList<String> subscriptionChannelList = new ArrayList<>();

        if (currentLoadedDriverList != null) {
            for (int i = 0; i < currentLoadedDriverList.size(); i++) {
                subscriptionChannelList.add("ONLINE_DRIVER_LOC_" + currentLoadedDriverList.get(i).get("driver_id"));

                Utils.printLog("Channels:", "::i:" + i + "::" + subscriptionChannelList.get(i));
            }
        }
        return subscriptionChannelList;
    }

    /**
     * Builds the same channel names from a given listing instead of the stored one; a null listing
     * gives an empty list.
     */
    public ArrayList<String> getDriverLocationChannelList(ArrayList<HashMap<String, String>> tmpAvailableCabListings) {
        ArrayList<String> subscriptionChannelList = new ArrayList<>();

        if (tmpAvailableCabListings != null) {
            for (int i = 0; i < tmpAvailableCabListings.size(); i++) {
                subscriptionChannelList.add("ONLINE_DRIVER_LOC_" + tmpAvailableCabListings.get(i).get("driver_id"));

                Utils.printLog("Channels:", "::i:" + i + "::" + subscriptionChannelList.get(i));
            }
        }
        return subscriptionChannelList;
    }

    public void setCurrentLoadedDriverList(ArrayList<HashMap<String, String>> currentLoadedDriverList) {
        this.currentLoadedDriverList = currentLoadedDriverList;
    }

    public Context getActContext() {
        return MainPassengerActivity.this;
    }

    /**
     * Opens trip history with isrestart true, unlike the drawer entry, using the same request code
     * 142.
     */
    public void goBookings() {

        Bundle bn = new Bundle();
        bn.putString("UserProfileJson", userProfileJson);
        bn.putBoolean("isrestart", true);
        new StartActProcess(getActContext()).startActForResult(HistoryActivity.class, bn, 142);
    }


    /**
     * Opens the profile in edit mode with request code 127. onActivityResult acts only on request
     * code 1, so this screen's result triggers no action here.
     */
    public void openMenuProfile() {

        Bundle bn = new Bundle();
        bn.putString("UserProfileJson", userProfileJson);
        bn.putBoolean("isEdit", true);

        new StartActProcess(getActContext()).startActForResult(MyProfileActivity.class, bn, 127);
    }

    /**
     * Offers the choice between entering a bid and taking the suggested price, on the current
     * activity's UI thread. Button 1 opens the bid dialog. Button 0 copies totalFareNum into the
     * bid and clicks the card that asked again, ride later or request now, so the request
     * continues with that price.
     */
    public void buildMessageNoFare(final boolean isRideLater) {

        MyApp.getCurrentAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final GeneralFunctions generalFunc = new GeneralFunctions(MyApp.getCurrentAct());

                String msg = getActContext().getString(R.string.You_have_not_bid_for_the_trip_Please_bid_or_choose_the_suggested_price);
                try {
                    final GenerateAlertBox generateAlert = new GenerateAlertBox(MyApp.getCurrentAct());

                    generateAlert.setContentMessage("", msg);

                    generateAlert.setPositiveBtn(getActContext().getString(R.string.Enter_price));
                    generateAlert.setNegativeBtn(getActContext().getString(R.string.Suggested_price));

                    generateAlert.showAlertBox();

                    generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                        @Override
                        public void handleBtnClick(int btn_id) {
                            generateAlert.closeAlertBox();

                            if (btn_id == 1) {
                                showFareBox();
                            } else if (btn_id == 0) {
                                fare = totalFareNum;
                                fareTxt.setText(totalFareNum);
                                fareTxt.setTextColor(Color.parseColor("#80000000"));
                                if (isRideLater) {
                                    rideLateCardView.callOnClick();
                                } else {
                                    requestNowCardView.callOnClick();
                                }
                            }
                        }
                    });

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Applies a geocoded address. With the pickup pin showing it becomes the pickup; with the
     * destination pin showing it becomes the destination; otherwise it is the first fix's address,
     * which sets the pickup and starts loading nearby cabs.
     */
    @Override
    public void onAddressFound(String address, double latitude, double longitude, String geocodeObject, String state, String country) {


        if (img_source.getVisibility() == View.VISIBLE) {
            img_source.setVisibility(View.GONE);

            mapbottomviewarea.setVisibility(View.VISIBLE);
            gMap.setPadding(0, 150, 0, paddingBottomViewArea);
            chooseArea.setVisibility(View.VISIBLE);
            acceptCardView.setVisibility(View.GONE);
            Location mapUserLoc = new Location("");
            mapUserLoc.setLatitude(latitude);
            mapUserLoc.setLongitude(longitude);
            // Region names are stored after the geocoded pickup is applied by the pin, and before
            // setPickupAddress triggers any cab refresh.
            stateName = state;
            countryName = country;

            setPickupAddress(address, mapUserLoc, true);

        }


        else if (img_dest.getVisibility() == View.VISIBLE) {
            mapbottomviewarea.setVisibility(View.VISIBLE);
            gMap.setPadding(0, 150, 0, paddingBottomViewArea);
            chooseArea.setVisibility(View.VISIBLE);
            acceptCardView.setVisibility(View.GONE);
            Location destLoc = new Location("");
            destLoc.setLatitude(latitude);
            destLoc.setLongitude(longitude);
            setDestAddress(address, destLoc);

            img_dest.setVisibility(View.GONE);

        }

        else {
            Location userLoc = new Location("");
            userLoc.setLatitude(latitude);
            userLoc.setLongitude(longitude);
            setPickupAddress(address, userLoc, true);
            stateName = state;
            countryName = country;
            initializeLoadCab();
        }
    }

    /**
     * Resets every tab's underline and color, then highlights the chosen one. The three ride tabs
     * set the "Ride" mode and show the destination field. "carrent" hides the destination field,
     * shows the rental length and sets "CarRent". An unknown type leaves every tab unhighlighted
     * and the mode unchanged.
     */
    public void changeType(String type) {
        line1Area.setVisibility(View.INVISIBLE);
        line2Area.setVisibility(View.INVISIBLE);
        line3Area.setVisibility(View.INVISIBLE);
        line4Area.setVisibility(View.INVISIBLE);

        carTxt.setTextColor(getActContext().getResources().getColor(R.color.appThemeColor_TXT_3));
        bikeTxt.setTextColor(getActContext().getResources().getColor(R.color.appThemeColor_TXT_3));
        carRentTxt.setTextColor(getActContext().getResources().getColor(R.color.appThemeColor_TXT_3));
        taxiTxt.setTextColor(getActContext().getResources().getColor(R.color.appThemeColor_TXT_3));
        if (type.equalsIgnoreCase("gocar")) {
            line1Area.setVisibility(View.VISIBLE);
            carTxt.setTextColor(getActContext().getResources().getColor(R.color.appThemeColor_1));
            howToWorkImageView.setImageDrawable(getActContext().getResources().getDrawable(R.drawable.how_to_work1));
            txtTo.setVisibility(View.VISIBLE);
            timeCarRentTxt.setVisibility(View.GONE);
            currentCabGeneralType = "Ride";


        } else if (type.equalsIgnoreCase("gobike")) {
            line3Area.setVisibility(View.VISIBLE);
            bikeTxt.setTextColor(getActContext().getResources().getColor(R.color.appThemeColor_1));
            howToWorkImageView.setImageDrawable(getActContext().getResources().getDrawable(R.drawable.how_to_work2));
            txtTo.setVisibility(View.VISIBLE);
            timeCarRentTxt.setVisibility(View.GONE);
            currentCabGeneralType = "Ride";


        } else if (type.equalsIgnoreCase("taxi")) {
            line2Area.setVisibility(View.VISIBLE);
            taxiTxt.setTextColor(getActContext().getResources().getColor(R.color.appThemeColor_1));
            howToWorkImageView.setImageDrawable(getActContext().getResources().getDrawable(R.drawable.how_to_work1));
            txtTo.setVisibility(View.VISIBLE);
            timeCarRentTxt.setVisibility(View.GONE);
            currentCabGeneralType = "Ride";


        } else if (type.equalsIgnoreCase("carrent")) {
            line4Area.setVisibility(View.VISIBLE);
            carRentTxt.setTextColor(getActContext().getResources().getColor(R.color.appThemeColor_1));
            txtTo.setVisibility(View.GONE);
            timeCarRentTxt.setVisibility(View.VISIBLE);
            currentCabGeneralType = "CarRent";


        }
    }

    /**
     * Back from the step-two panel returns to the vehicle choice panel and its padding; otherwise
     * the normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (step2Rl.getVisibility() == View.VISIBLE) {
            step2Rl.setVisibility(View.GONE);
            rl_bottom.setVisibility(View.VISIBLE);
            gMap.setPadding(0, 150, 0, paddingBottomViewArea);
            return;

        }
        super.onBackPressed();
    }

    /**
     * Each saved-address chip, text or card, sets that address as the destination using its stored
     * coordinates. Coordinates that are missing or unparsable become 0.0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scroll_item1:
            case R.id.cv_scroll_item1:
                Location locationSrc = new Location("");
                locationSrc.setLatitude(generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("latAddress1", userProfileJson)));
                locationSrc.setLongitude(generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("longAddress1", userProfileJson)));
                setDestAddress(generalFunc.getJsonValue("address1", userProfileJson), locationSrc);
                break;
            case R.id.tv_scroll_item2:
            case R.id.cv_scroll_item2:
                Location locationSrc2 = new Location("");
                locationSrc2.setLatitude(generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("latAddress2", userProfileJson)));
                locationSrc2.setLongitude(generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("longAddress2", userProfileJson)));
                setDestAddress(generalFunc.getJsonValue("address2", userProfileJson), locationSrc2);
                break;
            case R.id.tv_scroll_item3:
            case R.id.cv_scroll_item3:
                Location locationSrc3 = new Location("");
                locationSrc3.setLatitude(generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("latAddress3", userProfileJson)));
                locationSrc3.setLongitude(generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("longAddress3", userProfileJson)));
                setDestAddress(generalFunc.getJsonValue("address3", userProfileJson), locationSrc3);
                break;
            case R.id.tv_scroll_item4:
            case R.id.cv_scroll_item4:
                Location locationSrc4 = new Location("");
                locationSrc4.setLatitude(generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("latAddress4", userProfileJson)));
                locationSrc4.setLongitude(generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("longAddress4", userProfileJson)));
                setDestAddress(generalFunc.getJsonValue("address4", userProfileJson), locationSrc4);
                break;
            case R.id.tv_scroll_item5:
            case R.id.cv_scroll_item5:
                Location locationSrc5 = new Location("");
                locationSrc5.setLatitude(generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("latAddress5", userProfileJson)));
                locationSrc5.setLongitude(generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("longAddress5", userProfileJson)));
                setDestAddress(generalFunc.getJsonValue("address5", userProfileJson), locationSrc5);
                break;
        }
    }
}
