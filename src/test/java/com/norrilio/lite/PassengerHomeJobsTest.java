/*
 * Robolectric tests that drive the passenger home end to end, each signing in through the AppTest
 * helpers and following the launcher to ContentPassengerActivity. From there the tests tap views,
 * switch bottom-navigation tabs or send broadcasts, then assert on the fragment in R.id.content,
 * on view texts and on the intents each tap starts. signedIn writes the stored state (wallet
 * amount, market user) before the launcher runs, so it must come before any screen starts; home
 * and account build on it. Several tests read private fields by reflection to check that timers,
 * page listeners and broadcast receivers are released across pause, resume and destroy.
 */
package com.norrilio.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.freshchat.consumer.sdk.ConversationsActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrilio.lite.subasta.fragment.dashboad.MyAutions;
import com.norrilio.lite.subasta.fragment.dashboad.MyChat;
import com.norrilio.lite.subasta.model.UserDTO;
import com.norrilio.lite.subasta.preferences.SharedPrefrence;
import com.selbenor.DialogPopup;
import com.utils.CommonUtilities;
import com.zalnevan.ContentPassengerFragment;
import com.zalnevan.DeliveryFragment;
import com.zalnevan.HoTroFragment;
import com.zalnevan.LichSuPassengerFragment;
import com.zalnevan.TroGiupFragment;
import com.zalnevan.WalletContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PassengerHomeJobsTest extends AppTest {

    // Lan signed in as the sign-in flow leaves her (profile, wallet, market user); the screen the launcher opens.
    private Intent signedIn() throws Exception {
        // signIn returns the profile JSON, and its user_available_main_wallet value is copied
        // under WALLET_AMOUNT, which the home's wallet label shows (150000 in the first test).
        String profile = signIn("1", "Passenger");
        generalFunc.storedata("WALLET_AMOUNT", generalFunc.getJsonValue("user_available_main_wallet", profile));
        // The market user needs only a user_pub_id here; it is stored under the "user_dto" key.
        // All stored state is written before the launcher is set up on the next line, so the
        // launcher sees the signed-in values.
        SharedPrefrence.getInstance(app).setParentUser(new Gson().fromJson("{user_pub_id:'U1'}", UserDTO.class), "user_dto");
        // Returns the intent the launcher started instead of starting it, so a test can either
        // start it directly or hand it to an ActivityController that drives the lifecycle itself.
        return nextStarted(Robolectric.buildActivity(LauncherActivity.class).setup().get());
    }

    private ContentPassengerActivity home() throws Exception {
        return start(signedIn());
    }

    /**
     * Settles first so that a tab switch or fragment transaction requested just before is in
     * place; the fragment in R.id.content is what the tests call shown.
     */
    private Fragment shown(ContentPassengerActivity act) throws InterruptedException {
        settle();
        return act.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Returns the intent the tap started next; callers wrap it in is(...) to check its target or
     * in start(...) to open the screen.
     */
    private Intent click(Activity act, int id) throws InterruptedException {
        act.findViewById(id).performClick();
        return nextStarted(act);
    }

    private String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Compares by component class name and passes the intent through, so the check chains straight
     * into reading the intent's extras.
     */
    private static Intent is(Class<?> screen, Intent i) {
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    private ContentPassengerActivity account() throws Exception {
        ContentPassengerActivity act = home();
        // Tab 4 of the bottom navigation is the account page (TroGiupFragment); the assert stops
        // every account test early if the tab order changes.
        act.bottomNavigation.setCurrentItem(4);
        assertTrue(shown(act) instanceof TroGiupFragment);
        return act;
    }

    /**
     * performItemClick needs a row view, so the adapter builds one for the position with no
     * convertView. Row 5 opens the language dialog instead of an activity, so no started intent is
     * read for it and null is returned.
     */
    private Intent menuRow(ContentPassengerActivity act, int position) throws InterruptedException {
        ListView lv = act.findViewById(R.id.menuListView);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
        return position == 5 ? null : nextStarted(act);
    }

    @Test
    public void homeShowsProfileWalletFeedsAuctionsAndTheServersPopupOnce() throws Exception {
        // The ChangeMoney local broadcast replaces the wallet text with its WALLET_AMOUNT extra:
        // 150000 from the profile becomes 90000.
        ContentPassengerActivity act = home();
        assertTrue(shown(act) instanceof ContentPassengerFragment);
        assertEquals("Lan Nguyen", text(act, R.id.helloVTxt));
        assertEquals("150000", text(act, R.id.walletamountTxt));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ChangeMoney").putExtra("WALLET_AMOUNT", "90000"));
        settle();
        assertEquals("90000", text(act, R.id.walletamountTxt));

        // Promotions, news, auctions and rvChosse must each be filled from their server replies
        // (3, 2, 2 and 3 rows).
        assertEquals(3, act.listUudai.size());
        assertEquals(2, act.listNews.size());
        assertEquals(2, ((RecyclerView) act.findViewById(R.id.rvAuction)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) act.findViewById(R.id.rvChosse)).getAdapter().getItemCount());

        // The server's popup is a DialogPopup whose WebView content carries the promo code. After
        // OK closes it, starting the home again must not show a new one, so the latest dialog
        // stays the same instance.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof DialogPopup && popup.isShowing());
        assertTrue(shadowOf((WebView) popup.findViewById(R.id.web_view)).getLastLoadData().data.contains("GIAM20"));
        popup.findViewById(R.id.btn_ok).performClick();
        assertFalse(popup.isShowing());
        home();
        assertSame(popup, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bannersFillThePagerAndItsTimerIsCancelledOnPauseAndNotStacked() throws Exception {
        // Every promotion image points at a loopback port nothing listens on, so banner images
        // never load. The loop relies on the server's promotions field being iterable JSON
        // objects.
        for (JsonElement e : (Iterable<JsonElement>) field(server, "promotions")) ((JsonObject) e).addProperty("tUrlImage", "http://127.0.0.1:1/b.png");
        ActivityController<ContentPassengerActivity> c = Robolectric.buildActivity(ContentPassengerActivity.class, signedIn()).setup();
        settle();
        assertEquals(3, c.get().listBanners.size());
        assertEquals(3, c.get().contentFragment.mViewPager.getAdapter().getCount());

        // The banner timer is private to the content fragment and is read by reflection. Pausing
        // must cancel it, and resuming must create a new, live one.
        Timer first = (Timer) field(c.get().contentFragment, "timer");
        c.pause();
        assertTrue(cancelled(first));
        c.resume();
        Timer second = (Timer) field(c.get().contentFragment, "timer");
        assertFalse(first == second || cancelled(second));
        // Reloading promotions while resumed must cancel the running timer, so a rebuilt banner
        // list never leaves two timers moving the pager. The final pause cancels the one left.
        c.get().getUudai(false);
        settle();
        assertTrue(cancelled(second));
        c.pause();
    }

    @Test
    public void homeSurvivesAnUnreachableServer() throws Exception {
        // The intent is taken while the server still answers, so sign-in and the launcher work;
        // only then does the server address switch to one where nothing answers.
        Intent i = signedIn();
        CommonUtilities.setServer("http://127.0.0.1:1/");
        ContentPassengerActivity act = start(i);
        assertTrue(shown(act) instanceof ContentPassengerFragment);
        // With every home request failing, the promotions list stays empty, and the dialog shown
        // is an ordinary one rather than the server's DialogPopup.
        assertTrue(act.listUudai.isEmpty());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogPopup);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * getDeclaredField only finds fields declared on the object's own class, not inherited ones;
     * any other name throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * java.util.Timer throws IllegalStateException when a task is scheduled on a cancelled timer,
     * which is the only outside sign of cancellation. The 60-second delay keeps the empty probe
     * task from running during the test; on a live timer it just stays queued.
     */
    private static boolean cancelled(Timer t) {
        try {
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    @Test
    public void serviceTilesOpenTheRideMapServicesSubAppComingSoonAndDelivery() throws Exception {
        ContentPassengerActivity act = home();
        // The car tile opens the booking map with cartype gocar, while the truck tile only reaches
        // the coming-soon page.
        Intent i = is(MainPassengerActivity.class, click(act, R.id.carSerArea));
        assertEquals("gocar", i.getStringExtra("cartype"));
        is(ComingSoonActivity.class, click(act, R.id.truckSerArea));

        // The dating tile opens SubAppActivity, whose open button starts a view intent for the
        // app's store listing.
        SubAppActivity sub = start(click(act, R.id.datingSerArea));
        assertEquals("Dating app", text(sub, R.id.titleTxt));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.dating", click(sub, R.id.openBtn).getDataString());

        // Service tiles are found by view tag: CarRent adds triptype to the gocar intent, and
        // truck again reaches coming soon.
        ServicesActivity services = start(click(act, R.id.moreSerArea));
        services.findViewById(android.R.id.content).findViewWithTag("CarRent").performClick();
        i = is(MainPassengerActivity.class, nextStarted(services));
        assertEquals("gocar", i.getStringExtra("cartype"));
        assertEquals("CarRent", i.getStringExtra("triptype"));
        services.findViewById(android.R.id.content).findViewWithTag("truck").performClick();
        is(ComingSoonActivity.class, nextStarted(services));

        // The delivery tile swaps the fragment in place instead of starting an activity.
        act.findViewById(R.id.deliverySerArea).performClick();
        assertTrue(shown(act) instanceof DeliveryFragment);
    }

    @Test
    public void promotionsNewsAndAuctionLinksOpenTheirPages() throws Exception {
        ContentPassengerActivity act = home();
        // onClicked takes a promotion index. Item 0 opens its detail page by iPromotionId, and
        // item 2 opens its tUrlLink in the web view.
        act.contentFragment.onClicked(0);
        assertEquals("1", is(NotiDetailActivity.class, nextStarted(act)).getStringExtra("iPromotionId"));
        act.contentFragment.onClicked(2);
        assertEquals(act.listUudai.get(2).get("tUrlLink"), is(WebViewActivity.class, nextStarted(act)).getStringExtra("url"));
        is(KhuyenMaiActivity.class, click(act, R.id.allUudaiTxt));
        is(NewsActivity.class, click(act, R.id.allNewsTxt));
        is(com.norrilio.lite.subasta.activity.aution.AutionAll.class, click(act, R.id.allAuctionTxt));
    }

    @Test
    public void homeTabsShowFavouritesSupportChatsAndAccount() throws Exception {
        ContentPassengerActivity act = home();
        // Tab 1 lists the user's auctions (2 rows) and tab 3 the chats; back from a tab returns to
        // the home fragment.
        act.bottomNavigation.setCurrentItem(1);
        assertTrue(shown(act) instanceof MyAutions);
        assertEquals(2, ((RecyclerView) act.findViewById(R.id.rvMy)).getAdapter().getItemCount());
        act.bottomNavigation.setCurrentItem(3);
        assertTrue(shown(act) instanceof MyChat);
        assertNotNull(((ListView) act.findViewById(R.id.lvChat)).getAdapter());
        act.onBackPressed();
        assertTrue(shown(act) instanceof ContentPassengerFragment);

        // The info icon shows the support fragment. Help's contact button and the support contact
        // area both open the chat SDK's ConversationsActivity, and the back image returns home.
        act.findViewById(R.id.infoImageView).performClick();
        assertTrue(shown(act) instanceof HoTroFragment);
        HelpActivity help = start(click(act, R.id.helpArea));
        is(ConversationsActivity.class, click(help, R.id.contactBtn));
        is(ConversationsActivity.class, click(act, R.id.contactArea));
        act.findViewById(R.id.backImgView).performClick();
        assertTrue(shown(act) instanceof ContentPassengerFragment);
    }

    @Test
    public void positionOneOpensTheWalletTab() throws Exception {
        signedIn();
        // signedIn only prepares stored state here. The home is started directly with a position
        // extra of 1, which must select the wallet fragment and bottom-nav item 1.
        ContentPassengerActivity act = start(new Intent(app, ContentPassengerActivity.class).putExtra("position", 1));
        assertTrue(shown(act) instanceof WalletContentFragment);
        assertEquals(1, act.bottomNavigation.getCurrentItem());
    }

    @Test
    public void profileEditRequiresANameAndReturnsTheNewProfileAs127() throws Exception {
        ContentPassengerActivity act = home();
        // Tapping the avatar starts the profile screen for a result with request code 127.
        act.findViewById(R.id.userImageView).performClick();
        settle();
        ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(127, r.requestCode);
        MyProfileActivity profile = start(r.intent);
        EditText name = profile.findViewById(R.id.fNameBox);
        assertEquals("Lan", name.getText().toString());

        // An empty first name sets an error on the box and keeps the screen open.
        name.setText("");
        profile.findViewById(R.id.saveBtn).performClick();
        settle();
        assertNotNull(name.getError());
        assertFalse(profile.isFinishing());

        // A valid name finishes the screen after the save round trip, which is given up to 50
        // settles. The new profile comes back as UserProfileJson and is also stored as
        // User_Profile.
        name.setText("Lan Anh");
        profile.findViewById(R.id.saveBtn).performClick();
        for (int k = 0; k < 50 && !profile.isFinishing(); k++) settle();
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertEquals("Lan Anh", generalFunc.getJsonValue("vName", shadowOf(profile).getResultIntent().getStringExtra("UserProfileJson")));
        assertEquals("Lan Anh", generalFunc.getJsonValue("vName", generalFunc.retrieveValue("User_Profile")));
    }

    @Test
    public void settingsOpenPolicyAndAboutPagesAndLogoutReturnsToSignIn() throws Exception {
        ContentPassengerActivity act = account();
        // Settings is row 6 of the account menu. In its own list, row 0 opens the use-policy
        // static page with the terms page loaded, and row 2 passes the about page as a url extra.
        // Logout clears the member id and lands on the launcher's sign-in area.
        SettingActivity settings = start(menuRow(act, 6));
        ListView lv = settings.findViewById(R.id.menuListView);
        lv.performItemClick(null, 0, 0);
        StaticPageActivity page = start(nextStarted(settings));
        assertEquals(settings.getString(R.string.Use_Policy), text(page, R.id.titleTxt));
        assertEquals("http://www.taxi-app.example/terms-conditions", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        lv.performItemClick(null, 2, 0);
        assertEquals("http://www.taxi-app.example/about-us", nextStarted(settings).getStringExtra("url"));

        LauncherActivity launcher = start(click(settings, R.id.logoutarea));
        assertEquals("", generalFunc.getMemberId());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.signInArea).getVisibility());
    }

    @Test
    public void languageChoiceIsStoredAndRestartsTheApp() throws Exception {
        ContentPassengerActivity act = account();
        // OK with no language picked starts nothing. Picking row 0 and then OK restarts from the
        // launcher with the locale language set to vi.
        menuRow(act, 5);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(shadowOf(act).getNextStartedActivity());

        menuRow(act, 5);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        is(LauncherActivity.class, nextStarted(act));
        assertEquals("vi", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void accountSharesTheReferralCodeAndInviteFriendsToo() throws Exception {
        ContentPassengerActivity act = account();
        // The referral code shows on the account page. The invite tap starts a chooser whose
        // wrapped EXTRA_INTENT text ends with " : " and the code. InviteFriendsActivity, given the
        // same profile JSON, shows and shares the same code.
        assertEquals("V1.0", text(act, R.id.versionTxt)); // the manifest's version
        assertEquals("LAN001", text(act, R.id.invitecodeTxt));
        Intent share = click(act, R.id.inviteFriendTxt).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" : LAN001"));

        InviteFriendsActivity invite = start(new Intent(app, InviteFriendsActivity.class).putExtra("UserProfileJson", act.userProfileJson));
        assertEquals("LAN001", text(invite, R.id.invitecodeTxt));
        share = click(invite, R.id.shareBtn).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" : LAN001"));
    }

    @Test
    public void switchingToTheDriverSideRunsTheDriverCheck() throws Exception {
        ContentPassengerActivity act = account();
        // Switching sides changes the stored app type to Driver but keeps member id 1; the
        // restarted launcher then works from that state.
        LauncherActivity launcher = start(click(act, R.id.switchToDriverArea));
        assertEquals("Driver", generalFunc.getAppType());
        assertEquals("1", generalFunc.getMemberId());
        // Lan is no driver yet: the driver check sends her to the driver's welcome pages.
        is(WelcomeActivity.class, nextStarted(launcher));
    }

    @Test
    public void historyAndHomeSurviveTheScreenBeingRecreated() throws Exception {
        ActivityController<ContentPassengerActivity> c = Robolectric.buildActivity(ContentPassengerActivity.class, signedIn()).setup();
        settle();
        // After a switch to history, recreating the activity brings back the home fragment, not
        // history. A second recreate checks that this restored state holds.
        c.get().goHistoryFragment();
        assertTrue(shown(c.get()) instanceof LichSuPassengerFragment);
        c.recreate();
        assertTrue(shown(c.get()) instanceof ContentPassengerFragment);
        c.recreate();
        assertTrue(shown(c.get()) instanceof ContentPassengerFragment);
    }

    @Test
    public void resumingTheHomeAddsNoSecondPageListenerAndItsReceiverGoesAtDestroy() throws Exception {
        ActivityController<ContentPassengerActivity> c = Robolectric.buildActivity(ContentPassengerActivity.class, signedIn()).setup();
        settle();
        // ViewPager keeps its page-change listeners in a private list, read here by reflection. A
        // listener added again on each resume would make the size 2.
        c.pause().resume();
        Field f = ViewPager.class.getDeclaredField("mOnPageChangeListeners");
        f.setAccessible(true);
        assertEquals(1, ((List<?>) f.get(c.get().contentFragment.mViewPager)).size());

        // LocalBroadcastManager keeps registered receivers in its private mReceivers map. The
        // activity's receiver must be there while the activity lives and gone after destroy.
        BroadcastReceiver r = c.get().mBroadcastReceiver;
        Map<?, ?> receivers = (Map<?, ?>) field(LocalBroadcastManager.getInstance(app), "mReceivers");
        assertTrue(receivers.containsKey(r));
        c.pause().stop().destroy();
        assertFalse(receivers.containsKey(r));
    }
}
