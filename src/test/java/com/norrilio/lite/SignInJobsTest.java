/*
 * Robolectric tests for sign-in and driver registration: the launcher's routing by stored member
 * and app type, phone and Google sign-in, passenger sign-up, the welcome pages, the step-by-step
 * vehicle form, document upload, image picking and a few screens rebuilt or resumed. Each test
 * sets state through the inherited generalFunc, signIn or direct server calls before it builds an
 * activity, so that activity reads the stored member on creation. Outcomes are read from the next
 * started Intent, the latest dialog, the fragment in R.id.container, or the addresses Picasso is
 * asked to load. Tests that call server.stop() check how screens behave when no reply comes back.
 */
package com.norrilio.lite;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.adapter.files.GiaytoAdapter;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.google.gson.Gson;
import com.norrilio.lite.subasta.model.UserDTO;
import com.norrilio.lite.subasta.preferences.SharedPrefrence;
import com.squareup.picasso.Picasso;
import com.utils.CommonUtilities;
import com.zalnevan.InfoPrepareFragment;
import com.zalnevan.RegisterInfoFragment;
import com.zalnevan.Step1Fragment;
import com.zalnevan.Step4Fragment;
import com.zalnevan.Step5Fragment;
import com.zalnevan.TroGiupFragment;
import com.zenvitor.files.SetUserData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest extends AppTest {

    /**
     * setup() runs create, start and resume, so any routing the launcher does on launch has
     * already happened when this returns.
     */
    private LauncherActivity launcher() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    /**
     * Gives the class name of the next started activity as nextStarted reports it, or null when
     * nothing was started, so callers can assert either a screen or no screen.
     */
    private String nextName(Activity act) throws InterruptedException {
        Intent next = nextStarted(act);
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Phone sign-in through the Account Kit stand-in's screen. */
    private LauncherActivity phoneSignIn(String phone) {
        // Clicks the phone button and checks that it opened AccountKitActivity. It then returns
        // RESULT_OK with an Account carrying country code "84" and the given digits. The activity
        // is returned so callers can read what it starts next.
        LauncherActivity act = launcher();
        act.findViewById(R.id.phoneSignInBtn).performClick();
        Intent kit = shadowOf(act).getNextStartedActivity();
        assertEquals(AccountKitActivity.class.getName(), kit.getComponent().getClassName());
        // receiveResult matches the result to the Intent that was started, so it must be given
        // that same Intent to reach the activity's onActivityResult with the right request code.
        shadowOf(act).receiveResult(kit, Activity.RESULT_OK,
                new Intent().putExtra(AccountKitActivity.ACCOUNT, new Account("ak1", new PhoneNumber("84", phone), null)));
        return act;
    }

    private String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives null for a missing or dismissed dialog, so assertNull means no message is open.
        // The text comes from android.R.id.message, the message view of a standard AlertDialog.
        return d == null || !d.isShowing() ? null : String.valueOf(((TextView) d.findViewById(android.R.id.message)).getText());
    }

    /**
     * settle() runs first so that fragment transactions not yet carried out are done before the
     * container is read.
     */
    private Fragment shown(StepRegisterActivity act) throws InterruptedException {
        settle();
        return act.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void clickRow(Activity act, int listId, int pos) throws InterruptedException {
        settle();
        RecyclerView list = act.findViewById(listId);
        // A height spec of 0 is UNSPECIFIED with size 0. Measuring at width 1080 and laying out at
        // 1080 by 1920 makes the list bind its visible rows. A position that is not bound makes
        // findViewHolderForAdapterPosition return null, and the click then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    @Test
    public void startRoutesByStoredMember() throws Exception {
        // With nothing stored, the launcher shows the sign-in area and starts no screen.
        LauncherActivity none = launcher();
        assertEquals(View.VISIBLE, none.findViewById(R.id.signInArea).getVisibility());
        assertNull(shadowOf(none).getNextStartedActivity());

        // Member "1" as Passenger hides the sign-in area and opens ContentPassengerActivity.
        // Member "3" as Driver opens ContentActivity and stays the stored member id.
        signIn("1", "Passenger");
        LauncherActivity passenger = launcher();
        assertEquals(View.GONE, passenger.findViewById(R.id.signInArea).getVisibility());
        assertEquals(ContentPassengerActivity.class.getName(), nextName(passenger));

        signIn("3", "Driver");
        assertEquals(ContentActivity.class.getName(), nextName(launcher()));
        assertEquals("3", generalFunc.getMemberId());
    }

    @Test
    public void driverCheckRules() throws Exception {
        generalFunc.changeApptype("Driver");
        // A driver, member "99", with a stored phone number is sent to WelcomeActivity, and the
        // profile JSON passed to it carries that number as vPhone.
        generalFunc.storeUserData("99");
        generalFunc.storedata("PHONE_NUMBER", "933000777");
        Intent welcome = nextStarted(launcher());
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals("933000777", generalFunc.getJsonValue("vPhone", welcome.getStringExtra("USER_PROFILE_JSON")));

        // With the server stopped, the same launch starts nothing and shows "Please try again.".
        server.stop();
        LauncherActivity act = launcher();
        settle();
        assertNull(nextName(act));
        assertEquals("Please try again.", dialogText());
    }

    @Test
    public void phoneSignInKnownPassengerOpensHome() throws Exception {
        // The known number 912000001 signs in member "1" as Passenger and saves the number under
        // PHONE_NUMBER.
        LauncherActivity act = phoneSignIn("912000001");
        assertEquals(ContentPassengerActivity.class.getName(), nextName(act));
        assertEquals("1", generalFunc.getMemberId());
        assertEquals("Passenger", generalFunc.getAppType());
        assertEquals("912000001", generalFunc.retrieveValue("PHONE_NUMBER"));
    }

    @Test
    public void unknownPhoneSignsUp() throws Exception {
        // An unknown number opens ResgisterActivity with the number passed in the vPhone extra.
        Intent next = nextStarted(phoneSignIn("955111222"));
        assertEquals(ResgisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("955111222", next.getStringExtra("vPhone"));
        ResgisterActivity reg = start(next);

        reg.btn_type2.performClick(); // first name left empty: stays
        assertEquals(View.VISIBLE, reg.nameArea.getVisibility());
        // With a name entered, the first tap moves on to the referral area. The second tap, with
        // no code, registers the user, opens WelcomePassengerActivity and stores a member id.
        reg.mFirstName.setText("Binh");
        reg.btn_type2.performClick();
        assertEquals(View.VISIBLE, reg.refAreas.getVisibility());
        reg.btn_type2.performClick();
        assertEquals(WelcomePassengerActivity.class.getName(), nextName(reg));
        assertFalse(generalFunc.getMemberId().isEmpty());

        // Asks the server directly with CheckPhoneNumber to confirm the new member was saved under
        // "Binh". The reply's message object holds vName.
        HashMap<String, String> check = new HashMap<>();
        check.put("type", "CheckPhoneNumber");
        check.put("vPhone", "955111222");
        String reply = call(check);
        assertEquals("Binh", generalFunc.getJsonValue("vName", generalFunc.getJsonValue(CommonUtilities.message_str, reply)));
    }

    @Test
    public void failedRepliesOpenNoScreen() throws Exception {
        server.stop();
        // The extras are given directly because phone sign-in itself can't finish with no server.
        // The two taps that would register start nothing and leave btn_type2 visible for another
        // try.
        ResgisterActivity reg = Robolectric.buildActivity(ResgisterActivity.class,
                new Intent().putExtra("vPhone", "955111222").putExtra("vCout", "84").putExtra("vId", "ak1")).setup().get();
        reg.mFirstName.setText("Binh");
        reg.btn_type2.performClick();
        reg.btn_type2.performClick();
        assertNull(nextName(reg));
        assertEquals(View.VISIBLE, reg.btn_type2.getVisibility());
    }

    @Test
    public void googleSignIn() throws Exception {
        LauncherActivity act = launcher();
        act.findViewById(R.id.googleSignInBtn).performClick();
        // The Google button opens an AlertDialog with emailBox and nameBox. Confirming it with
        // only an email starts no screen.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.emailBox)).setText("new.user@example.com");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // name left empty
        settle();
        assertNull(shadowOf(act).getNextStartedActivity());

        // With both fields filled, a fresh dialog signs the user in, starts a screen and stores a
        // non-empty member id.
        act.findViewById(R.id.googleSignInBtn).performClick();
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.emailBox)).setText("new.user@example.com");
        ((TextView) d.findViewById(R.id.nameBox)).setText("Nguyen Van A");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(nextName(act));
        String member = generalFunc.getMemberId();
        assertFalse(member.isEmpty());

        // "Switch to driver" with no phone stored: the same member goes on to the driver's welcome pages.
        generalFunc.changeApptype("Driver");
        Intent welcome = nextStarted(launcher());
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // Switching the app type leaves the member id unchanged. The profile handed to
        // WelcomeActivity carries that id as iMemberId along with the email.
        assertEquals(member, generalFunc.getMemberId());
        assertEquals(member, generalFunc.getJsonValue("iMemberId", welcome.getStringExtra("USER_PROFILE_JSON")));
        assertEquals("new.user@example.com", generalFunc.getJsonValue("vEmail", welcome.getStringExtra("USER_PROFILE_JSON")));
    }

    @Test
    public void welcomePagesAndPartnerType() throws Exception {
        // A profile with driver id 99 and an empty name, handed to the welcome pages as
        // USER_PROFILE_JSON.
        String profile = "{\"iDriverId\":\"99\",\"vName\":\"\"}";
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent().putExtra("USER_PROFILE_JSON", profile).putExtra("openMainProfile", "0")).setup().get();
        // Three taps on next, one on back and one more on next start nothing. The tap after that
        // opens StepRegisterActivity and passes the same profile string on unchanged.
        for (int i = 0; i < 3; i++) w.nextBtn.performClick();
        w.backTextView.performClick();
        w.nextBtn.performClick();
        assertNull(shadowOf(w).getNextStartedActivity());
        w.nextBtn.performClick();
        Intent reg = shadowOf(w).getNextStartedActivity();
        assertEquals(StepRegisterActivity.class.getName(), reg.getComponent().getClassName());
        assertEquals(profile, reg.getStringExtra("USER_PROFILE_JSON"));

        // After backToWelcome, choosing the wash partner card shows InfoPrepareFragment with the
        // wash partner area visible and the driver partner area gone.
        w.backToWelcome();
        settle();
        w.findViewById(R.id.washPartnerCardView).performClick();
        settle();
        InfoPrepareFragment info = (InfoPrepareFragment) w.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(View.VISIBLE, info.getView().findViewById(R.id.inFoWashPartnerArea).getVisibility());
        assertEquals(View.GONE, info.getView().findViewById(R.id.inFoDriverPartnerArea).getVisibility());
    }

    @Test
    public void driverRegistration() throws Exception {
        generalFunc.changeApptype("Driver");
        // Registers the driver number through CheckPhoneNumberDriver and stores the reply with
        // SetUserData. StepRegisterActivity then starts from the server's profile, and its first
        // fragment must be RegisterInfoFragment.
        HashMap<String, String> check = new HashMap<>();
        check.put("type", "CheckPhoneNumberDriver");
        check.put("vPhone", "933000777");
        String reply = call(check);
        new SetUserData(reply, generalFunc, app, true);
        StepRegisterActivity s = Robolectric.buildActivity(StepRegisterActivity.class, new Intent()
                .putExtra("USER_PROFILE_JSON", generalFunc.getJsonValue(CommonUtilities.message_str, reply)).putExtra("openMainProfile", "0")).setup().get();
        assertTrue(shown(s) instanceof RegisterInfoFragment);

        for (int k = 0; k < 2; k++) { // two state picks: the makes are those of the last one
            s.findViewById(R.id.stateBox).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            settle();
        }
        // Both picks choose row 0 of the same list, so a list that kept growing would hold an even
        // count. A size of 3 shows the second pick replaced the entries instead of adding to them.
        assertEquals(3, s.dataList.size());
        s.findViewById(R.id.nextArea).performClick(); // name left empty: stays
        assertTrue(shown(s) instanceof RegisterInfoFragment);
        ((TextView) s.findViewById(R.id.fNameBox)).setText("Tai Xe");
        // With fNameBox filled, next moves on to Step1Fragment.
        s.findViewById(R.id.nextArea).performClick();
        assertTrue(shown(s) instanceof Step1Fragment);

        // Three row picks are made: row 1 of the make list, then row 0 of the list shown under the
        // same id, then colour row 0. After the colour pick, the activity is on Step4Fragment with
        // vMake "Hyundai" and vModel "Grand i10".
        clickRow(s, R.id.listMakeRecyclerView, 1);
        // shown is called here only to settle between picks; its result is not used.
        shown(s);
        clickRow(s, R.id.listMakeRecyclerView, 0);
        shown(s);
        clickRow(s, R.id.listColourRecyclerView, 0);
        assertTrue(shown(s) instanceof Step4Fragment);
        assertEquals("Hyundai", s.vMake);
        assertEquals("Grand i10", s.vModel);

        ((TextView) s.findViewById(R.id.yearBox)).setText("2020");
        ViewGroup services = s.findViewById(R.id.serviceSelectArea);
        // Checks the second service row's chkBox before trying next with the plate still empty.
        services.getChildAt(1).findViewById(R.id.chkBox).performClick();
        s.findViewById(R.id.nextArea).performClick(); // plate left empty: stays
        assertTrue(shown(s) instanceof Step4Fragment);
        ((TextView) s.findViewById(R.id.licencePlateBox)).setText("30A-999.99");
        // With the plate filled, next saves the vehicle. Step5Fragment is shown, iDriverVehicleId
        // is set, carTxt joins make and model with one space, and carTypes is "2".
        s.findViewById(R.id.nextArea).performClick();
        assertTrue(shown(s) instanceof Step5Fragment);
        assertFalse(s.iDriverVehicleId.isEmpty());
        assertEquals("Hyundai Grand i10", ((TextView) s.findViewById(R.id.carTxt)).getText().toString());
        assertEquals("2", s.carTypes);
    }

    @Test
    public void documentUpload() throws Exception {
        String profile = signIn("3", "Driver");
        // Opens StepRegisterActivity at step 5 with the signed-in driver's profile under both
        // extra keys. The controller is kept so the activity can be paused and resumed later.
        ActivityController<StepRegisterActivity> c = Robolectric.buildActivity(StepRegisterActivity.class, new Intent()
                .putExtra("UserProfileJson", profile).putExtra("USER_PROFILE_JSON", profile).putExtra("step", 5)).setup();
        StepRegisterActivity s = c.get();
        // Tapping the first vehicle document row starts UploadDocActivity with iDriverVehicleId
        // "31".
        clickRow(s, R.id.listOfDocVehicleRecyclerView, 0);
        Intent up = shadowOf(s).getNextStartedActivity();
        assertEquals("31", up.getStringExtra("iDriverVehicleId"));
        UploadDocActivity u = start(up);

        // A zero-length temp file picked as the upload leaves the activity open with the
        // wrong-format message.
        File empty = File.createTempFile("doc", ".jpg");
        u.findViewById(R.id.uploadBtn).performClick();
        shadowOf(u).receiveResult(shadowOf(u).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
        settle();
        assertFalse(u.isFinishing()); // an empty file is refused, with a sentence
        // assertTrue's first argument is the failure message, so a failure prints the dialog text
        // that was shown.
        assertTrue(dialogText(), dialogText().startsWith("You have selected wrong file format"));

        File doc = File.createTempFile("doc", ".jpg");
        // Three bytes make the file non-empty. settle is repeated up to 50 times, stopping once
        // the upload finishes the activity, whose result must then be RESULT_OK.
        Files.write(doc.toPath(), new byte[]{1, 2, 3});
        u.findViewById(R.id.uploadBtn).performClick();
        shadowOf(u).receiveResult(shadowOf(u).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        for (int i = 0; i < 50 && !u.isFinishing(); i++) settle();
        assertEquals(Activity.RESULT_OK, shadowOf(u).getResultCode());

        // After pause and resume, Step5Fragment's list must show the upload. The private
        // listVehicleDoc field is read by reflection, and its first entry's vimage must contain
        // /upload/documents/3/.
        c.pause().resume();
        settle();
        java.lang.reflect.Field f = Step5Fragment.class.getDeclaredField("listVehicleDoc");
        f.setAccessible(true);
        assertTrue(((java.util.List<HashMap<String, String>>) f.get(s.getStep5Frag())).get(0).get("vimage").contains("/upload/documents/3/"));
    }

    /** The image loads the app asks of Picasso from here on, by address. */
    private List<String> picassoLoads() throws Exception {
        // Replaces Picasso's private static singleton by reflection, so the app's calls for the
        // shared instance get this one. Its request transformer records each request's uri as text
        // and returns the request unchanged. The list fills as loads happen, and each call starts
        // a fresh list, so earlier loads are not in it.
        List<String> loads = new ArrayList<>();
        java.lang.reflect.Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, new Picasso.Builder(app).requestTransformer(r -> {
            loads.add(String.valueOf(r.uri));
            return r;
        }).build());
        return loads;
    }

    /** Taps the shown step's picture edit area and picks the file in the chooser that opens. */
    private void pickImage(StepRegisterActivity s, File picked) throws InterruptedException {
        // Settles first so the step's fragment and its editArea exist. The tap must start an
        // ACTION_CHOOSER intent, and the picked file comes back as its result data.
        settle();
        s.findViewById(R.id.editArea).performClick();
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(s).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();
    }

    /** The profile picture (step 0), the vehicle's (4) and the documents' car picture (5): each previews the picked file. */
    private void pickOnEachStep(String profile) throws Exception {
        // Grants the camera and storage permissions before any step is opened, so each pick runs
        // with them held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> loads = picassoLoads();
        // For steps 0, 4 and 5, a fresh activity gets a new three-byte file. The recorded loads
        // must then include that file's Uri, and a failure names the step and lists the loads.
        for (int step : new int[]{0, 4, 5}) {
            File picked = File.createTempFile("picked", ".jpg");
            Files.write(picked.toPath(), new byte[]{1, 2, 3});
            pickImage(Robolectric.buildActivity(StepRegisterActivity.class, new Intent()
                    .putExtra("USER_PROFILE_JSON", profile).putExtra("step", step)).setup().get(), picked);
            assertTrue(step + ": " + loads, loads.contains(Uri.fromFile(picked).toString()));
        }
    }

    @Test
    public void galleryPickIsPreviewed() throws Exception {
        String profile = signIn("3", "Driver");
        pickOnEachStep(profile);
        // A profile that has a picture: the resume after the pick keeps the picked file in view.
        ActivityController<StepRegisterActivity> c = Robolectric.buildActivity(StepRegisterActivity.class, new Intent()
                .putExtra("USER_PROFILE_JSON", new JSONObject(profile).put("vImage", "me.png").toString())).setup();
        // The recorder is installed only after setup(), so loads made while the activity started,
        // such as for "me.png", are not in the list.
        List<String> loads = picassoLoads();
        File picked = File.createTempFile("picked", ".jpg");
        pickImage(c.get(), picked);
        c.pause().resume(); // back from the chooser
        // The last load after the resume must be the picked file, not the profile's own picture
        // loaded again.
        assertEquals(Uri.fromFile(picked).toString(), loads.get(loads.size() - 1));
    }

    @Test
    public void pickerOpensWithoutPicturesFolder() throws Exception {
        // Pictures/Temp is taken by a symbolic link, so every step's pick must still open the
        // chooser and preview the file while that folder can't be used.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Temp");
        Files.createSymbolicLink(folder.toPath(), folder.toPath().resolveSibling("gone/Temp")); // it leads nowhere: it can't be made
        pickOnEachStep(signIn("3", "Driver"));
    }

    @Test
    public void carImageUsesTheVehicleId() throws Exception {
        // The profile gains carImage "car.png", and steps 4 and 5 are each opened once. Exactly
        // two loads must end in /Vehicle/31/car.png, one per screen, so the address is built with
        // vehicle id 31.
        String profile = new JSONObject(signIn("3", "Driver")).put("carImage", "car.png").toString();
        List<String> loads = picassoLoads();
        StepRegisterActivity vehicle = Robolectric.buildActivity(StepRegisterActivity.class, new Intent()
                .putExtra("USER_PROFILE_JSON", profile).putExtra("step", 4)).setup().get();
        Robolectric.buildActivity(StepRegisterActivity.class, new Intent()
                .putExtra("USER_PROFILE_JSON", profile).putExtra("step", 5)).setup();
        settle();
        assertEquals(loads.toString(), 2, loads.stream().filter(u -> u.endsWith("/Vehicle/31/car.png")).count());
        // Tapping the car image starts a screen whose url extra is that same address.
        vehicle.findViewById(R.id.carImgView).performClick();
        assertTrue(shadowOf(vehicle).getNextStartedActivity().getStringExtra("url").endsWith("/Vehicle/31/car.png"));
    }

    @Test
    public void vehicleFormKeptAfterTheImageChooser() throws Exception {
        // Same driver set-up as driverRegistration but without openMainProfile. After one state
        // pick, gotoStep4 jumps straight to the vehicle form.
        generalFunc.changeApptype("Driver");
        HashMap<String, String> check = new HashMap<>();
        check.put("type", "CheckPhoneNumberDriver");
        check.put("vPhone", "933000777");
        String reply = call(check);
        new SetUserData(reply, generalFunc, app, true);
        ActivityController<StepRegisterActivity> c = Robolectric.buildActivity(StepRegisterActivity.class, new Intent()
                .putExtra("USER_PROFILE_JSON", generalFunc.getJsonValue(CommonUtilities.message_str, reply))).setup();
        StepRegisterActivity s = c.get();
        s.findViewById(R.id.stateBox).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        settle();
        s.gotoStep4();
        assertTrue(shown(s) instanceof Step4Fragment);
        ((TextView) s.findViewById(R.id.yearBox)).setText("2020");
        ((TextView) s.findViewById(R.id.licencePlateBox)).setText("30A-999.99");
        ViewGroup services = s.findViewById(R.id.serviceSelectArea);
        services.getChildAt(1).findViewById(R.id.chkBox).performClick();

        c.pause().resume(); // away to the image chooser and back
        // The same view references are read after the resume, so the year, the plate and the
        // second service's check must all be kept.
        assertEquals("2020", ((TextView) s.findViewById(R.id.yearBox)).getText().toString());
        assertEquals("30A-999.99", ((TextView) s.findViewById(R.id.licencePlateBox)).getText().toString());
        assertTrue(((CompoundButton) services.getChildAt(1).findViewById(R.id.chkBox)).isChecked());
    }

    @Test
    public void recreatedAccountPageKeepsTheProfile() throws Exception {
        String profile = signIn("1", "Passenger");
        // Gson reads the unquoted name and single-quoted value leniently. The parent user with
        // user_pub_id U1 is stored under "user_dto" before the home screen is launched.
        SharedPrefrence.getInstance(app).setParentUser(new Gson().fromJson("{user_pub_id:'U1'}", UserDTO.class), "user_dto");
        ContentPassengerActivity home = launch();
        // The system makes the page again with the no-argument constructor and the arguments it was given.
        TroGiupFragment page = (TroGiupFragment) Fragment.instantiate(home, TroGiupFragment.class.getName(), TroGiupFragment.newInstance(profile).getArguments());
        // commitNow attaches the page at once, so its view exists for the checks. The invite code
        // "LAN001" must come from the arguments, and switching to driver must leave member "1"
        // stored.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content, page).commitNow();
        assertEquals("LAN001", ((TextView) page.getView().findViewById(R.id.invitecodeTxt)).getText().toString());
        page.getView().findViewById(R.id.switchToDriverArea).performClick();
        assertEquals("1", generalFunc.getMemberId());
    }

    @Test
    public void signUpWithAWrongReferralCodeStays() throws Exception {
        ResgisterActivity reg = Robolectric.buildActivity(ResgisterActivity.class,
                new Intent().putExtra("vPhone", "955111222").putExtra("vCout", "84").putExtra("vId", "ak1")).setup().get();
        reg.mFirstName.setText("Binh");
        // The first tap passes the name area. The code "NOCODE" is then refused with a message,
        // nothing is started and the button stays visible.
        reg.btn_type2.performClick();
        reg.vInviteCode.setText("NOCODE");
        reg.btn_type2.performClick();
        settle();
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertEquals("The referral code is not correct.", dialogText());
        assertEquals(View.VISIBLE, reg.btn_type2.getVisibility());

        // In the same activity, the correct code LAN001 now registers the user and opens
        // WelcomePassengerActivity, so a refused code does not block a retry.
        reg.vInviteCode.setText("LAN001");
        reg.btn_type2.performClick();
        assertEquals(WelcomePassengerActivity.class.getName(), nextName(reg));
    }

    @Test
    public void refusedMarketLoginStillOpensTheApp() throws Exception {
        HashMap<String, String> check = new HashMap<>();
        check.put("type", "CheckPhoneNumberDriver"); // a driver's check leaves the number with no name
        check.put("vPhone", "933000777");
        call(check);
        // Phone sign-in with that number then opens WelcomePassengerActivity.
        assertEquals(WelcomePassengerActivity.class.getName(), nextName(phoneSignIn("933000777")));
    }

    @Test
    public void documentRowWithoutImageShowsTheDefault() throws Exception {
        ArrayList<HashMap<String, String>> docs = new ArrayList<>();
        // Two documents: the first has an image address on the test server's port, and the second
        // has an empty image.
        for (String image : new String[]{"http://127.0.0.1:" + server.port() + "/doc.png", ""}) {
            HashMap<String, String> doc = new HashMap<>();
            doc.put("vimage", image);
            doc.put("doc_name", "Giấy tờ");
            doc.put("doc_usertype", "driver");
            docs.add(doc);
        }
        RecyclerView.Adapter adapter = new GiaytoAdapter(app, docs, generalFunc);
        // One view holder is bound to row 0 and then rebound to row 1, as a recycled row would be.
        // A bitmap set by hand plays the part of the first document's loaded picture.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(app), 0);
        adapter.bindViewHolder(row, 0);
        ImageView image = row.itemView.findViewById(R.id.docImageView);
        Bitmap first = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.setImageBitmap(first); // the first document's picture, loaded
        adapter.bindViewHolder(row, 1); // the row recycled for a document without one
        // The cast expects a BitmapDrawable after rebinding, and its bitmap must differ from the
        // first one, so a row without an image doesn't keep the previous picture.
        assertNotSame(first, ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void phoneSignInWithoutAReplyShowsAnError() throws Exception {
        server.stop();
        // With no server, phone sign-in for a known number shows "Please try again." and starts no
        // screen.
        LauncherActivity act = phoneSignIn("912000001");
        settle();
        assertNull(shadowOf(act).getNextStartedActivity()); // not the sign-up of an unknown number
        assertEquals("Please try again.", dialogText());
    }
}
