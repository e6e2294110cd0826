/*
 * Drives the driver's home screens end to end under Robolectric. Each test signs a driver in,
 * stages requests, trips or bookings through call(p(...)) against the test server, then launches
 * ContentActivity or MainActivity and acts on its views, dialogs and fragments. Pushes the server
 * queued for a member reach the app through deliver, and settle lets pending work run before the
 * asserts. The static helpers read shown dialogs, started intents, view trees and private fields,
 * while p, text, layout and hostLocation come from DriverTripJobsTest. CommonUtilities.SERVER is
 * shared static state, so tests that point it at an unreachable address change it for whatever
 * runs after them.
 */
package com.norrilio.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.files.BanHangAdapter;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.kyleduo.switchbutton.SwitchButton;
import com.selbenor.DialogPopup;
import com.utils.CommonUtilities;
import com.utils.PrefUtil;
import com.zalnevan.BookingDriverFragment;
import com.zalnevan.LichSuFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.norrilio.lite.DriverTripJobsTest.layout;
import static com.norrilio.lite.DriverTripJobsTest.p;
import static com.norrilio.lite.DriverTripJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver homes from the app's start, their menu screens, and the push handlers. */
@RunWith(RobolectricTestRunner.class)
public class DriverHomeJobsTest extends AppTest {

    /**
     * Sends sendRequestToDrivers for the passenger with fixed pickup and destination coordinates
     * and a fare of 50. Unlike DriverTripJobsTest.request, it sends no payment type, car type or
     * distance, and it drops the reply.
     */
    void request(String passengerId) throws Exception {
        call(p("type", "sendRequestToDrivers", "userId", passengerId, "PickUpLatitude", "21.0285", "PickUpLongitude", "105.8542",
                "PickUpAddress", "Hoan Kiem", "DestLatitude", "21.0368", "DestLongitude", "105.8346", "DestAddress", "Ba Dinh", "total_fare_num", "50"));
    }

    /**
     * Hands the member's queued pushes to the app with ContentActivity as the target class, then
     * settles so the handlers' follow-up work has run before the caller asserts.
     */
    void deliver(String memberId, boolean screenOn) throws Exception {
        deliverPushes(memberId, ContentActivity.class, screenOn);
        settle();
    }

    /**
     * Reads one key from the "message" object of the getDetail reply, so asserts check what the
     * server stored rather than the app's own cache.
     */
    String profile(String memberId, String key) throws Exception {
        return generalFunc.getJsonValue(key, generalFunc.getJsonValue("message", call(p("type", "getDetail", "iMemberId", memberId))));
    }

    /** The shown alert whose message contains the text. */
    static AlertDialog alert(String text) {
        // Walks every dialog shown during the test in order, and the first showing AlertDialog
        // whose message contains the text wins. It returns null when none matches, so callers that
        // chain getButton fail with a NullPointerException if the alert never appeared.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(android.R.id.message);
            if (d.isShowing() && d instanceof AlertDialog && m != null && m.getText().toString().contains(text)) return (AlertDialog) d;
        }
        return null;
    }

    /** The next screen of that class started from anywhere in the app. */
    Intent started(Class<?> c) {
        // Reads the application's queue, which is where starts made outside any one screen are
        // recorded.
        return started(app, c);
    }

    /** The next screen of that class that the given screen (or the app) started. */
    static Intent started(android.content.ContextWrapper from, Class<?> c) {
        // Consumes the started-intent queue until an intent names the class. Intents for other
        // classes are discarded on the way, so a later call cannot find them, and an exhausted
        // queue returns null.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        return null;
    }

    /**
     * Depth-first search of the view tree that matches on contains, so "4.8 (10)" is found inside
     * a longer label.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * getDeclaredField searches only the object's runtime class, not its superclasses, so the
     * field must be declared on that exact class or NoSuchFieldException is thrown.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Covers the launch sequence: the popup, then the trip-promotion prompt, then the tabs and the
     * drawer menu.
     */
    @Test
    public void homeShowsPopupPromotionPromptTabsAndDrawer() throws Exception {
        signIn("3", "Driver");
        ContentActivity home = launch();

        // If several DialogPopups were shown, the last one wins.
        DialogPopup popup = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof DialogPopup) popup = (DialogPopup) d;
        assertNotNull("no popup", popup);
        popup.findViewById(R.id.btn_ok).performClick();
        assertFalse(popup.isShowing());
        // Accepting the promotion prompt must reach the server, which the profile lookup below
        // confirms with "yes".
        alert(home.getString(R.string.Accept_trip_promotion)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("yes", profile("3", "eAcceptTripPromotion"));

        // Tab index 1 holds LichSuFragment and index 2 holds BookingDriverFragment in the content
        // container.
        AHBottomNavigation tabs = home.findViewById(R.id.bottom_navigation);
        tabs.setCurrentItem(1);
        settle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof LichSuFragment);
        tabs.setCurrentItem(2);
        settle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof BookingDriverFragment);

        ListView menu = home.findViewById(R.id.menuListView);
        // A null view is passed, so only the position picks the entry. Position 4 opens feedback,
        // 1 opens the vehicles screen at step 4, and 2 opens step 5.
        menu.performItemClick(null, 4, 0);
        Activity feedback = follow(home);
        assertTrue(shows(feedback.getWindow().getDecorView(), "4.8 (10)"));
        menu.performItemClick(null, 1, 0);
        Activity vehicles = follow(home);
        assertEquals(4, vehicles.getIntent().getIntExtra("step", 0));
        assertTrue(shows(vehicles.getWindow().getDecorView(), "29A-123.45"));
        menu.performItemClick(null, 2, 0);
        assertEquals(5, follow(home).getIntent().getIntExtra("step", 0));
    }

    /**
     * Going online follows the first location fix, and the switch toggles availability on the
     * server and in the stored DRIVER_ONLINE_KEY.
     */
    @Test
    public void firstFixGoesOnlineSwitchGoesOfflineAndAFailureReverts() throws Exception {
        signIn("4", "Driver");
        // The fix has to exist before launch so the switch starts checked and the server already
        // holds "Available".
        DriverTripJobsTest.hostLocation(app);
        ContentActivity home = launch();
        SwitchButton online = home.findViewById(R.id.onlineOfflineSwitch);
        assertTrue(online.isChecked());
        assertEquals("Available", profile("4", "vAvailability"));
        assertEquals("true", generalFunc.retrieveValue(CommonUtilities.DRIVER_ONLINE_KEY));

        online.performClick();
        settle();
        assertEquals("Not Available", profile("4", "vAvailability"));
        assertEquals("false", generalFunc.retrieveValue(CommonUtilities.DRIVER_ONLINE_KEY));

        // Kept so the real address can be put back after the failure case.
        String live = CommonUtilities.SERVER;
        // Nothing listens on port 1 of the loopback address, so the toggle's request fails.
        CommonUtilities.setServer("http://127.0.0.1:1/");
        online.performClick();
        // Settled twice before the address is restored, so the failed call and the app's reaction
        // to it have both run.
        settle();
        settle();
        CommonUtilities.setServer(live);
        assertFalse(online.isChecked());
        // Counts dialogs whose message equals the LBL_TRY_AGAIN_TXT label exactly. One means the
        // failure was reported once, and the switch went back to unchecked while the server kept
        // "Not Available".
        int errors = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(android.R.id.message);
            if (m != null && m.getText().toString().equals(generalFunc.retrieveLangLBl("Please try again.", "LBL_TRY_AGAIN_TXT"))) errors++;
        }
        assertEquals(1, errors);
        assertEquals("Not Available", profile("4", "vAvailability"));
    }

    /**
     * Checks that one pushed request joins the list, that a ride-later booking gets an offer, and
     * that the heatmap survives a new fix.
     */
    @Test
    public void pushedRequestJoinsTheListRideLaterListAndHeatmap() throws Exception {
        // Passenger 2 sends a request, and passenger 1 books a ride 86400000 ms (24 hours) ahead,
        // which feeds the ride-later list.
        request("2");
        call(p("type", "ScheduleARide", "iUserId", "1", "pickUpLatitude", "21.0285", "pickUpLongitude", "105.8542", "pickUpLocAdd", "Hoan Kiem",
                "destLatitude", "21.0368", "destLongitude", "105.8346", "destLocAdd", "Ba Dinh", "iVehicleTypeId", "2", "total_fare_num", "80", "eType", "Ride",
                "scheduleDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000))));
        signIn("3", "Driver");
        // Drops the pushes already queued for driver 3, so the first row can reach the list only
        // through the launch's own loading.
        server.takePushes("3");
        DriverTripJobsTest.hostLocation(app);
        ContentActivity home = launch();
        // Two extra resumes must still leave one row, with no duplicates from reloading.
        home.onResume();
        home.onResume();
        // The RecyclerView binds its rows only after a measure and layout.
        layout(home);
        settle();
        RecyclerView rows = home.findViewById(R.id.rquestRecyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());

        // A request pushed in while another tab shows brings the requests tab back with it, once.
        AHBottomNavigation tabs = home.findViewById(R.id.bottom_navigation);
        tabs.setCurrentItem(1);
        settle();
        // Passenger 1's request arrives while tab 1 shows. Afterwards tab 0 is current again, the
        // list holds two rows, and a ContentActivity start is recorded.
        request("1");
        deliver("3", true);
        assertEquals(0, tabs.getCurrentItem());
        rows = home.findViewById(R.id.rquestRecyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertNotNull(started(ContentActivity.class));

        // rideLateTxt switches to the ride-later list, which needs a new layout before its row
        // exists.
        home.findViewById(R.id.rideLateTxt).performClick();
        settle();
        layout(home);
        RecyclerView later = home.findViewById(R.id.rideLateRecyclerView);
        assertEquals(1, later.getAdapter().getItemCount());
        assertTrue(shows(later.getChildAt(0), "Hoan Kiem"));
        // The row opens ChooseRequestActivity, and the first fare card sends the offer and closes
        // the screen. Passenger 1 is then pushed a DriverChangeRideLate message.
        later.getChildAt(0).performClick();
        ChooseRequestActivity offer = follow(home);
        offer.findViewById(R.id.newFareCardView1).performClick();
        settle();
        assertTrue(offer.isFinishing());
        assertEquals("DriverChangeRideLate", generalFunc.getJsonValue("Message", server.takePushes("1").get(0).get("message")));

        // The heatmap shows the waiting passengers and stays through the next fix.
        Fragment requests = home.getSupportFragmentManager().findFragmentById(R.id.content);
        // The fragment is read before the tap so the same instance's gMap can be inspected
        // afterwards.
        home.findViewById(R.id.userHeatmapBtnImgView).performClick();
        settle();
        // The overlays list inside the fragment's gMap is read by reflection. The same list object
        // is checked again after the next fix.
        List<?> overlays = (List<?>) field(field(requests, "gMap"), "overlays");
        assertFalse(overlays.isEmpty());
        // A second fix, a short way from the hosted one, is fed through the shadow
        // LocationManager.
        Location next = new Location(LocationManager.GPS_PROVIDER);
        next.setLatitude(21.031);
        next.setLongitude(105.851);
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(next);
        settle();
        assertFalse(overlays.isEmpty());
    }

    /**
     * Each push type has to lead to its screen: a chat message, an agreed ride-later offer, a
     * request sent through GCM, and a token refresh.
     */
    @Test
    public void pushesReachTheirScreens() throws Exception {
        signIn("3", "Driver");
        DriverTripJobsTest.hostLocation(app);
        ContentActivity home = launch();
        // Clears the dialogs shown at launch so alert sees only those raised by the pushes.
        ShadowDialog.reset();

        // A chat message from member 1 to driver 3. Its alert's positive button opens
        // MesDetailActivity with idb set to the sender's id.
        call(p("type", "SendTripMessageNotification", "iFromMemberId", "1", "iToMemberId", "3", "tMessage", "Toi o cong"));
        deliver("3", true);
        alert("Toi o cong").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent chat = started(MesDetailActivity.class);
        assertEquals("1", chat.getStringExtra("idb"));


        // The passenger takes the driver's ride-later offer: "Read now" shows the received tab.
        String booking = generalFunc.getJsonValue("iCabBookingId", generalFunc.getJsonValue("cabInfo", call(p("type", "ScheduleARide", "iUserId", "1",
                "pickUpLatitude", "21.0285", "pickUpLongitude", "105.8542", "iVehicleTypeId", "2", "total_fare_num", "80",
                "scheduleDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000))))));
        // The driver changes the booking's fare to 90 and the passenger agrees, which queues the
        // push handled next.
        call(p("type", "changeRideLateFare", "iMemberId", "3", "iCabBookingId", booking, "fFare", "90"));
        call(p("type", "updateRideLate", "iCabBookingId", booking, "iDriverId", "3", "eStatus", "Agree"));
        deliver("3", true);
        alert(home.getString(R.string.Passenger_Agree_RideLate)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(2, ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).getCurrentItem());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof BookingDriverFragment);

        // GCM: a request message opens the request screen of the online driver.
        request("1");
        // The queued push's message body goes straight to MyGcmListenerService under the sender
        // "gcm", with no Firebase involved.
        Bundle gcm = new Bundle();
        gcm.putString("message", server.takePushes("3").get(0).get("message"));
        Robolectric.setupService(MyGcmListenerService.class).onMessageReceived("gcm", gcm);
        settle();
        assertNotNull(started(CabRequestedActivity.class));

        // Token refresh: the device's session is dropped and the app starts over.
        Robolectric.setupService(MyInstanceIDListenerService.class).onTokenRefresh();
        // After a token refresh the stored member id is empty and LauncherActivity has been
        // started.
        assertEquals("", generalFunc.getMemberId());
        assertNotNull(started(LauncherActivity.class));
    }

    @Test
    public void walletChangePushUpdatesTheHome() throws Exception {
        // Generating a trip and ending it gives driver 3 a wallet change, and its push reaches the
        // home after launch.
        request("1");
        signIn("3", "Driver");
        call(p("type", "GenerateTrip", "DriverID", "3", "PassengerID", "1"));
        call(p("type", "ProcessEndTrip", "iDriverId", "3"));
        ContentActivity home = launch();
        deliver("3", true);
        // The balance view and the stored WALLET_AMOUNT_ALL must both read "495000", and an alert
        // mentioning "Commission" must show.
        assertEquals("495000", text(home, R.id.tv_sodu));
        assertEquals("495000", generalFunc.retrieveValue("WALLET_AMOUNT_ALL"));
        assertNotNull(alert("Commission"));
    }

    /** The vehicle picker that a tap on the home's vehicle (or its "change" text) opens, laid out. */
    AlertDialog picker(Activity home, int tapped) throws Exception {
        // Assumes the tap's latest dialog is the AlertDialog picker.
        home.findViewById(tapped).performClick();
        settle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        // Dialog windows are not laid out by the test runner, so the picker is measured at exactly
        // 480x800. Without it the RecyclerView has no children for getChildAt.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return picker;
    }

    @Test
    public void homeVehiclePickerSwitchesTheVehicleAuctionEntryFollowsAndAListedVehicleIsEdited() throws Exception {
        // Gives driver 3 a second vehicle (plate 29B2-111.11, vCarType 1), so the picker lists
        // two.
        call(p("type", "updateVehicle", "iDriverId", "3", "iMakeId", "3", "iModelId", "32", "iYear", "2021", "vLicencePlate", "29B2-111.11", "vCarType", "1"));
        signIn("3", "Driver");
        ContentActivity home = launch();
        View auction = home.findViewById(R.id.ll_dattruoc);
        assertEquals(View.VISIBLE, auction.getVisibility()); // a car from the start
        auction.performClick();
        // Reads the home's own started-intent queue rather than the application's.
        assertNotNull(started(home, AuctionActivityVs2.class));

        AlertDialog picker = picker(home, R.id.carTypeTxt);
        RecyclerView vehicles = picker.findViewById(R.id.vehiclesRecyclerView);
        assertEquals(2, vehicles.getAdapter().getItemCount());
        // Picking the second vehicle updates the plate and name on the home, hides the auction
        // entry, and sets vType on the server to GoBike.
        vehicles.getChildAt(1).performClick();
        settle();
        assertEquals("29B2-111.11", text(home, R.id.carNumPlateTxt));
        assertEquals("Honda Vision", text(home, R.id.carNameTxt));
        assertEquals(View.GONE, auction.getVisibility());
        assertEquals("GoBike", profile("3", "vType"));

        // Each tap opens a fresh picker. The positive button leads to AddVehicleActivity and the
        // negative one to ManageVehiclesActivity.
        picker(home, R.id.carTypeTxt).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertNotNull(started(home, AddVehicleActivity.class));
        picker(home, R.id.carTypeTxt).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        // The managed list needs a layout before its first row exists. Tapping that row opens the
        // edit screen filled with the vehicle's model, "Vios".
        Activity manage = start(started(home, ManageVehiclesActivity.class));
        layout(manage);
        ((RecyclerView) manage.findViewById(R.id.vehiclesRecyclerView)).getChildAt(0).performClick();
        AddVehicleActivity edit = start(started(manage, AddVehicleActivity.class));
        assertEquals("Vios", text(edit, R.id.modelBox));
        ((TextView) edit.findViewById(R.id.plateBox)).setText("29A-555.55");
        edit.findViewById(R.id.submitBtn).performClick();
        settle();
        // A submitted edit closes the edit screen.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void mapHomeChangesVehicleAndOpensItsMenuScreens() throws Exception {
        // signIn's returned profile JSON is what MainActivity reads from USER_PROFILE_JSON.
        String json = signIn("3", "Driver");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("USER_PROFILE_JSON", json)).setup().get();
        settle();
        Dialog picker = picker(main, R.id.changeCarTxt);
        ((RecyclerView) picker.findViewById(R.id.vehiclesRecyclerView)).getChildAt(0).performClick();
        settle();
        // Choosing the first vehicle shows its plate and closes the picker.
        assertEquals("29A-123.45", text(main, R.id.carNumPlateTxt));
        assertFalse(picker.isShowing());

        ListView menu = main.findViewById(R.id.menuListView);
        // The entry is found by the third field of its String[] row being "17" rather than by a
        // fixed position. Every entry that matches is clicked.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("17".equals(((String[]) menu.getAdapter().getItem(i))[2])) menu.performItemClick(null, i, 0);
        }
        Activity stats = follow(main);
        assertEquals(StatisticsActivity.class, stats.getClass());
    }

    @Test
    public void mapHomeTakesAFixBeforeItsMapShowsTheStoredNoticeAndKeepsTheHeatmapThroughAFix() throws Exception {
        request("2");
        String json = signIn("3", "Driver");
        DriverTripJobsTest.hostLocation(app);
        // A stored notice with bmesnotif "1" is shown once, after which bmesnotif reads "0".
        PrefUtil.saveString(app, "mesnotif", "Bao tri he thong");
        PrefUtil.saveString(app, "bmesnotif", "1");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("USER_PROFILE_JSON", json));
        // The lifecycle is driven step by step and left short of visible, so the fix below lands
        // before the map is ready.
        MainActivity main = c.create().start().postCreate(null).resume().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.03);
        fix.setLongitude(105.85);
        main.onLocationUpdate(fix); // before the map's callback
        c.visible();
        settle();
        assertNotNull(alert("Bao tri he thong"));
        assertEquals("0", PrefUtil.getString(app, "bmesnotif", ""));

        layout(main);
        main.findViewById(R.id.userHeatmapBtnImgView).performClick();
        settle();
        // main.gMap's overlays list is kept and must still be non-empty after the next fix.
        List<?> overlays = (List<?>) field(main.gMap, "overlays");
        assertFalse(overlays.isEmpty());
        fix.setLatitude(21.031);
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        settle();
        assertFalse(overlays.isEmpty());
    }

    @Test
    public void revenueYearPickerListsTheYearsAndTheLoaderEndsOnAFailureOrALeftScreen() throws Exception {
        signIn("3", "Driver");
        StatisticsActivity stats = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        settle();
        // The year box reacts to a touch, so an ACTION_UP at (1,1) is dispatched instead of a
        // click.
        stats.findViewById(R.id.yearBox).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof AlertDialog && picker.isShowing());
        assertTrue(((AlertDialog) picker).getListView().getAdapter().getCount() > 0);

        // This screen is destroyed before its reply comes back, and settle must then run without
        // failing.
        ActivityController<StatisticsActivity> left = Robolectric.buildActivity(StatisticsActivity.class).create().start();
        left.resume().pause().stop().destroy();
        settle(); // the reply reaches a screen that has gone

        // With the server unreachable, the loader dialog opened by setup must be dismissed after
        // the failure. The address is not restored here.
        CommonUtilities.setServer("http://127.0.0.1:1/");
        Robolectric.buildActivity(StatisticsActivity.class).setup();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void homeShowsThePendingMessageAndAsksAnUnverifiedDriverToVerify() throws Exception {
        signIn("3", "Driver");
        // The stored profile is edited so ePhoneVerified is "No" before the home reads it.
        JSONObject profile = new JSONObject(generalFunc.retrieveValue("User_Profile"));
        profile.put("ePhoneVerified", "No");
        generalFunc.storedata("User_Profile", profile.toString());
        PrefUtil.saveString(app, "mesnotif", "Khuyen mai cuoi tuan");
        PrefUtil.saveString(app, "bmesnotif", "1");
        ContentActivity home = Robolectric.buildActivity(ContentActivity.class).setup().get(); // as a push opens it, on the stored profile
        settle();
        assertNotNull(alert("Khuyen mai cuoi tuan"));
        // The verify prompt is looked up by its LBL_ACCOUNT_VERIFY_ALERT_RIDER_TXT label, with an
        // empty default.
        assertTrue(shows(home.getWindow().getDecorView(), generalFunc.retrieveLangLBl("", "LBL_ACCOUNT_VERIFY_ALERT_RIDER_TXT")));
    }

    @Test
    public void requestsPushedAfterAnEmptyListShowAcrossTabsAndAnAgreedOfferPassesRowsWithoutId() throws Exception {
        signIn("3", "Driver");
        // Switching tabs away and back while the list is empty must still let a later push add a
        // row.
        ContentActivity home = launch(); // no requests yet
        AHBottomNavigation tabs = home.findViewById(R.id.bottom_navigation);
        tabs.setCurrentItem(1);
        settle();
        tabs.setCurrentItem(0);
        settle();
        request("1");
        deliver("3", true);
        RecyclerView rows = home.findViewById(R.id.rquestRecyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());

        // Minh agrees to an offer while the pushed rows have no server id yet.
        request("2");
        deliver("3", true);
        // changeRequestFare returns the iDriverRequestId that updateRequest needs. After the
        // agreement push the list still holds both rows.
        String offer = generalFunc.getJsonValue("iDriverRequestId", call(p("type", "changeRequestFare", "iMemberId", "3", "iUserId", "2", "fFare", "60")));
        call(p("type", "updateRequest", "eStatus", "Agree", "iDriverRequestId", offer));
        deliver("3", true);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void closedHomeLetsGoOfItsLocksReceiverLocationAndPolling() throws Exception {
        signIn("3", "Driver");
        JSONObject profile = new JSONObject(generalFunc.retrieveValue("User_Profile"));
        // Stores one CurrentRequests entry whose tMessage carries MsgCode 77, so the home opens
        // with a queued request.
        profile.put("CurrentRequests", new JSONArray().put(new JSONObject().put("tMessage", "{\"MsgCode\":\"77\",\"PickUpAddress\":\"Hoan Kiem\"}")));
        generalFunc.storedata("User_Profile", profile.toString());
        DriverTripJobsTest.hostLocation(app);
        ActivityController<ContentActivity> home = Robolectric.buildActivity(ContentActivity.class).setup(); // as a push opens it, on the stored profile
        settle();
        // The fragment's location listener object is kept in a field named getLastLocation. It
        // must leave the shadow LocationManager on pause and come back on resume.
        Object updates = field(home.get().getSupportFragmentManager().findFragmentById(R.id.content), "getLastLocation");
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE));
        home.pause();
        assertFalse(locations.getLocationUpdateListeners().contains(updates));
        home.resume();
        settle();
        assertTrue(locations.getLocationUpdateListeners().contains(updates));

        // The home's wakeLock is held while it runs and released by destroy, which also re-enables
        // the keyguard and leaves no receiver for BACKGROUND_APP_RECEIVER_INTENT_ACTION.
        PowerManager.WakeLock lock = (PowerManager.WakeLock) field(home.get(), "wakeLock");
        assertTrue(lock.isHeld());
        home.pause().stop().destroy();
        assertFalse(lock.isHeld());
        assertTrue(DriverTripJobsTest.keyguardEnabled(app));
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(CommonUtilities.BACKGROUND_APP_RECEIVER_INTENT_ACTION)).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the queued request's next turn
        // No request screen may open after the home is gone.
        assertNull(started(CabRequestedActivity.class));
    }

    @Test
    public void salesGridClearsBlankCellsAndItsSliderRestsInTheBackground() throws Exception {
        // A raw adapter type lets bindViewHolder take the created holder without a generic cast.
        @SuppressWarnings("rawtypes")
        RecyclerView.Adapter grid = new BanHangAdapter(app, new ArrayList<>(Arrays.asList("Nạp tiền điện thoại", "")));
        RecyclerView.ViewHolder cell = grid.createViewHolder(new FrameLayout(app), 0);
        grid.bindViewHolder(cell, 0);
        grid.bindViewHolder(cell, 1); // the same cell reused for a blank one
        // Binding the blank item must clear the text left by the first item rather than keep it.
        assertEquals("", text(cell.itemView, R.id.tv_banhang));

        signIn("3", "Driver");
        // The home is built from the intent LauncherActivity starts for a signed-in driver.
        ActivityController<ContentActivity> home = Robolectric.buildActivity(ContentActivity.class, nextStarted(Robolectric.buildActivity(LauncherActivity.class).setup().get())).setup();
        settle();
        // banHangFragment is put in place with commitNow so its view exists right away.
        Fragment sales = (Fragment) field(home.get(), "banHangFragment");
        home.get().getSupportFragmentManager().beginTransaction().replace(R.id.content, sales).commitNow();
        // The ViewPager is the slider's first child.
        ViewPager slides = (ViewPager) ((ViewGroup) sales.getView().findViewById(R.id.slider)).getChildAt(0);
        // The slider moves one page after 5 s, stays put through 10 s while stopped, and moves
        // again 5 s after resuming.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, slides.getCurrentItem());
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, slides.getCurrentItem());
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, slides.getCurrentItem());
    }

    @Test
    public void homeResumedAgainShowsOneAlertPerRideLaterAgreement() throws Exception {
        signIn("3", "Driver");
        ActivityController<ContentActivity> home = Robolectric.buildActivity(ContentActivity.class).setup(); // as a push opens it
        settle();
        // Two extra pause/resume cycles happen before the agreement push arrives.
        home.pause().resume();
        home.pause().resume();
        String booking = generalFunc.getJsonValue("iCabBookingId", generalFunc.getJsonValue("cabInfo", call(p("type", "ScheduleARide", "iUserId", "1",
                "pickUpLatitude", "21.0285", "pickUpLongitude", "105.8542", "iVehicleTypeId", "2", "total_fare_num", "80",
                "scheduleDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000))))));
        call(p("type", "changeRideLateFare", "iMemberId", "3", "iCabBookingId", booking, "fFare", "90"));
        call(p("type", "updateRideLate", "iCabBookingId", booking, "iDriverId", "3", "eStatus", "Agree"));
        deliver("3", true);
        // Counts showing dialogs with exactly that message, and expects one despite the repeated
        // resumes.
        int alerts = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(android.R.id.message);
            if (d.isShowing() && m != null && m.getText().toString().equals(home.get().getString(R.string.Passenger_Agree_RideLate))) alerts++;
        }
        assertEquals(1, alerts);
    }

    // The system rebuilds the home (a rotation): its requests tab is made again without the factory.
    @Test
    public void homeRebuiltBySystemShowsItsRequestsTab() throws Exception {
        signIn("3", "Driver");
        ActivityController<ContentActivity> home = Robolectric.buildActivity(ContentActivity.class).setup();
        settle();
        // recreate rebuilds the home as the system would, and the restored content fragment must
        // have a view.
        home.recreate();
        settle();
        assertNotNull(home.get().getSupportFragmentManager().findFragmentById(R.id.content).getView());
    }
}
