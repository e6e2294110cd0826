/*
 * Drives the auction, market, radio and TV screens against the test server through AppTest's
 * helpers, using clicks, typed text and reflection on private listeners. Driver tests sign in with
 * signIn and open AuctionActivityVs2. Its first two fragments hold the all-auctions list and the
 * driver's own list. Market tests sign in through HttpsRequest and store the returned user under
 * user_dto. The private helpers read the latest dialog, lay out a RecyclerView so a row exists,
 * and call a SwipeRefreshLayout's refresh listener directly.
 */
package com.norrilio.lite;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.files.AuctionAdapter;
import com.adapter.files.OnLoadMoreListener;
import com.google.gson.Gson;
import com.norrilio.lite.databinding.ActivityAutionAllBinding;
import com.norrilio.lite.radioApp.activities.MainActivityRadio;
import com.norrilio.lite.subasta.activity.FilterActivity;
import com.norrilio.lite.subasta.activity.aution.AutionAll;
import com.norrilio.lite.subasta.activity.aution.PostAuction;
import com.norrilio.lite.subasta.activity.aution.ViewAuction;
import com.norrilio.lite.subasta.activity.aution.ViewMyAunction;
import com.norrilio.lite.subasta.fragment.dashboad.MyAutions;
import com.norrilio.lite.subasta.fragment.dashboad.MyChat;
import com.norrilio.lite.subasta.https.HttpsRequest;
import com.norrilio.lite.subasta.interfaces.Helper;
import com.norrilio.lite.subasta.model.UserDTO;
import com.norrilio.lite.subasta.preferences.SharedPrefrence;
import com.norrilio.lite.tvApp.activities.MainActivityTiVi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuctionJobsTest extends AppTest {

    @Test
    public void driverBidsBuysNowAndStartsTheWonTrip() throws Exception {
        // Member 3 is signed in as a driver, and the screen gets 500000 as its wallet extra.
        signIn("3", "Driver");
        AuctionActivityVs2 tabs = start(new Intent(app, AuctionActivityVs2.class).putExtra("wallet", "500000"));
        // Tab 0 lists every auction and tab 1 the driver's own; the server starts them with two
        // rows and none.
        RecyclerView all = list(tabs, 0), mine = list(tabs, 1);
        assertEquals(2, all.getAdapter().getItemCount());
        assertEquals(0, mine.getAdapter().getItemCount());

        row(all, 0).performClick();
        // follow starts whatever screen the row click opened, waiting for the server if needed.
        AuctionCarActivity car = follow(tabs);
        ((EditText) car.findViewById(R.id.priceBox)).setText("100"); // under the lowest price: refused
        car.findViewById(R.id.bidBtn).performClick();
        settle();
        // The refused bid leaves the car screen open.
        assertTrue(!car.isFinishing());
        ((EditText) car.findViewById(R.id.priceBox)).setText("260");
        car.findViewById(R.id.bidBtn).performClick();
        settle();
        // The accepted bid shows a message dialog, and its OK button finishes the car screen.
        assertEquals(car.getString(R.string.auction_bid_sent), message());
        ok();
        assertTrue(car.isFinishing());

        row(all, 1).performClick();
        car = follow(tabs);
        car.findViewById(R.id.buyNowBtn).performClick();
        settle();
        assertEquals(car.getString(R.string.auction_bought), message());
        pushes("3"); // the fee's wallet push reaches the open auction screen
        // After the push, the open screen's title shows the new balance.
        assertEquals("Số dư ví: 470000", ((TextView) tabs.findViewById(R.id.titleTxt)).getText().toString());

        // A pull on the driver's own tab reloads it. The two rows it then holds come from this
        // test's bid and buy-now.
        refresh(tabs.getSupportFragmentManager().getFragments().get(1).getView());
        settle();
        assertEquals(2, mine.getAdapter().getItemCount());
        row(mine, 1).performClick();
        MyAuctionDetailActivity won = follow(tabs);
        // The detail of row 1 shows startTrip, and tapping it asks for confirmation.
        assertEquals(View.VISIBLE, won.startTrip.getVisibility());
        won.startTrip.performClick();
        ok();
        // After OK, the detail opens DriverArrivedActivity and finishes itself.
        Intent trip = nextStarted(won);
        assertEquals(DriverArrivedActivity.class.getName(), trip.getComponent().getClassName());
        assertTrue(won.isFinishing());
    }

    @Test
    public void auctionRulesLowBalanceEmptyAndFailedReplies() throws Exception {
        signIn("4", "Driver"); // wallet 10000, under the fee
        // An empty wallet extra is passed here, unlike the first test.
        AuctionActivityVs2 tabs = start(new Intent(app, AuctionActivityVs2.class).putExtra("wallet", ""));
        RecyclerView all = list(tabs, 0), mine = list(tabs, 1);
        assertEquals(0, mine.getAdapter().getItemCount()); // an empty list of mine
        row(all, 0).performClick();
        AuctionCarActivity car = follow(tabs);
        car.findViewById(R.id.buyNowBtn).performClick();
        settle();
        // The expected text is read from the stored language labels, so the check holds in any
        // language.
        assertEquals(generalFunc.retrieveLangLBl("", "LBL_LOW_BALANCE"), message());

        com.utils.CommonUtilities.setServer("http://127.0.0.1:1/"); // a failed reply: the list empties, the pull ends
        View page = tabs.getSupportFragmentManager().getFragments().get(0).getView();
        refresh(page);
        // Twenty settles give the refused connection time to fail and its outcome time to reach
        // the list.
        for (int i = 0; i < 20; i++) settle();
        assertEquals(0, all.getAdapter().getItemCount());
        // The pull spinner has to stop on failure as well as on success.
        assertTrue(!((SwipeRefreshLayout) page.findViewById(R.id.activity_main_swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void marketBrowseSearchBidAndFavourite() throws Exception {
        // The market sign-in stores this user as the current one in SharedPrefrence.
        marketUser("912000002", "Minh Tran");
        AutionAll market = start(new Intent(app, AutionAll.class));
        RecyclerView rv = market.findViewById(R.id.rvAll);
        assertEquals(2, rv.getAdapter().getItemCount());
        row(rv, 0).performClick();
        ViewAuction item = follow(market);
        assertEquals("Điện thoại cũ", text(item, R.id.tvTitle));
        ((EditText) item.findViewById(R.id.etPrice)).setText("400000"); // under the starting price
        item.findViewById(R.id.btnBid).performClick();
        settle();
        // The refused bid is reported by toast, not by dialog.
        assertEquals("Bid too low", ShadowToast.getTextOfLatestToast());
        ((EditText) item.findViewById(R.id.etPrice)).setText("600000");
        item.findViewById(R.id.btnBid).performClick();
        settle();
        // The accepted amount shows up in the item's detail text.
        assertTrue(text(item, R.id.tvDetail).contains("600000"));
        item.findViewById(R.id.btnFav).performClick();
        settle();
        // After favouriting, the button's label switches to the unfavourite string.
        assertEquals(item.getString(R.string.market_unfav), text(item, R.id.btnFav));

        FilterActivity search = start(new Intent(app, FilterActivity.class));
        RecyclerView found = search.findViewById(R.id.rvResult), cats = search.findViewById(R.id.rvCategory);
        // Both items are listed before any search.
        assertEquals(2, found.getAdapter().getItemCount());
        ((EditText) search.findViewById(R.id.etSearch)).setText("xe đạp");
        // The count changes without a settle, so the filter runs on the list already loaded and
        // needs no server call.
        assertEquals(1, found.getAdapter().getItemCount());
        // Three category rows, where row 1 opens a market list holding a single item.
        assertEquals(3, cats.getAdapter().getItemCount());
        row(cats, 1).performClick();
        AutionAll one = follow(search);
        rv = one.findViewById(R.id.rvAll);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Xe đạp", ((TextView) row(rv, 0).findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void sellerPostsSeesBidsAndHomeTabs() throws Exception {
        String lan = marketUser("912000001", "Lan Nguyen");
        PostAuction post = start(new Intent(app, PostAuction.class));
        post.findViewById(R.id.btnPost).performClick(); // title and price left empty
        settle();
        // With required fields empty, the post screen stays open.
        assertTrue(!post.isFinishing());
        ((EditText) post.findViewById(R.id.etTitle)).setText("Nồi cơm");
        ((EditText) post.findViewById(R.id.etPrice)).setText("200000");
        post.findViewById(R.id.btnPost).performClick();
        settle();
        // A successful post opens the seller's own view of the new item.
        ViewMyAunction mine = follow(post);
        assertEquals("Nồi cơm", text(mine, R.id.tvTitle));

        // The second market sign-in replaces the stored user, so the bid and favourite below come
        // from this bidder.
        String minh = marketUser("912000002", "Minh Tran");
        ViewAuction item = start(new Intent(app, ViewAuction.class).putExtra("pro_pub_id", "P1"));
        ((EditText) item.findViewById(R.id.etPrice)).setText("700000");
        item.findViewById(R.id.btnBid).performClick();
        settle();
        item.findViewById(R.id.btnFav).performClick();
        settle();

        pushes("1"); // the seller's bid notification opens the seller's view of the item
        // Takes the first notification the push posted and the intent behind its tap.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // The seller is stored again before that intent starts, so the screen loads as the seller.
        SharedPrefrence.getInstance(app).setParentUser(new Gson().fromJson(lan, UserDTO.class), "user_dto");
        ViewMyAunction seller = start(open);
        // The bid made above leads the bid list, shown as name, colon and amount.
        assertTrue(text(seller, R.id.tvBids).startsWith("Minh Tran: 700000"));

        signIn("2", "Passenger"); // the passenger home's tabs: favourites (Minh's), then Lan's chat and notifications
        // The bidder is stored as the market user, so the favourites tab shows the bidder's
        // favourite.
        SharedPrefrence.getInstance(app).setParentUser(new Gson().fromJson(minh, UserDTO.class), "user_dto");
        ContentPassengerActivity home = Robolectric.buildActivity(ContentPassengerActivity.class).setup().get();
        settle();
        home.goFavouriteFragment();
        settle();
        // The favourites tab sets selected to 2 and lists the single favourite made above.
        assertEquals(2, ((MyAutions) home.currentFragment).selected);
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.rvMy)).getAdapter().getItemCount());
        // The seller is stored again, so the chat and notification tabs are the seller's.
        SharedPrefrence.getInstance(app).setParentUser(new Gson().fromJson(lan, UserDTO.class), "user_dto");
        home.setScreen(3);
        settle();
        MyChat chat = (MyChat) home.currentFragment;
        assertEquals(1, ((ListView) home.findViewById(R.id.lvChat)).getAdapter().getCount());
        // The search icon opens the chat's search, and hideSearch(true) closes it again.
        home.findViewById(R.id.ivSearch).performClick();
        assertTrue(chat.checkOnSearch());
        chat.hideSearch(true);
        assertTrue(!chat.checkOnSearch());
        home.goNotificationFragment();
        settle();
        // The seller has one notification, which comes from the bid above.
        assertEquals(1, ((ListView) home.findViewById(R.id.lvNotification)).getAdapter().getCount());
    }

    @Test
    public void radioAndTvPlayThePickedStream() throws Exception {
        // MainActivityTiVi is started and assigned as a MainActivityRadio. The unchecked cast in
        // start then requires it to be that class or one of its subclasses.
        for (Class<?> c : new Class<?>[]{MainActivityRadio.class, MainActivityTiVi.class}) {
            MainActivityRadio act = start(new Intent(app, c));
            ListView stations = act.findViewById(R.id.stationList);
            assertEquals(2, stations.getAdapter().getCount());
            String url = ((Map<?, ?>) stations.getAdapter().getItem(1)).get("vStreamUrl").toString();
            // The station's stream must point at this test's server, so playback never leaves the
            // machine.
            assertTrue(url.startsWith("http://127.0.0.1:" + server.port() + "/stream/"));
            // The shadow player only prepares sources registered beforehand. MediaInfo(1000, 0)
            // gives a 1000 ms stream with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
            // Position 1 with id 1 runs the list's item listener as a tap on the second station
            // would.
            stations.performItemClick(null, 1, 1);
            settle();
            // The player is private, so it is read through field.
            MediaPlayer player = (MediaPlayer) field(act, MainActivityRadio.class, "mediaPlayer");
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        }
    }

    @Test
    public void bindingMapperTagRules() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(app);
        ActivityAutionAllBinding b = DataBindingUtil.inflate(inflater, R.layout.activity_aution_all, null, false);
        // The generated binding keeps its layout tag on the root view, in the form
        // layout/<name>_0.
        assertEquals("layout/activity_aution_all_0", b.getRoot().getTag());
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        View wrong = inflater.inflate(R.layout.activity_filter, null);
        // Asking for one layout's binding on a view inflated from another throws, and the message
        // names the tag actually found.
        assertTrue(assertThrows(IllegalArgumentException.class, () -> mapper.getDataBinder(null, wrong, R.layout.activity_aution_all))
                .getMessage().contains("layout/activity_filter_0"));
        // A layout without a binding yields null, and its tag maps to id 0.
        assertNull(mapper.getDataBinder(null, inflater.inflate(R.layout.activity_noti, null), R.layout.activity_noti));
        assertEquals(0, mapper.getLayoutId("layout/activity_noti_0"));
    }

    // Signs in to the market as the app's sign-in does: loginByPhone, then the stored user.
    private String marketUser(String phone, String name) throws Exception {
        // The array lets the callback hand the user back; it stays null until a reply or an error
        // arrives.
        final String[] user = new String[1];
        new HttpsRequest("loginByPhone", new JSONObject().put("mobile_no", phone).put("name", name), app).stringPostJson("test", new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                // The data object of the reply is the user, kept as JSON text.
                user[0] = response.optJSONObject("data").toString();
            }

            @Override
            public void error(String error, String responseInString) {
                // An error stores an empty string, which also ends the wait below.
                user[0] = "";
            }
        });
        // Up to 50 settles for the sign-in reply.
        for (int i = 0; i < 50 && user[0] == null; i++) settle();
        SharedPrefrence.getInstance(app).setParentUser(new Gson().fromJson(user[0], UserDTO.class), "user_dto");
        return user[0];
    }

    private static RecyclerView list(FragmentActivity act, int tab) {
        // Relies on the tab fragments being in the manager's order, with each page's list under
        // the id rsc_news.
        return act.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.rsc_news);
    }

    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Reads the message of the latest shown dialog and throws when no dialog has been shown.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private void ok() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static View row(RecyclerView rv, int pos) {
        // Robolectric lays nothing out by itself. The list is scrolled, measured and laid out at
        // 480 by 800 so the view holder exists; otherwise the lookup returns null and itemView
        // throws.
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void refresh(View page) throws Exception {
        SwipeRefreshLayout s = page.findViewById(R.id.activity_main_swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) field(s, SwipeRefreshLayout.class, "mListener")).onRefresh();
    }

    private static Object field(Object o, Class<?> c, String name) throws Exception {
        // getDeclaredField looks only at c itself, so c may be a superclass of o's class that
        // declares the field.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private void pushes(String id) {
        deliverPushes(id, AuctionActivityVs2.class, true);
        // Idles the main looper so the work the pushes posted runs before the next assertion.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void pullAfterLoadMoreKeepsTheRowsAndAResultKeepsTheTabs() throws Exception {
        signIn("3", "Driver");
        AuctionActivityVs2 tabs = start(new Intent(app, AuctionActivityVs2.class).putExtra("wallet", ""));
        for (int tab = 0; tab < 2; tab++) { // all auctions (2 rows), then mine (none)
            RecyclerView rv = list(tabs, tab);
            int rows = rv.getAdapter().getItemCount();
            ((OnLoadMoreListener) field(rv.getAdapter(), AuctionAdapter.class, "mOnLoadMoreListener")).onLoadMore();
            refresh(tabs.getSupportFragmentManager().getFragments().get(tab).getView());
            settle();
            // Advances the main looper's clock by 3 seconds so the delayed removal of the
            // placeholder runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the placeholder's removal
            // The count equals the one before load more, so the pull neither dropped rows nor left
            // the placeholder behind.
            assertEquals(rows, rv.getAdapter().getItemCount());
        }
        // A result with request code 1 must leave the pager with both of its tabs.
        tabs.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(2, ((ViewPager) tabs.findViewById(R.id.appLogin_view_pager)).getAdapter().getCount());
    }
}
