/*
 * Runs the driver's home screen: it starts the driver location service, fills the header, drawer
 * and vehicle card from the profile JSON passed in the launching intent, and shows a map with the
 * driver marker and optional passenger heatmaps. Location fixes arrive through onLocationUpdate,
 * which moves the camera, may switch the driver online on the first fix, and publishes the
 * position while online. Toggling either switch posts the new status to the server; on success it
 * starts or stops the status service and request receivers, and on failure it flips the switches
 * back with isOnlineAvoid set so the listener skips that change. Pending ride requests listed in
 * the profile are replayed one per tick by a repeating task.
 */
package com.norrilio.lite;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adapter.files.DrawerAdapter;
import com.adapter.files.ManageVehicleListAdapter;
import com.selbenor.DialogPopup;
import com.zalnevan.InactiveFragment;
import com.zenvitor.files.BackgroundAppReceiver;
import com.zenvitor.files.ConfigFCM;
import com.zenvitor.files.ConfigPubNub;
import com.zenvitor.files.DividerItemDecoration;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GcmBroadCastReceiver;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.GetLocationUpdates;
import com.zenvitor.files.MyApp;
import com.zenvitor.files.StartActProcess;
import com.zenvitor.files.UpdateDriverLocationService;
import com.zenvitor.files.UpdateDriverStatus;
import com.zenvitor.files.UpdateFrequentTask;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.heatmaps.Gradient;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.kyleduo.switchbutton.SwitchButton;
import com.utils.CallBack;
import com.utils.CommonUtilities;
import com.utils.PrefUtil;
import com.utils.Utils;
import com.view.GenerateAlertBox;
import com.view.MTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for drawer item clicks, map readiness, location fixes, camera
 * moves, repeating task ticks and vehicle list clicks; the three CallBack methods at the end have
 * empty bodies.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, OnMapReadyCallback, GetLocationUpdates.LocationUpdates, GoogleMap.OnCameraChangeListener, UpdateFrequentTask.OnTaskRunCalled, ManageVehicleListAdapter.OnItemClickList, CallBack {

    public static String NOTIFICATION = "notification";
    public static String NOTIFICATION_ID = "notification_id";

    public GeneralFunctions generalFunc;

    BackgroundAppReceiver bgAppReceiver;

    MTextView titleTxt;
    ImageView menuImgView;
    TextView tvStatus, tvWallet;
    ImageView walletMenu;

    ImageView userLocBtnImgView;
    ImageView userHeatmapBtnImgView;

    TextView tv_accepted_rate;
    TextView tv_cancel_rate;
    TextView tv_avgStar;

    /**
     * Raw profile JSON that nearly every read goes through via generalFunc.getJsonValue. It starts
     * as the launch extra, is replaced on every onResume by the stored "User_Profile" value, and
     * is also replaced by results from the profile and card screens.
     */
    public String userProfileJson = "";

    /**
     * Id of the vehicle now shown on the card; set by setCarInfo and after a successful vehicle
     * change, and passed to ManageVehicleListAdapter so the picker can mark it.
     */
    public String selectedcar = "";

    /**
     * Available balance already formatted by convertNumberWithRTL in setUserInfo; the auction
     * screen receives this string as its "wallet" extra.
     */
    public String wallet = "";

    /**
     * The default "Ride" holds only until onCreate overwrites it with the profile's APP_TYPE
     * value.
     */
    String app_type = "Ride";


    ImageView imgMes;
    LinearLayout infoArea;
    RelativeLayout areaEvaluate;
    LinearLayout moreArea;
    ImageView imgSetting;


    MTextView onlineOfflineTxtView;
    MTextView carNumPlateTxt;
    MTextView carNameTxt;

    MTextView changeCarTxt;
    TextView carTypeTxt;


    SwitchButton onlineOfflineSwitch, onlineOfflineSwitch1;
    public Location userLocation;

    /**
     * Stays true until a fix arrives while both email and phone are verified, so the automatic
     * go-online checks in onLocationUpdate run at most once per activity instance.
     */
    boolean isFirstLocation = true;
    /**
     * Changed only by setOnlineState and setOfflineState; it gates location publishing, the stop
     * of the status service on exit, and the online-state handling in onResume and
     * configBackground.
     */
    boolean isDriverOnline = false;

    GetLocationUpdates getLastLocation;
    LinearLayout mapbottomviewarea;
    RelativeLayout mapviewarea;
    Intent startUpdatingStatus, startLocationUpdateService;

    /**
     * These four lists are filled together by LoadCarList, one entry per vehicle at the same
     * index, and configCarList reads them by the picker position, so they must stay aligned.
     */
    ArrayList<String> items_txt_car = new ArrayList<>();
    ArrayList<String> items_txt_car_json = new ArrayList<>();
    ArrayList<String> items_txt_car_type = new ArrayList<>();
    ArrayList<String> items_car_id = new ArrayList<>();
    /**
     * Each entry is {icon resource id as text, label, action code}; onItemClick dispatches on the
     * code at index 2, not on the row position.
     */
    ArrayList<String[]> list_menu_items;

    /**
     * Vehicle picker dialog; it exists only after LoadCarList has run, which every handler that
     * dismisses it relies on.
     */
    AlertDialog list_car;
    public ImageView auctionImgView;
    ConfigPubNub pubNub;
    ConfigFCM configFCM;

    /**
     * One-shot flag set just before the code itself calls setChecked; the next switch listener
     * call that sees it clears it and returns after recolouring, without sending a status request.
     */
    boolean isOnlineAvoid = false;

    String assignedTripId = "";

    ExecuteWebServerUrl heatMapAsyncTask;

    /**
     * Keys of points already drawn, built as "ID_" + Type + "_" + id. Entries are only added, so a
     * point returned by later fetches is skipped and each overlay holds only new points.
     */
    HashMap<String, String> onlinePassengerLocList = new HashMap<>();
    HashMap<String, String> historyLocList = new HashMap<>();
    /**
     * Holds every heatmap overlay added to the map; toggling the heatmap changes their visibility
     * instead of removing them.
     */
    ArrayList<TileOverlay> mapOverlayList = new ArrayList<>();

    /**
     * Last visible radius measured in onCameraChange; a new fetch happens only when the view has
     * grown past it by more than 0.001.
     */
    double radius_map = 0.0;
    /**
     * Heatmap on/off state; onCameraChange does nothing while it is false.
     */
    Boolean isShowNearByPassengers = false;

    private DialogPopup dialogPopup;


    private final String ACTION_SAVE_CALL = "save_call";

    // region list drawer menu
    DrawerAdapter drawerAdapter;
    ListView menuListView;
    public DrawerLayout mDrawerLayout;


    // endregion list drawer menu

    // region map view
    LinearLayout left_linear;

    SupportMapFragment map;
    GoogleMap gMap;
    Marker driverMarker;

    MTextView logoutTxt;
    ImageView logoutimage;
    LinearLayout logoutarea;

    /**
     * Returns null until onMapReady has stored the map, which is why cameraForUserPosition checks
     * it.
     */
    public GoogleMap getMap() {
        return gMap;
    }


    // endregion map view

    GcmBroadCastReceiver gcmBroadCastReceiver;

    // region on create ()
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters here: generalFunc must exist before the profile is read, the views
        // must be bound before setUserInfo fills them, and the map is requested only after the
        // card and menu are built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        isFromPush = getIntent().getBooleanExtra("from_push", false);
        this.generalFunc = new GeneralFunctions(getActContext());

        // region start service to get driver location
        startLocationUpdateService = new Intent(getApplicationContext(), UpdateDriverLocationService.class);
        startLocationUpdateService.putExtra("trip", "no");
        // Below API 26 a plain started service is used; from API 26 startForegroundService is
        // required for a service started this way, and that service must then call startForeground
        // promptly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(startLocationUpdateService);
        } else {
            startForegroundService(startLocationUpdateService);
        }
        // endregion start service to get driver location

        userProfileJson = getIntent().getStringExtra("USER_PROFILE_JSON");
        // Keeps a copy of the raw profile from the intent in shared preferences under this key.
        PrefUtil.saveString(MainActivity.this, "nguoidung", userProfileJson);
        this.app_type = this.generalFunc.getJsonValue("APP_TYPE", this.userProfileJson);

        // region application setting
        titleTxt = findViewById(R.id.titleTxt);
        findViewById(R.id.headerLogo).setVisibility(View.GONE);
        menuImgView = findViewById(R.id.menuImgView);

        walletMenu = findViewById(R.id.ic_wallet);
        // endregion application setting

        // region my information
        this.tv_cancel_rate = findViewById(R.id.tv_cancel_rate);
        this.tv_avgStar = findViewById(R.id.tv_avgStar);
        this.tv_accepted_rate = findViewById(R.id.tv_accepted_rate);
        this.carTypeTxt = findViewById(R.id.carTypeTxt);
        imgMes = findViewById(R.id.imgMes);
        imgMes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MesDetailActivity.class);
                intent.putExtra("idb", "admin");
                intent.putExtra("vName", "admin");
                intent.putExtra("tripId", "0");
                startActivity(intent);
            }
        });

        infoArea = findViewById(R.id.infoArea);
        moreArea = findViewById(R.id.moreArea);
        areaEvaluate = findViewById(R.id.areaEvaluate);

        // endregion my information

        // region list of drawer menu
        menuListView = findViewById(R.id.menuListView);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // endregion list of drawer menu



        // region map

        userLocBtnImgView = findViewById(R.id.userLocBtnImgView);
        userHeatmapBtnImgView = findViewById(R.id.userHeatmapBtnImgView);
        auctionImgView = findViewById(R.id.auctionImgView);

        mapviewarea = findViewById(R.id.mapviewarea);
        mapbottomviewarea = findViewById(R.id.mapbottomviewarea);

        logoutarea = findViewById(R.id.logoutarea);
        logoutimage = findViewById(R.id.logoutimage);
        logoutTxt = findViewById(R.id.logoutTxt);
        logoutTxt.setText("Phiên bản v" + Utils.getAppVersion());
        this.logoutarea.setOnClickListener(new setOnClickList());
        left_linear = findViewById(R.id.left_linear);
        tvStatus = findViewById(R.id.tvStatus);
        tvWallet = findViewById(R.id.tvWallet);


        onlineOfflineTxtView = findViewById(R.id.onlineOfflineTxtView);
        carNumPlateTxt = findViewById(R.id.carNumPlateTxt);
        carNameTxt = findViewById(R.id.carNameTxt);
        changeCarTxt = findViewById(R.id.changeCarTxt);
        onlineOfflineSwitch = findViewById(R.id.onlineOfflineSwitch);
        onlineOfflineSwitch1 = findViewById(R.id.onlineOfflineSwitch1);
        map = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapV2);

        imgSetting = findViewById(R.id.imgSetting);
        imgSetting.setOnClickListener(new setOnClickList());
        moreArea.setOnClickListener(new setOnClickList());
        startUpdatingStatus = new Intent(getApplicationContext(), UpdateDriverStatus.class);
        this.bgAppReceiver = new BackgroundAppReceiver(this.getActContext());
        // Location updates are delivered to onLocationUpdate; they are started in onResume and
        // stopped in onPause.
        this.getLastLocation = new GetLocationUpdates(getActContext(), 2, true);
        this.getLastLocation.setLocationUpdatesListener(this);

        // drawer takes 75% of the screen width
        WindowManager wm = (WindowManager) getActContext().getSystemService(Context.WINDOW_SERVICE);
        // The drawer panel is set to 75% of the display width; on a 1080 px wide screen it becomes
        // 810 px.
        int width = wm.getDefaultDisplay().getWidth();
        left_linear.getLayoutParams().width = (int) (width * 0.75);
        left_linear.requestLayout();


        // pubNub stays null unless ENABLE_PUBNUB is "Yes", and every later use checks for null.
        if (isPubNubEnabled() == true) {
            pubNub = new ConfigPubNub(getActContext());
        }
        this.configFCM = new ConfigFCM(getActContext());


        // endregion map

        // region set data of transport provider
        setGeneralData();
        buildMenu();
        setUserInfo();

        this.map.getMapAsync(this);


        // endregion set data of transport provider

        // region event handle
        this.menuImgView.setOnClickListener(new setOnClickList());


        this.walletMenu.setOnClickListener(new setOnClickList());

        this.changeCarTxt.setOnClickListener(new setOnClickList());
        this.userLocBtnImgView.setOnClickListener(new setOnClickList());
        this.userHeatmapBtnImgView.setOnClickListener(new setOnClickList());


        auctionImgView.setOnClickListener(new setOnClickList());


        // Recolours the thumb first, then either consumes the isOnlineAvoid flag or sends the new
        // status with the loader shown.
        this.onlineOfflineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    onlineOfflineSwitch.setThumbColorRes(R.color.Green);
                    onlineOfflineSwitch.setBackColorRes(android.R.color.white);
                } else {
                    onlineOfflineSwitch.setThumbColorRes(android.R.color.holo_red_dark);
                    onlineOfflineSwitch.setBackColorRes(android.R.color.white);
                }
                if (isOnlineAvoid) {
                    isOnlineAvoid = false;
                    return;
                }
                goOnlineOffline(isChecked, true);
                // This calls the superclass onResume directly, so the body of this class's
                // onResume (profile reload, location restart) does not run here.
                MainActivity.super.onResume();
            }
        });


        // Same handling as the first switch; the code keeps both switches in step by always
        // setting them together.
        this.onlineOfflineSwitch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    onlineOfflineSwitch1.setThumbColorRes(R.color.Green);
                    onlineOfflineSwitch1.setBackColorRes(android.R.color.white);
                } else {
                    onlineOfflineSwitch1.setThumbColorRes(android.R.color.holo_red_dark);
                    onlineOfflineSwitch1.setBackColorRes(android.R.color.white);
                }
                if (isOnlineAvoid) {
                    isOnlineAvoid = false;
                    return;
                }
                goOnlineOffline(isChecked, true);
                MainActivity.super.onResume();
            }
        });


        // endregion event handle

        if (savedInstanceState != null) {
            // onSaveInstanceState always stores "true", so any recreation that carries saved state
            // ends in generalFunc.restartApp().
            String restartState = savedInstanceState.getString("RESTART_STATE");
            if (restartState != null && !restartState.equals("") && restartState.trim().equals("true")) { // app restart
                generalFunc.restartApp();
            }
        }

        // Clears the request-open flag so onTaskRun does not wait on a request screen left over
        // from an earlier run.
        this.generalFunc.storedata(CommonUtilities.DRIVER_CURRENT_REQ_OPEN_KEY, "false");

        JSONArray currentRequestArray = generalFunc.getJsonArray("CurrentRequests", userProfileJson);

        // With pending requests, the message receiver is registered and a task ticking every 5000
        // ms replays them; otherwise stale request codes are purged and replay counts as done at
        // once, which configBackground checks.
        if (currentRequestArray.length() > 0) {
            registerBroadCastReceiver();
            this.updateRequest = new UpdateFrequentTask(5000);
            this.updateRequest.setTaskRunListener(MainActivity.this);
            this.updateRequest.startRepeatingTask();
        } else {
            removeOldRequestsCode();
            isCurrentReqHandled = true;
        }

        registerBackgroundAppReceiver();


        // An inactive account hides both map panels and puts InactiveFragment into the container
        // in their place.
        if (generalFunc.getJsonValue("eStatus", userProfileJson).equalsIgnoreCase("inactive")) {
            mapbottomviewarea.setVisibility(View.GONE);
            mapviewarea.setVisibility(View.GONE);
            InactiveFragment frag = new InactiveFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, frag);
            fragmentTransaction.commit();
        } else {
            mapbottomviewarea.setVisibility(View.VISIBLE);
            mapviewarea.setVisibility(View.VISIBLE);

        }
        Utils.printLog("DIALOGMES", PrefUtil.getString(MainActivity.this, "mesnotif", ""));

        // A stored notification message is shown once: only when "bmesnotif" is "1" and the
        // message is not empty, and the flag is reset to "0" on the OK click and again right
        // after, whether or not the box was shown.
        String message = PrefUtil.getString(MainActivity.this, "mesnotif", "");

        String showpopupmes = PrefUtil.getString(MainActivity.this, "bmesnotif", "0");

        boolean show = false;

        if (showpopupmes.equals("1") && !PrefUtil.getString(MainActivity.this, "mesnotif", "").isEmpty()) {
            show = true;
        }

        if (show) {
            try {
                GenerateAlertBox alertMsg = new GenerateAlertBox(MyApp.getCurrentAct());
                alertMsg.setContentMessage("", message);
                alertMsg.setPositiveBtn("Ok");
                alertMsg.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                    @Override
                    public void handleBtnClick(int btn_id) {
                        PrefUtil.saveString(MainActivity.this, "bmesnotif", "0");
                        // After OK, the notification list opens only when "hidepopup" is "true"
                        // and the message does not contain the fixed phrase checked here.
                        if (PrefUtil.getString(MainActivity.this, "hidepopup", "false").equals("true")) {

                            if (!message.contains("đấu giá")) {
                                Intent loginact = new Intent(MyApp.getCurrentAct(), NotiActivity.class);
                                loginact.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(loginact);
                            }
                        }
                    }
                });
                alertMsg.showAlertBox();
            } catch (Exception e) {
            }

        }
        PrefUtil.saveString(MainActivity.this, "bmesnotif", "0");
        getpopupNow();
    }


    /**
     * Created only when the profile lists current requests; onTaskRun stops it and sets it back to
     * null once every request has been visited.
     */
    UpdateFrequentTask updateRequest;

    /**
     * Scans all default shared preferences for request-code keys and deletes those whose stored
     * time is at least 24 hours (86400000 ms) old. Example: at now = 100,000,000 the cutoff is
     * 13,600,000, so a stored 10,000,000 is removed and 50,000,000 is kept.
     */
    public void removeOldRequestsCode() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActContext());
        Map<String, ?> keys = preferences.getAll();

        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            if (entry.getKey().contains(CommonUtilities.DRIVER_REQ_CODE_PREFIX_KEY)) {
                Long datetime = System.currentTimeMillis() - 86400000;
                Long savedTimeInMillis = generalFunc.parseLongValue(0L, entry.getValue().toString());
                if (datetime >= savedTimeInMillis) {
                    generalFunc.removeValue(entry.getKey());
                }
            }
        }
    }


    /**
     * Index of the next entry of CurrentRequests that onTaskRun will look at.
     */
    int currentRequestPositions = 0;
    /**
     * Becomes true once there is nothing to replay or the replay task has visited every request;
     * configBackground does nothing else until then.
     */
    boolean isCurrentReqHandled = false;
    /**
     * Set before the wallet screen opens so the next onResume reruns setUserInfo once with the
     * reloaded profile.
     */
    boolean iswallet = false;


    /**
     * The first tick is ignored, so the first request is handled on the second tick.
     */
    boolean isFirstRunTaskSkipped = false;

    /**
     * Each tick handles at most one request. Ticks wait while a request screen is marked open, and
     * stop the task once the index passes the end. Example with two requests and no screen open:
     * tick 1 is skipped, tick 2 handles index 0, tick 3 index 1, tick 4 stops the task and marks
     * replay done.
     */
    @Override
    public void onTaskRun() {


        if (isFirstRunTaskSkipped == false) {
            isFirstRunTaskSkipped = true;
            return;
        }


        if (this.generalFunc.retrieveValue(CommonUtilities.DRIVER_CURRENT_REQ_OPEN_KEY).equals("true")) {
            return;
        }

        JSONArray currentRequestArray = generalFunc.getJsonArray("CurrentRequests", userProfileJson);
        Utils.printLog("Task", "Run");
        if (currentRequestPositions >= currentRequestArray.length()) {
            if (this.updateRequest != null) {
                this.updateRequest.stopRepeatingTask();
                this.updateRequest = null;
                isCurrentReqHandled = true;
            }
            return;
        }

        JSONObject message = generalFunc.getJsonObject(currentRequestArray, currentRequestPositions);
        // The request payload is stored as escaped text, so \" is turned back into " before fields
        // are read from it.
        String messageStr = generalFunc.getJsonValue("tMessage", message.toString()).replace("\\\"", "\"");
        Utils.printLog("message_str", "::" + messageStr);
        Utils.printLog("Data", "::" + message.toString());


        String msgCode = CommonUtilities.DRIVER_REQ_CODE_PREFIX_KEY + this.generalFunc.getJsonValue("MsgCode", messageStr);
        Utils.printLog("codeKey", "::" + msgCode);
        Utils.printLog("codeStore", "::" + generalFunc.retrieveValue(msgCode));
        // A request opens only when its code has no stored value and no completed marker; storing
        // "true" under its code before the launch keeps later ticks from opening it again.
        if (generalFunc.retrieveValue(msgCode).equals("") && !generalFunc.containsKey(CommonUtilities.DRIVER_REQ_COMPLETED_MSG_CODE_KEY + this.generalFunc.getJsonValue("MsgCode", messageStr))) {

            Utils.printLog("codeStore", ":Done:" + generalFunc.retrieveValue(msgCode));

            if (!generalFunc.getJsonValue("PickUpAddress", messageStr).equals("") && !generalFunc.getJsonValue("PickUpAddress", messageStr).equals("")) {
                generalFunc.storedata(msgCode, "true");

                Bundle bn = new Bundle();
                bn.putString("Message", messageStr);
                Utils.printLog("Dismiss", "Start");
                (new StartActProcess(getActContext())).startActWithData(CabRequestedActivity.class, bn);
            }

        }

        // The index advances whether or not the request was opened, so an already seen or
        // address-less request is passed over.
        currentRequestPositions++;
    }

    // endregion on create ()

    public boolean isPubNubEnabled() {
        // Comparison ignores case, so "yes" or "YES" also enables it; a missing key does not.
        return this.generalFunc.getJsonValue("ENABLE_PUBNUB", userProfileJson).equalsIgnoreCase("Yes");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Marks every saved state so onCreate can detect that the activity is being rebuilt.
        outState.putString("RESTART_STATE", "true");
        super.onSaveInstanceState(outState);
    }

    /**
     * Read from the launch intent's "from_push" extra in onCreate.
     */
    private boolean isFromPush;



    //     popup sự kiện
    public void getpopupNow() {
        // The "key_auth" flag is set to true before the request is sent, so the event pop-up is
        // asked for at most once while that flag stays true, even when the request fails.
        boolean isLoggedIn = PrefUtil.getBoolean(MainActivity.this, "key_auth", false);
        if (isLoggedIn == true) {
            return;
        }
        PrefUtil.saveBoolean(MainActivity.this, "key_auth", true);

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "checkPopup");
        parameters.put("GeneralUserType", generalFunc.getAppType());
        ExecuteWebServerUrl cpvTask = new ExecuteWebServerUrl(getActContext(), parameters);
        cpvTask.setLoaderConfig(getActContext(), true, generalFunc);
        cpvTask.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {

            @Override
            public void setResponse(String responseString) {

                Utils.printLog("checkPopup", "::" + responseString);

                if (responseString != null && !responseString.equals("")) {


                    // Only an action of "1" opens the pop-up; its message is treated as HTML and
                    // loaded after the dialog is already showing.
                    if (generalFunc.getJsonValue(CommonUtilities.action_str, responseString).equals("1")) {
                        setuppopup();
                        String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);

                        Utils.printLog("checkPopup", message);

                        dialogPopup.loadHtml(message);
                    }
                } else {
                    generalFunc.showError();
                }
            }
        });
        cpvTask.execute();
    }

    /**
     * The dialog is shown before any content is loaded, and its click handler does nothing.
     */
    private void setuppopup() {
        dialogPopup = new DialogPopup(MainActivity.this);
        dialogPopup.show();
        dialogPopup.setOnDialogClick(() -> { });
    }


    /**
     * Fills the drawer header, balances, rates, rating and vehicle card from userProfileJson, and
     * stores the formatted balance in wallet. If email or phone is not verified, a snackbar offers
     * verification; its msg picks the case, e.g. email "YES" and phone "NO" gives DO_PHONE_VERIFY.
     */
    public void setUserInfo() {
        MTextView userNameTxt = findViewById(R.id.userNameTxt);
        userNameTxt.setText(generalFunc.getJsonValue("vName", userProfileJson) + " " + generalFunc.getJsonValue("vLastName", userProfileJson));
        MTextView walletbalncetxt = findViewById(R.id.walletbalncetxt);
        walletbalncetxt.setText(generalFunc.convertNumberWithRTL(generalFunc.getJsonValue("user_available_main_wallet", userProfileJson)));
        MTextView promoWalletbalncetxt = findViewById(R.id.promoWalletbalncetxt);
        promoWalletbalncetxt.setText(generalFunc.convertNumberWithRTL(generalFunc.getJsonValue("user_available_fPromotion_wallet", userProfileJson)));

        tvWallet.setText(generalFunc.convertNumberWithRTL(generalFunc.getJsonValue("user_available_balance", userProfileJson)));

        wallet = generalFunc.convertNumberWithRTL(generalFunc.getJsonValue("user_available_balance", userProfileJson));

        generalFunc.checkProfileImage(findViewById(R.id.userImgView), userProfileJson, "vImage");
        generalFunc.checkProfileImage(findViewById(R.id.userPicImgView), userProfileJson, "vImage");

        this.onlineOfflineTxtView.setText(generalFunc.retrieveLangLBl("", "LBL_GO_ONLINE_TXT"));
        this.changeCarTxt.setText(generalFunc.retrieveLangLBl("", "LBL_CHANGE"));

        setCarInfo(generalFunc.getJsonValue("iDriverVehicleId", userProfileJson));
        tv_cancel_rate.setText(generalFunc.getJsonValue("vCancelRate", userProfileJson) + "%");
        tv_accepted_rate.setText(generalFunc.getJsonValue("vAcceptedRate", userProfileJson) + "%");
        tv_avgStar.setText(generalFunc.getJsonValue("vAvgRating", userProfileJson));

        if (!generalFunc.getJsonValue("eEmailVerified", userProfileJson).equalsIgnoreCase("YES") || !generalFunc.getJsonValue("ePhoneVerified", userProfileJson).equalsIgnoreCase("YES")) {

            Bundle bn = new Bundle();

            if (!generalFunc.getJsonValue("eEmailVerified", userProfileJson).equalsIgnoreCase("YES") && !generalFunc.getJsonValue("ePhoneVerified", userProfileJson).equalsIgnoreCase("YES")) {
                bn.putString("msg", "DO_EMAIL_PHONE_VERIFY");

            } else if (!generalFunc.getJsonValue("eEmailVerified", userProfileJson).equalsIgnoreCase("YES")) {
                bn.putString("msg", "DO_EMAIL_VERIFY");
            } else if (!generalFunc.getJsonValue("ePhoneVerified", userProfileJson).equalsIgnoreCase("YES")) {
                bn.putString("msg", "DO_PHONE_VERIFY");
            }

            bn.putString("UserProfileJson", userProfileJson);

            showMessageWithAction(this.onlineOfflineTxtView, this.generalFunc.retrieveLangLBl("", "LBL_ACCOUNT_VERIFY_ALERT_RIDER_TXT"), bn);
        }
    }

    /**
     * LENGTH_INDEFINITE is replaced by setDuration(10000), so the snackbar stays for 10 seconds;
     * its action opens VerifyInfoActivity with request code 129, handled in onActivityResult.
     */
    public void showMessageWithAction(View view, String message, final Bundle bn) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(generalFunc.retrieveLangLBl("", "LBL_BTN_VERIFY_TXT"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        (new StartActProcess(getActContext())).startActForResult(VerifyInfoActivity.class, bn, 129);

                    }
                });
        snackbar.setActionTextColor(getActContext().getResources().getColor(R.color.appThemeColor_1));
        snackbar.setDuration(10000);
        snackbar.show();
    }

    /**
     * Copies feature flags and location settings from the profile into stored values, for code
     * that reads stored values instead of the profile JSON.
     */
    public void setGeneralData() {
        this.generalFunc.storedata(CommonUtilities.MOBILE_VERIFICATION_ENABLE_KEY, generalFunc.getJsonValue("MOBILE_VERIFICATION_ENABLE", userProfileJson));
        this.generalFunc.storedata("LOCATION_ACCURACY_METERS", generalFunc.getJsonValue("LOCATION_ACCURACY_METERS", userProfileJson));
        this.generalFunc.storedata("DRIVER_LOC_UPDATE_TIME_INTERVAL", generalFunc.getJsonValue("DRIVER_LOC_UPDATE_TIME_INTERVAL", userProfileJson));
        this.generalFunc.storedata(CommonUtilities.REFERRAL_SCHEME_ENABLE, generalFunc.getJsonValue("REFERRAL_SCHEME_ENABLE", userProfileJson));
        this.generalFunc.storedata("ENABLE_PUBNUB", generalFunc.getJsonValue("ENABLE_PUBNUB", userProfileJson));
        this.generalFunc.storedata(CommonUtilities.WALLET_ENABLE, generalFunc.getJsonValue("WALLET_ENABLE", userProfileJson));
        this.generalFunc.storedata(CommonUtilities.REFERRAL_SCHEME_ENABLE, generalFunc.getJsonValue("REFERRAL_SCHEME_ENABLE", userProfileJson));
    }

    /**
     * An empty or "0" vehicle id only changes the button label to the choose prompt and returns,
     * leaving the plate and name views as they were. Otherwise the card is filled from the
     * profile, and the auction icon shows only when eIconType is exactly "Car".
     */
    public void setCarInfo(String iDriverVehicleId) {
        if (iDriverVehicleId.equals("") || iDriverVehicleId.equals("0")) {
            this.changeCarTxt.setText(generalFunc.retrieveLangLBl("Choose car", "LBL_CHOOSE_CAR"));
            return;
        }

        String plate = generalFunc.getJsonValue("vLicencePlateNo", userProfileJson);
        this.carNumPlateTxt.setText(plate);
        this.carNumPlateTxt.setVisibility(View.VISIBLE);

        String vMake = generalFunc.getJsonValue("vMake", userProfileJson);
        String vModel = generalFunc.getJsonValue("vModel", userProfileJson);
        String cartype = generalFunc.getJsonValue("vType", userProfileJson);
        String eIconType = generalFunc.getJsonValue("eIconType", userProfileJson);

        if (eIconType.equals("Car")) {
            this.auctionImgView.setVisibility(View.VISIBLE);
        } else {
            this.auctionImgView.setVisibility(View.GONE);
        }
        this.carTypeTxt.setText(cartype);
        this.carNameTxt.setText(vMake + " " + vModel);
        selectedcar = iDriverVehicleId;
        this.carNameTxt.setVisibility(View.VISIBLE);
        this.changeCarTxt.setText(generalFunc.retrieveLangLBl("", "LBL_CHANGE"));
    }

    // region build menu
    public void buildMenu() {
        // The first call creates the list, adapter and click listener; later calls clear and
        // refill the same list so the adapter picks up the change through notifyDataSetChanged.
        if (this.list_menu_items == null) {
            this.list_menu_items = new ArrayList<>();

            this.drawerAdapter = new DrawerAdapter(this.list_menu_items, getActContext(), generalFunc);
            this.menuListView.setAdapter(this.drawerAdapter);
            this.menuListView.setOnItemClickListener(this);
        } else {
            this.list_menu_items.clear();
        }

        this.list_menu_items.add(new String[]{String.valueOf(R.mipmap.ic_menu_profile), generalFunc.retrieveLangLBl("", "LBL_MY_PROFILE_HEADER_TXT"), "0"});
        // The wallet entry is added only when the profile's wallet flag equals "Yes" ignoring
        // case; an empty value leaves it out.
        if (!this.generalFunc.getJsonValue(CommonUtilities.WALLET_ENABLE, userProfileJson).equals("") && this.generalFunc.getJsonValue(CommonUtilities.WALLET_ENABLE, userProfileJson).equalsIgnoreCase("Yes")) {
            this.list_menu_items.add(new String[]{String.valueOf(R.mipmap.ic_menu_wallet), generalFunc.retrieveLangLBl("", "LBL_LEFT_MENU_WALLET"), "9"});
        }
        this.list_menu_items.add(new String[]{String.valueOf(R.drawable.ic_bell), "Thông báo", "20"});
        this.list_menu_items.add(new String[]{String.valueOf(R.drawable.feedback1), generalFunc.retrieveLangLBl("Rider Feedback", "LBL_RIDER_FEEDBACK"), "3"});
        this.list_menu_items.add(new String[]{String.valueOf(R.mipmap.ic_menu_vehicle), generalFunc.retrieveLangLBl("", "LBL_MANAGE_VEHICLES"), "16"});
        this.list_menu_items.add(new String[]{String.valueOf(R.mipmap.ic_menu_doc), generalFunc.retrieveLangLBl("Your Documents", "LBL_MANAGE_DOCUMENT"), "15"});
        this.list_menu_items.add(new String[]{String.valueOf(R.mipmap.ic_menu_trips), generalFunc.retrieveLangLBl("", "LBL_YOUR_TRIPS"), "14"});
        this.list_menu_items.add(new String[]{String.valueOf(R.mipmap.ic_menu_statistics), generalFunc.retrieveLangLBl("Trip Statistics", "LBL_TRIP_STATISTICS_TXT"), "17"});
        if (!this.generalFunc.getJsonValue(CommonUtilities.REFERRAL_SCHEME_ENABLE, userProfileJson).equals("") && this.generalFunc.getJsonValue(CommonUtilities.REFERRAL_SCHEME_ENABLE, userProfileJson).equalsIgnoreCase("Yes")) {
            this.list_menu_items.add(new String[]{String.valueOf(R.drawable.ic_invite_friends), generalFunc.retrieveLangLBl("Invite Friends", "LBL_INVITE_FRIEND_TXT"), "8"});
        }

        // The verification entry appears while either email or phone is not verified;
        // onActivityResult rebuilds the menu after that screen returns.
        if ((!generalFunc.getJsonValue("eEmailVerified", userProfileJson).equalsIgnoreCase("YES") || !generalFunc.getJsonValue("ePhoneVerified", userProfileJson).equalsIgnoreCase("YES"))) {
            this.list_menu_items.add(new String[]{String.valueOf(R.mipmap.ic_account_verify), generalFunc.retrieveLangLBl("", "LBL_ACCOUNT_VERIFY_TXT"), "19"});
        }
        this.list_menu_items.add(new String[]{String.valueOf(R.mipmap.ic_menu_my_heatview), generalFunc.retrieveLangLBl("", "LBL_MENU_MY_HEATVIEW"), "11"});
        this.list_menu_items.add(new String[]{String.valueOf(R.mipmap.ic_contact), generalFunc.retrieveLangLBl("Emergency Contact", "LBL_EMERGENCY_CONTACT"), "18"});

        this.list_menu_items.add(new String[]{String.valueOf(R.mipmap.ic_menu_help), generalFunc.retrieveLangLBl("Support", "LBL_SUPPORT_HEADER_TXT"), "13"});
        this.drawerAdapter.notifyDataSetChanged();
    }

    // endregion build menu

    // region map view

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Runs only with a known location and the heatmap on. The radius is the distance from the
        // visible centre to the south-west corner, and passengers are fetched only when it exceeds
        // the previous radius by more than 0.001. Example: previous 5.0, new 5.0005 gives no fetch
        // but stores 5.0005; a later 6.0 fetches.
        if (this.userLocation == null || this.isShowNearByPassengers == false) {
            return;
        }

        LatLng latlong = null;
        LatLng northeast;
        LatLng southwest;

        VisibleRegion vr = getMap().getProjection().getVisibleRegion();
        latlong = vr.latLngBounds.getCenter();

        northeast = vr.latLngBounds.northeast;
        southwest = vr.latLngBounds.southwest;

        double distance = generalFunc.CalculationByLocation(latlong.latitude, latlong.longitude, southwest.latitude, southwest.longitude);

        if (distance > radius_map + 0.001) {
            getNearByPassenger("" + distance, latlong.latitude, latlong.longitude);
        }
        // The radius is stored even without a fetch, so zooming in lowers it and a later zoom out
        // fetches again.
        radius_map = distance;
    }

    /**
     * Sets the flag and button icon, shows or hides every overlay already drawn, then runs
     * onCameraChange for the user position, which fetches points when turned on and returns early
     * when turned off.
     */
    public void configHeatMapView(boolean showHeatmap) {
        this.isShowNearByPassengers = showHeatmap;
        this.userHeatmapBtnImgView.setImageResource(showHeatmap ? R.mipmap.ic_heatmap_on : R.mipmap.ic_heatmap_off);

        if (this.mapOverlayList.size() > 0) {
            for (int i = 0; i < this.mapOverlayList.size(); i++) {
                if (this.mapOverlayList.get(i) != null) {
                    this.mapOverlayList.get(i).setVisible(showHeatmap);
                }
            }
        }

        if (cameraForUserPosition() != null) {
            onCameraChange(cameraForUserPosition());
        }

    }

    /**
     * Stores the map for getMap; the location layer and UI settings are applied only when location
     * permission is granted, while the camera and marker listeners are set either way.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        findViewById(R.id.LoadingMapProgressBar).setVisibility(View.GONE);

        this.gMap = googleMap;

        if (generalFunc.checkLocationPermission(true) == true) {
            getMap().setMyLocationEnabled(true);
            // The 90 dp bottom padding moves the map's centre and controls up by that amount.
            getMap().setPadding(0, 0, 0, Utils.dipToPixels(getActContext(), 90));
            getMap().getUiSettings().setTiltGesturesEnabled(false);
            getMap().getUiSettings().setZoomControlsEnabled(false);
            getMap().getUiSettings().setCompassEnabled(false);
            getMap().getUiSettings().setMyLocationButtonEnabled(false);
        }


        getMap().setOnCameraChangeListener(this);
        // Returning true consumes the click, so the map's default marker behaviour does not run.
        getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.hideInfoWindow();
                return true;
            }
        });
    }

    // endregion map view
    public void goOnlineOffline(boolean newOnlineStatus, final boolean isMsgShown) {
        // Needs a location with non-zero latitude and longitude; otherwise a message is shown and
        // no request is sent.
        if (this.userLocation == null || this.userLocation.getLatitude() == 0 || this.userLocation.getLongitude() == 0) {
            generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", "LBL_NO_LOCATION_FOUND_TXT"));
            return;
        }

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "updateDriverStatus");
        parameters.put("iDriverId", generalFunc.getMemberId());
        // Going online sends "Available" plus isUpdateOnlineDate; going offline sends "Not
        // Available". Both send the current coordinates.
        if (newOnlineStatus) {
            parameters.put("Status", "Available");
            parameters.put("isUpdateOnlineDate", "true");

        } else {
            parameters.put("Status", "Not Available");
        }
        parameters.put("latitude", "" + userLocation.getLatitude());
        parameters.put("longitude", "" + userLocation.getLongitude());
        ExecuteWebServerUrl cpvTask = new ExecuteWebServerUrl(getActContext(), parameters);
        if (isMsgShown) {
            cpvTask.setLoaderConfig(getActContext(), true, generalFunc);
        }
        cpvTask.setIsDeviceTokenGenerate(true, "vDeviceToken", generalFunc);

        cpvTask.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {

            @Override
            public void setResponse(String responseString) {
                Utils.printLog("updateDriverStatus", "::" + responseString);

                // When no message is requested, the response is only logged and no state changes;
                // both switch listeners pass true.
                if (!isMsgShown) {
                    return;
                }


                if (responseString != null && !responseString.equals("")) {


                    boolean isDataAvail = GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString);
                    String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);

                    // A session time-out message is handled before the success check, so it wins
                    // over any other outcome.
                    if (message.contains("SESSION_OUT")) {
                        generalFunc.notifySessionTimeOut();
                        Utils.runGC();
                        return;
                    }

                    if (isDataAvail) {
                        if (newOnlineStatus) {
                            setOnlineState();
                        } else {
                            setOfflineState();
                        }

                    } else {
                        Log.d("12345678", "setResponse:main " + responseString);
                        // The flag is set before the switches are flipped back so the listener
                        // only recolours instead of sending the reverse status.
                        isOnlineAvoid = true;
                        if (newOnlineStatus) {
                            onlineOfflineSwitch.setChecked(false);
                            onlineOfflineSwitch1.setChecked(false);
                        } else {
                            onlineOfflineSwitch.setChecked(true);
                            onlineOfflineSwitch1.setChecked(true);
                        }

                        Bundle bn = new Bundle();
                        bn.putString("msg", "" + message);
                        bn.putString("UserProfileJson", userProfileJson);
                        // The three verification codes open the verify alert; any other message is
                        // looked up as a label key and used as its own fallback text.
                        if (message.equals("DO_EMAIL_PHONE_VERIFY") || message.equals("DO_PHONE_VERIFY") || message.equals("DO_EMAIL_VERIFY")) {
                            accountVerificationAlert(generalFunc.retrieveLangLBl("", "LBL_ACCOUNT_VERIFY_ALERT_TXT"), bn);
                        } else {
                            generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl(generalFunc.getJsonValue(CommonUtilities.message_str, responseString), generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                        }
                    }

                } else {

                    // An empty response also restores the previous switch position before the
                    // generic error is shown.
                    isOnlineAvoid = true;
                    if (newOnlineStatus) {
                        onlineOfflineSwitch.setChecked(false);
                        onlineOfflineSwitch1.setChecked(false);
                    } else {
                        onlineOfflineSwitch.setChecked(true);
                        onlineOfflineSwitch1.setChecked(true);

                    }
                    generalFunc.showError();

                }
            }
        });
        cpvTask.execute();
    }

    /**
     * Builds a restart alert that cannot be cancelled; button 1 logs the user out and restarts the
     * app.
     */
    private void logout(String vMsg) {
        final GenerateAlertBox alertBox = generalFunc.notifyRestartApp("", vMsg);
        alertBox.setCancelable(false);
        alertBox.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
            @Override
            public void handleBtnClick(int btn_id) {
                if (btn_id == 1) {

                    generalFunc.logOutUser();
                    generalFunc.restartApp();
                }
            }
        });
    }

    /**
     * Stops the status service, stores "false" under the online key that onResume compares
     * against, unsubscribes from the request channel when present, and unregisters the message
     * receiver.
     */
    public void setOfflineState() {
        this.isDriverOnline = false;
        this.onlineOfflineTxtView.setText(generalFunc.retrieveLangLBl("", "LBL_GO_ONLINE_TXT"));

        stopService(startUpdatingStatus);
        generalFunc.storedata(CommonUtilities.DRIVER_ONLINE_KEY, "false");
        if (pubNub != null) {
            pubNub.unSubscribeToCabRequestChannel();
        }

        unRegisterReceiver();
    }

    /**
     * The status service is started only if it is not already running, using the same API split as
     * onCreate. The online key is stored as "true", the message receiver is re-registered, the
     * position is published and the request channel subscribed.
     */
    public void setOnlineState() {
        this.isDriverOnline = true;
        this.onlineOfflineTxtView.setText(generalFunc.retrieveLangLBl("", "LBL_GO_OFFLINE_TXT"));

        if (generalFunc.isServiceRunning(UpdateDriverStatus.class) == false) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startService(startUpdatingStatus);
            } else {
                startForegroundService(startUpdatingStatus);
            }
        }
        generalFunc.storedata(CommonUtilities.DRIVER_ONLINE_KEY, "true");


        registerBroadCastReceiver();
        updateLocationToPubNub();
        if (pubNub != null) {
            pubNub.subscribeToCabRequestChannel();
        }

    }

    /**
     * Button 1 closes the alert and opens VerifyInfoActivity with request code 129; button 0 only
     * closes it.
     */
    public void accountVerificationAlert(String message, final Bundle bn) {
        final GenerateAlertBox generateAlert = new GenerateAlertBox(getActContext());

        generateAlert.setCancelable(false);
        generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
            @Override
            public void handleBtnClick(int btn_id) {
                if (btn_id == 1) {

                    generateAlert.closeAlertBox();
                    (new StartActProcess(getActContext())).startActForResult(VerifyInfoActivity.class, bn, 129);

                } else if (btn_id == 0) {
                    generateAlert.closeAlertBox();
                }
            }
        });
        generateAlert.setContentMessage("", message);
        generateAlert.setPositiveBtn(this.generalFunc.retrieveLangLBl("", "LBL_BTN_OK_TXT"));
        generateAlert.setNegativeBtn(this.generalFunc.retrieveLangLBl("", "LBL_BTN_CANCEL_TRIP_TXT"));
        generateAlert.showAlertBox();
    }


    // region pubnub
    public void updateLocationToPubNub() {
        // Publishes through configFCM only while online and with both coordinates non-zero; e.g. a
        // fix with latitude 0 sends nothing. Channel name and JSON body come from generalFunc.
        if (this.pubNub != null && this.isDriverOnline && this.userLocation != null && this.userLocation.getLongitude() != 0 && this.userLocation.getLatitude() != 0) {
        }
        if (this.configFCM != null && this.isDriverOnline && this.userLocation != null && this.userLocation.getLongitude() != 0 && this.userLocation.getLatitude() != 0) {
            this.configFCM.publishMsg(generalFunc.getLocationUpdateChannel(), generalFunc.buildLocationJson(this.userLocation));
            Utils.printLog("location111:", "" + this.userLocation.getLatitude() + "," + this.userLocation.getLongitude());
        }
    }

    public void pubNubStatus(String status){
    }
    // endregion pubnub

    public void getNearByPassenger(String radius, double center_lat, double center_long) {
        // Any fetch still held in heatMapAsyncTask is cancelled first, so only the latest request
        // is kept.
        if (this.heatMapAsyncTask != null) {
            this.heatMapAsyncTask.cancel(true);
            this.heatMapAsyncTask = null;
        }

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "loadPassengersLocation");
        parameters.put("Radius", radius);
        parameters.put("Latitude", String.valueOf(center_lat));
        parameters.put("Longitude", String.valueOf(center_long));

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        this.heatMapAsyncTask = exeWebServer;
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                if (responseString != null && !responseString.equals("")) {

                    if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                        JSONArray dataLocArr = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);

                        ArrayList<LatLng> listTemp = new ArrayList<>();
                        ArrayList<LatLng> Online_listTemp = new ArrayList<>();
                        for (int i = 0; i < dataLocArr.length(); i++) {
                            JSONObject obj_temp = generalFunc.getJsonObject(dataLocArr, i);

                            String type = generalFunc.getJsonValue("Type", obj_temp.toString());
                            double lat = generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("Latitude", obj_temp.toString()));
                            double lng = generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("Longitude", obj_temp.toString()));

                            // "Online" entries are keyed by user id and all other types by trip
                            // id, so the two groups are drawn as separate overlays with separate
                            // gradients.
                            if (type.equalsIgnoreCase("Online")) {
                                String iUserId = generalFunc.getJsonValue("iUserId", obj_temp.toString());
                                if (!onlinePassengerLocList.containsKey("ID_" + type + "_" + iUserId)) {
                                    onlinePassengerLocList.put("ID_" + type + "_" + iUserId, "True");
                                    Online_listTemp.add(new LatLng(lat, lng));
                                }
                            } else {
                                String iTripId = generalFunc.getJsonValue("iTripId", obj_temp.toString());
                                if (!historyLocList.containsKey("ID_" + type + "_" + iTripId)) {
                                    historyLocList.put("ID_" + type + "_" + iTripId, "True");
                                    listTemp.add(new LatLng(lat, lng));
                                }
                            }
                        }

                        // Each fetch with new points adds a new overlay rather than changing an
                        // earlier one; trip points use a dark red gradient.
                        if (listTemp.size() > 0) {
                            mapOverlayList.add(getMap().addTileOverlay(new TileOverlayOptions().tileProvider(
                                    new HeatmapTileProvider.Builder()
                                            .gradient(new Gradient(new int[]{Color.rgb(153, 0, 0), Color.WHITE}, new float[]{0.2f, 1.5f}))
                                            .data(listTemp).build())));
                        }

                        // Online passenger points use a dark green gradient with a colour map size
                        // of 1000.
                        if (Online_listTemp.size() > 0) {
                            mapOverlayList.add(getMap().addTileOverlay(new TileOverlayOptions().tileProvider(
                                    new HeatmapTileProvider.Builder()
                                            .gradient(new Gradient(new int[]{Color.rgb(0, 51, 0), Color.WHITE}, new float[]{0.2f, 1.5f}, 1000))
                                            .data(Online_listTemp).build())));
                        }
                    }
                } else {
                    generalFunc.showError();
                }
            }
        });
        exeWebServer.execute();
    }

    /**
     * With isCarUpdate false it loads the driver's vehicles and opens the picker; with true it
     * sets the chosen vehicle and refreshes the card from the lists at position, so LoadCarList
     * must have filled them first.
     */
    public void configCarList(final boolean isCarUpdate, final String iDriverVehicleId, final int position) {


        HashMap<String, String> parameters = new HashMap<>();

        if (isCarUpdate == false) {
            parameters.put("type", "LoadAvailableCars");

        } else {
            parameters.put("type", "SetDriverCarID");
            parameters.put("iDriverVehicleId", iDriverVehicleId);
        }
        parameters.put("iDriverId", generalFunc.getMemberId());

        ExecuteWebServerUrl cpvTask = new ExecuteWebServerUrl(getActContext(), parameters);
        cpvTask.setLoaderConfig(getActContext(), true, generalFunc);

        cpvTask.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {

            @Override
            public void setResponse(String responseString) {

                if (responseString != null && !responseString.equals("")) {

                    boolean isDataAvail = GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString);


                    if (isDataAvail == true) {
                        if (isCarUpdate == false) {
                            LoadCarList(generalFunc.getJsonArray(CommonUtilities.message_str, responseString));
                        } else {
                            // The auction icon follows the eIconType in the server response, while
                            // plate, make and model come from the picker lists at position.
                            String eIconType = generalFunc.getJsonValue("eIconType", responseString);

                            if (eIconType.equals("Car")) {
                                auctionImgView.setVisibility(View.VISIBLE);
                            } else {
                                auctionImgView.setVisibility(View.GONE);
                            }


                            String plate = generalFunc.getJsonValue("vLicencePlate", items_txt_car_json.get(position));
                            MainActivity.this.carNumPlateTxt.setText(plate);
                            MainActivity.this.carNumPlateTxt.setVisibility(View.VISIBLE);

                            String vMake = generalFunc.getJsonValue("vMake", items_txt_car_json.get(position));
                            String vModel = generalFunc.getJsonValue("vTitle", items_txt_car_json.get(position));
                            String cartype = generalFunc.getJsonValue("vTitle", items_txt_car_type.get(position));
                            MainActivity.this.carTypeTxt.setText(cartype);
                            MainActivity.this.carNameTxt.setText(vMake + " " + vModel);
                            MainActivity.this.selectedcar = iDriverVehicleId;
                            MainActivity.this.carNameTxt.setVisibility(View.VISIBLE);
                            MainActivity.this.changeCarTxt.setText(generalFunc.retrieveLangLBl("", "LBL_CHANGE"));

                            generalFunc.showMessage(generalFunc.getCurrentView(MainActivity.this), generalFunc.retrieveLangLBl("", "LBL_INFO_UPDATED_TXT"));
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
        cpvTask.execute();
    }

    /**
     * Clears and refills the four parallel lists, builds the adapter rows, and shows the picker
     * dialog. A row click comes back through onItemClick(pos, action); "manage" opens the vehicle
     * screen and "add new" only dismisses the dialog.
     */
    public void LoadCarList(JSONArray jsonArr) {

        MainActivity.this.items_txt_car.clear();
        MainActivity.this.items_car_id.clear();
        MainActivity.this.items_txt_car_json.clear();
        MainActivity.this.items_txt_car_type.clear();
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject dataObj = generalFunc.getJsonObject(jsonArr, i);
            MainActivity.this.items_txt_car.add(generalFunc.getJsonValue("vMake", dataObj.toString()) + " " + generalFunc.getJsonValue("vTitle", dataObj.toString()));
            MainActivity.this.items_car_id.add(generalFunc.getJsonValue("iDriverVehicleId", dataObj.toString()));
            MainActivity.this.items_txt_car_json.add(dataObj.toString());
            MainActivity.this.items_txt_car_type.add(generalFunc.getJsonValue("vType", dataObj.toString()));

        }
        ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
        for (int i = 0; i < MainActivity.this.items_txt_car.size(); i++) {
            HashMap<String, String> item = new HashMap<>();
            item.put("car", MainActivity.this.items_txt_car.get(i).toString());
            item.put("iDriverVehicleId", MainActivity.this.items_car_id.get(i).toString());
            dataList.add(item);
        }


        final AlertDialog.Builder builder = new AlertDialog.Builder(getActContext());
        LayoutInflater inflater = (LayoutInflater) getActContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_selectcar_view, null);
        MTextView vehiclesTitleTxt, mangeVehiclesTxt, addVehiclesTxt;

        vehiclesTitleTxt = dialogView.findViewById(R.id.VehiclesTitleTxt);
        mangeVehiclesTxt = dialogView.findViewById(R.id.mangeVehiclesTxt);
        addVehiclesTxt = dialogView.findViewById(R.id.addVehiclesTxt);

        RecyclerView vehiclesRecyclerView = dialogView.findViewById(R.id.vehiclesRecyclerView);
        // The divider decoration receives 1 as its orientation argument.
        vehiclesRecyclerView.addItemDecoration(new DividerItemDecoration(vehiclesRecyclerView.getContext(), 1));
        builder.setView(dialogView);
        vehiclesTitleTxt.setText(generalFunc.retrieveLangLBl("Select Your Vehicles", "LBL_SELECT_CAR_TXT"));
        mangeVehiclesTxt.setText(generalFunc.retrieveLangLBl("", "LBL_MANAGE_VEHICLES"));
        addVehiclesTxt.setText(generalFunc.retrieveLangLBl("ADD NEW", "LBL_ADD_VEHICLES"));

        ManageVehicleListAdapter adapter = new ManageVehicleListAdapter(getActContext(), dataList, generalFunc, selectedcar);
        vehiclesRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickList(MainActivity.this);
        mangeVehiclesTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list_car.dismiss();
                Bundle bn = new Bundle();
                (new StartActProcess(getActContext())).startActWithData(ManageVehiclesActivity.class, bn);

            }
        });
        addVehiclesTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list_car.dismiss();

            }
        });


        builder.setNegativeButton(generalFunc.retrieveLangLBl("", "LBL_MANAGE_VEHICLES"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();

                Bundle bn = new Bundle();
                (new StartActProcess(getActContext())).startActWithData(ManageVehiclesActivity.class, bn);

            }
        });
        builder.setPositiveButton(generalFunc.retrieveLangLBl("ADD NEW", "LBL_ADD_VEHICLES"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
                (new StartActProcess(getActContext())).startAct(AddVehicleActivity.class);
            }
        });

        list_car = builder.create();
        if (generalFunc.isRTLmode() == true) {
            generalFunc.forceRTLIfSupported(list_car);
        }

        // The dialog must be shown before getButton returns its buttons, so the colours are set
        // after show().
        list_car.show();

        (list_car.getButton(DialogInterface.BUTTON_POSITIVE)).setTextColor(getResources().getColor(R.color.appThemeColor_1));
        (list_car.getButton(DialogInterface.BUTTON_NEGATIVE)).setTextColor(getResources().getColor(R.color.black));


        list_car.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Utils.hideKeyboard(MainActivity.this);
            }
        });

    }

    // region location update listener

    @Override
    public void onLocationUpdate(Location location) {
        // Only the previous driver marker goes; the heatmap overlays stay. It is redrawn below.
        if (driverMarker != null) {
            driverMarker.remove();
        }

        // The fix is stored first because cameraForUserPosition reads it; without a ready map the
        // camera and marker steps are skipped.
        this.userLocation = location;
        CameraPosition cameraPosition = cameraForUserPosition();

        if (cameraPosition != null) {

            int iconId;
            String eIconType = this.generalFunc.getJsonValue("eIconType", userProfileJson);
            // Only an eIconType of exactly "Car" uses the car icon; any other value, including
            // empty, uses the other one.
            if (eIconType.equals("Car")) {
                iconId = R.mipmap.car_driver;
            } else {
                iconId = R.mipmap.car_driver_1;
            }
            // The camera snaps to the driver on every fix at the current zoom, raised to 13.5 if
            // lower.
            getMap().moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(new LatLng(location.getLatitude(), location.getLongitude()));
            markerOption.icon(BitmapDescriptorFactory.fromResource(iconId)).anchor(0.5f, 0.5f);
            driverMarker = getMap().addMarker(markerOption);
        }

        // If email or phone is still unverified, isFirstLocation stays true and this check repeats
        // on the next fix.
        if (this.isFirstLocation && generalFunc.getJsonValue("eEmailVerified", userProfileJson).equalsIgnoreCase("YES") && generalFunc.getJsonValue("ePhoneVerified", userProfileJson).equalsIgnoreCase("YES")) {

            this.isFirstLocation = false;
            String goOnlineState = this.generalFunc.retrieveValue(CommonUtilities.GO_ONLINE_KEY);
            // An auto-online request is honoured only within 25000 ms of the last finished trip:
            // finishing 10 s ago gives a diff of 10000 and turns both switches on, 30 s ago does
            // not. Both keys are reset either way.
            if (goOnlineState != null && !goOnlineState.equals("") && goOnlineState.equals("Yes")) {
                long lastFinishTripTime = this.generalFunc.parseLongValue(0L, this.generalFunc.retrieveValue(CommonUtilities.LAST_FINISH_TRIP_TIME_KEY));


                long cTime = Calendar.getInstance().getTimeInMillis();
                long diff = cTime - lastFinishTripTime;

                if (diff < 25000) {
                    this.onlineOfflineSwitch.setChecked(true);
                    this.onlineOfflineSwitch1.setChecked(true);
                }
                this.generalFunc.storedata(CommonUtilities.GO_ONLINE_KEY, "No");
                this.generalFunc.storedata(CommonUtilities.LAST_FINISH_TRIP_TIME_KEY, "0");

            }
            // A profile already marked "Available" turns the switches on when the activity is not
            // yet online; the switch listener then sends the status request.
            if (generalFunc.getJsonValue("vAvailability", userProfileJson).equals("Available")) {
                if (this.isDriverOnline == false) {
                    this.onlineOfflineSwitch.setChecked(true);
                    this.onlineOfflineSwitch1.setChecked(true);
                }
            }
        }
        updateLocationToPubNub();
    }

    /**
     * Centres on the user with the current zoom raised to at least 13.5. For example, zoom 10
     * becomes 13.5 and zoom 16 stays 16. It returns null without a location, or while the map is
     * not ready yet.
     */
    public CameraPosition cameraForUserPosition() {
        if (getMap() == null) {
            return null;
        }

        Double currentZoomLevel = (double) getMap().getCameraPosition().zoom;
        if (13.5 > currentZoomLevel) {
            currentZoomLevel = 13.5;
        }

        if (this.userLocation == null) {
            return null;
        }
        return new CameraPosition.Builder()
                .target(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()))
                .zoom(currentZoomLevel.floatValue())
                .build();
    }


    // endregion location update listener

    // region drawer menu

    public void openMenuProfile() {
        // Opens the profile with request code 127; onActivityResult replaces userProfileJson with
        // the returned profile and refreshes the views.
        Bundle bn = new Bundle();
        bn.putString("UserProfileJson", userProfileJson);
        bn.putBoolean("isDriverOnline", isDriverOnline);
        (new StartActProcess(getActContext())).startActForResult(MyProfileActivity.class, bn, 127);
    }

    /**
     * Dispatch goes by the action code stored in the entry, because optional wallet, referral and
     * verify entries shift row positions. Example: the wallet entry carries "9", which sets
     * iswallet and opens the wallet screen. The drawer closes after any entry.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos,
                            long id) {
        String clickedVal = this.list_menu_items.get(pos)[2];
        int clickedValInt = this.generalFunc.parseIntegerValue(0, clickedVal);

        Bundle bn = new Bundle();
        bn.putString("UserProfileJson", userProfileJson);
        drawerAdapter.notifyDataSetChanged();
        switch (clickedValInt) {
            case 0:
                openMenuProfile();
                break;
            case 1:
                (new StartActProcess(getActContext())).startActWithData(RideHistoryActivity.class, bn);
                break;
            case 2:
                (new StartActProcess(getActContext())).startActWithData(MyBookingsActivity.class, bn);
                break;
            case 3:
                (new StartActProcess(getActContext())).startActWithData(DriverFeedbackActivity.class, bn);
                break;

            case 4:
                (new StartActProcess(getActContext())).startAct(StaticPageActivity.class);
                break;
            case 5:
                (new StartActProcess(getActContext())).startAct(ContactUsActivity.class);
                break;
            case 6:
                (new StartActProcess(getActContext())).startAct(HelpActivity.class);
                break;
            case 7:
                generalFunc.logOutUser();
                generalFunc.restartApp();
                break;
            case 8:
                (new StartActProcess(getActContext())).startActWithData(InviteFriendsActivity.class, bn);
                break;
            case 9:
                // Makes the next onResume refresh the balances after the wallet screen.
                iswallet = true;
                (new StartActProcess(getActContext())).startActWithData(MyWalletActivity.class, bn);

                break;

            case 10:
                (new StartActProcess(getActContext())).startActForResult(CardPaymentActivity.class, bn, 130);
                break;
            case 11:
                (new StartActProcess(getActContext())).startActWithData(MyHeatViewActivity.class, bn);
                break;
            case 12:
                (new StartActProcess(getActContext())).openURL("https://taxiapp.example/privacy-policy");
                break;
            case 13:
                (new StartActProcess(getActContext())).startAct(ContactUsActivity.class);
                break;
            case 14:
                (new StartActProcess(getActContext())).startActWithData(HistoryActivity.class, bn);
                break;
            // The document list is opened for the driver with empty vehicle and file values.
            case 15:
                bn.putString("PAGE_TYPE", "Driver");
                bn.putString("iDriverVehicleId", "");
                bn.putString("doc_file", "");
                bn.putString("iDriverVehicleId", "");
                (new StartActProcess(getActContext())).startActWithData(ListOfDocumentActivity.class, bn);
                break;
            case 16:
                configCarList(false, "", 0);
                break;
            case 17:
                (new StartActProcess(getActContext())).startActWithData(StatisticsActivity.class, bn);
                break;
            case 18:
                (new StartActProcess(getActContext())).startAct(EmergencyContactActivity.class);
                break;
            case 19:
                // Verification state is read again from the profile, so nothing opens if both are
                // verified by now.
                if (!generalFunc.getJsonValue("eEmailVerified", userProfileJson).equalsIgnoreCase("YES") || !generalFunc.getJsonValue("ePhoneVerified", userProfileJson).equalsIgnoreCase("YES")) {
                    Bundle bn2 = new Bundle();

                    if (!generalFunc.getJsonValue("eEmailVerified", userProfileJson).equalsIgnoreCase("YES") && !generalFunc.getJsonValue("ePhoneVerified", userProfileJson).equalsIgnoreCase("YES")) {
                        bn2.putString("msg", "DO_EMAIL_PHONE_VERIFY");

                    } else if (!generalFunc.getJsonValue("eEmailVerified", userProfileJson).equalsIgnoreCase("YES")) {
                        bn2.putString("msg", "DO_EMAIL_VERIFY");
                    } else if (!generalFunc.getJsonValue("ePhoneVerified", userProfileJson).equalsIgnoreCase("YES")) {
                        bn2.putString("msg", "DO_PHONE_VERIFY");
                    }

                    bn2.putString("UserProfileJson", userProfileJson);

                    (new StartActProcess(getActContext())).startActForResult(VerifyInfoActivity.class, bn2, 129);
                }
                break;
            case 20:
                (new StartActProcess(getActContext())).startAct(NotiActivity.class);
                break;
        }

        closeDrawer();
    }

    /**
     * The menu button toggles the drawer on the start edge.
     */
    public void checkDrawerState() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(Gravity.START);
    }

    // endregion drawer menu

    // region register background and message receiver
    public void checkIsDriverOnline() {
        // Stops the status service only when this activity is online; it is called on destroy and
        // on back.
        if (isDriverOnline == true) {
            stopService(startUpdatingStatus);
            for (int i = 0; i < 1000; i++) {
            }
        }
    }

    /**
     * The receiver is created on first use and always unregistered before registering, so repeated
     * calls from onCreate and setOnlineState keep one registration.
     */
    public void registerBroadCastReceiver() {
        if (gcmBroadCastReceiver == null) {
            this.gcmBroadCastReceiver = new GcmBroadCastReceiver();
        }
        unRegisterReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CommonUtilities.passenger_message_arrived_intent_action);
        registerReceiver(this.gcmBroadCastReceiver, intentFilter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * the catch absorbs that case.
     */
    public void unRegisterReceiver() {
        if (this.gcmBroadCastReceiver != null) {
            try {
                unregisterReceiver(this.gcmBroadCastReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same unregister-then-register order as the message receiver, so calling this more than once
     * keeps one registration.
     */
    public void registerBackgroundAppReceiver() {
        unRegisterBackgroundAppReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CommonUtilities.BACKGROUND_APP_RECEIVER_INTENT_ACTION);
        registerReceiver(this.bgAppReceiver, intentFilter);
    }

    public void unRegisterBackgroundAppReceiver() {
        if (this.bgAppReceiver != null) {
            try {
                unregisterReceiver(this.bgAppReceiver);
            } catch (Exception e) {
            }
        }
    }

    // endregion register background and message receiver

    // region overide method
    @Override
    protected void onResume() {
        // Every resume reloads the profile from storage and restarts location updates. If the
        // stored online key is "false" while this activity still thinks it is online, it goes
        // offline and flips both switches with isOnlineAvoid set so no request is sent.
        super.onResume();
        userProfileJson = generalFunc.retrieveValue("User_Profile");
        if (iswallet) {
            userProfileJson = generalFunc.retrieveValue("User_Profile");
            setUserInfo();
            iswallet = false;
        }
        if (this.pubNub != null) {
            this.pubNub.addListener();
        }
        if (this.getLastLocation != null) {
            getLastLocation.startLocationUpdates();
        }
        if (generalFunc.retrieveValue(CommonUtilities.DRIVER_ONLINE_KEY).equals("false") && isDriverOnline) {
            setOfflineState();
            isOnlineAvoid = true;
            onlineOfflineSwitch.setChecked(false);
            onlineOfflineSwitch1.setChecked(false);
        }

        Utils.dismissBackGroundNotification(getActContext());
    }

    /**
     * Pairs with onResume: location updates run only while the activity is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.getLastLocation != null) {
            getLastLocation.stopLocationUpdates();
        }
    }

    /**
     * Until the request replay is done, any stored active request is dropped and nothing else
     * happens. In the background the message receiver and request channel are released; in the
     * foreground an online driver is set online again.
     */
    public void configBackground() {
        if (isCurrentReqHandled == false) {
            this.generalFunc.removeValue(CommonUtilities.DRIVER_ACTIVE_REQ_MSG_KEY);
            return;
        }
        Utils.printLog("AppBg", ":" + Utils.isApplicationBroughtToBackground(getActContext()));
        if (Utils.isApplicationBroughtToBackground(getActContext()) == true) {
            unRegisterReceiver();
            if (this.pubNub != null) {
                this.pubNub.unSubscribeToCabRequestChannel();
            }
        } else {
            if (Utils.isApplicationBroughtToBackground(getActContext()) == false && isDriverOnline == true) {
                Utils.printLog("Online", "State");
                setOnlineState();
            }
            Utils.printLog("Online", "State2");
            // A stored request with a pickup address marks the request screen open, which pauses
            // onTaskRun, opens it and deletes the stored message; without an address the message
            // stays stored.
            if (this.generalFunc.containsKey(CommonUtilities.DRIVER_ACTIVE_REQ_MSG_KEY) == true) {
                Utils.dismissBackGroundNotification(getActContext());
                String message = this.generalFunc.retrieveValue(CommonUtilities.DRIVER_ACTIVE_REQ_MSG_KEY);
                String messageStr = message.replace("\\\"", "\"");
                Utils.printLog("Servicemessage_str", "::" + messageStr);
                Utils.printLog("ServiceData", "::" + message);

                if (!generalFunc.getJsonValue("PickUpAddress", messageStr).equals("") && !generalFunc.getJsonValue("PickUpAddress", messageStr).equals("")) {
                    Bundle bn = new Bundle();
                    bn.putString("Message", messageStr);

                    this.generalFunc.storedata(CommonUtilities.DRIVER_CURRENT_REQ_OPEN_KEY, "true");
                    Utils.printLog("Dismiss", "Start");
                    (new StartActProcess(getActContext())).startActWithData(CabRequestedActivity.class, bn);
                    this.generalFunc.removeValue(CommonUtilities.DRIVER_ACTIVE_REQ_MSG_KEY);
                }
            }
        }
    }

    /**
     * After this, getLastLocation is null, so onResume and onPause no longer start or stop
     * updates.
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
     * Exceptions from releasing the instance are absorbed so teardown continues.
     */
    public void removePubNub() {
        if (this.pubNub != null) {
            try {
                this.pubNub.releaseInstances();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Teardown runs before super.onDestroy: status service, message receiver, pubNub, location
     * updates, then the background receiver.
     */
    @Override
    protected void onDestroy() {
        checkIsDriverOnline();
        unRegisterReceiver();
        removePubNub();
        removeLocationUpdates();
        unRegisterBackgroundAppReceiver();
        super.onDestroy();
    }

    /**
     * Back first closes an open drawer; only with the drawer closed does it stop the status
     * service, release pubNub and leave.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            closeDrawer();
        } else {
            checkIsDriverOnline();
            removePubNub();
            super.onBackPressed();
        }
    }

    // endregion overide method

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 127 takes the returned profile; 129 with OK and EDIT_PROFILE reopens the profile,
        // while 129 with OK and another type does nothing more. Any other 129 reloads the stored
        // profile and rebuilds the menu so the verify entry reflects the current state. Code 130
        // only replaces the profile JSON.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 127 && resultCode == RESULT_OK && data != null) {
            userProfileJson = data.getStringExtra("UserProfileJson");
            setUserInfo();
        } else if (requestCode == 129 && resultCode == RESULT_OK && data != null) {
            String status = data.getStringExtra("MSG_TYPE");
            if (status.equalsIgnoreCase("EDIT_PROFILE")) {
                openMenuProfile();
            }
        } else if (requestCode == 129)//SKIP CASE
        {
            userProfileJson = generalFunc.retrieveValue("User_Profile");
            buildMenu();
        } else if (requestCode == 130 && resultCode == RESULT_OK && data != null) {
            userProfileJson = data.getStringExtra("UserProfileJson");
        }
    }

    /**
     * The action argument is unused: the dialog closes and the vehicle id at pos is sent as the
     * new vehicle.
     */
    @Override
    public void onItemClick(int pos, int action) {
        list_car.dismiss();
        configCarList(true, items_car_id.get(pos), pos);
    }

    /**
     * Used as the Context for dialogs, tasks and activity launches throughout.
     */
    public Context getActContext() {
        return MainActivity.this;
    }

    /**
     * One listener class serves many views; a new instance is made per view, and onClick tells
     * them apart by comparing view ids.
     */
    public class setOnClickList implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == MainActivity.this.menuImgView.getId()) {
                checkDrawerState();
            } else if (i == MainActivity.this.userLocBtnImgView.getId()) {
                // Both map buttons do nothing until a location fix has arrived.
                if (MainActivity.this.userLocation == null) {
                    return;
                }
                CameraPosition cameraPosition = cameraForUserPosition();

                if (cameraPosition != null) {
                    getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }

            } else if (i == MainActivity.this.userHeatmapBtnImgView.getId()) {
                if (MainActivity.this.userLocation == null) {
                    return;
                }
                configHeatMapView(!MainActivity.this.isShowNearByPassengers);

            } else if (i == MainActivity.this.changeCarTxt.getId()) {
                configCarList(false, "", 0);

            } else if (i == imgSetting.getId()) {
                // Simulates a click on drawer row 0, which buildMenu always fills with the profile
                // entry, so this opens the profile.
                menuListView.performItemClick(view, 0, 0);
            } else if (i == logoutarea.getId()) {
            } else if (i == walletMenu.getId()) {
                Bundle bn = new Bundle();
                bn.putString("UserProfileJson", userProfileJson);
                iswallet = true;
                (new StartActProcess(getActContext())).startActWithData(MyWalletActivity.class, bn);
            } else if (i == auctionImgView.getId()) {
                Bundle bn = new Bundle();
                // Passes the formatted balance string from setUserInfo to the auction screen.
                bn.putString("wallet", wallet);
                (new StartActProcess(getActContext())).startActWithData(AuctionActivityVs2.class, bn);
            } else if (i == moreArea.getId()) {
                Animation slideUp = AnimationUtils.loadAnimation(getActContext(), R.anim.slide_up);
                Animation slideDown = AnimationUtils.loadAnimation(getActContext(), R.anim.slide_down);
                // When shown, areaEvaluate becomes visible before infoArea slides up; when hidden,
                // it is set to GONE only after the slide-down animation ends, so it stays during
                // the animation.
                if (areaEvaluate.getVisibility() == View.GONE) {
                    areaEvaluate.setVisibility(View.VISIBLE);
                    infoArea.startAnimation(slideUp);
                } else {
                    slideDown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            areaEvaluate.setVisibility(View.GONE);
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
     * All three CallBack methods have empty bodies, so callbacks delivered to this activity do
     * nothing.
     */
    @Override
    public void doWork(Object... ob) {

    }

    @Override
    public void start() {

    }

    @Override
    public void end(Object[] os) {

    }
}
