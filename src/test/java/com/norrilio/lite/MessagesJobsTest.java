/*
 * Robolectric tests that drive the messaging screens against the ReplacementServer held by the
 * AppTest base: notification paging, detail pages, promotions, news, detail-button actions, chat
 * between two signed-in users, pushes and failure paths. Most tests first change the server's own
 * seed arrays through seed, then sign in and open a screen, so the first request already sees the
 * new rows. They then act like a user through row, loadMore, refresh and deliver, and call settle
 * before each assertion. Several helpers reach private members of RecyclerView,
 * SwipeRefreshLayout, Firebase and the adapters by reflection, so renaming those members breaks
 * the tests.
 */
package com.norrilio.lite;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.model.MesDetailModel;
import com.utils.CommonUtilities;
import com.zalnevan.ContentPassengerFragment;
import com.zalnevan.NotiFragment;
import com.zalnevan.ThongbaoFragment;
import com.zalnevan.WalletContentFragment;
import com.zenvitor.files.Firebase;
import com.zenvitor.files.OnListenerSuccessSendMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Activities, fragments, services and system managers run shadowed; app, server and helpers such
 * as signIn, settle, start, nextStarted, follow and call come from AppTest.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest extends AppTest {

    @Test
    public void notificationsPageUntilTheLastPage() throws Exception {
        // The copies are of the third seeded notification, so the seed already holds 3 and 3 + 9
        // gives the 12 rows.
        addNotifications(9); // 12 in all: a page of 10, then a last page of 2
        signIn("1", "Passenger");
        RecyclerView rv = notiList();
        // Only the first page, rows 0 to 9, is loaded once the list has settled.
        assertEquals(10, rv.getAdapter().getItemCount());
        loadMore(rv);
        settle();
        assertEquals(12, rv.getAdapter().getItemCount());
        loadMore(rv); // a short page was the last: no further page is asked (no loading row)
        // The count stays at 12, so the short page of 2 ended paging for good.
        assertEquals(12, rv.getAdapter().getItemCount());
    }

    @Test
    public void aFailedPageIsAskedAgain() throws Exception {
        addNotifications(9);
        signIn("1", "Passenger");
        RecyclerView rv = notiList();
        // The array is the one the server reads, so removing items here changes the reply to the
        // next page request.
        JsonArray all = seed("notifications");
        JsonElement a = all.remove(0), b = all.remove(0); // page 1 is now empty: the server fails it
        loadMore(rv);
        settle();
        // The failed page adds no rows, and the list must still accept another load-more
        // afterwards.
        assertEquals(10, rv.getAdapter().getItemCount());
        // Putting the two rows back at the end makes the retried page return them: 10 + 2 = 12,
        // which only holds if the failure did not mark the list as finished.
        all.add(a);
        all.add(b);
        loadMore(rv);
        settle();
        assertEquals(12, rv.getAdapter().getItemCount());
    }

    @Test
    public void notificationDetailMarksItReadAndRefreshShowsIt() throws Exception {
        signIn("1", "Passenger");
        NotiActivity list = Robolectric.buildActivity(NotiActivity.class).setup().get();
        settle();
        RecyclerView rv = list.findViewById(R.id.rsc_news);
        // Row 0 is the notification with id 3, as the extra checked below shows.
        TextView title = row(rv, 0).findViewById(R.id.title);
        assertEquals("Bảo trì", title.getText().toString());
        // The unread colour is kept so the same row can be compared after it has been opened.
        int unread = title.getCurrentTextColor();
        row(rv, 0).performClick();
        // The id travels under an extra whose key is the detail activity's class name.
        Intent next = nextStarted(list);
        assertEquals("3", next.getStringExtra("NotifSActivity"));
        // The detail screen is really started, since opening it is what the later refresh has to
        // show as read.
        NotifSActivity detail = start(next);
        // The notification's content reaches the WebView through loadDataWithBaseURL.
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("Từ 0h đến 2h."));

        // A pull reloads the list from the server: row 0 now has another colour, while row 1 keeps
        // the unread colour, so only the opened notification changed.
        refresh(list.findViewById(R.id.activity_main_swipe_refresh_layout));
        settle();
        title = row(rv, 0).findViewById(R.id.title);
        assertTrue(title.getCurrentTextColor() != unread);
        assertEquals(unread, ((TextView) row(rv, 1).findViewById(R.id.title)).getCurrentTextColor());
    }

    @Test
    public void promotionsListLikeDetailAndPoints() throws Exception {
        // signIn returns the profile JSON that the screens read from the UserProfileJson extra.
        String profile = signIn("1", "Passenger");
        FragmentActivity act = start(new Intent(app, KhuyenMaiActivity.class).putExtra("UserProfileJson", profile).putExtra("isrestart", false));
        // The promotions page is the activity's first fragment.
        View page = act.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("120", ((TextView) page.findViewById(R.id.tv_points)).getText().toString());
        RecyclerView rv = page.findViewById(R.id.uudaiRecyclerView);
        assertEquals(3, rv.getAdapter().getItemCount());
        row(rv, 0).findViewById(R.id.likeArea).performClick();
        settle();
        // A single tap on an unliked promotion moves its count from 0 to 1.
        assertEquals("1", ((TextView) row(rv, 0).findViewById(R.id.likeCountTxt)).getText().toString());
        // Asking the server for the list directly proves the like was stored there and not only
        // shown in the row.
        HashMap<String, String> p = new HashMap<>();
        p.put("type", "getUudai");
        p.put("iMemberId", "1");
        assertTrue(call(p).contains("\"iLikeCount\":1,\"isLike\":\"1\""));

        // The content area of a plain promotion opens the shared detail screen with type promo and
        // the promotion's id.
        row(rv, 0).findViewById(R.id.contentArea).performClick();
        Intent next = nextStarted(act);
        assertEquals(NotiDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("promo", next.getStringExtra("type"));
        assertEquals("1", next.getStringExtra("iPromotionId"));
        row(rv, 2).findViewById(R.id.contentArea).performClick(); // eAction "link": the web page
        next = nextStarted(act);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The link row hands its tUrlLink to the web view screen instead of the detail screen.
        assertEquals("http://127.0.0.1/", next.getStringExtra("url"));
    }

    @Test
    public void newsListOpensDetailOrWebLink() throws Exception {
        // JsonParser reads leniently, so single quotes and unquoted keys parse; this row is the
        // only one with eAction link.
        seed("news").add(JsonParser.parseString("{iNewId:'3',vTitle:'Web',tContent:'',tDepscription:'x',tUrlImage:'',"
                + "tUrlLink:'http://127.0.0.1/news',eAction:'link',vButtonText:'',eButtonAction:'',vPhoneCall:''}"));
        String profile = signIn("1", "Passenger");
        NewsActivity act = start(new Intent(app, NewsActivity.class).putExtra("UserProfileJson", profile).putExtra("isrestart", false));
        RecyclerView rv = act.findViewById(R.id.newsRecyclerView);
        // Two seeded news items plus the added one make 3 rows.
        assertEquals(3, rv.getAdapter().getItemCount());
        // Row 1 is the news item with id 2, which opens the detail screen with type news.
        row(rv, 1).performClick();
        Intent next = nextStarted(act);
        assertEquals("news", next.getStringExtra("type"));
        assertEquals("2", next.getStringExtra("iNewId"));
        row(rv, 2).performClick();
        assertEquals("http://127.0.0.1/news", nextStarted(act).getStringExtra("url"));
    }

    @Test
    public void detailButtonActions() throws Exception {
        signIn("1", "Passenger");
        // Each detail's button text and action come from that item's eButtonAction fields on the
        // server.
        NotiDetailActivity d = detail("promo", "iPromotionId", "1"); // ride
        assertEquals("Đặt xe", ((TextView) d.findViewById(R.id.buttonTextView)).getText().toString());
        d.findViewById(R.id.buttonArea).performClick();
        Intent next = nextStarted(d);
        assertEquals(MainPassengerActivity.class.getName(), next.getComponent().getClassName());
        // The ride action opens the passenger home with the car type preselected.
        assertEquals("gocar", next.getStringExtra("cartype"));

        d = detail("notification", "iPushnotificationId", "2"); // invite: shares the referral code
        d.findViewById(R.id.buttonArea).performClick();
        // The share goes through a chooser, so the actual send intent sits inside the started one
        // under EXTRA_INTENT.
        Intent share = nextStarted(d).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("LAN001"));

        d = detail("news", "iNewId", "2"); // call: the dialer with the number
        d.findViewById(R.id.buttonArea).performClick();
        // The call action starts a dialer intent whose data is a tel: URI built from vPhoneCall.
        assertEquals("tel:19000000", shadowOf(app).getNextStartedActivity().getData().toString());

        d = detail("notification", "iPushnotificationId", "3"); // no action: back
        d.findViewById(R.id.buttonArea).performClick();
        // With no button action, the button only finishes the detail screen.
        assertTrue(d.isFinishing());

        d = detail("promo", "iPromotionId", "2"); // wallet: the passenger home opens on its wallet
        d.findViewById(R.id.buttonArea).performClick();
        assertTrue(d.isFinishing());
        // The home screen handed the wallet request must show the wallet fragment as its current
        // one.
        ContentPassengerActivity home = follow(d);
        assertTrue(home.currentFragment instanceof WalletContentFragment);
    }

    @Test
    public void passengerAndDriverChatInOneRoom() throws Exception {
        signIn("1", "Passenger");
        MesDetailActivity lan = chat("3", "T1"); // from the trip screen: the driver's id
        say(lan, "Xin chào");
        signIn("3", "Driver");
        MesDetailActivity hung = chat("1", "T1"); // from the passenger dialog: the passenger's id
        // The driver sees the passenger's message, so both id orders lead to the same room for
        // trip T1.
        assertEquals(texts(hung), list("Xin chào"));
        say(hung, "Tôi đến ngay");
        assertEquals(texts(lan), list("Xin chào", "Tôi đến ngay"));
        assertEquals(texts(hung), list("Xin chào", "Tôi đến ngay"));

        MesDetailActivity other = chat("1", "T2"); // same pair, another trip
        // A new trip id opens an empty room even for the same two users.
        assertEquals(0, texts(other).size());
        say(other, "Chuyến khác");
        assertEquals(texts(other), list("Chuyến khác"));
        // The T1 room still holds only its own 2 messages.
        assertEquals(2, texts(lan).size());
    }

    // ---------------------------------------------------------------- helpers

    private MesDetailActivity chat(String idb, String tripId) throws Exception {
        // idb carries the other user's id and tripId picks the room; vName is fixed at x, which no
        // assertion reads.
        return start(new Intent(app, MesDetailActivity.class).putExtra("idb", idb).putExtra("vName", "x").putExtra("tripId", tripId));
    }

    /**
     * Types the text and taps send, then settles so the send's reply and the list update finish
     * before any assertion.
     */
    private void say(MesDetailActivity act, String text) throws Exception {
        ((EditText) act.findViewById(R.id.edt_mes)).setText(text);
        act.findViewById(R.id.btn_send).performClick();
        settle();
    }

    /**
     * Reads the presenter's in-memory message list rather than the views, so rows that are not
     * laid out still count.
     */
    private static List<String> texts(MesDetailActivity act) {
        List<String> l = new ArrayList<>();
        for (MesDetailModel m : act.getPresenter().getListMes()) l.add(m.getContent());
        return l;
    }

    /**
     * Arrays.asList gives a fixed-size view; it is used in equality checks, and wrapped in an
     * ArrayList where a mutable list is needed.
     */
    private static List<String> list(String... s) {
        return java.util.Arrays.asList(s);
    }

    private NotiDetailActivity detail(String type, String key, String id) throws Exception {
        // The id goes under a key that depends on type: iPromotionId, iPushnotificationId or
        // iNewId.
        return start(new Intent(app, NotiDetailActivity.class).putExtra("type", type).putExtra(key, id));
    }

    private RecyclerView notiList() throws Exception {
        // setup runs create, start and resume, and settle then lets the first page arrive before
        // the list is returned.
        Activity act = Robolectric.buildActivity(NotiActivity.class).setup().get();
        settle();
        return act.findViewById(R.id.rsc_news);
    }

    private void addNotifications(int n) throws Exception {
        JsonArray all = seed("notifications");
        for (int i = 0; i < n; i++) {
            // A deep copy is needed because addProperty would otherwise rewrite the shared seeded
            // object; ids start at 4, after the seeded 1 to 3, so 9 copies take ids 4 to 12.
            JsonObject x = all.get(2).getAsJsonObject().deepCopy();
            x.addProperty("iPushnotificationId", String.valueOf(4 + i));
            all.add(x);
        }
    }

    private JsonArray seed(String name) throws Exception {
        // The field name must match the server's private field; the array is returned as is, so
        // later requests see every change made to it.
        Field f = ReplacementServer.class.getDeclaredField(name);
        f.setAccessible(true);
        return (JsonArray) f.get(server);
    }

    /** The row at pos, laid out in a short list (so the last rows need scrolling). */
    private static View row(RecyclerView rv, int pos) {
        // The 480 by 200 frame holds only a few rows, so the list is scrolled first and then laid
        // out to bind the row at pos.
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 200);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would make this line throw.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The user scrolls to the end of the list and stops, as the adapters' load-more listeners wait for. */
    private static void loadMore(RecyclerView rv) throws Exception {
        // Laying out the last row, the loading row if one is present, brings the end of the list
        // into view.
        row(rv, rv.getAdapter().getItemCount() - 1);
        // The method is not public, so reflection is used to report the idle state to every scroll
        // listener, as a finished fling would.
        Method m = RecyclerView.class.getDeclaredMethod("dispatchOnScrollStateChanged", int.class);
        m.setAccessible(true);
        m.invoke(rv, RecyclerView.SCROLL_STATE_IDLE);
    }

    /** The user pulls the list down. */
    private static void refresh(SwipeRefreshLayout s) throws Exception {
        // Calling the listener kept in mListener skips the drag gesture and its animation; a
        // layout with no listener set would throw here.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(s)).onRefresh();
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void pushesOfEveryFormPostTheirNotification() throws Exception {
        // With the screen off and no running task, the service treats the app as in the
        // background, where it posts system notifications.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
        // The app has no running task: recent Android versions then list none.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        // setupService creates the service and runs its onCreate before any message is delivered.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The push carries only data; push builds it from key and value pairs.
        service.onMessageReceived(push("message", "Bảo trì tối nay"));
        assertTrue(notificationTexts(nm).contains("Bảo trì tối nay"));

        service.onMessageReceived(push("gcm.notification.body", "Chào bạn")); // a notification payload alone
        assertTrue(notificationTexts(nm).contains("Chào bạn"));

        // The type value joins a code and an id with an ampersand, and the title and body still
        // produce a notification without cat_title.
        service.onMessageReceived(push("type", "10005&42", "title", "Đấu giá", "body", "Có bình luận")); // no cat_title
        assertTrue(notificationTexts(nm).contains("Có bình luận"));

        service.onMessageReceived(push("hidepopup", "false")); // nothing to show: nothing is posted
        // The earlier text is still among the posted notifications after the empty push.
        assertTrue(notificationTexts(nm).contains("Có bình luận"));
    }

    @Test
    public void chatFieldKeysAFailedPostAndImages() throws Exception {
        signIn("1", "Passenger");
        MesDetailActivity act = chat("3", "T1");
        EditText field = act.findViewById(R.id.edt_mes);
        field.setText("Xin chàoo");
        // The cursor sits after the doubled o, so one delete key press, down then up, removes
        // exactly that character.
        field.setSelection(field.length());
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("Xin chào", field.getText().toString());

        // Firebase keeps its singleton in the static field instance; putting a subclass there
        // routes every send through the override below.
        Field store = Firebase.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, new Firebase() { // the store is out of reach
            @Override
            public void postStt(MesDetailModel m, String myId, String otherId, final OnListenerSuccessSendMessenger callBack) {
                // The failure is reported later on the main looper, as a network reply would be,
                // rather than inside the send call.
                new Handler(Looper.getMainLooper()).post(() -> callBack.onFail("offline"));
            }
        });
        try {
            say(act, "Alo");
        } finally {
            // The field is cleared even if say throws, so the failing store cannot reach later
            // tests.
            store.set(null, null);
        }
        // A failed send leaves the typed text in the field, shows an error dialog and adds nothing
        // to the list.
        assertEquals("Alo", field.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, texts(act).size());

        // The paths are copied into an ArrayList because uploadImage takes a mutable ArrayList,
        // not the fixed-size asList view.
        ArrayList<String> paths = new ArrayList<>(list("/sdcard/a.jpg", "/sdcard/b.jpg"));
        List<String> urls = new ArrayList<>();
        act.getPresenter().uploadImage(paths);
        act.getPresenter().uploadImageLocal(paths.get(0), 0, paths.size(), urls::addAll);
        settle();
        // After settling, the callback has received the paths in reverse order, b then a.
        assertEquals(list("/sdcard/b.jpg", "/sdcard/a.jpg"), urls);
    }

    @Test
    public void aPushDuringALoadLeavesTheListWhole() throws Exception {
        addNotifications(9);
        signIn("1", "Passenger");
        Activity act = Robolectric.buildActivity(NotiActivity.class).setup().get();
        settle();
        RecyclerView rv = act.findViewById(R.id.rsc_news);
        loadMore(rv);
        // The broadcast arrives while the next page's reply is still pending.
        deliver(new Intent(CommonUtilities.passenger_message)); // during the next page
        settle();
        assertEquals(12, rv.getAdapter().getItemCount());
        // Checking distinct ids as well as the count shows that no row was doubled or dropped when
        // the push and the page reply overlapped.
        assertEquals(12, ids(rv).size());

        loadMore(rv); // the last page was reached: nothing is asked
        // The pull resets paging, which the next load-more depends on.
        refresh(act.findViewById(R.id.activity_main_swipe_refresh_layout));
        settle();
        loadMore(rv); // after the pull, further pages load again
        settle();
        // Loading after the pull still leaves 12 distinct ids, so rows fetched again are not added
        // twice.
        assertEquals(12, ids(rv).size());
    }

    @Test
    public void thongbaoPushDuringALoadLeavesTheListWhole() throws Exception {
        addNotifications(9);
        signIn("1", "Passenger");
        // A bare FragmentActivity hosts the fragment; commitNow attaches it at once, so its view
        // and receiver exist before the list settles.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ThongbaoFragment.newInstance()).commitNow();
        settle();
        RecyclerView rv = host.findViewById(R.id.rsc_news);
        loadMore(rv);
        deliver(new Intent(CommonUtilities.passenger_message));
        settle();
        assertEquals(12, ids(rv).size());
    }

    @Test
    public void notiFragmentResumeDuringALoadAndBackAfterARestore() throws Exception {
        addNotifications(9);
        signIn("1", "Passenger");
        ActivityController<ContentPassengerActivity> c = Robolectric.buildActivity(ContentPassengerActivity.class).setup();
        settle();
        NotiFragment f = new NotiFragment(); // as the system builds it when it restores the screen
        // The fragment replaces whatever the home screen shows in R.id.content, so it goes through
        // its normal lifecycle.
        c.get().getSupportFragmentManager().beginTransaction().replace(R.id.content, f).commitNow();
        settle();
        RecyclerView rv = f.getView().findViewById(R.id.rvNoti);
        assertEquals(10, rv.getAdapter().getItemCount());
        loadMore(rv);
        c.pause().resume(); // back while the next page loads
        settle();
        // The resume did not lose the pending page: all 12 rows arrive.
        assertEquals(12, rv.getAdapter().getItemCount());

        // Scrolling back to the top keeps the tapped rows within the first page.
        layOut(rv, 0);
        c.pause().resume(); // back from a detail screen: the first page loads again
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 200); // the next frame, before the reply
        for (int i = 0; i < rv.getChildCount(); i++) rv.getChildAt(i).performClick(); // a row still shown is tapped
        deliver(new Intent(CommonUtilities.passenger_message)); // a push and a pull while the first page loads
        refresh(f.getView().findViewById(R.id.swipeRefresh));
        settle();
        // Only the first page is left after the reload, whatever the push and the pull asked
        // meanwhile.
        assertEquals(10, rv.getAdapter().getItemCount());

        f.getView().findViewById(R.id.backImgView).performClick();
        // The back tap queues a fragment transaction; running the pending ones makes the change
        // visible before the assertion.
        c.get().getSupportFragmentManager().executePendingTransactions();
        assertTrue(c.get().currentFragment instanceof ContentPassengerFragment);
    }

    @Test
    public void promotionsComeBackAfterTheScreenIsRebuilt() throws Exception {
        String profile = signIn("1", "Passenger");
        ActivityController<KhuyenMaiActivity> c = Robolectric.buildActivity(KhuyenMaiActivity.class,
                new Intent(app, KhuyenMaiActivity.class).putExtra("UserProfileJson", profile).putExtra("isrestart", false)).setup();
        settle();
        // recreate destroys the activity and builds a new one from saved state, so the fragment
        // and its list must load again.
        c.recreate();
        settle();
        // The controller now holds the rebuilt activity, so the page is looked up from it.
        View page = c.get().getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("120", ((TextView) page.findViewById(R.id.tv_points)).getText().toString());
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.uudaiRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void newsLoadTheNextPage() throws Exception {
        JsonArray news = seed("news");
        // Two seeded news items plus 10 copies make 12; the copies take ids 10 to 19, so index 11
        // holds id 19.
        for (int i = 0; i < 10; i++) {
            JsonObject x = news.get(0).getAsJsonObject().deepCopy();
            x.addProperty("iNewId", String.valueOf(10 + i));
            news.add(x);
        }
        String profile = signIn("1", "Passenger");
        NewsActivity act = start(new Intent(app, NewsActivity.class).putExtra("UserProfileJson", profile).putExtra("isrestart", false));
        // The first page holds rows 0 to 9, so showing row 9 is enough for the news list to ask
        // for the next page.
        layOut(act.newsRecyclerView, 9); // the end of the list is shown

        settle();
        assertEquals(12, act.list.size());
        assertEquals("19", act.list.get(11).get("iNewId"));
    }

    @Test
    public void detailPagesKeepHashAndPercent() throws Exception {
        JsonObject x = seed("notifications").get(2).getAsJsonObject().deepCopy();
        x.addProperty("iPushnotificationId", "4");
        // The content holds a hash and a percent sign, two characters that often get changed when
        // HTML is handed to a WebView.
        x.addProperty("tContent", "<p style='color:#d00'>Giảm 50% hôm nay</p><a href='#end'>Xem</a>");
        seed("notifications").add(x);
        signIn("1", "Passenger");
        NotifSActivity s = start(new Intent(app, NotifSActivity.class).putExtra("NotifSActivity", "4"));
        // The stored content must appear unchanged in the HTML given to the summary screen's
        // WebView.
        assertTrue(shadowOf((android.webkit.WebView) s.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains(x.get("tContent").getAsString()));
        NotiDetailActivity d = detail("notification", "iPushnotificationId", "4");
        // The same content must also reach the shared detail screen's WebView unchanged.
        assertTrue(shadowOf((android.webkit.WebView) d.findViewById(R.id.wvNotiDetail)).getLastLoadDataWithBaseURL().data.contains(x.get("tContent").getAsString()));
    }

    /** The list laid out in a short frame, scrolled to pos. */
    private static void layOut(RecyclerView rv, int pos) {
        // Does what row does but returns no holder, for callers that only need the list laid out
        // at pos.
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 200);
    }

    /** The system hands a broadcast to the receivers registered for it, while the replies wait. */
    private void deliver(Intent intent) {
        // Only the action is matched against each filter; receivers are called directly and at
        // once, without going through the looper.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().matchAction(intent.getAction())) w.getBroadcastReceiver().onReceive(w.getContext(), intent);
        }
    }

    private static RemoteMessage push(String... keyValues) {
        Bundle b = new Bundle();
        // Arguments come in key and value pairs; an odd count would throw when the last value is
        // read.
        for (int i = 0; i < keyValues.length; i += 2) b.putString(keyValues[i], keyValues[i + 1]);
        return new RemoteMessage(b);
    }

    private static List<String> notificationTexts(NotificationManager nm) {
        List<String> l = new ArrayList<>();
        // String.valueOf turns a notification without text into the string null instead of
        // throwing.
        for (Notification n : shadowOf(nm).getAllNotifications()) l.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        return l;
    }

    /** The distinct ids of the list's notification rows (the loading row has none). */
    @SuppressWarnings("unchecked")
    private static java.util.Set<String> ids(RecyclerView rv) throws Exception {
        // The adapter's private newses list holds the notification rows; the loading row is not in
        // it.
        Field f = rv.getAdapter().getClass().getDeclaredField("newses");
        f.setAccessible(true);
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (com.model.NotifModel n : (List<com.model.NotifModel>) f.get(rv.getAdapter())) ids.add(n.getIPushnotificationId());
        return ids;
    }
}
