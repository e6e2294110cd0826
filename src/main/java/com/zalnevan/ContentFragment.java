/*
 * Drives the driver's home screen: profile, wallet balance and vehicle labels, a map with the
 * driver's marker and an optional passenger heatmap, and two tabs listing live passenger requests
 * and booked-ahead rides. onCreateView wires the views, starts the location service, loads or
 * reuses the request list and registers a local broadcast receiver whose actions add, drop,
 * reprice or accept rows in list; each new row starts a looping sound that startTimer cuts off
 * after 30 seconds. Fixes from GetLocationUpdates move the camera and marker, may flip the online
 * switch on the first fix, and are published while isDriverOnline is set. When the profile carries
 * CurrentRequests, a 5-second UpdateFrequentTask replays them one per run into
 * CabRequestedActivity, with stored message codes keeping each from opening twice. list is shared
 * through contentActivity.list, and onDestroy undoes the receivers, polling and sound that are set
 * up here.
 */
package com.zalnevan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adapter.files.ManageVehicleListAdapter;
import com.adapter.files.RequestAdapter;
import com.adapter.files.RideLateAdapter;
import com.selbenor.DialogPopup;
import com.facebook.accountkit.internal.AccountKitController;
import com.zenvitor.files.BackgroundAppReceiver;
import com.zenvitor.files.ConfigFCM;
import com.zenvitor.files.ConfigPubNub;
import com.zenvitor.files.ConnectionChangeReceiver;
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
import com.norrilio.lite.AddVehicleActivity;
import com.norrilio.lite.AuctionActivityVs2;
import com.norrilio.lite.CabRequestedActivity;
import com.norrilio.lite.ChooseRequestActivity;
import com.norrilio.lite.ContentActivity;
import com.norrilio.lite.ManageVehiclesActivity;
import com.norrilio.lite.MesDetailActivity;
import com.norrilio.lite.MyProfileActivity;
import com.norrilio.lite.NotiActivity;
import com.norrilio.lite.R;
import com.norrilio.lite.VerifyInfoActivity;
import com.utils.CommonUtilities;
import com.utils.PrefUtil;
import com.utils.Utils;
import com.view.GenerateAlertBox;
import com.view.MTextView;
import com.view.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentFragment extends Fragment implements OnMapReadyCallback, GetLocationUpdates.LocationUpdates,
        GoogleMap.OnCameraChangeListener, UpdateFrequentTask.OnTaskRunCalled, ManageVehicleListAdapter.OnItemClickList, RequestAdapter.OnItemClickListener {

    private final String ACTION_SAVE_CALL = "save_call";
    /**
     * The passenger-location request for the heatmap; getNearByPassenger cancels any earlier one
     * and replaces it before each new fetch.
     */
    ExecuteWebServerUrl heatMapAsyncTask;
    /**
     * Created in onCreateView and registered there once per local action; the single unregister in
     * onDestroy removes it from all of them.
     */
    private ConnectionChangeReceiver mBroadcastReceiver;
    /**
     * The looping request sound. playMedia replaces it with a fresh player, and
     * removeCustomNotiSound stops it and sets it to null only while it is playing.
     */
    MediaPlayer mp = new MediaPlayer();
    /**
     * The 30-second timer from startTimer that silences mp; removeCustomNotiSound cancels it so a
     * newer request starts a fresh window.
     */
    private CountDownTimer countDownTimer;
    private boolean isFromPush;
    public GeneralFunctions generalFunc;
    /**
     * Created only when the profile lists CurrentRequests, and set back to null by onTaskRun once
     * every entry has been walked.
     */
    UpdateFrequentTask updateRequest;
    GetLocationUpdates getLastLocation;
    public String userProfileJson = "";
    public String selectedcar = "";
    ContentActivity contentActivity;
    /**
     * Lets the verification-dependent online logic in onLocationUpdate run for one fix only; it is
     * cleared the first time both verifications are YES.
     */
    boolean isFirstLocation = true;
    /**
     * Set by setOnlineState and cleared by setOfflineState; updateLocationToPubNub publishes
     * nothing while it is false, and onResume compares it with the stored online flag.
     */
    boolean isDriverOnline = false;
    LinearLayout moreArea;
    TextView tv_cancel_rate, tv_accepted_rate, tv_avgStar;
    RelativeLayout areaEvaluate;
    LinearLayout llDatTruoc;
    TextView tvSodu;
    private DialogPopup dialogPopup;
    /**
     * These four lists are rebuilt together by LoadCarList and kept index-aligned, so the position
     * of a tapped row in the vehicle dialog selects the same car in each of them.
     */
    ArrayList<String> items_txt_car = new ArrayList<>();
    ArrayList<String> items_txt_car_json = new ArrayList<>();
    ArrayList<String> items_txt_car_type = new ArrayList<>();
    ArrayList<String> items_car_id = new ArrayList<>();
    /**
     * The vehicle dialog built by LoadCarList; onItemClick and the dialog's text links dismiss it,
     * so it has to exist before a row can be tapped.
     */
    AlertDialog list_car;
    /**
     * Set true by onResume just before it unchecks the online switch because the stored online
     * flag says "false".
     */
    public boolean isOnlineAvoid = false;
    /**
     * Rows for live passenger requests that back requestAdapter, newest first; getRequests also
     * stores this object in contentActivity.list.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<>();
    /**
     * Rows for booked-ahead rides that back rideLateAdapter; getRidelate refills it whenever the
     * ride-late tab is opened.
     */
    ArrayList<HashMap<String, String>> listRideLate = new ArrayList<>();
    private RequestAdapter requestAdapter;
    private RideLateAdapter rideLateAdapter;
    String assignedTripId = "";
    /**
     * Keys of the form "ID_<Type>_<id>" for points already drawn, so a passenger or trip seen
     * again in a later response adds no second heat point while the fragment lives.
     */
    HashMap<String, String> onlinePassengerLocList = new HashMap<>();
    HashMap<String, String> historyLocList = new HashMap<>();
    /**
     * Every heatmap overlay ever added; configHeatMapView shows or hides them all together, and
     * overlays are only added here, never removed.
     */
    ArrayList<TileOverlay> mapOverlayList = new ArrayList<>();
    /**
     * Radius of the last visible region seen by onCameraChange; a new passenger fetch happens only
     * when the view grows past it by more than 0.001.
     */
    double radius_map = 0;
    /**
     * Whether the passenger heatmap is switched on; onCameraChange fetches nothing while it is
     * false.
     */
    Boolean isShowNearByPassengers = new Boolean(false);
    String app_type = "Ride";
    /**
     * Index of the next CurrentRequests entry for onTaskRun; it rises by one on each run that
     * reaches an entry.
     */
    int currentRequestPositions = 0;
    /**
     * True when there were no stored requests to replay, or once onTaskRun has walked past the
     * last one.
     */
    boolean isCurrentReqHandled = false;
    /**
     * When true, onResume reruns setUserInfo with the stored profile and then clears it.
     */
    boolean iswallet = false;
    /**
     * Makes onTaskRun return without work on its first call.
     */
    boolean isFirstRunTaskSkipped = false;

    /**
     * Passed to AuctionActivityVs2 under the "wallet" key when the pre-booking area is tapped.
     */
    public String wallet = "";

    public static String NOTIFICATION = "notification";

    public static String NOTIFICATION_ID = "notification_id";

    /**
     * startUpdatingStatus drives the UpdateDriverStatus service toggled by setOnlineState and
     * setOfflineState; startLocationUpdateService is started once in onCreateView with trip "no".
     */
    Intent startUpdatingStatus;
    Intent startLocationUpdateService;

    ImageView backImgView;
    ImageView viewMapImageView;
    ImageView imgMes;
    /**
     * Latest fix from GetLocationUpdates; it stays null until the first update, and the camera,
     * heatmap and publishing code all do nothing while it is null.
     */
    public Location userLocation;
    SupportMapFragment map;
    GoogleMap gMap;
    /**
     * Replaced on each fix: onLocationUpdate removes the old marker before adding the new one.
     */
    Marker driverMarker;
    View view;
    /**
     * Makes onLocationUpdate click the online switch on the first fix only, and only when that
     * switch is still unchecked.
     */
    boolean firstTime = true;
    RelativeLayout mapviewarea;
    LinearLayout mapbottomviewarea;
    ImageView userLocBtnImgView;
    LinearLayout infoArea;
    ImageView userHeatmapBtnImgView;
    RecyclerView rquestRecyclerView,rideLateRecyclerView;
    LinearLayout recycleArea,recycleRideLateArea;
    LinearLayout line1Area, line2Area;
    ProgressBar loading_my_bookings;
    TextView carTypeTxt;
    MTextView carNumPlateTxt;
    MTextView carNameTxt;
    TextView levelDriverTxt;
    MTextView requestNowTxt,rideLateTxt;
    public LinearLayout requestArea;
    ConfigPubNub pubNub;
    ConfigFCM configFCM;
    boolean isGoPassengerAgree = false;
    /**
     * Created lazily by registerBroadCastReceiver and registered on the host activity, not through
     * LocalBroadcastManager.
     */
    GcmBroadCastReceiver gcmBroadCastReceiver;
    BackgroundAppReceiver bgAppReceiver;

    /**
     * Stores the profile JSON and the owning activity on the new instance. onCreateView reads
     * both, and takes contentActivity from the host again for a fragment the system recreates.
     */
    public static ContentFragment newInstance(String userProfileJson, ContentActivity contentActivity) {
        ContentFragment contentFragment = new ContentFragment();
        contentFragment.userProfileJson = userProfileJson;
        contentFragment.contentActivity = contentActivity;
        return contentFragment;
    }

    @Override
    public void onDestroy() {
        // Unregisters the local broadcast receiver for every action at once and the background
        // receiver, stops the request polling and any request sound and timer still running.
        // onCreateView registers and starts them again when the fragment comes back.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        unRegisterBackgroundAppReceiver();
        if (updateRequest != null) {
            updateRequest.stopRepeatingTask();
        }
        removeCustomNotiSound();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_content, container, false);
        generalFunc = new GeneralFunctions(getContext());
        // The host after a state restore too, where newInstance did not run.
        contentActivity = (ContentActivity) getActivity();
        // On API 26 and later a service the app may start while in the background has to go
        // through startForegroundService, so the call is chosen by SDK level; both paths pass the
        // same "trip" extra.
        startLocationUpdateService = new Intent(getContext(), UpdateDriverLocationService.class);
        startLocationUpdateService.putExtra("trip", "no");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getActivity().startService(startLocationUpdateService);
        } else {
            getActivity().startForegroundService(startLocationUpdateService);
        }
        // Copies the profile JSON into PrefUtil under this key, where other screens can read it
        // without receiving the JSON directly.
        PrefUtil.saveString(getContext(), "nguoidung", userProfileJson);
        app_type = generalFunc.getJsonValue("APP_TYPE", userProfileJson);
        loading_my_bookings = view.findViewById(R.id.loading_my_bookings);
        tv_cancel_rate = view.findViewById(R.id.tv_cancel_rate);
        tv_avgStar = view.findViewById(R.id.tv_avgStar);
        tv_accepted_rate = view.findViewById(R.id.tv_accepted_rate);
        carTypeTxt = view.findViewById(R.id.carTypeTxt);
        levelDriverTxt = view.findViewById(R.id.levelDriverTxt);
        rquestRecyclerView = view.findViewById(R.id.rquestRecyclerView);
        recycleArea = view.findViewById(R.id.recycleArea);
        recycleRideLateArea = view.findViewById(R.id.recycleRideLateArea);
        rideLateRecyclerView = view.findViewById(R.id.rideLateRecyclerView);
        requestArea = view.findViewById(R.id.requestArea);
        imgMes = view.findViewById(R.id.imgMes);
        backImgView = view.findViewById(R.id.backImgView);
        viewMapImageView = view.findViewById(R.id.viewMapImageView);
        // The map button toggles the request panel between shown and gone, while backImgView below
        // can only bring it back.
        viewMapImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (requestArea.getVisibility() == View.GONE) {
                    requestArea.setVisibility(View.VISIBLE);
                } else {
                    requestArea.setVisibility(View.GONE);
                }
            }
        });
        // Opens the chat screen aimed at the admin thread, with "0" as the trip id because no trip
        // is involved.
        imgMes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mes = new Intent(getActivity(), MesDetailActivity.class);

                mes.putExtra("idb", "admin");
                mes.putExtra("vName", "admin");
                mes.putExtra("tripId", "0");
                getActivity().startActivity(mes);

            }
        });
        backImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestArea.setVisibility(View.VISIBLE);
            }
        });
        infoArea = view.findViewById(R.id.infoArea);
        moreArea = view.findViewById(R.id.moreArea);
        areaEvaluate = view.findViewById(R.id.areaEvaluate);
        userLocBtnImgView = view.findViewById(R.id.userLocBtnImgView);
        userHeatmapBtnImgView = view.findViewById(R.id.userHeatmapBtnImgView);
        llDatTruoc = view.findViewById(R.id.ll_dattruoc);
        tvSodu = view.findViewById(R.id.tv_sodu);
        mapviewarea = view.findViewById(R.id.mapviewarea);
        mapbottomviewarea = view.findViewById(R.id.mapbottomviewarea);
        carNumPlateTxt = view.findViewById(R.id.carNumPlateTxt);
        carNameTxt = view.findViewById(R.id.carNameTxt);
        requestNowTxt = view.findViewById(R.id.requestNowTxt);
        rideLateTxt = view.findViewById(R.id.rideLateTxt);
        line1Area = view.findViewById(R.id.line1Area);
        line2Area = view.findViewById(R.id.line2Area);
        map = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapV2);
        // One click listener class serves every tappable area here; setOnClickList tells them
        // apart by view id, so each view handled must be found before it is compared.
        moreArea.setOnClickListener(new setOnClickList());

        startUpdatingStatus = new Intent(getContext(), UpdateDriverStatus.class);

        bgAppReceiver = new BackgroundAppReceiver(getContext());

        // Updates begin in onResume and stop in onPause, and each one arrives in onLocationUpdate
        // through the listener set here.
        getLastLocation = new GetLocationUpdates(getContext(), 2, true);
        getLastLocation.setLocationUpdatesListener(this);

        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        configFCM = new ConfigFCM(getContext());
        // setGeneralData stores config values first; setUserInfo then needs tvSodu, the rate texts
        // and the car views, which is why both calls come after all the findViewById lookups
        // above.
        setGeneralData();
        setUserInfo();

        // Both adapters hold the list objects created with the fields; rows are later changed in
        // those lists and the adapters are told with notifyDataSetChanged.
        requestAdapter = new RequestAdapter(getContext(), list, generalFunc, false, true,this);
        rquestRecyclerView.setAdapter(requestAdapter);

        rideLateAdapter = new RideLateAdapter(getContext(), listRideLate, generalFunc, false, true);
        rideLateRecyclerView.setAdapter(rideLateAdapter);

        // The map arrives later in onMapReady, which sets gMap; until then getMap() returns null.
        this.map.getMapAsync(this);

        userLocBtnImgView.setOnClickListener(new setOnClickList());
        userHeatmapBtnImgView.setOnClickListener(new setOnClickList());

        llDatTruoc.setOnClickListener(new setOnClickList());
        carTypeTxt.setOnClickListener(new setOnClickList());
        rideLateTxt.setOnClickListener(new setOnClickList());
        requestNowTxt.setOnClickListener(new setOnClickList());

        // A saved state whose "RESTART_STATE" value is "true" after trimming restarts the whole
        // app instead of restoring this screen.
        if (savedInstanceState != null) {
            String retainLangApp = savedInstanceState.getString("RESTART_STATE");
            if (retainLangApp != null && !retainLangApp.equals("") && retainLangApp.trim().equals("true")) {
                generalFunc.restartApp();
            }
        }

        // Clears the flag that makes onTaskRun wait, so a value left from an earlier session
        // cannot hold the replay back.
        generalFunc.storedata(CommonUtilities.DRIVER_CURRENT_REQ_OPEN_KEY, "false");

        // With stored requests, the passenger message receiver is registered and the 5000 ms
        // replay task starts; with none, stored request codes a day old or older are dropped and
        // replay counts as done.
        if (generalFunc.getJsonArray("CurrentRequests", userProfileJson).length() > 0) {
            registerBroadCastReceiver();

            updateRequest = new UpdateFrequentTask(5000);
            updateRequest.setTaskRunListener(this);
            updateRequest.startRepeatingTask();
        } else {
            removeOldRequestsCode();
            isCurrentReqHandled = true;
        }

        registerBackgroundAppReceiver();
        generalFunc.getJsonValue("eStatus", userProfileJson);
        mapbottomviewarea.setVisibility(View.VISIBLE);
        mapviewarea.setVisibility(View.VISIBLE);

        Utils.printLog("DIALOGMES", PrefUtil.getString(getContext(), "mesnotif", ""));
        final String message = PrefUtil.getString(getContext(), "mesnotif", "");

        // Shows a pending notification message once: "bmesnotif" must be "1" and "mesnotif"
        // non-empty. Tapping the button clears the flag and, when "hidepopup" is "true" and the
        // message lacks the phrase tested there, opens NotiActivity in a new task.
        if (PrefUtil.getString(getContext(), "bmesnotif", "0").equals("1") &&
                !PrefUtil.getString(getContext(), "mesnotif", "").isEmpty()) {
            try {
                {
                    GenerateAlertBox alertBox = new GenerateAlertBox(MyApp.getCurrentAct());
                    alertBox.setContentMessage("", message);
                    alertBox.setPositiveBtn("Ok");
                    alertBox.showAlertBox();
                    alertBox.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                        @Override
                        public void handleBtnClick(int btn_id) {
                            PrefUtil.saveString(getContext(), "bmesnotif", "0");
                            if (PrefUtil.getString(getContext(), "hidepopup", "false").equals("true") && !message.contains("đấu giá")) {
                                Intent i = new Intent(MyApp.getCurrentAct(), NotiActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        }
                    });
                }
            } catch (Exception e) {

            }

        }
        // The flag is reset whether or not the dialog could be shown, so a stored message is
        // offered on one screen open only.
        PrefUtil.saveString(getContext(), "bmesnotif", "0");
        getpopupNow();

        areaEvaluate.setVisibility(View.GONE);

        // Each branch reacts to one local action by name; an action with no matching branch is
        // ignored.
        mBroadcastReceiver = new ConnectionChangeReceiver() {
            @Override
            public void onReceive(Context context, Intent pIntent) {
                // Shows the wallet amount carried in the broadcast, without storing it.
                if (pIntent.getAction().equals("ChangeMoney")) {
                    final String sodu = pIntent.getStringExtra("WALLET_AMOUNT_ALL");
                    tvSodu.setText(sodu);
                } else if (pIntent.getAction().equals("CabRequestedDi")) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("iUserId", pIntent.getStringExtra("iUserId"));
                    map.put("vName", pIntent.getStringExtra("vName"));
                    map.put("vImgName", pIntent.getStringExtra("vImgName"));
                    map.put("tDestinationAddress", pIntent.getStringExtra("tDestinationAddress"));
                    map.put("tSourceAddress", pIntent.getStringExtra("tSourceAddress"));
                    map.put("tSourceLatitude", pIntent.getStringExtra("tSourceLatitude"));
                    map.put("tSourceLongitude", pIntent.getStringExtra("tSourceLongitude"));
                    map.put("tDestinationLatitude", pIntent.getStringExtra("tDestinationLatitude"));
                    map.put("tDestinationLongitude", pIntent.getStringExtra("tDestinationLongitude"));
                    map.put("rate_count", pIntent.getStringExtra("rate_count"));
                    map.put("vAvgRating", pIntent.getStringExtra("vAvgRating"));
                    map.put("fFare", pIntent.getStringExtra("fFare"));
                    map.put("vDistanceToPassenger", "");
                    map.put("vDurationToPassenger", "");
                    map.put("vSymbol", pIntent.getStringExtra("vSymbol"));
                    map.put("vCurrencyPassenger", pIntent.getStringExtra("vCurrencyPassenger"));
                    list.add(0, map);
                    requestAdapter.notifyDataSetChanged();
                    startTimer();
                } else if (pIntent.getAction().equals("RequestCanceled")) {
                    // Removes every row of that passenger, ignoring case; i-- re-reads the slot
                    // that the removal shifted. Removing B from [A,B,B,C]: i=1 removes one B, i
                    // drops to 0 and then 1 finds the next B, leaving [A,C].
                    String userId = pIntent.getStringExtra("iUserId");
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).get("iUserId").equalsIgnoreCase(userId)) {
                            list.remove(i);
                            i--;
                        }
                    }
                    requestAdapter.notifyDataSetChanged();
                } else if (pIntent.getAction().equals("PassengerChangeRequest")) {
                    String userId = pIntent.getStringExtra("iUserId");
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).get("iUserId").equalsIgnoreCase(userId)) {
                            list.remove(i);
                            i--;
                        }
                    }
                    requestAdapter.notifyDataSetChanged();
                } else if (pIntent.getAction().equals("PassengerRaiseFare")) {
                    try {
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(AccountKitController.getApplicationContext(), notification);
                        r.play();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String userId = pIntent.getStringExtra("iUserId");
                    String fare = pIntent.getStringExtra("newFare");
                    for (int i = 0; i < list.size(); i++) {
                        HashMap<String, String> item = list.get(i);
                        if (item.get("iUserId").equalsIgnoreCase(userId)) {
                            item.put("fFare", fare);
                            list.set(i, item);
                        }
                    }
                    requestAdapter.notifyDataSetChanged();
                } else if (pIntent.getAction().equals("PassengerAgreeRequest")) {
                    try {
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(AccountKitController.getApplicationContext(), notification);
                        r.play();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both values are final because the loop below reads them.
                    final String iDriverRequestId = pIntent.getStringExtra("iDriverRequestId");
                    final String newFare = pIntent.getStringExtra("fFareDriver");

                    for (int i = 0; i < list.size(); i++) {
                        HashMap<String, String> item = list.get(i);

                        // Matched by iDriverRequestId, which rows get from the server list or from
                        // the updateRequest callback; a row still without one does not match. The
                        // matched row is removed and its data opens ChooseRequestActivity with the
                        // new driver fare.
                        if (iDriverRequestId.equalsIgnoreCase(item.get("iDriverRequestId"))) {
                            list.remove(i);
                            requestAdapter.notifyDataSetChanged();

                            // The passenger image address is built from iUserId and vImgName and
                            // handed on for ChooseRequestActivity to show.
                            String image_url = "https://rideservice.example/webimages/upload/Passenger/" + item.get("iUserId") + "/" + item.get("vImgName");

                            Bundle data = new Bundle();
                            data.putString("pickUpLat", item.get("tSourceLatitude"));
                            data.putString("pickUpLon", item.get("tSourceLongitude"));
                            data.putString("destLat", item.get("tDestinationLatitude"));
                            data.putString("destLon", item.get("tDestinationLongitude"));
                            data.putString("tSourceAddress", item.get("tSourceAddress"));
                            data.putString("tDestinationAddress", item.get("tDestinationAddress"));
                            data.putString("vName", item.get("vName"));
                            data.putString("vAvgRating", item.get("vAvgRating"));
                            data.putString("iDriverRequestId", item.get("iDriverRequestId"));
                            data.putString("iUserId", item.get("iUserId"));
                            data.putString("rate_count", item.get("rate_count"));
                            data.putString("fFareDriver", newFare);
                            data.putString("fFare", item.get("fFare"));
                            data.putString("vDistanceToPassenger", item.get("vDistanceToPassenger"));
                            data.putString("vDurationToPassenger", item.get("vDurationToPassenger"));
                            data.putString("image_url", image_url);
                            data.putBoolean("agree", true);
                            data.putString("vCurrencyPassenger", item.get("vCurrencyPassenger"));
                            data.putString("vSymbol", item.get("vSymbol"));
                            // Started for a result with request code 134.
                            new StartActProcess(getContext()).startActForResult(ChooseRequestActivity.class, data, 134);
                        }
                    }
                } else if (pIntent.getAction().equals("PassengerAgreeRideLate")) {
                    buildMessageAgreeRideLate();
                } else if (pIntent.getAction().equals("RideLateDi")) {
                    buildMessageRideLate();
                }
            }
        };
        // Only the first fragment in a host activity fetches from the server; getRequests sets
        // isGetRequest, and later instances take contentActivity.list.
        if (!contentActivity.isGetRequest) {
            getRequests();
        } else {
            list = contentActivity.list;
            requestAdapter.notifyDataSetChanged();
        }
        // The same receiver is registered once per action with a separate filter; each call adds a
        // filter for the same receiver, and onDestroy's single unregister removes them all.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, new IntentFilter("ChangeMoney"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, new IntentFilter("CabRequestedDi"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, new IntentFilter("RequestCanceled"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, new IntentFilter("PassengerChangeRequest"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, new IntentFilter("PassengerAgreeRequest"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, new IntentFilter("RideLateDi"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, new IntentFilter("PassengerRaiseFare"));
        return view;
    }

    /**
     * Builds the same row as the CabRequestedDi broadcast branch, for callers that pass the intent
     * directly: it is inserted at index 0, shown, and the looping sound starts.
     */
    public void addRequest(Intent pIntent) {
        HashMap<String, String> map = new HashMap<>();
        map.put("iUserId", pIntent.getStringExtra("iUserId"));
        map.put("vName", pIntent.getStringExtra("vName"));
        map.put("vImgName", pIntent.getStringExtra("vImgName"));
        map.put("tDestinationAddress", pIntent.getStringExtra("tDestinationAddress"));
        map.put("tSourceAddress", pIntent.getStringExtra("tSourceAddress"));
        map.put("tSourceLatitude", pIntent.getStringExtra("tSourceLatitude"));
        map.put("tSourceLongitude", pIntent.getStringExtra("tSourceLongitude"));
        map.put("tDestinationLatitude", pIntent.getStringExtra("tDestinationLatitude"));
        map.put("tDestinationLongitude", pIntent.getStringExtra("tDestinationLongitude"));
        map.put("rate_count", pIntent.getStringExtra("rate_count"));
        map.put("vAvgRating", pIntent.getStringExtra("vAvgRating"));
        map.put("fFare", pIntent.getStringExtra("fFare"));
        map.put("vDistanceToPassenger", "");
        map.put("vDurationToPassenger", "");
        map.put("vSymbol", pIntent.getStringExtra("vSymbol"));
        map.put("vCurrencyPassenger", pIntent.getStringExtra("vCurrencyPassenger"));
        list.add(0, map);
        requestAdapter.notifyDataSetChanged();
        startTimer();
    }

    /**
     * Shows msg in the general message dialog with an empty title.
     */
    public void showAlert(String msg) {
        generalFunc.showGeneralMessage("", msg);
    }

    /**
     * Unregistering first lets this run from both onCreateView and setOnlineState without stacking
     * registrations; the receiver object is created once and reused.
     */
    public void registerBroadCastReceiver() {

        if (gcmBroadCastReceiver == null) {
            gcmBroadCastReceiver = new GcmBroadCastReceiver();
        }
        unRegisterReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CommonUtilities.passenger_message_arrived_intent_action);

        contentActivity.registerReceiver(gcmBroadCastReceiver, intentFilter);

    }

    /**
     * Android throws when unregistering a receiver that is not registered; that is swallowed, so
     * calling this twice, or before registering, is harmless.
     */
    public void unRegisterReceiver() {
        if (gcmBroadCastReceiver != null) {
            try {
                contentActivity.unregisterReceiver(gcmBroadCastReceiver);
            } catch (Exception e) {

            }

        }
    }

    // Drops stored request codes that are at least a day old
    public void removeOldRequestsCode() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        Map<String, ?> allEntries = sharedPref.getAll();

        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {

            // Only keys holding the request-code prefix are checked; other preferences are left
            // alone.
            if (entry.getKey().contains(CommonUtilities.DRIVER_REQ_CODE_PREFIX_KEY)) {
                // The cutoff is now minus 86,400,000 ms (one day). A code stored 25 hours ago is
                // older than the cutoff and removed; one stored an hour ago stays.
                Long currentTimeStamp = System.currentTimeMillis() - (24 * 60 * 60 * 1000);
                // A value that does not parse becomes 0, which is older than any cutoff, so such
                // an entry is removed too.
                long requestTimeStamp = generalFunc.parseLongValue(0, entry.getValue().toString());

                if (currentTimeStamp >= requestTimeStamp) {
                    generalFunc.removeValue(entry.getKey());
                }
            }

        }

    }

    /**
     * Unregisters first so that repeated calls leave one registration of bgAppReceiver.
     */
    public void registerBackgroundAppReceiver() {
        unRegisterBackgroundAppReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CommonUtilities.BACKGROUND_APP_RECEIVER_INTENT_ACTION);

        // Registered on the activity; unRegisterBackgroundAppReceiver, called from onDestroy,
        // takes it off again.
        getActivity().registerReceiver(bgAppReceiver, intentFilter);

    }

    public void unRegisterBackgroundAppReceiver() {
        if (bgAppReceiver != null) {
            try {
                getActivity().unregisterReceiver(bgAppReceiver);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Marks the driver online, stores DRIVER_ONLINE_KEY as "true", listens for passenger messages
     * and publishes the current location. The status service starts here only below API 26 and
     * only when it is not already running.
     */
    public void setOnlineState() {
        isDriverOnline = true;

        if (!generalFunc.isServiceRunning(UpdateDriverStatus.class) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            contentActivity.startService(startUpdatingStatus);

        }

        generalFunc.storedata(CommonUtilities.DRIVER_ONLINE_KEY, "true");

        registerBroadCastReceiver();

        updateLocationToPubNub();

        if (pubNub != null) {
            pubNub.subscribeToCabRequestChannel();

        }
    }

    /**
     * Publishing needs the driver online, a known location, and latitude and longitude both
     * non-zero; a fix at latitude 0 and longitude 105 is therefore not sent.
     */
    public void updateLocationToPubNub() {

        if (pubNub != null && isDriverOnline && userLocation != null && userLocation.getLongitude() != 0) {
            userLocation.getLatitude();
        }

        if (configFCM != null && isDriverOnline && userLocation != null && userLocation.getLongitude() != 0 && userLocation.getLatitude() != 0) {

            // Sends the location JSON built by generalFunc on the location update channel through
            // configFCM.
            configFCM.publishMsg(generalFunc.getLocationUpdateChannel(), generalFunc.buildLocationJson(userLocation));
            Utils.printLog("location111:", userLocation.getLatitude() + "," + userLocation.getLongitude());

        }
    }

    /**
     * Reverses setOnlineState: the status service is stopped on every API level, the stored flag
     * becomes "false", the cab request channel is left and the passenger receiver is unregistered.
     */
    public void setOfflineState() {
        isDriverOnline = false;

        contentActivity.stopService(startUpdatingStatus);

        generalFunc.storedata(CommonUtilities.DRIVER_ONLINE_KEY, "false");

        if (pubNub != null) {
            pubNub.unSubscribeToCabRequestChannel();
        }

        unRegisterReceiver();

    }

    /**
     * A non-cancelable two-button alert: button id 1 closes it and opens VerifyInfoActivity with
     * bn for a result under code 129, and id 0 only closes it.
     */
    public void accountVerificationAlert(String msg, final Bundle bn) {

        final GenerateAlertBox generateAlert = new GenerateAlertBox(getContext());
        generateAlert.setCancelable(false);
        generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
            @Override
            public void handleBtnClick(int btn_id) {

                if (btn_id == 1) {
                    generateAlert.closeAlertBox();
                    new StartActProcess(getContext()).startActForResult(VerifyInfoActivity.class, bn, 129);
                } else if (btn_id == 0) {
                    generateAlert.closeAlertBox();
                }
            }
        });
        generateAlert.setContentMessage("", msg);

        generateAlert.setPositiveBtn(generalFunc.retrieveLangLBl("", "LBL_BTN_OK_TXT"));
        generateAlert.setNegativeBtn(generalFunc.retrieveLangLBl("", "LBL_BTN_CANCEL_TRIP_TXT"));

        generateAlert.showAlertBox();
    }

    /**
     * Fills the header from the stored wallet amount and the profile JSON: name, both profile
     * images, car labels and the cancel, accept and rating figures. If both email and phone are
     * verified it stops there; otherwise it shows a verify snackbar.
     */
    public void setUserInfo() {
        String sodu = generalFunc.retrieveValue("WALLET_AMOUNT_ALL");
        tvSodu.setText(sodu);
        ((MTextView) view.findViewById(R.id.tv_name)).setText(generalFunc.getJsonValue("vName", userProfileJson) + " " + generalFunc.getJsonValue("vLastName", userProfileJson));

        generalFunc.checkProfileImage(view.findViewById(R.id.userImgView), userProfileJson, "vImage");
        generalFunc.checkProfileImage(view.findViewById(R.id.userPicImgView), userProfileJson, "vImage");

        setCarInfo(generalFunc.getJsonValue("iDriverVehicleId", userProfileJson));

        tv_cancel_rate.setText(generalFunc.getJsonValue("vCancelRate", userProfileJson) + "%");
        tv_accepted_rate.setText(generalFunc.getJsonValue("vAcceptedRate", userProfileJson) + "%");
        tv_avgStar.setText(generalFunc.getJsonValue("vAvgRating", userProfileJson));

        if (generalFunc.getJsonValue("eEmailVerified", userProfileJson).equalsIgnoreCase("YES") && generalFunc.getJsonValue("ePhoneVerified", userProfileJson).equalsIgnoreCase("YES")) {
            return;
        }
        Bundle bn = new Bundle();
        String msg = "";
        // Picks the message key from the two flags; email YES with phone NO gives DO_PHONE_VERIFY,
        // and both not YES gives DO_EMAIL_PHONE_VERIFY.
        if (!generalFunc.getJsonValue("eEmailVerified", userProfileJson).equalsIgnoreCase("YES") && !generalFunc.getJsonValue("ePhoneVerified", userProfileJson).equalsIgnoreCase("YES")) {
            msg = "DO_EMAIL_PHONE_VERIFY";
        } else if (!generalFunc.getJsonValue("eEmailVerified", userProfileJson).equalsIgnoreCase("YES")) {
            msg = "DO_EMAIL_VERIFY";
        } else if (!generalFunc.getJsonValue("ePhoneVerified", userProfileJson).equalsIgnoreCase("YES")) {
            msg = "DO_PHONE_VERIFY";
        }

        bn.putString("msg", msg);
        bn.putString("UserProfileJson", userProfileJson);
        showMessageWithAction(generalFunc.getCurrentView(getActivity()), generalFunc.retrieveLangLBl("", "LBL_ACCOUNT_VERIFY_ALERT_RIDER_TXT"), bn);
    }

    /**
     * An id that is empty or "0" leaves the car views and selectedcar as they were; otherwise the
     * labels come from the profile JSON.
     */
    public void setCarInfo(String iDriverVehicleId) {

        if (!iDriverVehicleId.equals("") && !iDriverVehicleId.equals("0")) {
            String vLicencePlateno = generalFunc.getJsonValue("vLicencePlateNo", userProfileJson);
            carNumPlateTxt.setText(vLicencePlateno);
            String vMake = generalFunc.getJsonValue("vMake", userProfileJson);
            String vModel = generalFunc.getJsonValue("vModel", userProfileJson);
            String vType = generalFunc.getJsonValue("vType", userProfileJson);

            levelDriverTxt.setText(generalFunc.getJsonValue("DriverLevel", userProfileJson));
            carTypeTxt.setText(vType);
            carNameTxt.setText(vMake + " " + vModel);
            selectedcar = iDriverVehicleId;
            // The pre-booking area is shown only when eIconType is exactly "Car".
            llDatTruoc.setVisibility(generalFunc.getJsonValue("eIconType", userProfileJson).equals("Car") ? View.VISIBLE : View.GONE);

        }

    }

    /**
     * The snackbar is made indefinite and then given a 10-second duration, which replaces the
     * indefinite length; its action opens VerifyInfoActivity with bn under code 129.
     */
    public void showMessageWithAction(View view, String msg, Bundle bn) {

        Snackbar snackbar = Snackbar
                .make(view, msg, Snackbar.LENGTH_INDEFINITE)
                .setAction(generalFunc.retrieveLangLBl("", "LBL_BTN_VERIFY_TXT"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new StartActProcess(getContext()).startActForResult(VerifyInfoActivity.class, bn, 129);
                    }
                });

        snackbar.setActionTextColor(getContext().getResources().getColor(R.color.appThemeColor_1));

        snackbar.setDuration(10000);

        snackbar.show();
    }

    /**
     * The "key_auth" preference is set true before the request goes out, so the popup check runs
     * at most once while that preference stays set, even when the call fails.
     */
    public void getpopupNow() {
        if (!PrefUtil.getBoolean(getContext(), "key_auth", false)) {
            PrefUtil.saveBoolean(getContext(), "key_auth", true);
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("type", "checkPopup");
            ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getContext(), parameters);

            exeWebServer.setLoaderConfig(getContext(), true, generalFunc);
            exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
                @Override
                public void setResponse(String responseString) {
                    String type = "checkPopup";
                    Utils.printLog(type, "::" + responseString);

                    if (responseString != null && !responseString.equals("")) {

                        // Only action "1" builds the popup dialog; setuppopup must run before
                        // loadHtml because it creates dialogPopup.
                        if (generalFunc.getJsonValue(CommonUtilities.action_str, responseString).equals("1")) {
                            setuppopup();
                            String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                            type = "checkPopup";
                            Utils.printLog(type, message);

                            dialogPopup.loadHtml(message);
                        }
                    } else {
                        generalFunc.showError();
                    }
                }
            });
            exeWebServer.execute();

        }
    }

    /**
     * Creates and shows a new popup each time it is called; the click callback does nothing.
     */
    private void setuppopup() {
        dialogPopup = new DialogPopup(getContext());
        dialogPopup.show();
        dialogPopup.setOnDialogClick(() -> { });
    }

    /**
     * Copies server settings from the profile JSON into stored data so other components can read
     * them by key.
     */
    public void setGeneralData() {
        generalFunc.storedata(CommonUtilities.MOBILE_VERIFICATION_ENABLE_KEY, generalFunc.getJsonValue("MOBILE_VERIFICATION_ENABLE", userProfileJson));
        generalFunc.storedata("LOCATION_ACCURACY_METERS", generalFunc.getJsonValue("LOCATION_ACCURACY_METERS", userProfileJson));
        generalFunc.storedata("DRIVER_LOC_UPDATE_TIME_INTERVAL", generalFunc.getJsonValue("DRIVER_LOC_UPDATE_TIME_INTERVAL", userProfileJson));

        generalFunc.storedata(CommonUtilities.REFERRAL_SCHEME_ENABLE, generalFunc.getJsonValue("REFERRAL_SCHEME_ENABLE", userProfileJson));
        generalFunc.storedata("ENABLE_PUBNUB", generalFunc.getJsonValue("ENABLE_PUBNUB", userProfileJson));
        generalFunc.storedata(CommonUtilities.WALLET_ENABLE, generalFunc.getJsonValue("WALLET_ENABLE", userProfileJson));
        generalFunc.storedata(CommonUtilities.REFERRAL_SCHEME_ENABLE, generalFunc.getJsonValue("REFERRAL_SCHEME_ENABLE", userProfileJson));

    }

    /**
     * Keeps the current zoom unless it is below 13.5: zoom 10 becomes 13.5 and zoom 16 stays 16.
     * getMap() must already be set, and without a location the result is null.
     */
    public CameraPosition cameraForUserPosition() {
        double currentZoomLevel = getMap().getCameraPosition().zoom;

        if (currentZoomLevel < 13.5) {
            currentZoomLevel = 13.5;
        }

        if (userLocation != null) {
            return new CameraPosition.Builder()
                    .target(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()))
                    .zoom((float) currentZoomLevel).build();
        }
        return null;
    }

    public GoogleMap getMap() {
        return this.gMap;
    }

    /**
     * Turns the heatmap on or off, swaps the button icon and shows or hides every overlay. Calling
     * onCameraChange then lets turning it on fetch passengers for the visible region.
     */
    public void configHeatMapView(boolean isShowHeatMap) {
        isShowNearByPassengers = isShowHeatMap;
        userHeatmapBtnImgView.setImageResource(isShowHeatMap ? R.mipmap.ic_heatmap_on : R.mipmap.ic_heatmap_off);

        if (mapOverlayList.size() > 0) {
            for (int i = 0; i < mapOverlayList.size(); i++) {
                if (mapOverlayList.get(i) != null) {
                    mapOverlayList.get(i).setVisible(isShowHeatMap);
                }
            }
        }

        if (cameraForUserPosition() != null) {
            onCameraChange(cameraForUserPosition());
        }
    }

    /**
     * With isCarUpdate false it asks for the driver's cars and shows the picker; with true it
     * sends SetDriverCarID and, on success, updates the labels from the parallel lists at
     * position.
     */
    public void configCarList(boolean isCarUpdate, final String carId, final int position) {
        HashMap<String, String> parameters = new HashMap<String, String>();

        if (!isCarUpdate) {
            parameters.put("type", "LoadAvailableCars");
        } else {
            parameters.put("type", "SetDriverCarID");
            parameters.put("iDriverVehicleId", carId);
        }
        parameters.put("iDriverId", generalFunc.getMemberId());

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getContext(), parameters);

        exeWebServer.setLoaderConfig(getContext(), true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                if (responseString != null && !responseString.equals("")) {

                    // When data is not available, the server's message is looked up as a language
                    // label key and shown.
                    if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString) == true) {

                        if (!isCarUpdate) {
                            LoadCarList(generalFunc.getJsonArray(CommonUtilities.message_str, responseString));

                        } else {

                            // The pre-booking area follows the eIconType in the response, just as
                            // setCarInfo does with the profile.
                            if (generalFunc.getJsonValue("eIconType", responseString).equals("Car")) {
                                llDatTruoc.setVisibility(View.VISIBLE);
                            } else {
                                llDatTruoc.setVisibility(View.GONE);
                            }

                            // position has to index the lists that LoadCarList filled, which is
                            // why onItemClick passes the tapped row's position.
                            String vLicencePlate = generalFunc.getJsonValue("vLicencePlate", items_txt_car_json.get(position));
                            carNumPlateTxt.setText(vLicencePlate);
                            carNumPlateTxt.setVisibility(View.VISIBLE);

                            String vMake = generalFunc.getJsonValue("vMake", items_txt_car_json.get(position));
                            String vModel = generalFunc.getJsonValue("vTitle", items_txt_car_json.get(position));
                            String vType = generalFunc.getJsonValue("vTitle", items_txt_car_type.get(position));

                            carTypeTxt.setText(vType);

                            carNameTxt.setText(vMake + " " + vModel);
                            selectedcar = carId;

                            generalFunc.showMessage(generalFunc.getCurrentView(getActivity()), generalFunc.retrieveLangLBl("", "LBL_INFO_UPDATED_TXT"));
                        }
                    } else {
                        generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("",
                                generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                    }
                } else {
                    generalFunc.showError();
                }
            }
        });
        exeWebServer.execute();
    }

    /**
     * The four parallel lists are cleared and rebuilt at the same index as each car, and carList
     * holds only the label and id the adapter shows. Passing selectedcar lets the adapter know the
     * current car.
     */
    public void LoadCarList(JSONArray cararray) {
        items_txt_car.clear();
        items_car_id.clear();
        items_txt_car_json.clear();
        items_txt_car_type.clear();
        ArrayList<HashMap<String, String>> carList = new ArrayList<>();
        for (int i = 0; i < cararray.length(); i++) {
            JSONObject obj_temp = generalFunc.getJsonObject(cararray, i);

            items_txt_car.add(generalFunc.getJsonValue("vMake", obj_temp.toString()) + " " + generalFunc.getJsonValue("vTitle", obj_temp.toString()));
            items_car_id.add(generalFunc.getJsonValue("iDriverVehicleId", obj_temp.toString()));
            items_txt_car_json.add(obj_temp.toString());
            items_txt_car_type.add(generalFunc.getJsonValue("vType", obj_temp.toString()));
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("car", items_txt_car.get(i).toString());
            hashMap.put("iDriverVehicleId", items_car_id.get(i).toString());
            carList.add(hashMap);

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View includeView = inflater.inflate(R.layout.dialog_selectcar_view, null);
        MTextView VehiclesTitleTxt = includeView.findViewById(R.id.VehiclesTitleTxt);
        MTextView mangeVehiclesTxt = includeView.findViewById(R.id.mangeVehiclesTxt);
        MTextView addVehiclesTxt = includeView.findViewById(R.id.addVehiclesTxt);

        RecyclerView vehiclesRecyclerView = includeView.findViewById(R.id.vehiclesRecyclerView);
        // Puts a vertical divider between rows of the vehicle list.
        vehiclesRecyclerView.addItemDecoration(new DividerItemDecoration(vehiclesRecyclerView.getContext(), (LinearLayoutManager.VERTICAL)));

        builder.setView(includeView);
        VehiclesTitleTxt.setText(generalFunc.retrieveLangLBl("Select Your Vehicles", "LBL_SELECT_CAR_TXT"));
        mangeVehiclesTxt.setText(generalFunc.retrieveLangLBl("", "LBL_MANAGE_VEHICLES"));
        addVehiclesTxt.setText(generalFunc.retrieveLangLBl("ADD NEW", "LBL_ADD_VEHICLES"));

        ManageVehicleListAdapter manageVehicleListAdapter = new ManageVehicleListAdapter(getContext(), carList, generalFunc, selectedcar);
        vehiclesRecyclerView.setAdapter(manageVehicleListAdapter);

        manageVehicleListAdapter.setOnItemClickList(this);


        // Both the text link and the negative button lead to ManageVehiclesActivity; the "add"
        // text link only dismisses the dialog, while the positive button opens AddVehicleActivity.
        mangeVehiclesTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list_car.dismiss();
                Bundle bn = new Bundle();
                new StartActProcess(getContext()).startActWithData(ManageVehiclesActivity.class, bn);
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
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Bundle bn = new Bundle();
                new StartActProcess(getContext()).startActWithData(ManageVehiclesActivity.class, bn);
            }
        });
        builder.setPositiveButton(generalFunc.retrieveLangLBl("ADD NEW", "LBL_ADD_VEHICLES"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                new StartActProcess(getContext()).startAct(AddVehicleActivity.class);
            }
        });


        // RTL layout is forced when the app runs in RTL mode, before the dialog is shown.
        list_car = builder.create();
        if (generalFunc.isRTLmode()) {
            generalFunc.forceRTLIfSupported(list_car);
        }
        list_car.show();
        // AlertDialog creates its buttons when it is shown, so getButton returns them only after
        // show(); recoloring them must come after that call.
        list_car.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.appThemeColor_1));
        list_car.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));

        // Hides the keyboard when the dialog is cancelled.
        list_car.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Utils.hideKeyboard(getContext());
            }
        });
    }

    /**
     * Hides the map spinner and stores the map. The my-location layer and UI settings need the
     * location permission, so they are set only when it is granted; the camera listener and marker
     * handler are set either way.
     */
    @Override
    public void onMapReady(GoogleMap gMap) {
        view.findViewById(R.id.LoadingMapProgressBar).setVisibility(View.GONE);
        this.gMap = gMap;

        boolean isPermissionGranted = generalFunc.checkLocationPermission(true);

        if (isPermissionGranted) {
            getMap().setMyLocationEnabled(true);
            // A 90 dp bottom padding keeps the map's own controls and centering clear of the panel
            // drawn over the bottom.
            getMap().setPadding(0, 0, 0, Utils.dipToPixels(getContext(), 90));
            getMap().getUiSettings().setTiltGesturesEnabled(false);
            getMap().getUiSettings().setZoomControlsEnabled(false);
            getMap().getUiSettings().setCompassEnabled(false);
            getMap().getUiSettings().setMyLocationButtonEnabled(false);
        }

        getMap().setOnCameraChangeListener(this);

        // Returning true consumes the tap, so the default behaviour of opening an info window and
        // moving the camera does not run.
        getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.hideInfoWindow();
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The profile is reloaded from storage on each resume, because other screens may have
        // saved a newer one.
        userProfileJson = generalFunc.retrieveValue("User_Profile");

        if (iswallet) {
            userProfileJson = generalFunc.retrieveValue("User_Profile");
            setUserInfo();
            iswallet = false;
        }
        if (pubNub != null) {
            pubNub.addListener();
        }

        // Restarts the updates that onPause stopped.
        if (getLastLocation != null) {
            getLastLocation.startLocationUpdates();
        }

        // When the stored online flag says "false" but this fragment still thinks it is online, it
        // goes offline, sets isOnlineAvoid before unchecking the switch, and writes the status
        // text.
        if (generalFunc.retrieveValue(CommonUtilities.DRIVER_ONLINE_KEY).equals("false") && isDriverOnline) {

            setOfflineState();
            isOnlineAvoid = true;
            contentActivity.onlineOfflineSwitch.setChecked(false);
            contentActivity.tvTrangThai.setText("Ngoại tuyến");

        }
        // Refreshes the wallet amount, which another screen may have stored while this one was
        // paused.
        if (tvSodu != null) {
            String sodu = generalFunc.retrieveValue("WALLET_AMOUNT_ALL");
            tvSodu.setText(sodu);
        }

        Utils.dismissBackGroundNotification(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location updates stop while the fragment is paused; onResume starts them again.
        if (getLastLocation != null) {
            getLastLocation.stopLocationUpdates();
        }
    }

    /**
     * Loads booked-ahead rides and maps the server's field names onto the keys the request rows
     * use: vSourceLatitude becomes tSourceLatitude and fEstimateFare becomes fFare, and
     * iCabBookingId and dBooking_date are added. Any non-empty response clears the old rows first,
     * while an empty one leaves them.
     */
    public void getRidelate() {
        openLoader();
        final HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "getRideLate");
        parameters.put("iMemberId", generalFunc.getMemberId());

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getContext(), parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                if (responseString != null && !responseString.equals("")) {
                    listRideLate.clear();
                    if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString) == true) {

                        String NextPage = generalFunc.getJsonValue("NextPage", responseString);
                        JSONArray message_arr = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);

                        if (message_arr != null && message_arr.length() > 0) {

                            for (int i = 0; i < message_arr.length(); i++) {
                                JSONObject rquest_json = generalFunc.getJsonObject(message_arr, i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("iCabBookingId", generalFunc.getJsonValue("iCabBookingId", rquest_json.toString()));
                                map.put("iUserId", generalFunc.getJsonValue("iUserId", rquest_json.toString()));
                                map.put("vName", generalFunc.getJsonValue("vName", rquest_json.toString()));
                                map.put("vImgName", generalFunc.getJsonValue("vImgName", rquest_json.toString()));
                                map.put("tDestinationAddress", generalFunc.getJsonValue("tDestAddress", rquest_json.toString()));
                                map.put("tSourceAddress", generalFunc.getJsonValue("vSourceAddresss", rquest_json.toString()));
                                map.put("vAvgRating", generalFunc.getJsonValue("vAvgRating", rquest_json.toString()));
                                map.put("fFare", generalFunc.getJsonValue("fEstimateFare", rquest_json.toString()));
                                map.put("dBooking_date", generalFunc.getJsonValue("dBooking_date", rquest_json.toString()));
                                map.put("tSourceLatitude", generalFunc.getJsonValue("vSourceLatitude", rquest_json.toString()));
                                map.put("tSourceLongitude", generalFunc.getJsonValue("vSourceLongitude", rquest_json.toString()));
                                map.put("tDestinationLatitude", generalFunc.getJsonValue("vDestLatitude", rquest_json.toString()));
                                map.put("tDestinationLongitude", generalFunc.getJsonValue("vDestLongitude", rquest_json.toString()));
                                map.put("rate_count", generalFunc.getJsonValue("rate_count", rquest_json.toString()));
                                map.put("vSymbol", generalFunc.getJsonValue("vSymbol", rquest_json.toString()));
                                map.put("vCurrencyPassenger", generalFunc.getJsonValue("vCurrencyPassenger", rquest_json.toString()));
                                listRideLate.add(map);
                            }
                        }

                        closeLoader();
                        rideLateAdapter.notifyDataSetChanged();

                    } else {
                        closeLoader();
                    }

                    rideLateAdapter.notifyDataSetChanged();

                } else {

                    closeLoader();

                }
            }
        });
        exeWebServer.execute();
    }


    /**
     * Loads the live requests and adds a row for each entry. An entry whose eStatus is "agree"
     * gets no row; it opens ChooseRequestActivity at once, one activity per such entry, so three
     * entries with one agreed leave two rows.
     */
    public void getRequests() {
        openLoader();
        final HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "getRequests");
        parameters.put("iMemberId", generalFunc.getMemberId());

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getContext(), parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // Set before the response is checked, so even an empty or failed response counts
                // as fetched for this activity, and the reuse path in onCreateView then takes this
                // same list, which the adapter shows and later requests join.
                contentActivity.isGetRequest = true;
                contentActivity.list = list;
                if (responseString != null && !responseString.equals("")) {
                    // A non-empty response replaces the rows even when it reports no data; an
                    // empty response keeps the current rows.
                    list.clear();
                    if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString) == true) {
                        String NextPage = generalFunc.getJsonValue("NextPage", responseString);
                        JSONArray message_arr = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);

                        if (message_arr != null && message_arr.length() > 0) {

                            for (int i = 0; i < message_arr.length(); i++) {
                                JSONObject rquest_json = generalFunc.getJsonObject(message_arr, i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("iDriverRequestId", generalFunc.getJsonValue("iDriverRequestId", rquest_json.toString()));
                                map.put("iUserId", generalFunc.getJsonValue("iUserId", rquest_json.toString()));
                                map.put("vName", generalFunc.getJsonValue("vName", rquest_json.toString()));
                                map.put("vImgName", generalFunc.getJsonValue("vImgName", rquest_json.toString()));
                                map.put("tDestinationAddress", generalFunc.getJsonValue("tDestinationAddress", rquest_json.toString()));
                                map.put("tSourceAddress", generalFunc.getJsonValue("tSourceAddress", rquest_json.toString()));
                                map.put("vAvgRating", generalFunc.getJsonValue("vAvgRating", rquest_json.toString()));
                                map.put("fFare", generalFunc.getJsonValue("fFare", rquest_json.toString()));
                                map.put("fFareDriver", generalFunc.getJsonValue("fFareDriver", rquest_json.toString()));
                                map.put("vDistanceToPassenger", generalFunc.getJsonValue("vDistanceToPassenger", rquest_json.toString()));
                                map.put("vDurationToPassenger", generalFunc.getJsonValue("vDurationToPassenger", rquest_json.toString()));
                                map.put("tSourceLatitude", generalFunc.getJsonValue("tSourceLatitude", rquest_json.toString()));
                                map.put("tSourceLongitude", generalFunc.getJsonValue("tSourceLongitude", rquest_json.toString()));
                                map.put("tDestinationLatitude", generalFunc.getJsonValue("tDestinationLatitude", rquest_json.toString()));
                                map.put("tDestinationLongitude", generalFunc.getJsonValue("tDestinationLongitude", rquest_json.toString()));
                                map.put("rate_count", generalFunc.getJsonValue("rate_count", rquest_json.toString()));
                                map.put("eStatus", generalFunc.getJsonValue("eStatus", rquest_json.toString()));
                                map.put("vSymbol", generalFunc.getJsonValue("vSymbol", rquest_json.toString()));
                                map.put("vCurrencyPassenger", generalFunc.getJsonValue("vCurrencyPassenger", rquest_json.toString()));

                                if (generalFunc.getJsonValue("eStatus", rquest_json.toString()).equalsIgnoreCase("agree")) {
                                    String image_url = "https://rideservice.example/webimages/upload/Passenger/" + map.get("iUserId") + "/" + map.get("vImgName");

                                    Bundle data = new Bundle();
                                    data.putString("pickUpLat", map.get("tSourceLatitude"));
                                    data.putString("pickUpLon", map.get("tSourceLongitude"));
                                    data.putString("destLat", map.get("tDestinationLatitude"));
                                    data.putString("destLon", map.get("tDestinationLongitude"));
                                    data.putString("tSourceAddress", map.get("tSourceAddress"));
                                    data.putString("tDestinationAddress", map.get("tDestinationAddress"));
                                    data.putString("vName", map.get("vName"));
                                    data.putString("vAvgRating", map.get("vAvgRating"));
                                    data.putString("iDriverRequestId", map.get("iDriverRequestId"));
                                    data.putString("iUserId", map.get("iUserId"));
                                    data.putString("rate_count", map.get("rate_count"));
                                    data.putString("fFareDriver", map.get("fFareDriver"));
                                    data.putString("fFare", map.get("fFare"));
                                    data.putString("vDistanceToPassenger", map.get("vDistanceToPassenger"));
                                    data.putString("vDurationToPassenger", map.get("vDurationToPassenger"));
                                    data.putString("image_url", image_url);
                                    data.putBoolean("agree", true);
                                    data.putString("vCurrencyPassenger", map.get("vCurrencyPassenger"));
                                    data.putString("vSymbol", map.get("vSymbol"));
                                    new StartActProcess(getContext()).startActForResult(ChooseRequestActivity.class, data, 134);
                                } else {
                                    list.add(map);
                                }


                            }
                        }
                        closeLoader();
                        requestAdapter.notifyDataSetChanged();

                    } else {
                        closeLoader();
                    }
                    requestAdapter.notifyDataSetChanged();


                } else {

                    closeLoader();

                }
            }
        });
        exeWebServer.execute();
    }

    /**
     * Opens the profile for a result; code 127 in onActivityResult takes back the edited profile
     * JSON.
     */
    public void openMenuProfile() {
        Bundle bn = new Bundle();
        bn.putString("UserProfileJson", userProfileJson);
        bn.putBoolean("isDriverOnline", isDriverOnline);
        new StartActProcess(getContext()).startActForResult(MyProfileActivity.class, bn, 127);
    }

    @Override
    public void onLocationUpdate(Location location) {

        // Only the previous driver marker goes; the heatmap overlays stay.
        if (driverMarker != null) {
            driverMarker.remove();
        }

        this.userLocation = location;
        // The first fix clicks the online switch when it is unchecked, which runs the switch's own
        // click handling.
        if (firstTime) {
            if (!contentActivity.onlineOfflineSwitch.isChecked()) {
                contentActivity.onlineOfflineSwitch.performClick();
            }
            firstTime = false;
        }
        // The camera jumps to the driver without animation on every fix, and the marker icon
        // follows eIconType: "Car" gets car_driver and any other value car_driver_1.
        CameraPosition cameraPosition = cameraForUserPosition();

        if (cameraPosition != null) {

            String eIconType = generalFunc.getJsonValue("eIconType", userProfileJson);

            int icon = eIconType.equals("Car") ? R.mipmap.car_driver : R.mipmap.car_driver_1;
            getMap().moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()));
            markerOptions.icon(BitmapDescriptorFactory.fromResource(icon)).anchor(0.5f, 0.5f);
            driverMarker = getMap().addMarker(markerOptions);
        }

        // Runs once, on the first fix after both email and phone are verified.
        if (isFirstLocation && generalFunc.getJsonValue("eEmailVerified", userProfileJson).equalsIgnoreCase("YES")
                && generalFunc.getJsonValue("ePhoneVerified", userProfileJson).equalsIgnoreCase("YES")) {

            isFirstLocation = false;
            String goOnline = generalFunc.retrieveValue(CommonUtilities.GO_ONLINE_KEY);

            // A GO_ONLINE_KEY of "Yes" checks the switch only if the last trip ended under 25,000
            // ms ago: finished 10,000 ms ago gives 10000 < 25000, so it is checked. Both keys are
            // reset either way, so this happens once.
            if (goOnline != null && !goOnline.equals("") && goOnline.equals("Yes")) {
                long finishTriptime = generalFunc.parseLongValue(0, generalFunc.retrieveValue(CommonUtilities.LAST_FINISH_TRIP_TIME_KEY));
                long currentTimeStamp = Calendar.getInstance().getTimeInMillis();
                long timediff = currentTimeStamp - finishTriptime;
                if (timediff < 25000) {
                    contentActivity.onlineOfflineSwitch.setChecked(true);
                    contentActivity.tvTrangThai.setText("Trực tuyến");
                }
                generalFunc.storedata(CommonUtilities.GO_ONLINE_KEY, "No");
                generalFunc.storedata(CommonUtilities.LAST_FINISH_TRIP_TIME_KEY, "0");
            }

            // A profile marked "Available" checks the switch if the driver is not already online.
            if (generalFunc.getJsonValue("vAvailability", userProfileJson).equals("Available") && !isDriverOnline) {
                contentActivity.onlineOfflineSwitch.setChecked(true);
                contentActivity.tvTrangThai.setText("Trực tuyến");


            }
        }

        // Publishes this fix if the driver is online and both coordinates are non-zero.
        updateLocationToPubNub();

    }

    /**
     * Works only with a location and the heatmap on. The radius runs from the visible centre to
     * the south-west corner, and a fetch happens only when it exceeds the last one by more than
     * 0.001. Panning at the same zoom does not fetch again, while zooming out does.
     */
    @Override
    public void onCameraChange(final CameraPosition cameraPosition) {

        if (userLocation != null && isShowNearByPassengers) {
            VisibleRegion vr = getMap().getProjection().getVisibleRegion();

            LatLng centerLatLng = vr.latLngBounds.getCenter();
            double centerLat = centerLatLng.latitude;
            double centerLon = centerLatLng.longitude;

            LatLng northEast = vr.latLngBounds.northeast;
            LatLng southWest = vr.latLngBounds.southwest;

            double radius = generalFunc.CalculationByLocation(centerLat, centerLon, southWest.latitude, southWest.longitude);

            boolean isCallRequired = radius > radius_map + 0.001;
            if (isCallRequired) {
                getNearByPassenger(String.valueOf(radius), centerLat, centerLon);

            }

            // The radius is saved whether or not a fetch ran, so zooming in lowers the level the
            // next zoom-out has to pass.
            radius_map = radius;

        }
    }

    /**
     * Asks for passenger locations around the centre and splits them: Type "Online" is keyed by
     * iUserId, and any other type by iTripId. Only points not seen before are drawn, each group as
     * its own heat overlay with its own gradient; earlier overlays stay.
     */
    public void getNearByPassenger(String radius, double centerLat, double centerLon) {

        if (heatMapAsyncTask != null) {
            heatMapAsyncTask.cancel(true);
            heatMapAsyncTask = null;
        }

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "loadPassengersLocation");
        parameters.put("Radius", radius);
        parameters.put("Latitude", String.valueOf(centerLat));
        parameters.put("Longitude", String.valueOf(centerLon));

        heatMapAsyncTask = new ExecuteWebServerUrl(getContext(), parameters);
        heatMapAsyncTask.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                if (responseString != null && !responseString.equals("")) {
                    if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString) == true) {
                        JSONArray msgArray = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);

                        ArrayList<LatLng> historyPoints = new ArrayList<>();
                        ArrayList<LatLng> onlinePoints = new ArrayList<>();

                        for (int i = 0; i < msgArray.length(); i++) {
                            JSONObject obj_temp = generalFunc.getJsonObject(msgArray, i);
                            String type = generalFunc.getJsonValue("Type", obj_temp.toString());


                            // A missing or unparsable coordinate becomes 0.0.
                            double passengerLat = generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("Latitude", obj_temp.toString()));
                            double passengerLon = generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("Longitude", obj_temp.toString()));

                            if (type.equalsIgnoreCase("Online")) {
                                String iUserId = generalFunc.getJsonValue("iUserId", obj_temp.toString());

                                if (!onlinePassengerLocList.containsKey("ID_" + type + "_" + iUserId)) {
                                    onlinePassengerLocList.put("ID_" + type + "_" + iUserId, "True");
                                    onlinePoints.add(new LatLng(passengerLat, passengerLon));
                                }
                            } else {
                                String iTripId = generalFunc.getJsonValue("iTripId", obj_temp.toString());

                                if (!historyLocList.containsKey("ID_" + type + "_" + iTripId)) {
                                    historyLocList.put("ID_" + type + "_" + iTripId, "True");
                                    historyPoints.add(new LatLng(passengerLat, passengerLon));
                                }

                            }

                        }

                        // A response containing only points already drawn adds no overlay, because
                        // both groups are then empty.
                        if (historyPoints.size() > 0) {

                            int[] colors = {
                                    Color.rgb(153, 0, 0),
                                    Color.rgb(255, 255, 255),
                            };

                            float[] startPoints = {
                                    0.20f, 1.5f
                            };

                            Gradient gradient = new Gradient(colors, startPoints);

                            HeatmapTileProvider historyHeatmapTileProvider =
                                    new HeatmapTileProvider.Builder().gradient(gradient).data(historyPoints).build();
                            mapOverlayList.add(getMap().addTileOverlay(
                                    new TileOverlayOptions().tileProvider(historyHeatmapTileProvider)));

                        }
                        if (onlinePoints.size() > 0) {

                            int[] colors_onl = {
                                    Color.rgb(0, 51, 0),
                                    Color.rgb(255, 255, 255),
                            };

                            float[] startPoints_onl = {
                                    0.20f, 1.5f
                            };

                            Gradient gradient_onl = new Gradient(colors_onl, startPoints_onl, 1000);

                            HeatmapTileProvider onlineHeatmapTileProvider =
                                    new HeatmapTileProvider.Builder().gradient(gradient_onl).data(onlinePoints).build();
                            mapOverlayList.add(getMap().addTileOverlay(
                                    new TileOverlayOptions().tileProvider(onlineHeatmapTileProvider)));

                        }
                    }

                } else {
                    generalFunc.showError();
                }
            }
        });
        heatMapAsyncTask.execute();
    }


    /**
     * Each run does at most one step: the first call is skipped, and a run is skipped without
     * advancing while a request screen is flagged open. Otherwise it takes the entry at
     * currentRequestPositions. With two entries, the runs go: skip, entry 0, entry 1, then stop.
     */
    @Override
    public void onTaskRun() {


        if (!isFirstRunTaskSkipped) {
            isFirstRunTaskSkipped = true;
            return;
        }

        if (generalFunc.retrieveValue(CommonUtilities.DRIVER_CURRENT_REQ_OPEN_KEY).equals("true")) {
            return;
        }

        JSONArray currentReqArray = generalFunc.getJsonArray("CurrentRequests", userProfileJson);
        Utils.printLog("Task", "Run");


        if (currentRequestPositions < currentReqArray.length()) {

            JSONObject requestObj = generalFunc.getJsonObject(currentReqArray, currentRequestPositions);

            String message = generalFunc.getJsonValue("tMessage", requestObj.toString());
            // Turns escaped quotes \" inside tMessage back into plain quotes so the text can be
            // read as JSON.
            message = message.replace("\\\"", "\"");

            Utils.printLog("message_str", "::" + message);
            Utils.printLog("Data", "::" + requestObj.toString());


            String codeKey = CommonUtilities.DRIVER_REQ_CODE_PREFIX_KEY + generalFunc.getJsonValue("MsgCode", message);
            Utils.printLog("codeKey", "::" + codeKey);
            Utils.printLog("codeStore", "::" + generalFunc.retrieveValue(codeKey));

            // The entry opens CabRequestedActivity only if its MsgCode has no stored code and no
            // completed marker and PickUpAddress is not empty. The code is stored before the
            // screen opens, so a later entry with the same code is skipped.
            if (generalFunc.retrieveValue(codeKey).equals("") && !generalFunc.containsKey(CommonUtilities.DRIVER_REQ_COMPLETED_MSG_CODE_KEY + generalFunc.getJsonValue("MsgCode", message))) {
                Utils.printLog("codeStore", ":Done:" + generalFunc.retrieveValue(codeKey));

                if (!generalFunc.getJsonValue("PickUpAddress", message).equals("") && !generalFunc.getJsonValue("PickUpAddress", message).equals("")) {
                    generalFunc.storedata(codeKey, "true");

                    Bundle bn = new Bundle();

                    bn.putString("Message", message);

                    Utils.printLog("Dismiss", "Start");
                    new StartActProcess(getContext()).startActWithData(CabRequestedActivity.class, bn);
                }
            }

            // The index advances whether or not a screen was opened.
            currentRequestPositions++;

        } else {

            // Past the last entry the task stops and is released, and the replay counts as
            // handled.
            if (updateRequest != null) {
                updateRequest.stopRepeatingTask();
                updateRequest = null;
                isCurrentReqHandled = true;
            }
        }

    }

    /**
     * Handles a row tap in the vehicle dialog, which LoadCarList registers with
     * setOnItemClickList; position picks the car id from items_car_id and is passed on so
     * configCarList can read the other parallel lists.
     */
    @Override
    public void onItemClick(int position, int viewType) {
        list_car.dismiss();
        configCarList(true, items_car_id.get(position), position);
    }

    /**
     * Code 127 with OK and data takes the new profile JSON and redraws the header. Code 129 with
     * OK and data opens the profile when MSG_TYPE is EDIT_PROFILE; any other 129 result reloads
     * the stored profile. Code 130 with OK and data takes the JSON without redrawing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == 127 && resultCode == getActivity().RESULT_OK && data != null) {
            userProfileJson = data.getStringExtra("UserProfileJson");
            setUserInfo();
        } else if (requestCode == 129 && resultCode == getActivity().RESULT_OK && data != null) {
            String msgType = data.getStringExtra("MSG_TYPE");

            if (msgType.equalsIgnoreCase("EDIT_PROFILE")) {
                openMenuProfile();
            }
        } else if (requestCode == 129) {
            userProfileJson = generalFunc.retrieveValue("User_Profile");
        } else if (requestCode == 130 && resultCode == getActivity().RESULT_OK && data != null) {
            userProfileJson = data.getStringExtra("UserProfileJson");

        }
    }

    /**
     * Tapping a request silences the looping sound and cancels its timer.
     */
    @Override
    public void onClickedRequests(int position) {
        removeCustomNotiSound();
    }

    /**
     * Writes the server-assigned iDriverRequestId into the row only if the row at position still
     * belongs to iUserId. Rows move when new ones are inserted at 0 or others removed; if another
     * passenger now sits at position, the update is dropped.
     */
    @Override
    public void updateRequest(int position, String iDriverRequestId, String iUserId) {
        if (list.size() > position) {
            HashMap<String, String> hashMap = list.get(position);

            if (hashMap.get("iUserId").equals(iUserId)) {
                hashMap.put("iDriverRequestId", iDriverRequestId);
                list.set(position, hashMap);
                requestAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * closeLoader and openLoader only change the progress bar's visibility when it is not already
     * in the wanted state.
     */
    public void closeLoader() {
        if (loading_my_bookings.getVisibility() == View.VISIBLE) {
            loading_my_bookings.setVisibility(View.GONE);
        }
    }

    public void openLoader() {
        if (loading_my_bookings.getVisibility() == View.GONE) {
            loading_my_bookings.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops any sound and timer already running, then plays the looping sound and lets a 30,000 ms
     * timer stop it. Each new request restarts the full 30 seconds; the 1,000 ms ticks do nothing.
     */
    private void startTimer() {
        removeCustomNotiSound();
        playMedia();
        countDownTimer = new CountDownTimer(30000, 1000) {


            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                removeCustomNotiSound();
            }
        };
        countDownTimer.start();
    }

    /**
     * Creates a new looping player at full volume on each call; a failure is logged and leaves mp
     * as create returned it.
     */
    public void playMedia() {
        try {
            mp = MediaPlayer.create(contentActivity, R.raw.lollipop);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setVolume(1, 1);
            mp.setLooping(true);
            mp.start();

        } catch (Exception e) {
            Log.d("CabRequest", "onClick: " + e.toString());
        }
    }

    /**
     * The player is stopped and dropped only while it is playing; the timer is cancelled whenever
     * it exists, which also covers the call from the timer's own onFinish.
     */
    private void removeCustomNotiSound() {
        if (mp != null && mp.isPlaying()) {
            mp.stop();
            mp = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }
    /**
     * Shows the new-booking alert on the UI thread of the current activity. The positive button
     * simulates a tap on the ride-late tab, which switches the tab and reloads the list; the
     * negative button only closes the alert.
     */
    public void buildMessageRideLate() {
        MyApp.getCurrentAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GenerateAlertBox alertBox = new GenerateAlertBox(MyApp.getCurrentAct());
                    alertBox.setContentMessage("", "Có 1 chuyến đặt trước mới vừa được khởi tạo! Xem ngay");
                    alertBox.setPositiveBtn("Xem ngay");
                    alertBox.setNegativeBtn("Bỏ qua");
                    alertBox.showAlertBox();
                    alertBox.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                        @Override
                        public void handleBtnClick(int btn_id) {
                            if (btn_id == 1) {

                                rideLateTxt.callOnClick();
                            } else if (btn_id == 0) {
                                alertBox.closeAlertBox();
                            }
                        }
                    });
                } catch (Exception e) {
                }

            }
        });
    }
    /**
     * The same alert flow as buildMessageRideLate, with the agreed-price text; its positive button
     * also opens the ride-late tab.
     */
    public void buildMessageAgreeRideLate() {
        MyApp.getCurrentAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GenerateAlertBox alertBox = new GenerateAlertBox(MyApp.getCurrentAct());
                    alertBox.setContentMessage("", "Khách hàng đã đồng ý giá đi chuyến đặt trước của bạn. Vui lòng vào xem các chuyến đặt trước đã nhận và liên hệ với khách hàng.");
                    alertBox.setPositiveBtn("Xem ngay");
                    alertBox.setNegativeBtn("Bỏ qua");
                    alertBox.showAlertBox();
                    alertBox.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                        @Override
                        public void handleBtnClick(int btn_id) {
                            if (btn_id == 1) {

                                rideLateTxt.callOnClick();
                            } else if (btn_id == 0) {
                                alertBox.closeAlertBox();
                            }
                        }
                    });
                } catch (Exception e) {
                }

            }
        });
    }
    /**
     * One listener shared by several views, dispatching on the id of the view that was clicked.
     */
    public class setOnClickList implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if (view.getId() == userLocBtnImgView.getId()) {

                // The locate and heatmap buttons do nothing until a first fix has arrived.
                if (userLocation == null) {
                    return;
                }

                CameraPosition cameraPosition = cameraForUserPosition();

                if (cameraPosition != null) {
                    getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }


            } else if (view.getId() == userHeatmapBtnImgView.getId()) {

                if (userLocation == null) {
                    return;
                }

                configHeatMapView(!isShowNearByPassengers);

            } else if (view.getId() == requestNowTxt.getId()) {
                requestNowTxt.setTextColor(contentActivity.getActContext().getResources().getColor(R.color.appThemeColor_1));
                rideLateTxt.setTextColor(contentActivity.getActContext().getResources().getColor(R.color.appThemeColor_TXT_3));

                line1Area.setVisibility(View.VISIBLE);
                line2Area.setVisibility(View.INVISIBLE);
                recycleArea.setVisibility(View.VISIBLE);
                recycleRideLateArea.setVisibility(View.GONE);

            } else if (view.getId() == rideLateTxt.getId()) {
                rideLateTxt.setTextColor(contentActivity.getActContext().getResources().getColor(R.color.appThemeColor_1));
                requestNowTxt.setTextColor(contentActivity.getActContext().getResources().getColor(R.color.appThemeColor_TXT_3));

                line2Area.setVisibility(View.VISIBLE);
                line1Area.setVisibility(View.INVISIBLE);
                recycleRideLateArea.setVisibility(View.VISIBLE);
                recycleArea.setVisibility(View.GONE);
                getRidelate();

            } else if (view.getId() == llDatTruoc.getId()) {

                Bundle bn = new Bundle();
                bn.putString("wallet", wallet);
                new StartActProcess(getContext()).startActWithData(AuctionActivityVs2.class, bn);
            }
            else if (view.getId() == moreArea.getId()) {

                    // Opening shows areaEvaluate and slides infoArea up. Closing hides
                    // areaEvaluate only when the slide-down ends, so it stays visible while the
                    // animation runs.
                    Animation slideUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
                    Animation slideDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
                    if (areaEvaluate.getVisibility() == View.GONE) {
                        areaEvaluate.setVisibility(View.VISIBLE);
                        infoArea.startAnimation(slideUpAnimation);
                    } else {
                        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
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
                        infoArea.startAnimation(slideDownAnimation);
                    }

            }  else if (view.getId() == carTypeTxt.getId()) {
                // Fetches the driver's cars and shows the picker dialog.
                configCarList(false, "", 0);
            }
        }
    }


}
