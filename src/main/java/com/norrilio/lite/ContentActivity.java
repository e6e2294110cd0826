/*
 * Runs the driver's main screen. onCreate reads the stored profile JSON once, and setViews uses it
 * to fill the drawer and header, wire the listeners and swap four fragments in one container as
 * bottom-navigation tabs are picked. Local broadcasts either move the screen back to the first tab
 * with a new request or show a ride-late alert. Online and offline changes go to the server
 * through goOnlineOffline, and its reply either confirms the state in contentFragment or flips the
 * switch back. From onCreate to onDestroy the activity also keeps the screen awake above the lock
 * screen, and it may load ads, show a server popup, ask about trip promotion and handle payment
 * results in onActivityResult.
 */
package com.norrilio.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.files.DrawerAdapter;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.selbenor.DialogPopup;
import com.zalnevan.BanHangFragment;
import com.zalnevan.BookingDriverFragment;
import com.zalnevan.ContentFragment;
import com.zalnevan.HoTroFragment;
import com.zalnevan.LichSuFragment;
import com.zalnevan.PremiumFragment;
import com.zalnevan.RateFragment;
import com.zalnevan.SoduFragment;
import com.zalnevan.ThongbaoFragment;
import com.zalnevan.TroGiupFragment;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;
import com.zenvitor.files.ConnectionChangeReceiver;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.MyApp;
import com.zenvitor.files.StartActProcess;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.kyleduo.switchbutton.SwitchButton;
import com.utils.CommonUtilities;
import com.utils.LanguageUtils;
import com.utils.PrefUtil;
import com.utils.Utils;
import com.view.GenerateAlertBox;
import com.view.MTextView;
import com.view.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;

import vn.momo.momo_partner.AppMoMoLib;

/**
 * Also receives drawer row clicks; onItemClick turns each row's third field into the screen to
 * open.
 */
public class ContentActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    public ImageView editCarImg;

    /**
     * Online/offline toggle. Its listener and the revert path in goOnlineOffline both change it,
     * and contentFragment.isOnlineAvoid tells the two apart.
     */
    public SwitchButton onlineOfflineSwitch;

    /**
     * Status label that is set to the Online or Offline string each time the switch changes.
     */
    public TextView tvTrangThai;


    SelectableRoundedImageView userImgView, userImgView2;

    LinearLayout header_area, left_linear;
    ListView menuListView;

    /**
     * Raw profile JSON read from the stored "User_Profile" value in onCreate. Every profile value
     * on this screen is read from it through generalFunc.getJsonValue, and it is passed on to
     * fragments and started activities.
     */
    public String userProfileJson = "";
    public DrawerLayout mDrawerLayout;
    /**
     * Drawer rows, each an array of three strings. The third string is the menu code that
     * onItemClick parses and switches on.
     */
    ArrayList<String[]> list_menu_items;
    DrawerAdapter drawerAdapter;


    MTextView userNameTxt;
    MTextView phoneTxt;
    MTextView premiumTxt;
    ImageView walletImageView;
    MTextView premiumRemainingTxt;
    RelativeLayout switchToDriverArea;
    private RewardedVideoAd mRewardedVideoAd;
    private DialogPopup dialogPopup;

    /**
     * Created in onCreate before setViews, because setViews and every listener read profile values
     * and preferences through it.
     */
    public GeneralFunctions generalFunc;
    public boolean isGetRequest = false;
    public ArrayList<HashMap<String, String>> list = new ArrayList<>();
    /**
     * Single receiver for both local broadcast actions. It is created in onCreate after setViews
     * and registered in onResume, which runs after onCreate, so it is not null when registered.
     */
    private ConnectionChangeReceiver mBroadcastReceiver;

    /**
     * These three are set in onCreate and held until onDestroy releases the wake lock and
     * re-enables the keyguard.
     */
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private KeyguardManager.KeyguardLock keyguardLock;

    private InterstitialAd mInterstitialAd;
    /**
     * Tab fragments in bottom-navigation order: 0 contentFragment, 1 lichSuFragment, 2
     * bookingDriverFragment, 3 premiumFragment. onTabSelected uses the tab position as the index
     * here, so the tabs and this list must keep the same length and order.
     */
    ArrayList<Fragment> listFragment;
    AHBottomNavigation bottomNavigation ;
    ContentFragment contentFragment ;
    /**
     * Not shown as a tab; onActivityResult reads its amount field when it builds the payment
     * request.
     */
    SoduFragment soduFragment ;
    LichSuFragment lichSuFragment ;
    BanHangFragment banHangFragment ;
    HoTroFragment hoTroFragment ;
    ThongbaoFragment thongbaoFragment ;
    TroGiupFragment troGiupFragment ;
    BookingDriverFragment bookingDriverFragment ;
    PremiumFragment premiumFragment ;
    RateFragment rateFragment;

    /**
     * Fragment last placed in the content container; updated after every replace in this class.
     */
    Fragment currentFragment ;
    BottomSheetDialog mBottomSheetDialog;


    /**
     * Undoes what onCreate set up: it stops broadcast delivery to this screen, lets the screen
     * sleep again and restores the lock screen, before the superclass teardown.
     */
    @Override
    public void onDestroy() {


        LocalBroadcastManager.getInstance(ContentActivity.this).unregisterReceiver(mBroadcastReceiver);
        wakeLock.release();
        keyguardLock.reenableKeyguard();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both filters feed the same receiver, which branches on the action. onResume is also
        // called directly from the switch listener, so the earlier registration is dropped first.
        LocalBroadcastManager.getInstance(ContentActivity.this).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(ContentActivity.this).registerReceiver(mBroadcastReceiver, new IntentFilter("CabRequestedDi"));
        LocalBroadcastManager.getInstance(ContentActivity.this).registerReceiver(mBroadcastReceiver, new IntentFilter("PassengerAgreeRideLate"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_content);
        // generalFunc and userProfileJson must be set before setViews, which reads profile fields
        // through them when filling the header and building fragments.
        generalFunc = new GeneralFunctions(getActContext());
        userProfileJson = generalFunc.retrieveValue("User_Profile");


        setViews();

        /*----------------sleep---------------*/
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // These steps wake the screen, keep it on and show this activity above the lock screen for
        // as long as it is open; onDestroy releases the wake lock and re-enables the keyguard.
        keyguardLock = keyguardManager.newKeyguardLock("keyguard");
        keyguardLock.disableKeyguard();

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired. acquire()
        // is called with no timeout, so the lock stays held until onDestroy.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, getLocalClassName());
        wakeLock.acquire();

        Window window = this.getWindow();
        // The window flags keep the screen on and let this activity appear over the lock screen
        // while it is in front, on top of the wake lock above.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        /*end------------sleep-------------end*/

        mBroadcastReceiver = new ConnectionChangeReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A new ride request is only acted on when a tab other than 0 is showing: it
                // switches back to contentFragment and passes the intent on. When tab 0 is already
                // showing, this branch does nothing with the intent, and any exception from the
                // switch is caught and dropped.
                if (intent.getAction().equals("CabRequestedDi")) {
                    try {

                        if (bottomNavigation.getCurrentItem()!=0) {
                            backToHomeClick(intent);
                        }
                    } catch (Exception e) {

                    }
                } else if (intent.getAction().equals("PassengerAgreeRideLate")) {
                    // Shows the ride-late alert on whichever activity MyApp reports as current.
                    buildMessageAgreeRideLate();
                }
            }
        };


        // Ads start only when SHOW_ADS is Yes and ExpiredPremium is Yes, both compared ignoring
        // case. For example "yes" and "YES" pass, while ExpiredPremium "No" skips both the banner
        // ads and the rewarded video. mRewardedVideoAd stays null when this branch is skipped.
        if (!generalFunc.getJsonValue("SHOW_ADS", userProfileJson).equals("") && generalFunc.getJsonValue("SHOW_ADS", userProfileJson).equalsIgnoreCase("Yes") && generalFunc.getJsonValue("ExpiredPremium", userProfileJson).equalsIgnoreCase("Yes")) {

            generalFunc.showGoogleAdMobAds(this, userProfileJson);
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            loadRewardedVideoAd();
        }

        // getpopupNow asks the server at most once while the key_auth preference stays true, and
        // showAskTripPromotion may add its own alert right after.
        getpopupNow();
        showAskTripPromotion();
    }

    /**
     * Shows a non-cancellable question only when SHOW_POPUP_ASK_TRIP_PROMOTION is Yes and
     * eAcceptTripPromotion is no, both ignoring case. It runs on every onCreate while the stored
     * profile still holds those values.
     */
    private void showAskTripPromotion() {
        if (!generalFunc.getJsonValue("SHOW_POPUP_ASK_TRIP_PROMOTION", userProfileJson).equals("") && generalFunc.getJsonValue("SHOW_POPUP_ASK_TRIP_PROMOTION", userProfileJson).equalsIgnoreCase("Yes") && generalFunc.getJsonValue("eAcceptTripPromotion", userProfileJson).equalsIgnoreCase("no")) {
            final GenerateAlertBox generateAlert = new GenerateAlertBox(getActContext());

            generateAlert.setCancelable(false);
            generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                @Override
                public void handleBtnClick(int btn_id) {

                    // Button 0 only closes the alert. Any other id first sends the acceptance
                    // request and then closes it.
                    if (btn_id == 0) {
                        generateAlert.closeAlertBox();

                    } else {

                        UpdateAcceptTripPromotion();

                        generateAlert.closeAlertBox();
                    }
                }
            });
            generateAlert.setContentMessage("", getString(R.string.Accept_trip_promotion));
            generateAlert.setPositiveBtn(getString(R.string.Ok));
            generateAlert.setNegativeBtn(getString(R.string.No));
            generateAlert.showAlertBox();
        }
    }
    /**
     * Sends the UpdateAcceptTripPromotion request with a loader. A non-empty reply is only logged,
     * and a null or empty reply shows the generic error.
     */
    public void UpdateAcceptTripPromotion() {
        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "UpdateAcceptTripPromotion");

        final ExecuteWebServerUrl exeWeb = new ExecuteWebServerUrl(getActContext(), parameters);

        exeWeb.setLoaderConfig(getActContext(), true, generalFunc);

        exeWeb.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {

            @Override
            public void setResponse(String responseString) {
                Utils.printLog("checkPopup", "::" + responseString);
                if (responseString != null && !responseString.equals("")) {

                } else {
                    generalFunc.showError();
                }

            }
        });
        exeWeb.execute();
    }
    public void getpopupNow() {
        if (PrefUtil.getBoolean(this, "key_auth", false) == true) {
            return;
        }
        // The flag is saved before the request is sent, so a failed or empty reply still stops
        // later calls from asking again.
        PrefUtil.saveBoolean(this, "key_auth", true);
        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "checkPopup");
        parameters.put("GeneralUserType", generalFunc.getAppType());
        final ExecuteWebServerUrl exeWeb = new ExecuteWebServerUrl(getActContext(), parameters);

        exeWeb.setLoaderConfig(getActContext(), true, generalFunc);

        exeWeb.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {

            @Override
            public void setResponse(String responseString) {
                Utils.printLog("checkPopup", "::" + responseString);
                if (responseString != null && !responseString.equals("")) {
                    // An action value of "1" means a popup should appear. Any other value,
                    // including an empty one, shows nothing.
                    String action = generalFunc.getJsonValue(CommonUtilities.action_str, responseString);
                    if (action.equals("1")) {
                        // setuppopup must run first because it creates dialogPopup, which is null
                        // until then. The message is then loaded into it as HTML.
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
        exeWeb.execute();
    }

    /**
     * Creates and shows a fresh dialog each time it is called. It registers an empty click
     * handler, so clicks inside the dialog trigger nothing here.
     */
    private void setuppopup() {
        dialogPopup = new DialogPopup(this);
        dialogPopup.show();
        dialogPopup.setOnDialogClick(() -> { });
    }



    /**
     * Requests a rewarded video and checks it once after a fixed 5000 ms delay. It shows the video
     * only if loading has finished by then; a load that completes later is not shown by this code.
     */
    private void loadRewardedVideoAd() {
        String video_id = getString(R.string.ad_id_RewardedVideo_product);
        mRewardedVideoAd.loadAd(video_id, new AdRequest.Builder().build());
        // new Handler() binds to the thread running onCreate, which is the main thread, so the
        // delayed check and show run on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
            }
        }, 5000);
    }

    /**
     * AGREE_RIDE_LATE
     */
    public void buildMessageAgreeRideLate() {
        // Runs on MyApp's current activity because the broadcast may arrive while another screen
        // is on top. The strings still come from this activity's resources.
        MyApp.getCurrentAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = getActContext().getString(R.string.Passenger_Agree_RideLate);
                try {

                    final GenerateAlertBox generateAlert = new GenerateAlertBox(MyApp.getCurrentAct());
                    generateAlert.setContentMessage("", message);
                    generateAlert.setPositiveBtn(getActContext().getString(R.string.Read_now));
                    generateAlert.setNegativeBtn(getActContext().getString(R.string.Skip));
                    generateAlert.showAlertBox();
                    // The click listener is attached after showAlertBox. Button 1 moves to the
                    // bookingDriverFragment tab through goToReceiver, and button 0 only closes the
                    // alert.
                    generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                        @Override
                        public void handleBtnClick(int btn_id) {

                            if (btn_id == 1) {
                                goToReceiver();
                            } else if (btn_id == 0) {
                                generateAlert.closeAlertBox();
                            }
                        }
                    });

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Binds the views, fills the drawer header from the profile, wires the click and switch
     * listeners, builds the tab fragments, shows contentFragment and finally registers the
     * support-chat user.
     */
    private void setViews() {

        editCarImg = findViewById(R.id.editCarImg);
        onlineOfflineSwitch = findViewById(R.id.onlineOfflineSwitch);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        tvTrangThai = findViewById(R.id.tv_trangthai);
        userImgView = findViewById(R.id.userImgView);
        userImgView2 = findViewById(R.id.userImgView2);
        header_area = findViewById(R.id.header_area);
        left_linear = findViewById(R.id.left_linear);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        menuListView = findViewById(R.id.menuListView);
        userNameTxt = findViewById(R.id.userNameTxt);
        phoneTxt = findViewById(R.id.phoneTxt);
        premiumTxt = findViewById(R.id.premiumTxt);
        walletImageView = findViewById(R.id.walletImageView);
        premiumRemainingTxt = findViewById(R.id.premiumRemainingTxt);

        switchToDriverArea = findViewById(R.id.switchToDriverArea);

        WindowManager windowmanager = (WindowManager) getActContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowmanager.getDefaultDisplay();


        // The drawer is 85 percent of the display width, using integer math. For example, a
        // 1080-pixel width gives 1080 * 85 / 100 = 918 pixels. requestLayout applies the new
        // width.
        left_linear.getLayoutParams().width = (display.getWidth() * 85) / 100;
        left_linear.requestLayout();

        // Build menu items
        buildMenu();

        userNameTxt.setText(generalFunc.getJsonValue("vName", userProfileJson) + " " + generalFunc.getJsonValue("vLastName", userProfileJson));

        phoneTxt.setText(generalFunc.getJsonValue("vPhone", userProfileJson));

        // eIconType "car", in any case, shows the car premium expiry. Any other value, including
        // empty, shows the bike expiry. Both dates are reformatted from Utils.DefaultDatefromate2
        // to Utils.dateFormateInList.
        if (generalFunc.getJsonValue("eIconType", userProfileJson).equalsIgnoreCase("car")) {
            premiumTxt.setText("Premium: " + generalFunc.getDateFormatedType(generalFunc.getJsonValue("dExpiredPremiumCar", userProfileJson), Utils.DefaultDatefromate2, Utils.dateFormateInList));
        } else {
            premiumTxt.setText("Premium: " + generalFunc.getDateFormatedType(generalFunc.getJsonValue("dExpiredPremiumBike", userProfileJson), Utils.DefaultDatefromate2, Utils.dateFormateInList));
        }

        // A negative DayRemainingPremium shows the expired text. Zero or more shows the count; for
        // example 7 gives the remaining label, ": 7 ", and then the day label.
        if (Integer.parseInt(generalFunc.getJsonValue("DayRemainingPremium", userProfileJson)) < 0) {
            premiumRemainingTxt.setText(getString(R.string.Expiry_premium));
        } else {
            premiumRemainingTxt.setText(getString(R.string.remaining) + ": " + generalFunc.getJsonValue("DayRemainingPremium", userProfileJson) + " " + getString(R.string.day_premium));
        }

        generalFunc.checkProfileImage(findViewById(R.id.userImgView), userProfileJson, "vImage");

        generalFunc.checkProfileImage(findViewById(R.id.userImgView2), userProfileJson, "vImage");


        // Switching app type first sends an offline request with the loader and isDisableRideLate
        // true. It then stores the user id, changes the app type to Passenger and restarts the
        // app.
        switchToDriverArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goOnlineOffline(false, true, true);

                String userId = generalFunc.getJsonValue("iUserId", userProfileJson);
                generalFunc.storeUserData(userId);
                generalFunc.changeApptype("Passenger");
                generalFunc.restartApp();
            }
        });


        header_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenuProfile();
            }
        });

        walletImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bn = new Bundle();
                bn.putString("UserProfileJson", userProfileJson);
                new StartActProcess(getActContext()).startActWithData(MyWalletActivity.class, bn);
            }
        });

        // Opens AddVehicleActivity with vehicle fields copied from the profile. Two keys are
        // renamed on the way: vLicencePlateNo becomes vLicencePlate and eStatusVehicle becomes
        // eStatus. carInfoIsHidden is always true here.
        editCarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("vLicencePlate", generalFunc.getJsonValue("vLicencePlateNo", userProfileJson));
                bundle.putString("eStatus", generalFunc.getJsonValue("eStatusVehicle", userProfileJson));
                bundle.putString("vMake", generalFunc.getJsonValue("vMake", userProfileJson));
                bundle.putString("iDriverVehicleId", generalFunc.getJsonValue("iDriverVehicleId", userProfileJson));
                bundle.putString("vCarType", generalFunc.getJsonValue("vCarType", userProfileJson));
                bundle.putString("iMakeId", generalFunc.getJsonValue("iMakeId", userProfileJson));
                bundle.putString("iYear", generalFunc.getJsonValue("iYear", userProfileJson));
                bundle.putString("iModelId", generalFunc.getJsonValue("iModelId", userProfileJson));
                bundle.putString("vColour", generalFunc.getJsonValue("vColour", userProfileJson));
                bundle.putBoolean("carInfoIsHidden", true);
                new StartActProcess(getActContext()).startActWithData(AddVehicleActivity.class, bundle);

            }
        });

        onlineOfflineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // An inactive account cannot change state: the switch is forced off and the label
                // set to Offline. If the user had turned it on, setChecked(false) runs this
                // listener once more, takes this same branch and leaves the switch off.
                if (generalFunc.getJsonValue("eStatus", userProfileJson).equalsIgnoreCase("inactive")) {
                    Toast.makeText(getActContext(), getActContext().getString(R.string.Please_add_info_complete), Toast.LENGTH_LONG).show();
                    onlineOfflineSwitch.setChecked(false);
                    tvTrangThai.setText(getActContext().getString(R.string.Offline));
                } else {
                    if (isChecked) {
                        tvTrangThai.setText(getActContext().getString(R.string.Online));
                    } else {
                        tvTrangThai.setText(getActContext().getString(R.string.Offline));
                    }
                    // A revert after a failure (isOnlineAvoid) is not sent again, or failures would repeat without end.
                    if (!contentFragment.isOnlineAvoid) {
                        goOnlineOffline(isChecked, true, false);
                    }

                    // Clearing the flag here means only the one programmatic revert is skipped,
                    // and the next real toggle is sent normally. After a change is sent, onResume
                    // runs again, which re-registers the broadcast receiver.
                    if (contentFragment.isOnlineAvoid) {
                        contentFragment.isOnlineAvoid = false;
                    } else {
                        onResume();
                    }
                }
            }
        });


        userImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDrawerState();
            }
        });

        //Start config root button item


        //Add item to root

        listFragment = new ArrayList<>();
         // Each fragment is built once per activity creation, several with the profile JSON and
         // this activity, and reused on every tab switch.
         contentFragment = ContentFragment.newInstance(userProfileJson, this);
         soduFragment = SoduFragment.newInstance(userProfileJson, this);
         lichSuFragment = LichSuFragment.newInstance(userProfileJson, this);
         banHangFragment = BanHangFragment.newInstance();
         thongbaoFragment = ThongbaoFragment.newInstance();
         troGiupFragment = TroGiupFragment.newInstance(userProfileJson);
        bookingDriverFragment = BookingDriverFragment.newInstance();

         premiumFragment = PremiumFragment.newInstance();
         rateFragment = RateFragment.newInstance(userProfileJson);

        // Only these four go into the tab list, in tab order. The others built above are kept as
        // fields.
        listFragment.add(contentFragment);
        listFragment.add(lichSuFragment);
        listFragment.add(bookingDriverFragment);
        listFragment.add(premiumFragment);

        // contentFragment is placed first to match tab 0, which the broadcast receiver's check and
        // backToHomeClick rely on.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, contentFragment).commit();
        currentFragment = contentFragment ;
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(getActContext().getString(R.string.Request), R.drawable.home);

        AHBottomNavigationItem item2 = new AHBottomNavigationItem(getActContext().getString(R.string.Revenue), R.drawable.inbox);

        AHBottomNavigationItem item4 = new AHBottomNavigationItem(getActContext().getString(R.string.Help), R.drawable.help_nav);


        AHBottomNavigationItem item5 = new AHBottomNavigationItem(getActContext().getString(R.string.Received), R.drawable.received);

        AHBottomNavigationItem item6 = new AHBottomNavigationItem("Premium", R.drawable.account);


        // Tabs are added in the same order as listFragment: Request, Revenue, Received, Premium.
        // Position 2 is the Received tab holding bookingDriverFragment, which goToReceiver
        // selects.
        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item5);
        bottomNavigation.addItem(item6);
        //Change color
        bottomNavigation.setBackgroundColor(Color.parseColor("#1D2033"));
        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#1D2033"));
        bottomNavigation.setInactiveColor(Color.parseColor("#BFBFBF"));
        bottomNavigation.setAccentColor(Color.parseColor("#B319AE49"));
        bottomNavigation.setTitleTextSizeInSp(12, 12);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        //click on item


        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {

                // Every selection replaces the container in a new transaction, including
                // reselecting the current tab (wasSelected true). Returning true marks the tab as
                // selected in the bar.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content, listFragment.get(position))
                        .commit();


                ContentActivity.this.currentFragment = listFragment.get(position);


                return true;
            }
        });
        // Support chat is set up on the application context with camera and gallery attachments.
        // The chat user gets the profile first name, the fixed last name "-TX", and the profile
        // phone code and number.
        FreshchatConfig freshchatConfig = new FreshchatConfig("YOUR_FRESHCHAT_APP_ID",
                "YOUR_FRESHCHAT_APP_KEY");
        freshchatConfig.setCameraCaptureEnabled(true);
        freshchatConfig.setGallerySelectionEnabled(true);
        Freshchat.getInstance(getApplicationContext()).init(freshchatConfig);

        FreshchatUser user = Freshchat.getInstance(getApplicationContext()).getUser();

        user.setFirstName(generalFunc.getJsonValue("vName", userProfileJson)).setLastName("-TX")
                .setPhone(generalFunc.getJsonValue("vCode", userProfileJson), generalFunc.getJsonValue("vPhone", userProfileJson));

        // A MethodNotAllowedException from setUser is only printed, so the rest of the screen
        // setup still completes.
        try {
            Freshchat.getInstance(getApplicationContext()).setUser(user);
        } catch (MethodNotAllowedException e) {
            e.printStackTrace();
        }


    }

    /**
     * Moves both the bar and the container to tab 0 before the request intent goes to
     * contentFragment, so the fragment receiving it is the one being shown.
     */
    public void backToHomeClick(Intent dataIntent) {

        bottomNavigation.setCurrentItem(0);

        getSupportFragmentManager().beginTransaction().replace(R.id.content, contentFragment).commit();
        currentFragment = contentFragment ;

        contentFragment.addRequest(dataIntent);

    }
    /**
     * Same pattern as backToHomeClick for tab 2, bookingDriverFragment, without passing any data
     * on.
     */
    public void goToReceiver() {

        bottomNavigation.setCurrentItem(2);

        getSupportFragmentManager().beginTransaction().replace(R.id.content, bookingDriverFragment).commit();
        currentFragment = bookingDriverFragment ;

    }
    /**
     * The first call creates the list, the adapter and the click listener. Later calls clear and
     * refill the same list, so the adapter keeps its reference and only needs
     * notifyDataSetChanged. The codes used here are 20, 16, 15, 13, 27, 6, 8 and 26, and each one
     * has a case in onItemClick.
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

        list_menu_items.add(new String[]{"2131231487", getActContext().getString(R.string.Notification), "20"});
        list_menu_items.add(new String[]{"2131231202", getActContext().getString(R.string.Manage_Vehicles), "16"});
        list_menu_items.add(new String[]{"2131231204", getActContext().getString(R.string.Manage_Documents), "15"});
        list_menu_items.add(new String[]{"2131231203", getActContext().getString(R.string.Contact), "13"});
        list_menu_items.add(new String[]{"2131231372", getActContext().getString(R.string.Rate_navi), "27"});
        list_menu_items.add(new String[]{"2131231206", getActContext().getString(R.string.FAQ), "6"});
        list_menu_items.add(new String[]{"2131231207", getActContext().getString(R.string.Invite_Friends), "8"});
        list_menu_items.add(new String[]{"2131231132", getActContext().getString(R.string.Change_language), "26"});


        drawerAdapter.notifyDataSetChanged();
    }


    /**
     * Toggles the start-side drawer: it closes when open and opens when closed.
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

    /**
     * Sends updateDriverStatus. isChecked chooses Available, with isUpdateOnlineDate, or Not
     * Available. isMessageShown controls the loader and whether the reply is handled at all.
     * isSkipDisableRideLater is sent as isDisableRideLate "true" or "false".
     */
    public void goOnlineOffline(final boolean isChecked, final boolean isMessageShown, final boolean isSkipDisableRideLater) {

        // With no location, or with a latitude or longitude of exactly 0, nothing is sent and an
        // alert is shown instead.
        if (contentFragment.userLocation == null || contentFragment.userLocation.getLatitude() == 0 || contentFragment.userLocation.getLongitude() == 0) {

            contentFragment.showAlert(getActContext().getString(R.string.No_location));
            return;
        }

        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "updateDriverStatus");
        parameters.put("iDriverId", generalFunc.getMemberId());
        if (isChecked) {
            parameters.put("Status", "Available");
            parameters.put("isUpdateOnlineDate", "true");
        } else {
            parameters.put("Status", "Not Available");

        }

        if (isSkipDisableRideLater) {
            parameters.put("isDisableRideLate", "true");
        } else {
            parameters.put("isDisableRideLate", "false");
        }

        // Coordinates are sent as their decimal text; for example 10.5 becomes "10.5".
        parameters.put("latitude", contentFragment.userLocation.getLatitude() + "");
        parameters.put("longitude", contentFragment.userLocation.getLongitude() + "");

        final ExecuteWebServerUrl exeWeb = new ExecuteWebServerUrl(getActContext(), parameters);
        if (isMessageShown == true) {
            exeWeb.setLoaderConfig(getActContext(), true, generalFunc);
        }
        // Asks ExecuteWebServerUrl to also send a device token under the vDeviceToken key.
        exeWeb.setIsDeviceTokenGenerate(true, "vDeviceToken", generalFunc);
        exeWeb.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {

            @Override
            public void setResponse(String responseString) {
                Utils.printLog("updateDriverStatus", "::" + responseString);

                // When isMessageShown is false the reply is only logged: there is no state update,
                // no revert and no session-out check.
                if (!isMessageShown) {
                    return;
                }
                if (responseString != null && !responseString.equals("")) {

                    boolean isDataAvail = GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString);
                    String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                    // A SESSION_OUT message ends handling here, before any state change or revert.
                    if (message.contains("SESSION_OUT")) {
                        generalFunc.notifySessionTimeOut();
                        Utils.runGC();
                        return;
                    }
                    // On success contentFragment moves to the matching online or offline state;
                    // the switch was already moved by the user.
                    if (isDataAvail == true) {
                        if (isChecked == true) {
                            contentFragment.setOnlineState();
                        } else {
                            contentFragment.setOfflineState();
                        }
                    } else {
                        // On a rejected change, isOnlineAvoid is set before the switch is flipped
                        // back, so the listener's programmatic call skips the server request and
                        // clears the flag. For example, if turning on fails, setChecked(false)
                        // runs the listener with false, which sees the flag, sends nothing and
                        // resets it.
                        Log.d("12345678", "setResponse:main " + responseString);
                        contentFragment.isOnlineAvoid = true;
                        if (isChecked) {
                            onlineOfflineSwitch.setChecked(false);
                            tvTrangThai.setText(getActContext().getString(R.string.Offline));
                        } else {
                            onlineOfflineSwitch.setChecked(true);
                            tvTrangThai.setText(getActContext().getString(R.string.Online));
                        }

                        Bundle bn = new Bundle();
                        bn.putString("msg", "" + message);
                        bn.putString("UserProfileJson", userProfileJson);

                        // The three verification messages open the account-verification alert with
                        // the bundle. Any other message is shown as a language label, using the
                        // raw message as the fallback text.
                        if (message.equals("DO_EMAIL_PHONE_VERIFY") || message.equals("DO_PHONE_VERIFY") || message.equals("DO_EMAIL_VERIFY")) {

                            contentFragment.accountVerificationAlert(generalFunc.retrieveLangLBl("", "LBL_ACCOUNT_VERIFY_ALERT_TXT"), bn);

                        } else {
                            contentFragment.showAlert(generalFunc.retrieveLangLBl(generalFunc.getJsonValue(CommonUtilities.message_str, responseString), generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                        }

                    }
                } else {
                    // A null or empty reply gets the same revert as a rejection, and then the
                    // generic error is shown.
                    contentFragment.isOnlineAvoid = true;
                    if (isChecked) {
                        onlineOfflineSwitch.setChecked(false);
                        tvTrangThai.setText(getActContext().getString(R.string.Offline));
                    } else {
                        onlineOfflineSwitch.setChecked(true);
                        tvTrangThai.setText(getActContext().getString(R.string.Online));
                    }
                    generalFunc.showError();
                }
            }
        });
        exeWeb.execute();
    }

    /**
     * Handles two results: the MoMo token reply (its request code with resultCode -1, which is
     * Activity.RESULT_OK) and request 134 returning RESULT_OK.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppMoMoLib.getInstance().REQUEST_CODE_MOMO && resultCode == -1) {
            if (data != null) {
                // Status 0 carries a token in "data". Status 1 carries an error message. Status 2
                // and any other value, including a missing status read as -1, show the same fixed
                // text.
                if (data.getIntExtra("status", -1) == 0) {
                    //TOKEN IS AVAILABLE
                    String token = data.getStringExtra("data"); //Token response
                    if (token != null && !token.equals("")) {
                        HashMap<String, String> parameters = new HashMap<>();
                        parameters.put("type", "sendRequestToMomo");
                        parameters.put("phonenumber", data.getStringExtra("phonenumber"));
                        parameters.put("tokendata", data.getStringExtra("data"));
                        parameters.put("iMemberId", generalFunc.getMemberId());
                        parameters.put("UserType", CommonUtilities.app_type);
                        // The amount is whatever soduFragment.amount holds when the result
                        // arrives. No loader is set for this request.
                        parameters.put("Amount", soduFragment.amount);

                        final ExecuteWebServerUrl exeWeb = new ExecuteWebServerUrl(getActContext(), parameters);
                        exeWeb.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
                            @Override
                            public void setResponse(String responseString) {
                                if (responseString != null && !responseString.equals("")) {

                                } else {

                                }
                            }
                        });
                        exeWeb.execute();
                    } else {
                        contentFragment.showAlert("message: " + "Get token " + data.getStringExtra("message"));
                    }
                } else if (data.getIntExtra("status", -1) == 1) {
                    //TOKEN FAIL
                    String message = "Thất bại";
                    // Uses the returned message when there is one, and the fixed text otherwise.
                    if (data.getStringExtra("message") != null) {
                        message = data.getStringExtra("message");
                    } else {
                        message = "Thất bại";
                    }
                    contentFragment.showAlert("message: " + message);
                } else if (data.getIntExtra("status", -1) == 2) {
                    //TOKEN FAIL
                    contentFragment.showAlert("message: " + "Không nhận được thông tin");
                } else {
                    //TOKEN FAIL
                    contentFragment.showAlert("message: " + "Không nhận được thông tin");
                }
            } else {
                contentFragment.showAlert("message: " + "Không nhận được thông tin");
            }
        } else if (requestCode == 134 && resultCode == RESULT_OK) {
            generalFunc.showMessage(generalFunc.getCurrentView((Activity) getActContext()), getActContext().getString(R.string.Offer_fare_sent));

        }
    }

    /**
     * Shows a non-cancellable choice before going offline. Button 0 sends the offline request with
     * isDisableRideLate false, and any other button sends it with true. Both show the loader.
     */
    public void buildMsgOfline() {
        final GenerateAlertBox generateAlert = new GenerateAlertBox(getActContext());

        generateAlert.setCancelable(false);
        generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
            @Override
            public void handleBtnClick(int btn_id) {

                if (btn_id == 0) {

                    goOnlineOffline(false, true, false);
                } else {
                    goOnlineOffline(false, true, true);
                }
            }
        });
        generateAlert.setContentMessage("", "Bạn có muốn tạm thời ngừng nhận thông báo chuyến đặt trước không?");
        generateAlert.setPositiveBtn("Có");
        generateAlert.setNegativeBtn("Không");
        generateAlert.showAlertBox();
    }

    /**
     * Returns this activity; used wherever a Context or an activity for dialogs and navigation is
     * needed.
     */
    public Context getActContext() {
        return ContentActivity.this;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The code comes from the row's third field. A code with no matching case, such as 0, only
        // refreshes the adapter and closes the drawer.
        int menuCode = generalFunc.parseIntegerValue(0, list_menu_items.get(position)[2]);
        Bundle bn = new Bundle();
        // The profile is placed under both UserProfileJson and USER_PROFILE_JSON, so both
        // spellings are present in the bundle.
        bn.putString("UserProfileJson", userProfileJson);
        bn.putString("USER_PROFILE_JSON", userProfileJson);


        drawerAdapter.notifyDataSetChanged();
        String openURL;
        switch (menuCode) {
            case 1:
                new StartActProcess(getActContext()).startActWithData(RideHistoryActivity.class, bn);

                break;
            case 2:

                new StartActProcess(getActContext()).startActWithData(MyBookingsActivity.class, bn);

                break;
            case 3:

                new StartActProcess(getActContext()).startActWithData(DriverFeedbackActivity.class, bn);

                break;
            case 4:

                new StartActProcess(getActContext()).startAct(StaticPageActivity.class);
                break;
            case 5:
                new StartActProcess(getActContext()).startAct(ContactUsActivity.class);
                break;
            case 6:

                new StartActProcess(getActContext()).startAct(HelpActivity.class);
                break;
            case 7:

                generalFunc.logOutUser();
                generalFunc.restartApp();
                break;
            case 8:

                new StartActProcess(getActContext()).startActWithData(InviteFriendsActivity.class, bn);
                break;

            case 9:

                new StartActProcess(getActContext()).startActWithData(MyWalletActivity.class, bn);
                break;

            case 10:

                new StartActProcess(getActContext()).startActForResult(CardPaymentActivity.class, bn, 130);
                break;
            case 11:

                new StartActProcess(getActContext()).startActWithData(MyHeatViewActivity.class, bn);
                break;
            case 12:

                openURL = "https://company.example/privacy-policy";

                new StartActProcess(getActContext()).openURL(openURL);
                break;

            case 13:
                Freshchat.showConversations(this);
                break;
            case 14:
                new StartActProcess(getActContext()).startActWithData(HistoryActivity.class, bn);
                break;
            // Codes 15 and 16 open the same StepRegisterActivity, starting at step 5 and step 4.
            case 15:

                bn.putInt("step", 5);
                new StartActProcess(getActContext()).startActWithData(StepRegisterActivity.class, bn);

                break;
            case 16:

                bn.putInt("step", 4);
                new StartActProcess(getActContext()).startActWithData(StepRegisterActivity.class, bn);

                break;
            case 17:

                new StartActProcess(getActContext()).startActWithData(StatisticsActivity.class, bn);

                break;
            case 18:
                new StartActProcess(getActContext()).startAct(EmergencyContactActivity.class);
                break;

            case 19:

                // Nothing opens when both email and phone are YES. Otherwise the message names
                // what is missing; for example email YES and phone NO gives DO_PHONE_VERIFY.
                if (generalFunc.getJsonValue("eEmailVerified", userProfileJson).equalsIgnoreCase("YES") && generalFunc.getJsonValue("ePhoneVerified", userProfileJson).equalsIgnoreCase("YES")) {
                    // Already verified
                } else {
                    Bundle bundle = new Bundle();
                    if (!generalFunc.getJsonValue("eEmailVerified", userProfileJson).equalsIgnoreCase("YES") && !generalFunc.getJsonValue("ePhoneVerified", userProfileJson).equalsIgnoreCase("YES")) {
                        bundle.putString("msg", "DO_EMAIL_PHONE_VERIFY");
                    } else if (!generalFunc.getJsonValue("eEmailVerified", userProfileJson).equalsIgnoreCase("YES")) {
                        bundle.putString("msg", "DO_EMAIL_VERIFY");
                    } else if (!generalFunc.getJsonValue("ePhoneVerified", userProfileJson).equalsIgnoreCase("YES")) {
                        bundle.putString("msg", "DO_PHONE_VERIFY");
                    }
                    bundle.putString("UserProfileJson", userProfileJson);
                    // The verification screen is started for result with request code 129.
                    new StartActProcess(getActContext()).startActForResult(VerifyInfoActivity.class, bundle, 129);
                }
                break;
            case 20:

                new StartActProcess(getActContext()).startAct(NotiActivity.class);
                break;
            case 21:


                openURL = "http://play.google.com/store/apps/details?id=com.norrilio.lite";

                new StartActProcess(getActContext()).openURL(openURL);

                break;
            case 26:

                displayChangeLanguage();

                break;
            case 27:

                new StartActProcess(getActContext()).startActWithData(DriverFeedbackActivity.class, bn);

                break;
        }

        // Every click closes the drawer after the switch, whether or not a screen was opened.
        closeDrawer();
    }

    /**
     * Opens the profile in edit mode for result with request code 127.
     */
    public void openMenuProfile() {
        Bundle bn = new Bundle();
        bn.putString("UserProfileJson", userProfileJson);
        bn.putBoolean("isEdit", true);
        new StartActProcess(getActContext()).startActForResult(MyProfileActivity.class, bn, 127);
    }

    /**
     * Lists the language names as a single choice, preselecting the last picked index (-1 selects
     * none the first time). Tapping only records the index and OK applies it. The lambda parameter
     * shadows the field, so the assignment goes through this.
     */
    private void displayChangeLanguage() {
        final String[] languagesArr = getResources().getStringArray(R.array.language_names);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActContext(), R.style.DateTimeDialogTheme);
        builder.setTitle(getActContext().getString(R.string.Change_language));
        builder.setSingleChoiceItems(languagesArr, languageChosen, (dialog, languageChosen) -> {
            this.languageChosen = languageChosen;
        });
        builder.setPositiveButton(getActContext().getString(R.string.Ok), (dialog, which) -> {
            changeLanguage();
        });
        builder.setNegativeButton(getActContext().getString(R.string.Cancel), null);
        builder.create().show();
    }

    private void changeLanguage() {
        // With no selection, languageChosen is still -1 and OK does nothing.
        if (languageChosen >= 0) {
            // language_codes is indexed by the position in language_names, so both arrays must
            // share order and length. After the change the app restarts.
            final String[] languageCodeArr = getResources().getStringArray(R.array.language_codes);
            LanguageUtils.changeLanguage(getActContext(), languageCodeArr[languageChosen]);
            generalFunc.restartApp();
        }
    }
    /**
     * Index picked in the language dialog. It lives as long as this activity, so reopening the
     * dialog preselects the previous pick.
     */
    int languageChosen = -1;
}
