/*
 * Robolectric tests of wallet top-up, card and MoMo payment, premium purchase and payout-info
 * screens against the server held by AppTest. Each test signs a member in with member(), opens
 * screens by following the intents a click recorded (open, forResult), and answers dialogs with
 * ok(). Server-side state is read directly through ask and balance, and the stored profile through
 * profile. Asynchronous replies are awaited with until, which calls settle up to fifty times.
 * Dialog checks read either the newest dialog's message (dialogText) or every shown message
 * wrapped in bars (shown), so one message can be found among several.
 */
package com.norrilio.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.zalnevan.WalletContentFragment;
import com.zenvitor.files.GeneralFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import vn.momo.momo_partner.AppMoMoLib;
import vn.momo.momo_partner.MoMoResultActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest extends AppTest {

    @Test
    public void walletShowsBalancesPresetsAndNoTransactions() throws Exception {
        // For member 1 the total shown equals main plus promo: 150000 + 20000 = 170000.
        MyWalletActivity w = wallet(member("1", "Passenger"));
        assertEquals("150000", text(w, R.id.walletamountTxt));
        assertEquals("20000", text(w, R.id.walletPromoAmountTxt));
        assertEquals("170000", text(w, R.id.walletAllAmountTxt));
        // Preset labels are formatted with separators and đ, while tapping the second preset puts
        // the raw digits 100000 into the box.
        assertEquals("50,000đ", text(w, R.id.addMoneyTxt1));
        w.findViewById(R.id.addMoneybtn2).performClick();
        assertEquals("100000", text(w, R.id.rechargeBox));
        assertEquals(View.GONE, w.findViewById(R.id.transferInfoBtn).getVisibility());
        assertEquals(w.getString(R.string.wallet_no_transaction), text(w, R.id.noTransactionTxt));
    }

    @Test
    public void topUpUnderTheMinimumIsRefused() throws Exception {
        MyWalletActivity w = wallet(member("1", "Passenger"));
        // Both 9999, one below the 10000 minimum, and an empty box must produce the same dialog
        // and start no screen.
        for (String amount : new String[]{"9999", ""}) {
            ((TextView) w.findViewById(R.id.rechargeBox)).setText(amount);
            w.findViewById(R.id.nextArea).performClick();
            assertEquals("Số tiền nạp ít nhất là 10,000 đ", dialogText());
            assertNull(shadowOf(w).getNextStartedActivity());
        }
    }

    @Test
    public void momoTopUpFailsUnpaidAndCreditsWhenPaid() throws Exception {
        MyWalletActivity w = wallet(member("2", "Passenger"));
        AddMoneyActivity add = addMoney(w, "50000");
        // When the top-up is opened from the wallet screen, the pay-from-wallet option is hidden.
        assertEquals(View.GONE, add.findViewById(R.id.walletContainer).getVisibility());
        add.findViewById(R.id.momoArea).performClick();
        // With no payment approved yet, the MoMo answer ends in an error dialog and member 2's
        // balance stays 0.
        momoAnswers(add);
        assertEquals("message: MoMo is not available here", dialogText());
        assertEquals("0", balance("2"));

        payMomo("50000");
        add.findViewById(R.id.momoArea).performClick();
        momoAnswers(add);
        // shown() is used because the earlier error dialog is still among the shown dialogs; the
        // success message only has to appear somewhere.
        assertTrue(shown(), shown().contains("|MoMo: 50000 received.|"));
        assertEquals("50000", balance("2"));
        // The stored profile must carry the new balance too, not only the server.
        assertEquals("50000", profile("user_available_main_wallet"));
        ok();
        assertTrue(add.isFinishing());
        // The still-open wallet screen is checked only after member 2's pushes have been
        // delivered.
        pushes("2");
        assertEquals("50000", text(w, R.id.walletamountTxt));

        // A fresh wallet screen built from the updated stored profile lists exactly one
        // transaction, whose fAmount is the signed value +50000.
        ListView list = wallet(generalFunc.retrieveValue("User_Profile")).findViewById(R.id.transactionListView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("+50000", ((Map<?, ?>) list.getAdapter().getItem(0)).get("fAmount"));
    }

    @Test
    public void webPaymentAndTransferInstructions() throws Exception {
        AddMoneyActivity add = addMoney(wallet(member("1", "Passenger")), "100000");
        add.findViewById(R.id.vnpayArea).performClick();
        // The payment screen must get a url extra pointing at the server's pay path and load
        // exactly that URL in its WebView.
        PaymentActivity pay = open(add, PaymentActivity.class);
        String url = pay.getIntent().getStringExtra("url");
        assertTrue(url, url.contains("/nl/pay?ref="));
        assertEquals(url, shadowOf((WebView) pay.findViewById(R.id.webView)).getLastLoadedUrl());

        add.findViewById(R.id.onlineWalletArea).performClick();
        // The online-wallet and bank areas open the same ChuyenKhoanActivity; only the title tells
        // them apart. The wallet note must contain 912000001.
        Activity ck = open(add, ChuyenKhoanActivity.class);
        assertEquals(add.getString(R.string.transfer_wallet_title), text(ck, R.id.titleTxt));
        assertTrue(text(ck, R.id.transferNoteTxt).contains("912000001"));
        add.findViewById(R.id.bankArea).performClick();
        assertEquals(add.getString(R.string.transfer_bank_title), text(open(add, ChuyenKhoanActivity.class), R.id.titleTxt));
    }

    @Test
    public void cardPaymentNeedsACardFirst() throws Exception {
        AddMoneyActivity add = addMoney(wallet(member("2", "Passenger")), "50000");
        add.findViewById(R.id.vnpayArea).performClick();
        String noCard = generalFunc.retrieveLangLBl("", "LBL_NO_CARD_AVAIL_NOTE");
        // Member 2 has no card yet, so the card option shows the no-card note instead of opening a
        // screen.
        assertTrue(dialogText(), until(() -> dialogText().equals(noCard)));
        ok();
        // After the note is confirmed, a card screen is started for request code 130; it is built
        // from that recorded intent.
        ShadowActivity.IntentForResult req = forResult(add, 130);
        CardPaymentActivity card = Robolectric.buildActivity(CardPaymentActivity.class, req.intent).setup().get();
        // Tapping add with all fields empty must leave the card screen open.
        card.findViewById(R.id.addCardBtn).performClick();
        assertFalse(card.isFinishing());
        ((TextView) card.findViewById(R.id.cardNumberBox)).setText("4000000000001234");
        ((TextView) card.findViewById(R.id.expiryBox)).setText("12/30");
        ((TextView) card.findViewById(R.id.cvvBox)).setText("123");
        card.findViewById(R.id.addCardBtn).performClick();
        until(card::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        // The newest dialog is remembered so the assertSame below proves that receiving the card
        // result opens no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(add).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        assertSame("no failure message after the card is added", before, ShadowDialog.getLatestDialog());

        // With a card stored, the same option now opens the payment screen.
        add.findViewById(R.id.vnpayArea).performClick();
        open(add, PaymentActivity.class);
    }

    @Test
    public void premiumFromTheDriverHomeBoughtByWallet() throws Exception {
        member("3", "Driver");
        ContentActivity home = launch();
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(3);
        settle();
        home.findViewById(R.id.registionCardView).performClick();
        AddMoneyActivity add = choosePremium(open(home, PremiumActivity.class));
        assertEquals("99000", add.getIntent().getStringExtra("amount"));
        assertEquals("Số dư: 500000", text(add, R.id.mainWalletAmountLbl));
        add.findViewById(R.id.walletArea).performClick();
        until(() -> shown().contains("|Premium until"));
        // Member 3 starts with 500000 and the first package costs 99000: 500000 - 99000 = 401000.
        assertEquals("401000", balance("3"));
        // The success message must quote the expiry date now held in the stored profile.
        assertTrue(shown(), shown().contains("|Premium until " + profile("dExpiredPremiumCar") + ".|"));
    }

    @Test
    public void premiumWithTooLowBalanceThenByMomo() throws Exception {
        PremiumActivity pa = start(new Intent(app, PremiumActivity.class).putExtra("UserProfileJson", member("4", "Driver")));
        AddMoneyActivity add = choosePremium(pa);
        add.findViewById(R.id.walletArea).performClick();
        // Member 4 has 10000, below the 99000 package price, so the wallet purchase is refused.
        // The balance and the empty premium expiry stay unchanged, and confirming the dialog
        // closes the top-up screen.
        assertTrue(shown(), until(() -> shown().contains("|Not enough balance.|")));
        assertEquals("10000", balance("4"));
        assertEquals("", profile("dExpiredPremiumCar"));
        ok();
        assertTrue(add.isFinishing());

        // A second choice opens a new top-up screen. Paying 99000 by MoMo sets the expiry but
        // leaves the wallet balance at 10000.
        add = choosePremium(pa);
        payMomo("99000");
        add.findViewById(R.id.momoArrowImageView).performClick();
        momoAnswers(add);
        assertEquals("10000", balance("4"));
        assertNotEquals("", profile("dExpiredPremiumCar"));
    }

    @Test
    public void payoutTransferInfoFromTheDriverWallet() throws Exception {
        member("3", "Driver");
        ContentActivity home = launch();
        home.findViewById(R.id.walletImageView).performClick();
        MyWalletActivity w = open(home, MyWalletActivity.class);
        w.findViewById(R.id.transferInfoBtn).performClick();
        AddTransferInfoActivity t = open(w, AddTransferInfoActivity.class);
        // Driver 3's MoMo payout number comes prefilled as 912000003, and the MoMo form is shown
        // first.
        assertEquals("912000003", text(t, R.id.mobileMomoBox));
        assertEquals(View.VISIBLE, t.findViewById(R.id.momoTransfer).getVisibility());
        // views[1] switches to the bank form. Submitting it with empty fields must give the
        // required-field error before any save.
        t.views[1].performClick();
        assertEquals(View.VISIBLE, t.findViewById(R.id.cardTransfer).getVisibility());
        t.btn_type2.performClick();
        until(() -> !dialogText().isEmpty());
        assertEquals(generalFunc.retrieveLangLBl("", "LBL_FEILD_REQUIRD_ERROR_TXT"), dialogText());
        ((TextView) t.findViewById(R.id.tenNganHangBox)).setText("VCB");
        ((TextView) t.findViewById(R.id.soTaiKhoanBox)).setText("0123456789");
        t.btn_type2.performClick();
        assertTrue(dialogText(), until(() -> dialogText().equals("Cập nhật thành công")));
        ok();
        assertTrue(t.isFinishing());
        // The saved account number is checked through the server's own getInfoTransferMoney reply.
        assertTrue(ask("type", "getInfoTransferMoney", "iDriverId", "3").contains("\"vAccountNumber\":\"0123456789\""));
    }

    @Test
    public void failedReplyShowsAnError() throws Exception {
        AddMoneyActivity add = addMoney(wallet(member("1", "Passenger")), "50000");
        // The server is stopped only after the top-up screen is open, so the next request fails.
        // The test then expects the try-again dialog and no started screen.
        server.stop();
        add.findViewById(R.id.vnpayArea).performClick();
        String again = generalFunc.retrieveLangLBl("Please try again.", "LBL_TRY_AGAIN_TXT");
        assertTrue(dialogText(), until(() -> dialogText().equals(again)));
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    /** Signs in and stores the balances as the sign-in reply handler does. */
    private String member(String id, String type) throws Exception {
        signIn(id, type);
        generalFunc.storedata("WALLET_AMOUNT", profile("user_available_main_wallet"));
        generalFunc.storedata("WALLET_AMOUNT_ALL", profile("user_available_balance"));
        generalFunc.storedata("WALLET_AMOUNT_PROMO", profile("user_available_fPromotion_wallet"));
        // Returns the stored profile JSON, which tests pass on as the UserProfileJson extra.
        return generalFunc.retrieveValue("User_Profile");
    }

    private MyWalletActivity wallet(String profile) throws Exception {
        return start(new Intent(app, MyWalletActivity.class).putExtra("UserProfileJson", profile));
    }

    private AddMoneyActivity addMoney(MyWalletActivity w, String amount) throws Exception {
        ((TextView) w.findViewById(R.id.rechargeBox)).setText(amount);
        w.findViewById(R.id.nextArea).performClick();
        return open(w, AddMoneyActivity.class);
    }

    /** Taps the first package and answers the ads dialog. */
    private AddMoneyActivity choosePremium(PremiumActivity pa) throws Exception {
        RecyclerView rv = pa.findViewById(R.id.listPremiumRecyclerView);
        // Package rows come from an asynchronous reply, so row 0 is awaited before it is tapped.
        until(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        ok();
        return open(pa, AddMoneyActivity.class);
    }

    /** Starts the opened screen of that class, on top of its opener. */
    private <T extends Activity> T open(Activity from, Class<T> cls) throws Exception {
        Intent next = nextStarted(from);
        // Started intents for other classes are discarded until one names cls; if none match, next
        // ends up null.
        while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(cls.getName())))
            next = nextStarted(from);
        T act = start(next);
        // The screen is marked as not the task root, so a screen that asks isTaskRoot is told it
        // sits on another one.
        shadowOf(act).setIsTaskRoot(false);
        return act;
    }

    private ShadowActivity.IntentForResult forResult(Activity act, int code) {
        ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        while (r != null && r.requestCode != code) r = shadowOf(act).getNextStartedActivityForResult();
        assertNotNull("nothing started for result " + code, r);
        return r;
    }

    /** The MoMo app answers the screen's request, and the screen gets its result. */
    private void momoAnswers(Activity act) throws Exception {
        ShadowActivity.IntentForResult req = forResult(act, AppMoMoLib.getInstance().REQUEST_CODE_MOMO);
        // MoMoResultActivity is built from the screen's own request, and its result code and
        // intent are fed back unchanged.
        MoMoResultActivity momo = Robolectric.buildActivity(MoMoResultActivity.class, req.intent).setup().get();
        int n = ShadowDialog.getShownDialogs().size();
        shadowOf(act).receiveResult(req.intent, shadowOf(momo).getResultCode(), shadowOf(momo).getResultIntent());
        // The dialog count is taken first so that every MoMo answer must add a dialog. If none
        // appears, until gives up after fifty settles without failing here.
        until(() -> ShadowDialog.getShownDialogs().size() > n);
    }

    /** The test's own payment: the server lets MoMo pay one request, whose token the MoMo app returns. */
    private void payMomo(String amount) throws Exception {
        server.approveMomo();
        // approveMomo comes first, then a POST to the server's MoMo pay path for the given amount.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/momo/pay?requestId=t&amount=" + amount).openConnection();
        c.setRequestMethod("POST");
        // The \A delimiter makes next() return the whole response body as one token.
        String reply = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // The reply's phonenumber and data are handed to payForTest, so the MoMo screen returns
        // them as the paid answer.
        AppMoMoLib.payForTest(GeneralFunctions.getJsonValue("phonenumber", reply), GeneralFunctions.getJsonValue("data", reply));
    }

    /** Delivers the member's pushes to the app's messaging service, as the host does. */
    private void pushes(String id) throws Exception {
        deliverPushes(id, MyWalletActivity.class, true);
        settle();
    }

    private String ask(String... kv) throws Exception {
        HashMap<String, String> p = new HashMap<>();
        // Arguments are read as key, value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value.
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return call(p);
    }

    private String balance(String id) throws Exception {
        // The getDetail reply holds its payload as JSON text in message, so the balance is read
        // from that inner JSON.
        return GeneralFunctions.getJsonValue("user_available_main_wallet", GeneralFunctions.getJsonValue("message", ask("type", "getDetail", "iMemberId", id)));
    }

    private String profile(String key) {
        return GeneralFunctions.getJsonValue(key, generalFunc.retrieveValue("User_Profile"));
    }

    private boolean until(BooleanSupplier done) throws InterruptedException {
        // If done is already true, nothing is settled; otherwise settle runs at most fifty times.
        // The final check is returned for the caller to assert.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) settle();
        return done.getAsBoolean();
    }

    private void ok() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null ? null : (TextView) d.findViewById(android.R.id.message);
        // Returns an empty string when there is no dialog or it has no message view, so until can
        // poll this safely.
        return m == null ? "" : m.getText().toString();
    }

    private static String shown() {
        StringBuilder b = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(android.R.id.message);
            // Each message is wrapped in bars on both sides, so "|text|" matches a whole message
            // and "|Premium until" matches a message start.
            if (m != null) b.append('|').append(m.getText()).append('|');
        }
        return b.toString();
    }

    @Test
    public void topUpBoxTakesDigitsOnly() throws Exception {
        MyWalletActivity w = wallet(member("1", "Passenger"));
        TextView box = w.findViewById(R.id.rechargeBox);
        for (String typed : new String[]{"-", "10000.5"}) {
            box.setText("");
            // Typing goes through the input connection so the box's input rules apply, which
            // setText would bypass. Typing "-" leaves an empty box, which is refused; typing
            // "10000.5" keeps only the digits, 100005.
            box.onCreateInputConnection(new EditorInfo()).commitText(typed, 1);
            w.findViewById(R.id.nextArea).performClick();
            assertTrue(box.getText().toString(), box.getText().toString().matches("[0-9]*"));
        }
        // Only the second attempt reaches the minimum, so the one started screen carries 100005.
        assertEquals("100005", nextStarted(w).getStringExtra("amount"));
    }

    @Test
    public void failedPaymentRepliesKeepTheStoredProfile() throws Exception {
        PremiumActivity pa = start(new Intent(app, PremiumActivity.class).putExtra("UserProfileJson", member("4", "Driver")));
        AddMoneyActivity add = choosePremium(pa);
        add.findViewById(R.id.walletArea).performClick();
        assertTrue(shown(), until(() -> shown().contains("|Not enough balance.|")));
        // The failed purchase reply must leave the stored profile on member 4.
        assertEquals("4", profile("iMemberId"));
        ok();

        add = addMoney(wallet(generalFunc.retrieveValue("User_Profile")), "50000");
        // This token belongs to a payment the server never approved, so the MoMo result reports
        // nothing received.
        AppMoMoLib.payForTest("912000004", "momo-not-paid");
        add.findViewById(R.id.momoArea).performClick();
        momoAnswers(add);
        assertTrue(shown(), until(() -> shown().contains("|MoMo: payment not received.|")));
        assertEquals("4", profile("iMemberId"));
        assertEquals("10000", balance("4"));
    }

    @Test
    public void premiumTabsMadeAgainListTheirPackagesOnce() throws Exception {
        Intent intent = new Intent(app, PremiumActivity.class).putExtra("UserProfileJson", member("4", "Driver"));
        ActivityController<PremiumActivity> c = Robolectric.buildActivity(PremiumActivity.class, intent).setup();
        settle();
        // The car page's view is destroyed and made again while the fragment is kept.
        FragmentManager fm = c.get().getSupportFragmentManager();
        // This is the tag format FragmentPagerAdapter uses for its pages: pager id, then position
        // 0. Detach and attach destroy and rebuild only the page's view.
        Fragment car = fm.findFragmentByTag("android:switcher:" + R.id.appLogin_view_pager + ":0");
        fm.beginTransaction().detach(car).commitNow();
        fm.beginTransaction().attach(car).commitNow();
        settle();
        // The rebuilt view must list the car page's two packages once, not twice.
        assertEquals(2, ((RecyclerView) car.getView().findViewById(R.id.listPremiumRecyclerView)).getAdapter().getItemCount());

        // The system makes the screen again (a rotation): the pages come back without the factory.
        c.recreate();
        settle();
        Fragment bike = c.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.appLogin_view_pager + ":1");
        // After recreate, page 1 shows the yearly fare 1,490,000₫, and its first package starts a
        // top-up of 49000.
        assertEquals("1,490,000₫", ((TextView) bike.getView().findViewById(R.id.fare1YearTxt)).getText().toString());
        RecyclerView rv = bike.getView().findViewById(R.id.listPremiumRecyclerView);
        until(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        ok();
        assertEquals("49000", nextStarted(c.get()).getStringExtra("amount"));
    }

    @Test
    public void walletPageMadeAgainGoesBackHome() throws Exception {
        member("1", "Passenger");
        ContentPassengerActivity home = start(new Intent(app, ContentPassengerActivity.class).putExtra("position", 1));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof WalletContentFragment);
        // The system makes the page again with its no-argument constructor, as after a rotation.
        Fragment again = Fragment.instantiate(home, WalletContentFragment.class.getName());
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content, again).commitNow();
        again.getView().findViewById(R.id.backImgView).performClick();
        settle();
        assertSame(home.contentFragment, home.getSupportFragmentManager().findFragmentById(R.id.content));
    }
}
