/*
 * Hosts the passenger home screen: a bottom navigation bar swaps fragments in R.id.content, while
 * the activity loads shared data that its fragments read back from public fields. onCreate reads
 * the stored User_Profile JSON, registers the profile's name and phone with Freshchat, builds the
 * fragments and navigation in setViews, and starts MainPassengerActivity when the profile holds an
 * Active or On Going Trip. It takes an address from intent extras or from the last passive
 * location, and fires getNews and getUudai, whose callbacks fill listNews, listUudai and
 * listBanners and then refresh contentFragment's adapters. Every screen switch replaces the
 * content container and records the shown fragment in currentFragment, which onBackPressed and
 * getUudai consult.
 */
package com.norrilio.lite;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.selbenor.DialogPopup;
import com.zalnevan.BookingFragment;
import com.zalnevan.ContentPassengerFragment;
import com.zalnevan.HoTroFragment;
import com.zalnevan.LichSuPassengerFragment;
import com.zalnevan.MyWalletFragment;
import com.zalnevan.NotiFragment;
import com.zalnevan.TroGiupFragment;
import com.zalnevan.WalletContentFragment;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.GetAddressFromLocation;
import com.google.android.gms.maps.model.LatLng;
import com.norrilio.lite.subasta.activity.aution.PostAuction;
import com.norrilio.lite.subasta.fragment.dashboad.MyAutions;
import com.norrilio.lite.subasta.fragment.dashboad.MyChat;
import com.norrilio.lite.subasta.fragment.dashboad.Notification;
import com.utils.CommonUtilities;
import com.utils.PrefUtil;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AddressFound so getAddressFromLocation can hand its result back through
 * onAddressFound, which stores it in the public location fields.
 */
public class ContentPassengerActivity extends AppCompatActivity implements View.OnClickListener, GetAddressFromLocation.AddressFound {


    private static final String TAG = "ContentActivity";
    public GeneralFunctions generalFunc;
    /**
     * Raw profile JSON from the stored User_Profile value; onStart reloads it, but fragments built
     * in setViews keep the string they were given at creation.
     */
    public String userProfileJson = "";

    public boolean isUfx = false;

    /**
     * Replaced in onCreate by the profile's APP_TYPE value, so "Ride" holds only until then.
     */
    public String app_type = "Ride";
    /**
     * Set from the "tripId" extra, then overwritten by the profile's iTripId when an active trip
     * is found.
     */
    String tripId = "";

    AHBottomNavigation bottomNavigation;

    /**
     * The fragment most recently put into R.id.content; onBackPressed compares it with myChat and
     * getUudai with contentFragment.
     */
    Fragment currentFragment;
    ContentPassengerFragment contentFragment;
    /**
     * Indexed by bottom-navigation position 0 to 4 and filled in setViews; the entry at 2 sits
     * under the disabled tab, so that tab alone cannot show it.
     */
    ArrayList<Fragment> listFragment;
    TroGiupFragment troGiupFragment;
    BookingFragment bookingFragment;
    WalletContentFragment walletContentFragment;
    HoTroFragment hoTroFragment;
    LichSuPassengerFragment lichSuPassengerFragment;
    NotiFragment notiFragment;
    /**
     * Pager height derived in getUudai from the pager's measured width; stays 0 until that
     * response arrives.
     */
    public int heightOfSlide = 0;
    private DialogPopup dialogPopup;
    public String address = "";
    public double latitude = 0.0;
    public double longitude = 0.0;
    public String geocodeobject = "";
    public String stateName = "";
    public String countryName = "";
    /**
     * Banner image values; getUudai appends to it on each response and never clears it, so a
     * second call adds its banners after the first ones.
     */
    public ArrayList<String> listBanners = new ArrayList<>();
    /**
     * Set once a lookup has started, so getLocationUser starts at most one address lookup per
     * activity instance.
     */
    boolean isGetLocation = false;
    /**
     * Rebuilt from the getUudai response; contentFragment's khuyenMaiAdapter is notified after
     * each update.
     */
    public ArrayList<HashMap<String, String>> listUudai = new ArrayList<>();
    /**
     * Rebuilt from the getGames response in getNews; contentFragment's newsAdapter is notified
     * after each update.
     */
    public ArrayList<HashMap<String, String>> listNews = new ArrayList<>();
    RelativeLayout bottomBar;
    public GetAddressFromLocation getAddressFromLocation;
    LinearLayout datngayArea;

    BottomSheetDialog mBottomSheetDialog;


    //******************ResideMenu***********
    int navItemIndex = 0;
    MyAutions myAutions;
    MyChat myChat;
    MainActivity mainActivity;
    Notification notification;
    //******************ResideMenu***********





    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_LAYOUT_NO_LIMITS lets the window draw under the system bars, which is why
            // bottomBar later gets a bottom margin equal to the soft-button bar height.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_content_passenger);
        // generalFunc must exist before any retrieveValue or getJsonValue call below and before
        // setViews, the requests and the address lookup, all of which use it.
        generalFunc = new GeneralFunctions(getActContext());

        userProfileJson = generalFunc.retrieveValue("User_Profile");
        //***Fresh Chat**
        FreshchatConfig freshchatConfig = new FreshchatConfig("YOUR_FRESHCHAT_APP_ID", "YOUR_FRESHCHAT_APP_KEY");
        freshchatConfig.setCameraCaptureEnabled(true);
        freshchatConfig.setGallerySelectionEnabled(true);
        // init runs before getUser and setUser, which go through the same singleton obtained with
        // the application context.
        Freshchat.getInstance(getApplicationContext()).init(freshchatConfig);
        FreshchatUser user = Freshchat.getInstance(getApplicationContext()).getUser();
        // First name comes from vName, the last name is the fixed "-TX", and the phone is passed
        // as country code vCode plus number vPhone.
        user.setFirstName(generalFunc.getJsonValue("vName", userProfileJson))
                .setLastName("-TX")
                .setPhone(generalFunc.getJsonValue("vCode", userProfileJson), generalFunc.getJsonValue("vPhone", userProfileJson));
        try {
            // A MethodNotAllowedException is caught and only printed, so onCreate continues
            // without a registered Freshchat user.
            Freshchat.getInstance(getApplicationContext()).setUser(user);
        } catch (MethodNotAllowedException e) {
            e.printStackTrace();
        }
        //***Fresh Chat**
        datngayArea=findViewById(R.id.datngayArea);
        bottomBar=findViewById(R.id.bottomBar);
        // Tapping datngayArea opens PostAuction with a left slide animation; this activity stays
        // in the back stack.
        datngayArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActContext(),PostAuction.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
            }
        });
        // Starts the one-time popup request; its callback arrives later and creates the dialog
        // itself, so it does not depend on the views set below.
        getpopupNow();
        isUfx = getIntent().getBooleanExtra("isufx", false);
        app_type = generalFunc.getJsonValue("APP_TYPE", userProfileJson);

        if (getIntent().hasExtra("tripId")) {
            tripId = getIntent().getStringExtra("tripId");
        }

        String tripDetails = generalFunc.getJsonValue("TripDetails", userProfileJson);
        String vTripStatus = generalFunc.getJsonValue("vTripStatus", userProfileJson);


        // setViews must run before setScreen and addMoneyAreaClick, which use bottomNavigation,
        // listFragment and the fragments it creates, and before the request callbacks read
        // contentFragment.
        setViews();


        // Example: non-empty TripDetails with vTripStatus "On Going Trip" sets tripId to its
        // iTripId and opens MainPassengerActivity; this activity is not finished, so it remains
        // underneath.
        if (tripDetails != null && tripDetails.equals("") == false) {
            if (vTripStatus != null && (vTripStatus.equals("Active") || vTripStatus.equals("On Going Trip"))) {

                tripId = generalFunc.getJsonValue("iTripId", tripDetails);

                Intent intent = new Intent(this, MainPassengerActivity.class);
                intent.putExtra("USER_PROFILE_JSON", userProfileJson);
                startActivity(intent);
            }
        }

        // Created before the address branch because getLocationUser, which that branch may call,
        // starts a lookup on this object.
        getAddressFromLocation = new GetAddressFromLocation(this, generalFunc);
        getAddressFromLocation.setAddressList(this);
        // A non-empty "address" extra is stored at once through onAddressFound, with latitude and
        // longitude defaulting to 0 when absent; otherwise the position is looked up.
        if (getIntent().hasExtra("address")) {
            if (!getIntent().getStringExtra("address").equalsIgnoreCase("")) {
                onAddressFound(getIntent().getStringExtra("address"), getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0), getIntent().getStringExtra("geocodeobject"), getIntent().getStringExtra("stateName"), getIntent().getStringExtra("countryName"));
            } else {
                getLocationUser();
            }
        } else {
            getLocationUser();
        }
        // Both requests run asynchronously; their callbacks fill the shared lists and notify
        // contentFragment's adapters when contentFragment is set.
        getNews(false);
        getUudai(false);
        //Height Layout Area
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(65, getActContext()));
        // Example: a real height of 1920 px with 1794 px usable gives a 126 px margin, lifting the
        // 65 dp bar above the soft buttons; without them the margin is 0.
        lp.setMargins(0, 0, 0, getSoftButtonsBarHeight());
        bottomBar.setLayoutParams(lp);
        //***************ResideMenu**********
        if (getIntent() != null) {
            // The "index" extra goes straight into setScreen. This runs after setViews, so its
            // replace is queued after any replace done there and decides which fragment is shown.
            navItemIndex = getIntent().getIntExtra("index", 0);
            // index defaults to 0 and must be 0 to 4, since setScreen reads listFragment at that
            // position.
            setScreen(navItemIndex);
            // position 1 calls addMoneyAreaClick after setScreen, so the wallet replace is queued
            // last and ends up shown.
            if (getIntent().getIntExtra("position", 0) == 1) {
                addMoneyAreaClick();
            }
        }

        // intentFilter and mBroadcastReceiver are field initializers, so both exist before
        // onCreate runs even though they are declared below; onDestroy unregisters the receiver.
        intentFilter.addAction("all_chat");
        LocalBroadcastManager.getInstance(getActContext())
                .registerReceiver(mBroadcastReceiver, intentFilter);

    }

    /**
     * Gives no prompt: with neither location permission granted it returns without looking
     * anything up.
     */
    public void getLocationUser() {
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        // The passive provider only returns a cached fix; when it is null no lookup starts and
        // isGetLocation stays false, so a later call can try again.
        Location lastPosition = service.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        if (lastPosition != null) {
            // Coordinates pass through a string and parseDoubleValue, which falls back to 0.0 if a
            // value cannot be parsed.
            LatLng currentLatLng = new LatLng(generalFunc.parseDoubleValue(0.0, "" + lastPosition.getLatitude()), generalFunc.parseDoubleValue(0.0, "" + lastPosition.getLongitude()));
            Utils.printLog("Api", "in loc upadate" + currentLatLng);
            if (!isGetLocation) {
                // The lookup's result comes back through onAddressFound.
                getAddressFromLocation.setLocation(currentLatLng.latitude, currentLatLng.longitude);
                getAddressFromLocation.setLoaderEnable(true);
                getAddressFromLocation.execute();
                isGetLocation = true;
            }
        }
    }

    @Override
    protected void onStart() {
        // Reloaded before super.onStart so the field reflects profile changes saved while this
        // activity was stopped.
        userProfileJson = generalFunc.retrieveValue("User_Profile");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver that onCreate registered, so a destroyed instance is not kept.
        LocalBroadcastManager.getInstance(getActContext()).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    //***************intialization**************
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents matching intentFilter reach this receiver, so the action is "all_chat"
            // and never null here.
            switch (intent.getAction()) {
                case "all_chat":


                    break;
            }


        }
    };
    //***************intialization**************

    IntentFilter intentFilter = new IntentFilter();

    /**
     * Builds every fragment once and wires the bottom navigation; the order of listFragment.add
     * fixes which fragment each tab position shows.
     */
    private void setViews() {
        bottomNavigation = findViewById(R.id.bottom_navigation);
        // Create items

        listFragment = new ArrayList<>();
        // These fragments get this activity in newInstance; contentFragment in turn is read by
        // getUudai and getNews.
        contentFragment = ContentPassengerFragment.newInstance(userProfileJson, this);
        troGiupFragment = TroGiupFragment.newInstance(userProfileJson);
        bookingFragment = BookingFragment.newInstance(true);
        walletContentFragment = WalletContentFragment.newInstance(userProfileJson, this);
        notiFragment = NotiFragment.newInstance(userProfileJson, this);
        hoTroFragment = HoTroFragment.newInstance(userProfileJson);
        lichSuPassengerFragment = LichSuPassengerFragment.newInstance(userProfileJson, this);

        //*************ResideMenu**************
        myChat = new MyChat();
        myAutions = new MyAutions();
        notification = new Notification();
        //*************ResideMenu**************

        listFragment.add(contentFragment);
        // Positions: 0 contentFragment, 1 myAutions, 2 hoTroFragment, 3 myChat, 4 troGiupFragment,
        // matching the five navigation items added below.
        listFragment.add(myAutions);
        listFragment.add(hoTroFragment);
        listFragment.add(myChat);
        listFragment.add(troGiupFragment);

        // Home is shown first; setScreen in onCreate queues its own replace after this one.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, contentFragment)
                .commit();
        currentFragment = contentFragment;


        AHBottomNavigationItem item1 = new AHBottomNavigationItem(getActContext().getString(R.string.Home), R.drawable.home_nav);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(getActContext().getString(R.string.favourites), R.drawable.history_nav);
        // item5 has an empty title and is disabled below, leaving the centre slot blank.
        AHBottomNavigationItem item5 = new AHBottomNavigationItem("", R.drawable.home_nav);
        AHBottomNavigationItem item6 = new AHBottomNavigationItem(getActContext().getString(R.string.Chat), R.drawable.help_nav);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem(getActContext().getString(R.string.Account), R.drawable.myaccount_nav);


        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item5);//bottom empty
        bottomNavigation.addItem(item6);
        bottomNavigation.addItem(item4);
        bottomNavigation.setInactiveColor(Color.parseColor("#a9aaae"));
        bottomNavigation.setAccentColor(getResources().getColor(R.color.appThemeColor_1));
        // Alpha 00 in this ARGB value makes the bar's background fully transparent.
        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#00ff0000"));
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

        // Position 2 cannot be selected; its disabled colour is white.
        bottomNavigation.disableItemAtPosition(2);//empty iteam - bottom 2
        bottomNavigation.setItemDisableColor(Color.parseColor("#ffffff"));


        // Any selected position replaces the content with the listFragment entry at that index;
        // returning true accepts the selection.
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content, listFragment.get(position))
                        .commit();
                currentFragment = listFragment.get(position);
                return true;
            }
        });

    }

    /**
     * getMetrics gives the height without the navigation bar and getRealMetrics the full display
     * height; their difference is the soft-button bar height, and 0 below API 17 or without such a
     * bar.
     */
    private int getSoftButtonsBarHeight() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //getRealMetrics is only available with API 17 and +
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
     * Runs the checkPopup request at most once while key_auth stays true, and shows the server's
     * HTML message in a DialogPopup.
     */
    public void getpopupNow() {
        boolean hasAuth = PrefUtil.getBoolean(ContentPassengerActivity.this, "key_auth", false);
        if (hasAuth) return;
        // The flag is saved before the request is sent, so later launches skip the request
        // whatever its result.
        PrefUtil.saveBoolean(ContentPassengerActivity.this, "key_auth", true);
        HashMap<String, String> data = new HashMap<>();
        data.put("type", "checkPopup");
        data.put("iUserId", generalFunc.getMemberId());

        ExecuteWebServerUrl exeWeb = new ExecuteWebServerUrl(getActContext(), data);
        exeWeb.setLoaderConfig(getActContext(), true, generalFunc);

        exeWeb.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Utils.printLog("checkPopup", "::" + responseString);
                if (responseString != null && !responseString.equals("")) {
                    // Only an action value of "1" leads to the popup; any other value shows
                    // nothing.
                    boolean isDataAvail = generalFunc.getJsonValue(CommonUtilities.action_str, responseString).equals("1");
                    if (isDataAvail) {
                        // dialogPopup stays null until setuppopup runs, so it must be created and
                        // shown before loadHtml is called.
                        setuppopup();
                        String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                        Utils.printLog("checkPopup", message);
                        dialogPopup.loadHtml(message);
                    }

                } else {
                    // A null or empty response shows the generic error instead.
                    generalFunc.showError();
                }
            }
        });
        exeWeb.execute();
    }


    /**
     * Reads the field inside walletContentFragment; returns whatever that field holds when called.
     */
    public MyWalletFragment getMyWalletFragment() {
        return walletContentFragment.myWalletFragment;
    }

    /**
     * Each call builds and shows a new DialogPopup and stores it in dialogPopup.
     */
    private void setuppopup() {
        dialogPopup = new DialogPopup(this);
        dialogPopup.show();
        dialogPopup.setOnDialogClick(new DialogPopup.OnDialogPopupClick() {

            @Override
            public void clickOk() {
            }
        });

    }

    /**
     * Highlights tab 1 while showing walletContentFragment, which is not in listFragment and so is
     * reachable only through this method.
     */
    public void addMoneyAreaClick() {
        bottomNavigation.setCurrentItem(1);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, walletContentFragment)
                .commit();
        currentFragment = walletContentFragment;
    }

    /**
     * Selects tab 0 and shows contentFragment; onBackPressed calls this to return home.
     */
    public void backToHomeClick() {
        bottomNavigation.setCurrentItem(0);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, contentFragment)
                .commit();
        currentFragment = contentFragment;
    }
    /**
     * commit only schedules the transaction, so myAutions.selected is set before the replace runs
     * on the main thread.
     */
    public void goFavouriteFragment() {
        bottomNavigation.setCurrentItem(1);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, myAutions)
                .commit();
        myAutions.selected=2;
        currentFragment = myAutions;
    }
    /**
     * goBookingFragment, goHistoryFragment, goNotificationFragment and goHoTroFragment leave the
     * selected tab unchanged, so onBackPressed then acts by whichever tab was selected before.
     */
    public void goBookingFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, bookingFragment)
                .commit();
        currentFragment = bookingFragment;
    }
    public void goHistoryFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, lichSuPassengerFragment)
                .commit();
        currentFragment = lichSuPassengerFragment;
    }
    /**
     * Shows notification, not notiFragment, which is created in setViews but placed by none of
     * these methods.
     */
    public void goNotificationFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, notification)
                .commit();
        currentFragment = notification;
    }
    public void goHoTroFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, hoTroFragment)
                .commit();
        currentFragment = hoTroFragment;
    }

    /**
     * Keeps the navigation highlight and the content in step; an index outside 0 to 4 makes
     * listFragment.get throw.
     */
    public void setScreen(int index) {
        bottomNavigation.setCurrentItem(index);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, listFragment.get(index))
                .commit();
        currentFragment = listFragment.get(index);
    }

    @Override
    public void onAddressFound(String address, double latitude, double longitude, String geocodeobject, String State, String Country) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.geocodeobject = geocodeobject;
        this.stateName = State;
        this.countryName = Country;

    }

    /**
     * Requests getUudai; the callback appends banners, resizes contentFragment's pager, and
     * rebuilds listUudai when data is available.
     */
    public void getUudai(boolean isRefresh) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getUudai");
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("UserType", CommonUtilities.app_type);
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {

            @Override
            public void setResponse(String responseString) {
                if (responseString != null && !responseString.equals("")) {
                    JSONArray arr_banners = generalFunc.getJsonArray("banners", responseString);
                    if (arr_banners != null && arr_banners.length() > 0) {
                        for (int i = 0; i < arr_banners.length(); i++) {
                            JSONObject obj_temp = generalFunc.getJsonObject(arr_banners, i);
                            listBanners.add(generalFunc.getJsonValue("vImage", obj_temp.toString()));
                        }
                    }
                    if (contentFragment != null) {
                        // Integer arithmetic: a 1014 px wide pager gives 1014 * 111 / 338 = 333
                        // px; a pager not yet measured has width 0 and gets height 0.
                        heightOfSlide = contentFragment.mViewPager.getMeasuredWidth() * 111 / 338;
                        contentFragment.mViewPager.getLayoutParams().height = contentFragment.mViewPager.getMeasuredWidth() * 111/338;

                        // displayData is called only while contentFragment is the shown fragment.
                        if (currentFragment == contentFragment) {
                            contentFragment.displayData();
                        }
                    }
                    // When checkDataAvail fails, listUudai keeps its previous entries.
                    if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString) == true) {
                        listUudai.clear();
                        String nextPage = generalFunc.getJsonValue("NextPage", responseString);
                        JSONArray arr_promotions = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);
                        if (arr_promotions != null && arr_promotions.length() > 0) {
                            for (int i = 0; i < arr_promotions.length(); i++) {
                                JSONObject obj_temp = generalFunc.getJsonObject(arr_promotions, i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("fare", generalFunc.getJsonValue("fFarePromo", obj_temp.toString()));
                                map.put("iPromotionId", generalFunc.getJsonValue("iPromotionId", obj_temp.toString()));
                                map.put("eAction", generalFunc.getJsonValue("eAction", obj_temp.toString()));
                                map.put("content", generalFunc.getJsonValue("tContent", obj_temp.toString()));
                                map.put("urlImage", generalFunc.getJsonValue("tUrlImage", obj_temp.toString()));
                                map.put("tDepscription", generalFunc.getJsonValue("tDepscription", obj_temp.toString()));
                                map.put("tUrlLink", generalFunc.getJsonValue("tUrlLink", obj_temp.toString()));
                                map.put("vButtonText", generalFunc.getJsonValue("vButtonText", obj_temp.toString()));
                                map.put("eButtonAction", generalFunc.getJsonValue("eButtonAction", obj_temp.toString()));
                                map.put("vPhoneCall", generalFunc.getJsonValue("vPhoneCall", obj_temp.toString()));
                                map.put("vTitle", generalFunc.getJsonValue("vTitle", obj_temp.toString()));
                                map.put("iLikeCount", generalFunc.getJsonValue("iLikeCount", obj_temp.toString()));
                                map.put("isLike", generalFunc.getJsonValue("isLike", obj_temp.toString()));
                                listUudai.add(map);
                            }
                        }
                        if (contentFragment != null) {
                            contentFragment.khuyenMaiAdapter.notifyDataSetChanged();
                        }
                    }

                    // Runs for any non-empty response, including when checkDataAvail fails.
                    if (contentFragment != null) {
                        contentFragment.khuyenMaiAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        exeWebServer.execute();
    }

    /**
     * Requests type getGames and rebuilds listNews from its message array when data is available;
     * any non-empty response notifies newsAdapter.
     */
    public void getNews(boolean isRefresh) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getGames");
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("UserType", CommonUtilities.app_type);
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {

            @Override
            public void setResponse(String responseString) {
                if (responseString != null && !responseString.equals("")) {

                    if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString) == true) {
                        listNews.clear();

                        JSONArray arr_news = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);
                        if (arr_news != null && arr_news.length() > 0) {
                            for (int i = 0; i < arr_news.length(); i++) {
                                JSONObject obj_temp = generalFunc.getJsonObject(arr_news, i);
                                HashMap<String, String> map = new HashMap<>();
                                // Only iNewId, eAction and urlImage come from the response; the
                                // other keys get fixed literal values.
                                map.put("iNewId", generalFunc.getJsonValue("iGameId", obj_temp.toString()));
                                map.put("eAction", generalFunc.getJsonValue("iAction", obj_temp.toString()));
                                map.put("tUrlLink", "aaa");
                                map.put("content", "aaa");
                                map.put("urlImage", generalFunc.getJsonValue("tUrlImage", obj_temp.toString()));
                                map.put("tDepscription", "aaa");
                                map.put("vButtonText", "aaa");
                                map.put("eButtonAction", "aa");
                                map.put("vPhoneCall","111");
                                map.put("vTitle", "aa");
                                map.put("iLikeCount", "0");
                                map.put("isLike", "0");
                                listNews.add(map);
                            }
                        }
                        if (contentFragment != null) {
                            contentFragment.newsAdapter.notifyDataSetChanged();
                        }
                    }

                    if (contentFragment != null) {
                        contentFragment.newsAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        exeWebServer.execute();
    }
    @Override
    public void onBackPressed() {//if not on the home tab, go back to the home tab; on the home tab, normal back press
        if (bottomNavigation.getCurrentItem() != 0) {


            // On a non-home tab with myChat shown and its search open, back only hides the search;
            // any other case returns to home.
            if (currentFragment == myChat && myChat.checkOnSearch()) {
                myChat.hideSearch(true);
            } else {
                backToHomeClick();
            }
        } else {
            super.onBackPressed();
        }

    }
    /**
     * Returns the activity itself, so anonymous listeners inside it get this activity as their
     * Context rather than their own instance.
     */
    public Context getActContext() {
        return ContentPassengerActivity.this;
    }
}
