/*
 * Robolectric tests of the passenger booking flow against a test server. booking opens
 * MainPassengerActivity with location granted and a simulated position, routeTo goes through
 * SearchActivity and feeds its result back, and requested chains these into a full request that
 * driver 3 receives. Actions of drivers and of other devices are server calls made with asDriver.
 * They reach the app only when deliver hands the member's pushes to the current activity, so tests
 * call asDriver, then deliver, then assert. Pushes meant for drivers are read back with pushed.
 * Refusals are forced by cancelling through a direct call or by pointing the app at an address
 * where nothing answers.
 */
package com.norrilio.lite;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalnevan.AddNoteDialogFragment;
import com.zalnevan.BookingFragment;
import com.zalnevan.HistoryFragment;
import com.utils.CommonUtilities;
import com.zenvitor.files.MyApp;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PassengerRideJobsTest extends AppTest {

    // Lan books a car at Hoan Kiem, where the tile of the passenger home opens the booking map.
    private MainPassengerActivity booking(String triptype) throws Exception {
        // Permissions are granted and the GPS provider is enabled before the activity starts, so
        // its location requests find them.
        signIn("1", "Passenger");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The profile JSON that signIn stored goes in as USER_PROFILE_JSON. triptype is added only
        // when given, for example CarRent for hourly rental.
        Intent i = new Intent(app, MainPassengerActivity.class).putExtra("cartype", "gocar")
                .putExtra("USER_PROFILE_JSON", generalFunc.retrieveValue("User_Profile"));
        if (triptype != null) i.putExtra("triptype", triptype);
        MainPassengerActivity act = start(i);
        // The simulated position is sent after start. The loop allows up to 50 settles for the
        // nearby drivers to load and stops once currentLoadedDriverList is set.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(21.0288);
        l.setLongitude(105.8525);
        shadowOf(lm).simulateLocation(l);
        for (int k = 0; k < 50 && act.currentLoadedDriverList == null; k++) settle();
        return act;
    }

    // The destination through the search screen: typed, suggested, picked, geocoded; then route and estimate.
    private void routeTo(MainPassengerActivity act, String query) throws Exception {
        // The tap starts the search screen, and its intent is kept so the result can be fed back
        // as the answer to that same request.
        act.txtTo.performClick();
        Intent si = shadowOf(act).getNextStartedActivity();
        SearchActivity s = start(si);
        s.searchToBox.setText(query);
        // Suggestions arrive asynchronously, so up to 60 settles are allowed before the first row
        // is picked. Picking geocodes the place, which needs a second wait until a result intent
        // is set.
        for (int k = 0; k < 60 && s.listAddressDetail.isEmpty(); k++) settle();
        clickFirst(s.findViewById(R.id.list_search), R.id.predictedRow);
        for (int k = 0; k < 60 && shadowOf(s).getResultIntent() == null; k++) settle();
        // receiveResult hands the search's result code and data to the map as the activity result
        // for si. The last loop waits for the estimate text, which appears once the route is
        // known.
        shadowOf(act).receiveResult(si, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        for (int k = 0; k < 60 && act.estimateFareTxt.getText().length() == 0; k++) settle();
    }

    // The note, fare and promo boxes: type, then the button.
    private void enter(MainPassengerActivity act, int area, String text) throws Exception {
        // The tap shows AddNoteDialogFragment, and executePendingTransactions attaches it so that
        // findFragmentByTag finds it with its view. negativeButton is the button that submits the
        // text, as the fare dialog test shows, and the second executePendingTransactions lets the
        // dismissal take effect.
        act.findViewById(area).performClick();
        act.getSupportFragmentManager().executePendingTransactions();
        View v = act.getSupportFragmentManager().findFragmentByTag(AddNoteDialogFragment.TAG).getView();
        ((EditText) v.findViewById(R.id.editText)).setText(text);
        v.findViewById(R.id.negativeButton).performClick();
        act.getSupportFragmentManager().executePendingTransactions();
        settle();
    }

    // The server's pushes for a member, delivered as the host delivers them to the app's messaging service.
    private void deliver(String memberId) throws Exception {
        // Pushes are handed to the class of the activity MyApp reports as current; later then lets
        // work posted with a short delay run.
        deliverPushes(memberId, MyApp.getCurrentAct().getClass(), true);
        later();
    }

    private void later() throws Exception {
        // Idling the main looper for one second runs messages that fall due in that window; settle
        // follows.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
    }

    private String pushed(String memberId, String message) {
        // Returns the raw message of the first push whose Message field matches, or null, and
        // callers read its fields with getJsonValue.
        for (Map<String, String> p : server.takePushes(memberId))
            if (generalFunc.getJsonValue("Message", p.get("message")).equals(message)) return p.get("message");
        return null;
    }

    // A call of member 3, the driver, or of another member ("GeneralMemberId" given).
    private String asDriver(String... kv) throws Exception {
        // The defaults make the call come from member 3 as Driver. Pairs are put in order, so a
        // later "GeneralMemberId", "1" overrides the default, as in the passenger-side calls. kv
        // must have even length, or kv[i + 1] throws ArrayIndexOutOfBoundsException.
        HashMap<String, String> p = new HashMap<>();
        p.put("GeneralMemberId", "3");
        p.put("GeneralUserType", "Driver");
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return call(p);
    }

    private String alertText() {
        // Assumes the latest dialog has an android.R.id.message view; one without it makes getText
        // throw NullPointerException.
        TextView t = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return t.getText().toString();
    }

    private void alertButton(int which) throws Exception {
        // The app shows both support and framework AlertDialogs; any other kind of latest dialog
        // makes the cast throw ClassCastException.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which)).performClick();
        settle();
    }

    private Dialog requestDialog() {
        // The request and offer dialog is recognised by its recycler view among the dialogs still
        // showing, so null means it was closed or never shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.rquestRecyclerView) != null) return d;
        return null;
    }

    private void clickFirst(RecyclerView rv, int id) throws Exception {
        // A RecyclerView has no child views until it is laid out. A raw 1000 used as a MeasureSpec
        // has no mode bits, so it is an UNSPECIFIED spec. The layout then gives a 1000-by-1000 box
        // in which row 0 is created.
        rv.measure(1000, 1000);
        rv.layout(0, 0, 1000, 1000);
        rv.getChildAt(0).findViewById(id).performClick();
        settle();
    }

    // Location, the tile's car type, search, route, estimate, note, fare, promo, payment, request; car drivers see it; cancel.
    private MainPassengerActivity requested() throws Exception {
        // Before routing, the pickup text must come from the simulated position, driver 3's marker
        // must be first, and gocar must be the selected type.
        MainPassengerActivity act = booking(null);
        assertTrue(act.txtFrom.getText().toString().startsWith("Hồ Hoàn Kiếm"));
        assertEquals("DriverId3", act.loadAvailCabs.getDriverMarkerList().get(0).getTitle());
        assertEquals(act.iVehicleTypeIdGocar, act.selectedCabTypeId);
        // Routing twice checks that a changed destination replaces the first: the distance in the
        // assert message must exceed 15000, and the estimate must end in K.
        routeTo(act, "Van Mieu");
        routeTo(act, "Noi Bai"); // a changed destination: the distance and estimate are the new route's
        settle();
        assertTrue(act.txtTo.getText().toString().startsWith("Sân bay Nội Bài"));
        assertTrue(act.distance, Double.parseDouble(act.distance) > 15000);
        assertTrue(act.estimateFareTxt.getText().toString().endsWith("K"));
        // Driver 4 is made available near the pickup so the last check can prove a car request
        // does not reach it.
        bikeDriverOnline();
        // Note, fare and promo each go through the dialog, and GIAM20 must bring the promo-applied
        // alert.
        enter(act, R.id.noteArea, "Gate 3");
        enter(act, R.id.enterFareArea, "120");
        enter(act, R.id.promoArea, "GIAM20");
        assertEquals(generalFunc.retrieveLangLBl("", "LBL_PROMO_APPLIED"), alertText());
        // Row 1 of the payment list is GoPay.
        act.paymentArea.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("GoPay", act.payTypeTxt.getText().toString());
        act.requestNowCardView.performClick();
        settle();
        // Driver 3's request push must carry the note, the fare in thousands, the new destination
        // and the car type's name.
        String seen = pushed("3", "CabRequestedDi");
        assertNotNull("driver 3 got no request", seen);
        assertEquals("Gate 3", generalFunc.getJsonValue("tNoteDriver", seen));
        assertEquals("120", generalFunc.getJsonValue("fFare", seen));
        assertTrue(generalFunc.getJsonValue("tDestinationAddress", seen).startsWith("Sân bay Nội Bài"));
        assertEquals("GoCar 4", generalFunc.getJsonValue("SelectedTypeName", seen));
        assertNull("a car request reached the bike driver", pushed("4", "CabRequestedDi"));
        assertNotNull(requestDialog());
        return act;
    }

    private void bikeDriverOnline() throws Exception {
        asDriver("type", "updateDriverStatus", "iDriverId", "4", "Status", "Available", "latitude", "21.03", "longitude", "105.85", "tSessionId", "");
    }

    @Test
    public void bookedRideReachesDriversAndIsCancelled() throws Exception {
        // Closing the request dialog asks for confirmation. Confirming tells driver 3 with
        // RequestCanceled and leaves no request dialog showing.
        requested();
        requestDialog().findViewById(R.id.closeDialogImgView).performClick();
        alertButton(AlertDialog.BUTTON_POSITIVE);
        assertNotNull("driver not told", pushed("3", "RequestCanceled"));
        assertEquals(null, requestDialog());
    }

    @Test
    public void offerPushedInRaisedAcceptedThenTripCancelledWithReason() throws Exception {
        MainPassengerActivity act = requested();
        // Driver 3 offers 130 against the passenger's 120, and after delivery the offer list is
        // visible.
        asDriver("type", "changeRequestFare", "iMemberId", "3", "iUserId", "1", "fFare", "130");
        deliver("1");
        Dialog d = requestDialog();
        assertEquals(View.VISIBLE, d.findViewById(R.id.listRequestArea).getVisibility());
        // increaseArea adds one step before raiseFareArea sends the fare. 120,000 becomes 125,000,
        // so one step is 5,000 here, and the server receives 125.
        d.findViewById(R.id.increaseArea).performClick();
        d.findViewById(R.id.raiseFareArea).performClick();
        settle();
        assertEquals("125,000₫", ((TextView) d.findViewById(R.id.bottomArea).findViewById(R.id.fareTxt)).getText().toString()); // 120,000 and one step
        String raised = pushed("3", "PassengerRaiseFare");
        assertEquals("125", generalFunc.getJsonValue("newFare", raised)); // the server's fare, in thousands
        assertFalse(d.findViewById(R.id.raiseFareArea).isEnabled()); // the raised fare is the new floor
        // Agreeing takes the driver's 130, not the raised 125. The trip screen shows 130,000₫ and
        // driver 3's plate, and the driver gets PassengerStartTrip.
        clickFirst(d.findViewById(R.id.rquestRecyclerView), R.id.agreeArea);
        TripPassengerActivity trip = follow(act);
        assertEquals("29A-123.45", trip.numberPlateTxt.getText().toString());
        assertEquals("130,000₫", trip.totalFareTxt.getText().toString());
        assertNotNull("driver not told", pushed("3", "PassengerStartTrip"));

        // After delayed work runs, cancelling with no reason picked keeps the dialog open. Reason
        // row 1 then travels in the TripCancelled push, and OK on the final alert restarts from
        // the launcher.
        later();
        trip.findViewById(R.id.tv_huychuyen).performClick();
        AlertDialog cancel = (AlertDialog) ShadowDialog.getLatestDialog();
        cancel.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(cancel.isShowing()); // a reason is required
        cancel.getListView().performItemClick(null, 1, 1);
        cancel.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        String told = pushed("3", "TripCancelled");
        assertNotNull("driver not told", told);
        assertEquals("Tôi đổi ý", generalFunc.getJsonValue("Reason", told));
        alertButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LauncherActivity.class.getName(), nextStarted(trip).getComponent().getClassName());
    }

    @Test
    public void driverTakesRequestTripArrivesStartsEndsAndIsRated() throws Exception {
        MainPassengerActivity act = requested();
        // Driver 3's GenerateTrip reaches the app only through deliver, which leads to the trip
        // screen. The fare stays the passenger's 120,000 because no offer was taken.
        asDriver("type", "GenerateTrip", "DriverID", "3", "PassengerID", "1");
        deliver("1");
        TripPassengerActivity trip = follow(act);
        assertEquals("Hung Pham", trip.nameTxt.getText().toString());
        assertEquals("120,000₫", trip.totalFareTxt.getText().toString());
        // The rating bar's private rating field is read through DriverHomeJobsTest.field.
        assertEquals(4.8f, (float) DriverHomeJobsTest.field(trip.simpleRatingBar, "rating"), 1e-6); // the seed's 48 over 10 ratings
        // After delayed work runs, the markers are placed: the driver at 21.03, and the pickup and
        // destination at the map's own locations.
        later();
        assertEquals(21.03, trip.driverMarker.getPosition().latitude, 1e-6);
        assertEquals(act.pickUpLocation.getLatitude(), trip.sourceMarker.getPosition().latitude, 1e-6);
        assertEquals(act.destLocation.getLatitude(), trip.destMarker.getPosition().latitude, 1e-6);

        // The call area dials driver 3 through a tel: URI, and the message area opens
        // MesDetailActivity with idb set to the driver's member id.
        trip.callArea.performClick();
        assertEquals("tel:84912000003", shadowOf(trip).getNextStartedActivity().getDataString());
        trip.msgArea.performClick();
        Intent msg = shadowOf(trip).getNextStartedActivity();
        assertEquals(MesDetailActivity.class.getName(), msg.getComponent().getClassName());
        assertEquals("3", msg.getStringExtra("idb"));

        String tripId = trip.data_trip.get("iTripId");
        // Each driver action is delivered before the next. The location update moves the marker to
        // 21.04, DriverArrived and StartTrip change the title, and ProcessEndTrip leads to the
        // rating screen.
        asDriver("type", "updateDriverLocations", "iDriverId", "3", "latitude", "21.04", "longitude", "105.86");
        deliver("1");
        asDriver("type", "DriverArrived", "iTripId", tripId, "iDriverId", "3");
        deliver("1");
        assertEquals(trip.getString(R.string.The_driver_has_arrived_to_pick_you_up), trip.titleTxt.getText().toString());
        assertEquals(21.04, trip.driverMarker.getPosition().latitude, 1e-6);
        asDriver("type", "StartTrip", "iTripId", tripId, "iDriverId", "3");
        deliver("1");
        assertEquals(trip.getString(R.string.Trip_started), trip.titleTxt.getText().toString());
        asDriver("type", "ProcessEndTrip", "iTripId", tripId, "iDriverId", "3");
        deliver("1");

        // A rating of 4 is submitted and returns to the launcher. Driver 3's rate_count goes from
        // 10 to 11, matching the 48 over 10 behind the 4.8 shown earlier.
        PassengerRatingActivity rating = follow(trip);
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
        rating.findViewById(R.id.submitBtn).performClick();
        assertEquals(LauncherActivity.class.getName(), nextStarted(rating).getComponent().getClassName());
        assertTrue(asDriver("type", "getDetail", "iMemberId", "3").contains("\"rate_count\":\"11\""));
    }

    @Test
    public void carRentLaterWithAnOfferShowsInBookings() throws Exception {
        // A rental booking with driver 4 online. Each pass reopens the hours list, picks row i and
        // confirms, so the last pass leaves row 2 selected.
        MainPassengerActivity act = booking("CarRent");
        bikeDriverOnline();
        for (int i = 0; i < 3; i++) { // every hour offered has a fare; 8 hours is the third
            act.timeCarRentTxt.performClick();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
            alertButton(AlertDialog.BUTTON_POSITIVE);
        }
        assertEquals("8 hours", act.timeCarRentTxt.getText().toString());
        // The ride-later button shows for rental. Tapping it with no fare asks for a bid; NEGATIVE
        // takes the suggested fare and opens the time dialog, whose OK sends the booking.
        assertEquals(View.VISIBLE, act.rideLateCardView.getVisibility());
        act.rideLateCardView.performClick();
        settle();
        assertEquals(act.getString(R.string.You_have_not_bid_for_the_trip_Please_bid_or_choose_the_suggested_price), alertText());
        alertButton(AlertDialog.BUTTON_NEGATIVE); // the suggested fare, then on to the time
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        settle();
        // Driver 3 gets RideLateDi with eType CarRent and an estimate of 1000, while driver 4, the
        // bike, gets nothing. The booking id comes from this push.
        String rideLate = pushed("3", "RideLateDi");
        assertNotNull("drivers not told", rideLate);
        assertEquals("CarRent", generalFunc.getJsonValue("eType", rideLate));
        assertEquals("1000", generalFunc.getJsonValue("fEstimateFare", rideLate));
        assertNull("a car rent reached the bike driver", pushed("4", "RideLateDi"));
        String booking = generalFunc.getJsonValue("iCabBookingId", rideLate);

        // Driver 3 offers 950. Agreeing shows the has-driver alert, and OK leads to history, where
        // bookings tab 1 must hold a row for the 8-hour rental with status Assign.
        asDriver("type", "changeRideLateFare", "iMemberId", "3", "iCabBookingId", booking, "fFare", "950");
        deliver("1");
        clickFirst(requestDialog().findViewById(R.id.rquestRecyclerView), R.id.agreeArea);
        assertEquals(act.getString(R.string.ride_late_has_driver), alertText());
        alertButton(AlertDialog.BUTTON_POSITIVE);
        HistoryActivity history = follow(act);
        ((android.support.v4.view.ViewPager) history.findViewById(R.id.view_pager)).setCurrentItem(1);
        settle();
        boolean assigned = false;
        for (String[] row : rows(history, BookingFragment.class)) assigned |= row[2].equals("Car rent 8 hours") && row[4].equals("Assign");
        assertTrue(assigned);
    }

    // The texts of a history page's rows (date, pick-up, destination, fare, status).
    private String[][] rows(HistoryActivity history, Class<?> page) throws Exception {
        // Twenty settles let the history pages load first. Each row is read by creating a view
        // holder of type 0 and binding it, which needs no layout. A page class missing from the
        // fragments throws AssertionError.
        for (int k = 0; k < 20; k++) settle();
        for (android.support.v4.app.Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (f.getClass() != page) continue;
            RecyclerView rv = f.getView().findViewById(R.id.rideRecyclerView);
            String[][] rows = new String[rv.getAdapter().getItemCount()][5];
            int[] ids = {R.id.dateTxt, R.id.sourceTxt, R.id.destTxt, R.id.fareTxt, R.id.statusTxt};
            for (int r = 0; r < rows.length; r++) {
                RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
                rv.getAdapter().bindViewHolder(h, r);
                for (int i = 0; i < 5; i++) rows[r][i] = ((TextView) h.itemView.findViewById(ids[i])).getText().toString();
            }
            return rows;
        }
        throw new AssertionError("no page " + page);
    }

    @Test
    public void historyFromTheDrawerShowsThePastTrip() throws Exception {
        MainPassengerActivity act = booking(null);
        // As passenger 1, with the defaults overridden, a request goes out; driver 3 turns it into
        // a trip and ends it, all on the server. The passenger's pushes are then taken and never
        // delivered, so the map does not react to the trip.
        asDriver("GeneralMemberId", "1", "GeneralUserType", "Passenger", "type", "sendRequestToDrivers", "userId", "1", "PickUpAddress", "Ho Guom",
                "PickUpLatitude", "21.0288", "PickUpLongitude", "105.8525", "DestAddress", "Noi Bai", "DestLatitude", "21.2187", "DestLongitude", "105.8042", "total_fare", "150");
        String t = asDriver("type", "GenerateTrip", "DriverID", "3", "PassengerID", "1");
        asDriver("type", "ProcessEndTrip", "iTripId", generalFunc.getJsonValue("iTripId", t), "iDriverId", "3");
        server.takePushes("1");

        ((android.widget.ListView) act.findViewById(R.id.menuListView)).performItemClick(null, 1, 1); // "Your trips"
        // Drawer row 1 opens history, whose first row must show the pickup and destination
        // addresses sent and the status Finished.
        HistoryActivity history = follow(act);
        String[] row = rows(history, HistoryFragment.class)[0];
        assertEquals("Ho Guom", row[1]);
        assertEquals("Noi Bai", row[2]);
        assertEquals("Finished", row[4]);
    }

    @Test
    public void noFareBadPromoAndFailedReply() throws Exception {
        // With a route but no fare, a request brings the bid alert and sends driver 3 nothing.
        MainPassengerActivity act = booking(null);
        routeTo(act, "Noi Bai");
        act.requestNowCardView.performClick();
        settle();
        assertEquals(act.getString(R.string.You_have_not_bid_for_the_trip_Please_bid_or_choose_the_suggested_price), alertText());
        assertTrue("a request went out without a fare", server.takePushes("3").isEmpty());

        String invalid = generalFunc.retrieveLangLBl("", "LBL_PROMO_INVALIED");
        // A code with a space and an unknown code both bring the invalid alert and leave
        // promotionCode empty. With no server answering, even a valid code brings the try-again
        // alert and sets nothing.
        enter(act, R.id.promoArea, "GI AM");
        assertEquals(invalid, alertText());
        enter(act, R.id.promoArea, "NOPE");
        assertEquals(invalid, alertText());
        assertEquals("", act.promotionCode);

        CommonUtilities.setServer("http://127.0.0.1:1/"); // no server answers
        enter(act, R.id.promoArea, "GIAM20");
        assertEquals(generalFunc.retrieveLangLBl("Please try again.", "LBL_TRY_AGAIN_TXT"), alertText());
        assertEquals("", act.promotionCode);
    }

    // The search screen opened with a pickup (maybe none), no destination, and the given box focused.
    private SearchActivity search(String source, int check, int onlyFrom) throws Exception {
        // la and lo carry the pickup position, and an empty dest means no destination. check picks
        // the focused box, and onlyFrom 1 selects the single-pickup layout with searchFromBox1.
        return start(new Intent(app, SearchActivity.class).putExtra("source", source).putExtra("la", 21.0288).putExtra("lo", 105.8525)
                .putExtra("dest", "").putExtra("check", check).putExtra("onlyFrom", onlyFrom));
    }

    private Intent pickFirst(SearchActivity s) throws Exception {
        // The same wait, pick, wait as routeTo, but the result intent is returned instead of fed
        // back; it is null if none came within 60 settles.
        for (int k = 0; k < 60 && s.listAddressDetail.isEmpty(); k++) settle();
        clickFirst(s.findViewById(R.id.list_search), R.id.predictedRow);
        for (int k = 0; k < 60 && shadowOf(s).getResultIntent() == null; k++) settle();
        return shadowOf(s).getResultIntent();
    }

    @Test
    public void theSinglePickupBoxTakesASuggestionAndASavedAddressFillsTheDestinationFirst() throws Exception {
        String profile = signIn("1", "Passenger");
        // In the pickup-only layout, the picked suggestion comes back as souceaddress and
        // sourcelat, with no desaddress key.
        SearchActivity s = search("Hồ Hoàn Kiếm", 0, 1);
        s.searchFromBox1.setText("Noi Bai");
        Intent r = pickFirst(s);
        assertNotNull("no pickup returned", r);
        assertEquals("Sân bay Nội Bài, Phú Minh, Sóc Sơn, Hà Nội, Việt Nam", r.getStringExtra("souceaddress"));
        assertEquals(21.2187, Double.parseDouble(r.getStringExtra("sourcelat")), 1e-9);
        assertFalse(r.hasExtra("desaddress"));

        // Two saved addresses are added to the stored profile before the second search opens. With
        // the destination box focused, address 1 fills it and the screen stays open. With the
        // pickup focused, address 2 completes the pair, so the result holds both.
        JsonObject saved = JsonParser.parseString(profile).getAsJsonObject();
        saved.addProperty("address1", "Văn Miếu, Quốc Tử Giám, Đống Đa, Hà Nội");
        saved.addProperty("latAddress1", "21.0275");
        saved.addProperty("longAddress1", "105.8355");
        saved.addProperty("address2", "Hồ Hoàn Kiếm, Hàng Trống, Hoàn Kiếm, Hà Nội");
        saved.addProperty("latAddress2", "21.0288");
        saved.addProperty("longAddress2", "105.8525");
        generalFunc.storedata("User_Profile", saved.toString());
        s = search("", 1, 0);
        s.findViewById(R.id.addressArea1).performClick();
        assertEquals("Văn Miếu, Quốc Tử Giám, Đống Đa, Hà Nội", s.searchToBox.getText().toString());
        assertFalse(s.isFinishing());
        s.searchFromBox.requestFocus();
        s.findViewById(R.id.addressArea2).performClick();
        r = shadowOf(s).getResultIntent();
        assertEquals("Văn Miếu, Quốc Tử Giám, Đống Đa, Hà Nội", r.getStringExtra("desaddress"));
        assertEquals("21.0275", r.getStringExtra("deslat"));
        assertEquals("Hồ Hoàn Kiếm, Hàng Trống, Hoàn Kiếm, Hà Nội", r.getStringExtra("souceaddress"));
    }

    @Test
    public void aPlaceWithAnAmpersandIsSuggestedAndGeocodedWhole() throws Exception {
        // A place is added to the server's private places array by reflection. Its name contains
        // &, which must survive both suggestion and geocoding, so the result holds the whole name
        // followed by address and country.
        Field f = server.getClass().getDeclaredField("places");
        f.setAccessible(true);
        ((JsonArray) f.get(server)).add(JsonParser.parseString("{id:'p8', name:'Hoàn Kiếm & Co', address:'Tràng Tiền, Hoàn Kiếm, Hà Nội', state:'Hà Nội',"
                + " country:'Việt Nam', cc:'VN', lat:21.025, lng:105.856}"));
        signIn("1", "Passenger");
        SearchActivity s = search("Hồ Hoàn Kiếm", 1, 0);
        s.searchToBox.setText("Hoàn Kiếm & Co");
        Intent r = pickFirst(s);
        assertEquals("Hoàn Kiếm & Co, Tràng Tiền, Hoàn Kiếm, Hà Nội, Việt Nam", r.getStringExtra("desaddress"));
        assertEquals(21.025, Double.parseDouble(r.getStringExtra("deslat")), 1e-9);
    }

    // A pickup picked from the suggestions, with a destination set, is a changed pickup (the map reloads its cars).
    @Test
    public void aSuggestedPickupIsAChangedPickup() throws Exception {
        signIn("1", "Passenger");
        // With a destination already set, a pickup picked from the suggestions must set
        // changePickUp so that the map reloads its cars.
        SearchActivity s = start(new Intent(app, SearchActivity.class).putExtra("source", "Hồ Hoàn Kiếm").putExtra("la", 21.0288).putExtra("lo", 105.8525)
                .putExtra("dest", "Văn Miếu").putExtra("destla", 21.0275).putExtra("destlo", 105.8355).putExtra("check", 0).putExtra("onlyFrom", 0));
        s.searchFromBox.setText("Noi Bai");
        Intent r = pickFirst(s);
        assertEquals(21.2187, Double.parseDouble(r.getStringExtra("sourcelat")), 1e-9);
        assertTrue(r.getBooleanExtra("changePickUp", false));
    }

    @Test
    public void theFareDialogKeepsItsTitleAndTypeWhenTheSystemRecreatesIt() throws Exception {
        MainPassengerActivity act = booking(null);
        act.findViewById(R.id.enterFareArea).performClick();
        FragmentManager fm = act.getSupportFragmentManager();
        fm.executePendingTransactions();
        AddNoteDialogFragment shown = (AddNoteDialogFragment) fm.findFragmentByTag(AddNoteDialogFragment.TAG);
        // The shown fare dialog's saved state moves into a fresh instance. Both the title and the
        // fare type must come back from that state: the title is checked, and the type is proven
        // by the text landing in fareTxt.
        Fragment.SavedState state = fm.saveFragmentInstanceState(shown);
        shown.dismiss();
        AddNoteDialogFragment again = new AddNoteDialogFragment(); // as the system rebuilds it
        again.setInitialSavedState(state);
        again.show(fm, AddNoteDialogFragment.TAG);
        fm.executePendingTransactions();
        assertEquals(act.getString(R.string.Enter_price), again.tv_title.getText().toString());
        again.editText.setText("120");
        again.negativeButton.performClick();
        settle();
        assertEquals("120", act.fareTxt.getText().toString());
    }

    // The first fix comes before the map is ready; the fields are tapped before a fix is geocoded.
    @Test
    public void earlyFixAndEarlyTapsWaitForTheMapAndTheAddress() throws Exception {
        signIn("1", "Passenger");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent i = new Intent(app, MainPassengerActivity.class).putExtra("cartype", "gocar")
                .putExtra("USER_PROFILE_JSON", generalFunc.retrieveValue("User_Profile"));
        // Only create runs at first, so there is no map when the position arrives, and the later
        // lifecycle steps must keep that position until the map is ready. Tapping both fields
        // before any address exists starts no search. A simulated update then yields the pickup
        // address within 50 settles.
        ActivityController<MainPassengerActivity> c = Robolectric.buildActivity(MainPassengerActivity.class, i).create();
        MainPassengerActivity act = c.get();
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(21.0288);
        l.setLongitude(105.8525);
        assertNull(act.getMap());
        act.onLocationUpdate(l);
        c.start().postCreate(null).resume().visible();
        settle();
        act.txtTo.performClick();
        act.txtFrom.performClick();
        assertNull("a search opened without a pickup", shadowOf(act).getNextStartedActivity());
        shadowOf(lm).simulateLocation(l);
        for (int k = 0; k < 50 && act.pickUpLocation == null; k++) settle();
        assertTrue(act.txtFrom.getText().toString().startsWith("Hồ Hoàn Kiếm"));
    }

    // A search result without state and country, then a destination without coordinates; the device geocoder finds neither.
    @Test
    public void searchResultsTheGeocoderCannotPlace() throws Exception {
        MainPassengerActivity act = booking(null);
        act.txtTo.performClick();
        // A pickup result with no state and country is shown as given. A destination result with
        // no coordinates brings the try-again alert and leaves the destination empty.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("souceaddress", "Nhà hát Lớn").putExtra("sourcelat", "21.0243").putExtra("sourcelng", "105.8576"));
        settle();
        assertEquals("Nhà hát Lớn", act.txtFrom.getText().toString());
        act.txtTo.performClick();
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("souceaddress", "").putExtra("desaddress", "Văn Miếu"));
        assertEquals(generalFunc.retrieveLangLBl("Please try again.", "LBL_TRY_AGAIN_TXT"), alertText());
        assertEquals("", act.txtTo.getText().toString());
    }

    // Lan's request is cancelled from her other phone: the raise and the agree that follow are refused.
    @Test
    public void refusedRaiseAndRefusedAgreeAreShown() throws Exception {
        MainPassengerActivity act = requested();
        // After driver 3's offer is delivered, the request is cancelled by a passenger-side call,
        // not in the app. The raise then brings the error alert and the raise button stays enabled
        // at 120,000. Agree also brings the error, the loading view is hidden again and nothing
        // starts.
        asDriver("type", "changeRequestFare", "iMemberId", "3", "iUserId", "1", "fFare", "130");
        deliver("1");
        asDriver("GeneralMemberId", "1", "GeneralUserType", "Passenger", "type", "cancelCabRequest", "iUserId", "1");
        String refused = generalFunc.retrieveLangLBl("", "LBL_ERROR_TXT");
        Dialog d = requestDialog();
        d.findViewById(R.id.increaseArea).performClick();
        d.findViewById(R.id.raiseFareArea).performClick();
        settle();
        assertEquals(refused, alertText());
        assertTrue(d.findViewById(R.id.raiseFareArea).isEnabled()); // the fare is still 120,000
        alertButton(AlertDialog.BUTTON_POSITIVE);
        clickFirst(d.findViewById(R.id.rquestRecyclerView), R.id.agreeArea);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(refused, alertText());
        assertEquals(View.GONE, d.findViewById(R.id.loading_my_bookings).getVisibility());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    // A pick-up time already past is refused; the booking then made is cancelled elsewhere before its offer is taken.
    @Test
    public void refusedRideLaterAndRefusedOfferAreShown() throws Exception {
        MainPassengerActivity act = booking("CarRent");
        // A rental with row 0 of the hours list. The time picker is set to 0:00 today, already
        // past, which brings the error alert with no request dialog and no RideLateDi push.
        act.timeCarRentTxt.performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        alertButton(AlertDialog.BUTTON_POSITIVE);
        act.rideLateCardView.performClick();
        settle();
        alertButton(AlertDialog.BUTTON_NEGATIVE); // the suggested fare, then on to the time
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.tvTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(0, 0); // midnight today
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        picker.findViewById(R.id.okButton).performClick();
        settle();
        String refused = generalFunc.retrieveLangLBl("", "LBL_ERROR_TXT");
        assertEquals(refused, alertText());
        assertNull(requestDialog());
        assertNull("drivers told of a refused booking", pushed("3", "RideLateDi"));
        alertButton(AlertDialog.BUTTON_POSITIVE);
        // With no server answering, the booking also ends without a request dialog. The address is
        // then restored with the test server's port.
        CommonUtilities.setServer("http://127.0.0.1:1/"); // no server answers
        act.rideLateCardView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        settle();
        assertNull(requestDialog());
        alertButton(AlertDialog.BUTTON_POSITIVE);
        CommonUtilities.setServer("http://127.0.0.1:" + server.port() + "/");

        // This booking goes through. After driver 3's offer is delivered, the passenger cancels it
        // by a direct call, and the agree is refused with nothing started.
        act.rideLateCardView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        settle();
        String booking = generalFunc.getJsonValue("iCabBookingId", pushed("3", "RideLateDi"));
        asDriver("type", "changeRideLateFare", "iMemberId", "3", "iCabBookingId", booking, "fFare", "950");
        deliver("1");
        asDriver("GeneralMemberId", "1", "GeneralUserType", "Passenger", "type", "cancelRideLate", "iCabBookingId", booking, "iUserId", "1");
        clickFirst(requestDialog().findViewById(R.id.rquestRecyclerView), R.id.agreeArea);
        assertEquals(refused, alertText());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    // Lan leaves the booking map and the trip screen and comes back to each: every push is handled once.
    @Test
    public void resumedScreensHandleEachPushOnce() throws Exception {
        // Pause and resume go through Instrumentation on the live activities. If resuming added a
        // second push handler, a push would start its screen twice, which the checks for a second
        // started activity catch. Three trip pushes are delivered together and must open a single
        // rating screen.
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        MainPassengerActivity act = requested();
        host.callActivityOnPause(act);
        host.callActivityOnResume(act);
        asDriver("type", "GenerateTrip", "DriverID", "3", "PassengerID", "1");
        deliver("1");
        TripPassengerActivity trip = follow(act);
        assertNull("the trip screen opened twice", shadowOf(act).getNextStartedActivity());
        later();
        host.callActivityOnPause(trip);
        host.callActivityOnResume(trip);
        String tripId = trip.data_trip.get("iTripId");
        asDriver("type", "DriverArrived", "iTripId", tripId, "iDriverId", "3");
        asDriver("type", "StartTrip", "iTripId", tripId, "iDriverId", "3");
        asDriver("type", "ProcessEndTrip", "iTripId", tripId, "iDriverId", "3");
        deliver("1");
        assertEquals(PassengerRatingActivity.class.getName(), nextStarted(trip).getComponent().getClassName());
        assertNull("the rating opened twice", shadowOf(trip).getNextStartedActivity());
    }

    // No car driver is online near Lan, or no server answers: her request is refused at once, not left waiting.
    @Test
    public void requestWithNoCarNearIsRefused() throws Exception {
        MainPassengerActivity act = booking(null);
        routeTo(act, "Noi Bai");
        enter(act, R.id.enterFareArea, "120");
        // With driver 3 set Not Available, a request brings the NO_CARS alert and no request
        // dialog; with no server answering, it brings try again instead.
        asDriver("type", "updateDriverStatus", "iDriverId", "3", "Status", "Not Available", "tSessionId", "");
        act.requestNowCardView.performClick();
        settle();
        assertNull(requestDialog());
        assertEquals(act.getString(R.string.NO_CARS), alertText());

        CommonUtilities.setServer("http://127.0.0.1:1/"); // no server answers: no request is waited for
        act.requestNowCardView.performClick();
        settle();
        assertNull(requestDialog());
        assertEquals(generalFunc.retrieveLangLBl("Please try again.", "LBL_TRY_AGAIN_TXT"), alertText());
    }
}
