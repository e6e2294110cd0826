/*
 * Runs a two-step sign-up screen. The first step asks for a name and the second for a referral
 * code, while the country and phone arrive prefilled from intent extras. Confirming or skipping
 * sends a LoginWithPhoneNumber request to the web server, then stores the returned profile and
 * wallet values. It then calls checkLoginSubasta, which runs a second loginByPhone request unless
 * the shared preference flag is_registered is already set. Every path that finishes ends by
 * opening WelcomePassengerActivity. The step counter, userProfileJson and the prefrence instance
 * carry state between these stages, and registerAccount must fill userProfileJson before the
 * second login reads it.
 */
package com.norrilio.lite;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.accountkit.Account;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.SetUserData;
import com.zenvitor.files.StartActProcess;
import com.google.gson.Gson;
import com.norrilio.lite.subasta.https.HttpsRequest;
import com.norrilio.lite.subasta.interfaces.Helper;
import com.norrilio.lite.subasta.model.UserDTO;
import com.norrilio.lite.subasta.preferences.SharedPrefrence;
import com.norrilio.lite.subasta.utils.ProjectUtils;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.MButton;
import com.view.MTextView;
import com.view.MaterialRippleLayout;
import com.view.editBox.MaterialEditText;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener only for the toolbar back image; the main button and the skip
 * text get their own anonymous listeners in setLabels.
 */
public class ResgisterActivity extends AppCompatActivity implements View.OnClickListener {

    MTextView mTitle;
    private boolean isFromPush;
    private UserDTO userDTO;

    public static final String MyPREFERENCES = "MyPrefs";

    SharedPreferences sharedPreferences;

    String required_str = "";
    String error_email_str = "";
    ImageView back;
    /**
     * Value 1 shows the name area and 2 shows the referral area. The Next button moves it from 1
     * to 2 and nothing sets it back, so every later press submits the registration.
     */
    int step = 1;
    private String id;
    MaterialEditText vInviteCode;

    /**
     * Empty until a successful registerAccount response fills it with the profile JSON taken from
     * the message field.
     */
    String userProfileJson = "";
    public GeneralFunctions generalFunc;
    MaterialEditText mFirstName, mLastName, mCountry, mMobile, mEmail;
    MButton btn_type2;

    MTextView firstText, secondText, thirdText, skipTxt;

    LinearLayout nameArea, refAreas;
    ProgressDialog progressDialog;

    SharedPrefrence prefrence;

    Account account;

    /**
     * Used both as the log tag and as the tag passed to HttpsRequest for the loginByPhone call.
     */
    private final static String TAG = "123456789-";

    @Override
    protected void onResume() {
        super.onResume();
        // Runs 200 ms after each resume on the main thread and forces the soft keyboard open for
        // the focused field.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager mgr = (InputMethodManager) getActContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        isFromPush = intent.getBooleanExtra("from_push", false);
        setContentView(R.layout.activity_resgister);
        generalFunc = new GeneralFunctions(ResgisterActivity.this);
        // initView must run before setLabels, because setLabels writes into the views that
        // initView looks up; in the reverse order those fields would still be null.
        initView();
        setLabels();
    }


    private void initView() {
        firstText = findViewById(R.id.firstText);
        secondText = findViewById(R.id.secondText);
        thirdText = findViewById(R.id.thirdText);
        skipTxt = findViewById(R.id.skipTxt);

        // The title and back image live inside the included toolbar layout, so they are found
        // through that view rather than the activity root.
        mTitle = findViewById(R.id.toolbar_include).findViewById(R.id.titleTxt);
        back = findViewById(R.id.toolbar_include).findViewById(R.id.backImgView);
        mFirstName = findViewById(R.id.fNameBox);
        mLastName = findViewById(R.id.lNameBox);
        mCountry = findViewById(R.id.countryBox);
        mMobile = findViewById(R.id.mobileBox);
        mEmail = findViewById(R.id.lNameBoxs);
        vInviteCode = findViewById(R.id.vInviteCodeBox);

        refAreas = findViewById(R.id.refAreas);
        nameArea = findViewById(R.id.nameArea);
        // The dialog can't be cancelled by touch or back, so only the dismiss calls in the
        // response listener close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(generalFunc.retrieveLangLBl("", "LBL_LOADING_TXT"));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // The clickable button is the child view wrapped by the ripple layout, so it is reached
        // through getChildView and cast.
        btn_type2 = (MButton) ((MaterialRippleLayout) findViewById(R.id.btn_type2)).getChildView();
        back.setOnClickListener(this);

        mFirstName.setPaddings(15, 0, 15, 0);

        vInviteCode.setPaddings(15, 0, 15, 0);
        mFirstName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        mFirstName.requestFocus();
    }


    private void setLabels() {
        // The activity expects extras holding vId, vCout and vPhone. getExtras returns null when
        // none were passed, and the later bn.getString calls would then throw.
        Bundle bn = getIntent().getExtras();
        id = bn.getString("vId");
        mTitle.setText(generalFunc.retrieveLangLBl("", "LBL_SIGNUP_SIGNUP"));
        mEmail.setBothText(generalFunc.retrieveLangLBl("", "LBL_EMAIL_LBL_TXT"));
        btn_type2.setText(getActContext().getString(R.string.Next));
        mFirstName.setBothText(getActContext().getString(R.string.First_and_last_name));
        mLastName.setBothText(getActContext().getString(R.string.First_and_last_name));
        mCountry.setBothText(generalFunc.retrieveLangLBl("", "LBL_COUNTRY_TXT"));
        mMobile.setBothText(generalFunc.retrieveLangLBl("", "LBL_MOBILE_NUMBER_HEADER_TXT"));
        vInviteCode.setBothText(generalFunc.retrieveLangLBl("", "LBL_SIGNUP_REFERAL_CODE"));
        String arr[] = {""};
        required_str = getActContext().getString(R.string.Required);
        error_email_str = generalFunc.retrieveLangLBl("", "LBL_FEILD_EMAIL_ERROR_TXT");
        // Starting the label animation moves the floating label above the prefilled country and
        // phone text.
        mCountry.setText(bn.getString("vCout"));
        mCountry.getLabelFocusAnimator().start();

        mMobile.setText(bn.getString("vPhone"));
        mMobile.getLabelFocusAnimator().start();
        Utils.removeInput(mCountry);
        Utils.removeInput(mMobile);
        // Skipping submits straight from the referral step with the same registerAccount call the
        // Confirm button uses.
        skipTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = bn.getString("vPhone");
                String phoneCode = bn.getString("vCout");
                // Ensure the phone number starts with a leading zero
                String firstChar = phone.substring(0, 1);
                // substring(0, 1) needs a non-empty phone. For example "612345" becomes "0612345",
                // while "0612345" is left as it is.
                if (firstChar.equals("0")) {
                } else {
                    phone = "0" + phone;
                }
                progressDialog.show();
                String vEmail = "vg." + phone + "@gmail.com";
                registerAccount(phone, Utils.getText(mFirstName), Utils.getText(mLastName), vEmail, phoneCode);
                return;
            }
        });
        btn_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (step == 1) {
                    // When checkText fails, the result is whatever setErrorFields returns after it
                    // marks the field with required_str. A false result keeps the screen on step
                    // 1.
                    boolean fNameEntered = Utils.checkText(mFirstName) ? true : Utils.setErrorFields(mFirstName, required_str);

                    if (fNameEntered == false) {
                        return;
                    }
                    // Moving to step 2 hides the name area, shows the referral area, swaps the
                    // three header texts, relabels the button as Confirm and shows the skip
                    // option.
                    step = 2;
                    vInviteCode.requestFocus();
                    nameArea.setVisibility(View.GONE);
                    refAreas.setVisibility(View.VISIBLE);
                    firstText.setText(getActContext().getString(R.string.Referral_Code_header));
                    secondText.setText(getActContext().getString(R.string.Referral_Code_content));
                    thirdText.setText(getActContext().getString(R.string.Referral_Code));
                    btn_type2.setText(getActContext().getString(R.string.Confirm));
                    skipTxt.setVisibility(View.VISIBLE);

                } else {
                    // On step 2 the button takes the same path as the skip text: it pads the
                    // phone, builds the email and registers.
                    String phone = bn.getString("vPhone");
                    String phoneCode = bn.getString("vCout");
                    // Ensure the phone number starts with a leading zero
                    String firstChar = phone.substring(0, 1);
                    if (firstChar.equals("0")) {
                    } else {
                        phone = "0" + phone;
                    }
                    progressDialog.show();
                    String vEmail = "vg." + phone + "@gmail.com";
                    registerAccount(phone, Utils.getText(mFirstName), Utils.getText(mLastName), vEmail, phoneCode);
                }
            }
        });
    }

    private boolean check(final String mail) {
        Pattern ptr = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        return ptr.matcher(mail).matches();
    }

    /*Register Mobile Number*/
    public void registerAccount(String phone, String firstname, String lastname, String vEmail, String phoneCode) {
        // Hiding and disabling the button stops a second submit while the request runs. A null,
        // empty or failed response brings it back.
        btn_type2.setVisibility(View.GONE);
        btn_type2.setEnabled(false);
        // The request sends the typed names and referral code, the vId extra as iFBId, and the
        // stored currency and language codes, with the user type fixed as Driver.
        final HashMap<String, String> map = new HashMap<>();
        map.put("type", "LoginWithPhoneNumber");
        map.put("vPhone", phone);
        map.put("vName", firstname);
        map.put("vLastName", lastname);
        map.put("vEmail", vEmail);
        map.put("PhoneCode", phoneCode);
        map.put("vInviteCode", vInviteCode.getText().toString());
        map.put("iFBId", id);
        map.put("vDeviceType", "Android");
        map.put("UserType", "Driver");
        map.put("vCurrency", generalFunc.retrieveValue(CommonUtilities.DEFAULT_CURRENCY_VALUE));
        map.put("vLang", generalFunc.retrieveValue(CommonUtilities.LANGUAGE_CODE_KEY));
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(ResgisterActivity.this, map);
        exeWebServer.setLoaderConfig(this, true, generalFunc);
        exeWebServer.setIsDeviceTokenGenerate(true, "vDeviceToken", generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                if (responseString != null && !responseString.isEmpty()) {

                } else {
                    btn_type2.setVisibility(View.VISIBLE);
                    btn_type2.setEnabled(true);
                    progressDialog.dismiss();
                    return;
                }
                // The dialog is dismissed before the action check, so it closes both when the
                // server accepts the request and when it refuses it.
                progressDialog.dismiss();
                // On a refused action the button comes back and the message field is shown after
                // it is looked up as a language label key.
                if (!GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    btn_type2.setVisibility(View.VISIBLE);
                    btn_type2.setEnabled(true);
                    generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                    return;
                }

                Log.d(TAG, "setResponse:acc   " + responseString);

                // SetUserData is built only for what its constructor does with the response. The
                // profile JSON and the user_available_main_wallet value are then saved under
                // User_Profile and WALLET_AMOUNT.
                new SetUserData(responseString, generalFunc, ResgisterActivity.this, true);
                generalFunc.storedata("User_Profile", generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                generalFunc.storedata("WALLET_AMOUNT", generalFunc.getJsonValue("user_available_main_wallet", responseString));

                // Keeps the profile JSON from the message field. getLoginByPhoneParams reads it, so it
                // must be set before checkLoginSubasta runs.
                userProfileJson = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                checkLoginSubasta();

            }
        });
        // The response arrives later through the listener above, so nothing after this call may
        // rely on userProfileJson.
        exeWebServer.execute();
    }

    /**
     * is_registered becomes true only after a successful loginByPhone. Once it is set, later
     * registrations go straight to the welcome screen without a second login.
     */
    public void checkLoginSubasta() {
        prefrence = SharedPrefrence.getInstance(getActContext());
        if (prefrence.getBooleanValue("is_registered")) {
            new StartActProcess(getActContext()).startAct(WelcomePassengerActivity.class);
        } else {
            signInSubastaRequest();
        }
    }

    private void signInSubastaRequest() {
        // This progress dialog comes from ProjectUtils and is separate from progressDialog.
        // backResponse pauses it before it handles any result.
        ProjectUtils.showProgressDialog(getActContext(), false, "Please wait...");
        final JSONObject obj_params = new JSONObject(getLoginByPhoneParams());
        new HttpsRequest("loginByPhone", obj_params, getActContext()).stringPostJson(TAG, new Helper() {
            @Override
            public void backResponse(boolean onSuccess, String response, JSONObject responseObj) {
                ProjectUtils.pauseProgressDialog();
                if (onSuccess) {
                    try {
                        // The "data" object is mapped onto UserDTO, saved under user_dto, and the
                        // flag is set before navigating. If "data" is missing, getJSONObject
                        // throws, the trace is printed and no screen is started.
                        userDTO = new Gson().fromJson(responseObj.getJSONObject("data").toString(), UserDTO.class);
                        prefrence.setParentUser(userDTO, "user_dto");
                        prefrence.setBooleanValue("is_registered", true);
                        new StartActProcess(getActContext()).startAct(WelcomePassengerActivity.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    new StartActProcess(getActContext()).startAct(WelcomePassengerActivity.class);
                }
            }

            @Override
            public void error(String error, String response_string) throws JSONException {
                // An error, like a refused login above, still moves on to the welcome screen.
                // is_registered stays false, so the second login is tried again next time.
                new StartActProcess(getActContext()).startAct(WelcomePassengerActivity.class);
            }
        });
    }

    /**
     * Maps fields from userProfileJson onto the loginByPhone parameter names. The name joins vName
     * and vLastN with a space, so "Ana" and "Ruiz" give "Ana Ruiz".
     */
    private HashMap<String, String> getLoginByPhoneParams() {
        // device_token is the app's own token, as the sign-in's loginByPhone sends it.
        HashMap<String, String> map = new HashMap<>();
        map.put("device_token", generalFunc.getFirebaseToken());
        map.put("name", generalFunc.getJsonValue("vName", userProfileJson) + " " + generalFunc.getJsonValue("vLastN", userProfileJson));
        map.put("mobile_no", generalFunc.getJsonValue("vPhone", userProfileJson));
        map.put("country_code", generalFunc.getJsonValue("vPhoneCode", userProfileJson));
        map.put("image", generalFunc.getJsonValue("vImgName", userProfileJson));
        return map;
    }


    @Override
    public void onClick(View view) {

        // Only the toolbar back image is routed here, and finish closes the screen without
        // registering.
        int i = view.getId();
        if (i == R.id.backImgView) {
            finish();

        }
    }

    /**
     * Gives the anonymous listeners and runnables a Context, since inside them this refers to the
     * listener rather than the activity.
     */
    public Context getActContext() {
        return ResgisterActivity.this;
    }
}
