/*
 * Tests the driver's path from an incoming request to a finished trip, plus fare offers on listed
 * requests and the revenue tab. The tests stage state on the test server through call(p(...)),
 * bring pushes in with deliver, and then drive the opened screens. The request screen is reached
 * through the ringing notification. messages drains a passenger's pushes so the order of trip
 * events can be asserted. p, text, layout, hostLocation and keyguardEnabled are static so
 * DriverHomeJobsTest can reuse them.
 */
package com.norrilio.lite;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.utils.CommonUtilities;
import com.zalnevan.AddNoteDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver's incoming request, fare offers, the trip and revenue. */
@RunWith(RobolectricTestRunner.class)
public class DriverTripJobsTest extends AppTest {

    /**
     * Builds the parameter map from pairs read two at a time. An odd count throws
     * ArrayIndexOutOfBoundsException, and a repeated key keeps its last value. tSessionId is
     * always set to "" after the pairs, overriding any given value. For example,
     * p("type","getDetail","iMemberId","3") yields {type=getDetail, iMemberId=3, tSessionId=}.
     */
    static HashMap<String, String> p(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        m.put("tSessionId", "");
        return m;
    }

    /**
     * Besides the shared fields it sends paymentType Cash, SelectedCarTypeID 2 and distance 2480,
     * which the request screen shows as "2.5 km". It returns the server's reply.
     */
    String request(String passengerId) throws Exception {
        return call(p("type", "sendRequestToDrivers", "userId", passengerId, "PickUpLatitude", "21.0285", "PickUpLongitude", "105.8542",
                "PickUpAddress", "Hoan Kiem", "DestLatitude", "21.0368", "DestLongitude", "105.8346", "DestAddress", "Ba Dinh",
                "total_fare_num", "50", "paymentType", "Cash", "SelectedCarTypeID", "2", "distance", "2480"));
    }

    /** The host's part: the member's pushes go to the app's Firebase service, the app's task on top. */
    void deliver(String memberId, boolean screenOn) throws Exception {
        // The screenOn flag is passed through unchanged. Tests pass false where a ringing
        // notification is expected.
        deliverPushes(memberId, ContentActivity.class, screenOn);
        settle();
    }

    /**
     * Drains the member's queue and keeps only each push's Message field, in queue order.
     */
    List<String> messages(String memberId) {
        List<String> l = new ArrayList<>();
        for (Map<String, String> d : server.takePushes(memberId)) l.add(generalFunc.getJsonValue("Message", d.get("message")));
        return l;
    }

    /** The request screen that the ringing notification opens. */
    CabRequestedActivity ringing() throws Exception {
        // The request screen is opened from the content intent of notification 11, as a tap on it
        // would.
        android.app.Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11);
        return start(shadowOf(n.contentIntent).getSavedIntent());
    }

    static String text(Object from, int id) {
        // Looks the id up on an Activity, a Dialog or otherwise a View. Any other type throws
        // ClassCastException, as does a view that is not a TextView.
        View v = from instanceof Activity ? ((Activity) from).findViewById(id) : from instanceof Dialog ? ((Dialog) from).findViewById(id) : ((View) from).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The host's part: a location fix, and the screen laid out. */
    static void hostLocation(Application app) {
        // Grants both location permissions, enables GPS, and sets a last known fix at 21.03,
        // 105.85 stamped with the current time.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(21.03);
        l.setLongitude(105.85);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    static void layout(Activity act) {
        View root = act.getWindow().getDecorView();
        // Measures and lays out the window at exactly 480x1600 so lists create their rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    @Test
    public void incomingRequestRingsAndAcceptBecomesTripThatEndsWithFare() throws Exception {
        request("1");
        signIn("3", "Driver");
        // With the screen off, the request arrives as the ringing notification.
        deliver("3", false);
        CabRequestedActivity cr = ringing();
        assertEquals("Lan Nguyen", text(cr, R.id.pNameTxtView));
        assertEquals("Hoan Kiem", text(cr, R.id.locationAddressTxt));
        assertEquals("50K", text(cr, R.id.totalFareTxt));
        assertEquals("GoCar 4", text(cr, R.id.carType));
        assertEquals("2.5 km", text(cr, R.id.distanceTxt));
        assertFalse(text(cr, R.id.tvTimeCount).isEmpty());

        cr.findViewById(R.id.rightTitleTxt).performClick();
        DriverArrivedActivity trip = follow(cr);
        assertTrue(cr.isFinishing());
        assertEquals("Ba Dinh", text(trip, R.id.destAddressTxt));

        trip.findViewById(R.id.passengerArea).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Lan Nguyen", text(detail, R.id.nameTxt));
        detail.findViewById(R.id.msgArea).performClick();
        assertEquals("1", shadowOf(trip).getNextStartedActivity().getStringExtra("idb"));
        detail.dismiss();

        // Three taps on btnTxt step through arrived, started and ended. The passenger's pushes
        // must follow that order, after CabRequestAccepted.
        for (int i = 0; i < 3; i++) {
            trip.findViewById(R.id.btnTxt).performClick();
            settle();
        }
        assertEquals(View.VISIBLE, trip.findViewById(R.id.totalFareTxt).getVisibility());
        assertTrue(text(trip, R.id.totalFareTxt), text(trip, R.id.totalFareTxt).contains("50,000"));
        assertEquals(java.util.Arrays.asList("CabRequestAccepted", "DriverArrived", "TripStarted", "TripEnd"), messages("1"));
    }

    @Test
    public void requestDeclinedTimedOutOrFailingEnds() throws Exception {
        request("1");
        signIn("3", "Driver");
        deliver("3", false);
        CabRequestedActivity cr = ringing();
        // Declining closes the screen, and getRequests for the driver reports Action "0".
        cr.findViewById(R.id.leftTitleTxt).performClick();
        settle();
        assertTrue(cr.isFinishing());
        assertEquals("0", generalFunc.getJsonValue("Action", call(p("type", "getRequests", "iMemberId", "3"))));

        // No answer within the countdown: the passenger is told and the screen closes.
        request("2");
        deliver("3", false);
        cr = ringing();
        // 21 s idles past the countdown. The flag DRIVER_CURRENT_REQ_OPEN_KEY becomes "false", and
        // passenger 2's topic gets RequestCancelledByDriver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        settle();
        assertTrue(cr.isFinishing());
        assertEquals("false", generalFunc.retrieveValue(CommonUtilities.DRIVER_CURRENT_REQ_OPEN_KEY));
        assertTrue(server.takePushes("/topics/PASSENGER_2").get(0).get("message").contains("RequestCancelledByDriver"));

        // A refused accept ends the request.
        request("1");
        deliver("3", false);
        cr = ringing();
        // The passenger cancels before the accept, so the accept is refused. Confirming the alert
        // closes the screen without starting anything.
        call(p("type", "cancelCabRequest", "iUserId", "1"));
        cr.findViewById(R.id.rightTitleTxt).performClick();
        settle();
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(cr.isFinishing());
        assertFalse(shadowOf(cr).getNextStartedActivity() != null);
    }

    @Test
    public void listedRequestGetsAnOfferAndTheAgreedFareBecomesTrip() throws Exception {
        request("1");
        signIn("3", "Driver");
        // Drops the request's push so the row can only come from the home's own loading.
        server.takePushes("3");
        hostLocation(app);
        // Starts the location service once so the server has a position for the driver.
        Robolectric.buildService(com.zenvitor.files.UpdateDriverLocationService.class).create().startCommand(0, 1);
        settle();
        ContentActivity home = launch();
        layout(home);
        settle();
        RecyclerView rows = home.findViewById(R.id.rquestRecyclerView);
        View row = rows.getChildAt(0);
        assertEquals("Lan", text(row, R.id.nameTxt));
        assertFalse(text(row, R.id.timeTxt).isEmpty());

        row.performClick();
        ChooseRequestActivity offer = follow(home);
        String live = CommonUtilities.SERVER;
        // With an unreachable server the offer screen stays open, and the same card succeeds once
        // the address is restored.
        CommonUtilities.setServer("http://127.0.0.1:1/");
        offer.findViewById(R.id.newFareCardView1).performClick();
        settle();
        assertFalse(offer.isFinishing());
        CommonUtilities.setServer(live);
        offer.findViewById(R.id.newFareCardView1).performClick();
        settle();
        assertTrue(offer.isFinishing());

        String offered = server.takePushes("1").get(0).get("message");
        assertEquals("DriverChangeRequest", generalFunc.getJsonValue("Message", offered));
        // Agreeing uses the iDriverRequestId carried in the offer push. The agreed fare then
        // reaches the trip's TRIP_DATA as "55.00".
        call(p("type", "updateRequest", "eStatus", "Agree", "iDriverRequestId", generalFunc.getJsonValue("iDriverRequestId", offered)));
        deliver("3", true);
        ChooseRequestActivity agreed = follow(home);
        assertTrue(agreed.getIntent().getBooleanExtra("agree", false));
        agreed.findViewById(R.id.acceptCardView).performClick();
        DriverArrivedActivity trip = follow(agreed);
        @SuppressWarnings("unchecked")
        HashMap<String, String> data = (HashMap<String, String>) trip.getIntent().getSerializableExtra("TRIP_DATA");
        assertEquals("55.00", data.get("fFare"));
        assertEquals("Lan Nguyen", text(trip, R.id.nameTxt));
    }

    @Test
    public void passengersLettingOffersGoReachTheListAndTheOfferScreen() throws Exception {
        request("1");
        request("2");
        // Offers to both passengers exist before sign-in, so the home lists two rows.
        String lan = generalFunc.getJsonValue("iDriverRequestId", call(p("type", "changeRequestFare", "iMemberId", "3", "iUserId", "1", "fFare", "55")));
        String minh = generalFunc.getJsonValue("iDriverRequestId", call(p("type", "changeRequestFare", "iMemberId", "3", "iUserId", "2", "fFare", "60")));
        signIn("3", "Driver");
        server.takePushes("3");
        hostLocation(app);
        ContentActivity home = launch();
        RecyclerView rows = home.findViewById(R.id.rquestRecyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());

        call(p("type", "updateRequest", "eStatus", "Timeout", "iDriverRequestId", minh)); // Minh declines the offer
        deliver("3", true);
        assertEquals(1, rows.getAdapter().getItemCount());

        // Agreement opens ChooseRequestActivity. A later Timeout with sendNoti "yes" must raise
        // the passenger_had_change_driver alert there.
        call(p("type", "updateRequest", "eStatus", "Agree", "iDriverRequestId", lan));
        deliver("3", true);
        ChooseRequestActivity agreed = follow(home);
        call(p("type", "updateRequest", "eStatus", "Timeout", "iDriverRequestId", lan, "sendNoti", "yes")); // Lan lets the driver go
        deliver("3", true);
        assertTrue(DriverHomeJobsTest.alert(agreed.getString(R.string.passenger_had_change_driver)).isShowing());
    }

    @Test
    public void revenueShowsTheDayWithItsTripsAndTheYear() throws Exception {
        request("1");
        call(p("type", "GenerateTrip", "DriverID", "3", "PassengerID", "1"));
        // Runs one trip for driver 3 through the server's arrive, start and end calls.
        for (String step : new String[]{"DriverArrived", "StartTrip", "ProcessEndTrip"}) call(p("type", step, "iDriverId", "3"));
        signIn("3", "Driver");
        ContentActivity home = launch();
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(1);
        settle();
        // The revenue tab loads and then binds, so it is laid out again after a settle before its
        // rows are read.
        layout(home);
        settle();
        layout(home);

        assertEquals("1", text(home, R.id.tv_count));
        RecyclerView days = home.findViewById(R.id.rv_history);
        assertEquals(1, days.getAdapter().getItemCount());
        days.getChildAt(0).performClick();
        Activity detail = follow(home);
        assertEquals("Ba Dinh", text(detail, R.id.destAddressTxt));

        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertEquals("1", text(home, R.id.noTripVTxt));
        home.findViewById(R.id.yearBox).performClick();
        AlertDialog years = (AlertDialog) ShadowDialog.getLatestDialog();
        // The year list's first entry is the current year, and choosing it writes it to the year
        // box.
        assertEquals(year, years.getListView().getAdapter().getItem(0).toString());
        shadowOf(years.getListView()).performItemClick(0);
        settle();
        assertEquals(year, text(home, R.id.yearBox));
    }

    @Test
    public void customFareInAnotherCurrencyKeepsItsDecimalPoint() throws Exception {
        request("1");
        signIn("3", "Driver");
        // The intent's extras come from p, so they include tSessionId too. The fare is 12 in USD.
        Intent row = new Intent(app, ChooseRequestActivity.class).putExtra("agree", false);
        for (Map.Entry<String, String> e : p("pickUpLat", "21.0285", "pickUpLon", "105.8542", "destLat", "21.0368", "destLon", "105.8346", "tSourceAddress", "Hoan Kiem",
                "tDestinationAddress", "Ba Dinh", "vName", "Lan", "vAvgRating", "4.8", "rate_count", "10", "fFare", "12", "iUserId", "1", "vDistanceToPassenger", "",
                "vDurationToPassenger", "", "image_url", "https://taxi.example/webimages/upload/Passenger/1/", "vCurrencyPassenger", "USD", "vSymbol", "$").entrySet()) row.putExtra(e.getKey(), e.getValue());
        ChooseRequestActivity offer = start(row);
        offer.findViewById(R.id.otherFareCardView).performClick();
        settle();
        AddNoteDialogFragment box = (AddNoteDialogFragment) offer.getSupportFragmentManager().findFragmentByTag(AddNoteDialogFragment.TAG);
        // "12.5" typed into the note box is submitted through its negativeButton. The passenger's
        // push must carry fFareDriver "12.50".
        box.editText.setText("12.5");
        box.negativeButton.performClick();
        settle();
        assertTrue(offer.isFinishing());
        assertEquals("12.50", generalFunc.getJsonValue("fFareDriver", server.takePushes("1").get(0).get("message")));
    }

    @Test
    public void closedRequestScreenLetsTheScreenSleepAndLockAgain() throws Exception {
        request("1");
        signIn("3", "Driver");
        deliver("3", false);
        android.app.Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11);
        ActivityController<CabRequestedActivity> screen =
                Robolectric.buildActivity(CabRequestedActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
        settle();
        // The request screen holds wakeLock while shown. After decline and destroy the lock is
        // released and the keyguard is enabled again.
        PowerManager.WakeLock lock = (PowerManager.WakeLock) DriverHomeJobsTest.field(screen.get(), "wakeLock");
        assertTrue(lock.isHeld());
        screen.get().findViewById(R.id.leftTitleTxt).performClick();
        settle();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertFalse(lock.isHeld());
        assertTrue(keyguardEnabled(app));
    }

    /** Whether the lock screen is enabled (the keyguard state is one for all locks). */
    static boolean keyguardEnabled(Application app) {
        // Any new lock's shadow reports the shared keyguard state, so one made just to read it is
        // enough.
        KeyguardManager.KeyguardLock any = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
        return ((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(any)).isEnabled();
    }
}
