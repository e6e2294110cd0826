/*
 * Turns a verified phone sign-in (an Account Kit `Account`) or Google sign-in details into server
 * requests, and the replies decide which screen opens next. handleSignInResult passes the verified
 * number to checkAccount. If the number is known, the profile is stored and checkLoginSubasta
 * runs; it either goes straight to the passenger welcome screen or first sends a `loginByPhone`
 * request through `HttpsRequest`. If the number is unknown, the registration screen opens. The
 * fields `account`, `userProfileJson` and `prefrence` are filled by earlier steps and read by
 * later callbacks, so these methods have to run in that order.
 */
package com.zenvitor.files;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.accountkit.Account;
import com.google.gson.Gson;
import com.norrilio.lite.LauncherActivity;
import com.norrilio.lite.ResgisterActivity;
import com.norrilio.lite.WelcomeActivity;
import com.norrilio.lite.WelcomePassengerActivity;
import com.norrilio.lite.subasta.https.HttpsRequest;
import com.norrilio.lite.subasta.interfaces.Helper;
import com.norrilio.lite.subasta.model.UserDTO;
import com.norrilio.lite.subasta.preferences.SharedPrefrence;
import com.norrilio.lite.subasta.utils.ProjectUtils;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.GenerateAlertBox;
import com.view.MyProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResgisterAccountKitResCallBack {
    GeneralFunctions generalFunc;
    Context mContext;
    LauncherActivity app_login;
    /**
     * Empty until a successful checkAccount reply fills it with the profile JSON; getParams builds
     * the second login request from it, so signInSubastaRequest is only meaningful after that
     * reply.
     */
    String userProfileJson = "";
    private UserDTO userDTO;
    /**
     * Assigned only in checkLoginSubasta. The `loginByPhone` callback writes through it, which
     * relies on checkLoginSubasta having run first.
     */
    SharedPrefrence prefrence;
    private static final String TAG = "ACCOUNTKIT";

    public static final String MyPREFERENCES = "MyPrefs";
    MyProgressDialog myPDialog;

    public ResgisterAccountKitResCallBack(Context context) {
        this.mContext = context;
        this.generalFunc = new GeneralFunctions(context);
        // The cast throws ClassCastException unless the context is a LauncherActivity, so this
        // class can only be built from that screen.
        app_login = (LauncherActivity) context;

    }

    /**
     * Logs the account, then starts the number check. The stored PHONE_NUMBER is the bare number
     * without its country code.
     */
    public void handleSignInResult(Account account) {

        Log.d(TAG, "handleSignInResult: " + account.getId() + "\n" + account.getEmail()+"\n"+account.getPhoneNumber());
        // Must be set before checkAccount, because that method's not-found branch reads the phone,
        // country code and id from this field, not from its parameters.
        this.account=account;
        checkAccount(account.getPhoneNumber().getPhoneNumber(), account.getPhoneNumber().getCountryCode());
        generalFunc.storedata("PHONE_NUMBER", account.getPhoneNumber().getPhoneNumber());

    }
    private Account account;

    /**
     * Posts a CheckPhoneNumber request with the number and its calling code. It shows the loader
     * and attaches the device token under `vDeviceToken`; the reply is handled in the listener
     * below.
     */
    public void checkAccount(final String vPhone, final String phoneCode) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "CheckPhoneNumber");
        parameters.put("vPhone", vPhone);
        parameters.put("PhoneCode", phoneCode);


        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mContext, parameters);
        exeWebServer.setLoaderConfig(mContext, true, generalFunc);
        exeWebServer.setIsDeviceTokenGenerate(true, "vDeviceToken", generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // Runs on every reply, including an empty one, so the app type is Passenger
                // whatever branch follows.
                generalFunc.changeApptype("Passenger");

                // No reply (no connection) says nothing of the number: it is not taken as unknown.
                if (responseString == null || responseString.equals("")) {
                    generalFunc.showError();
                } else if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString) == true) {

                    // Known number: the user data is applied and the profile (the message field)
                    // is stored. The wallet amount is read from the top level of the reply here,
                    // whereas checkDriverAccount reads it from inside the message object.
                    new SetUserData(responseString, generalFunc, mContext, true);
                    generalFunc.storedata("User_Profile", generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                    generalFunc.storedata("WALLET_AMOUNT", generalFunc.getJsonValue("user_available_main_wallet", responseString));
                    userProfileJson = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                    // Called only after userProfileJson is set on the line above, because the
                    // login request built next reads it.
                    checkLoginSubasta();
                } else {
                    // Unknown number: the registration screen receives the phone, country code and
                    // Account Kit id, so it can finish sign-up without asking for the number
                    // again.
                    Bundle bn = new Bundle();
                    bn.putString("vPhone", account.getPhoneNumber().getPhoneNumber());
                    bn.putString("vCout", account.getPhoneNumber().getCountryCode());
                    bn.putString("vId", account.getId());
                    Intent intent = new Intent(mContext, ResgisterActivity.class);
                    intent.putExtras(bn);
                    mContext.startActivity(intent);
                }


            }
        });
        exeWebServer.execute();
    }

    /**
     * The `is_registered` flag is set only after a successful `loginByPhone`, so once one has
     * worked later sign-ins skip the second request and go straight to WelcomePassengerActivity.
     */
    public void checkLoginSubasta() {
        prefrence = SharedPrefrence.getInstance(mContext);
        if (prefrence.getBooleanValue("is_registered")) {
            new StartActProcess(mContext).startAct(WelcomePassengerActivity.class);
        } else {
            signInSubastaRequest();
        }
    }

    private void signInSubastaRequest() {

        ProjectUtils.showProgressDialog(mContext, false, "Please wait...");
        // The JSON body is built from getParams' map, so every value there travels as a string.
        JSONObject obj_params = new JSONObject(getParams());
        new HttpsRequest("loginByPhone", obj_params, mContext).stringPostJson(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String resp, JSONObject object) {
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    try {
                        // Parses the reply's `data` object into a UserDTO and saves it under
                        // `user_dto`, then sets the registered flag. If `data` is missing, the
                        // JSONException is only printed and no screen opens.
                        userDTO = new Gson().fromJson(object.getJSONObject("data").toString(), UserDTO.class);
                        prefrence.setParentUser(userDTO, "user_dto");
                        prefrence.setBooleanValue("is_registered", true);
                        // Opens the main profile with the JSON from the first (CheckPhoneNumber)
                        // reply, not with this reply.
                        new OpenMainProfile(mContext, userProfileJson, false, generalFunc).startProcess();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed login still ends on the passenger welcome screen, the same place a
                    // registered user lands.
                    new StartActProcess(mContext).startAct(WelcomePassengerActivity.class);
                }
            }

            @Override
            public void error(String error, String responseInString) throws JSONException {
                // A transport or parse error takes the same route as a failed login.
                new StartActProcess(mContext).startAct(WelcomePassengerActivity.class);
            }
        });
    }

    /**
     * All values come from userProfileJson. The name joins first and last name with a space, for
     * example vName "Ana" and vLastN "Ruiz" give "Ana Ruiz".
     */
    private HashMap<String, String> getParams() {
        HashMap<String, String> mPackageParam = new HashMap<>();
        mPackageParam.put("device_token", generalFunc.getFirebaseToken());
        mPackageParam.put("name", generalFunc.getJsonValue("vName", userProfileJson) + " " + generalFunc.getJsonValue("vLastN", userProfileJson));
        mPackageParam.put("mobile_no", generalFunc.getJsonValue("vPhone", userProfileJson));
        mPackageParam.put("country_code", generalFunc.getJsonValue("vPhoneCode", userProfileJson));
        mPackageParam.put("image", generalFunc.getJsonValue("vImgName", userProfileJson));
        return mPackageParam;
    }


    /**
     * Driver form of the check: it sends CheckPhoneNumberDriver with the number only, no calling
     * code.
     */
    public void checkDriverAccount(final String vPhone) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "CheckPhoneNumberDriver");
        parameters.put("vPhone", vPhone);

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mContext, parameters);
        exeWebServer.setLoaderConfig(mContext, true, generalFunc);
        exeWebServer.setIsDeviceTokenGenerate(true, "vDeviceToken", generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Log.i("123456789", "setResponse:check  " + responseString);

                if (responseString != null && !responseString.equals("")) {

                    if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString) == true) {
                        new SetUserData(responseString, generalFunc, mContext, true);
                        generalFunc.storedata("User_Profile", generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                        // These three wallet values are read from inside the message object, one
                        // nesting level deeper than in checkAccount.
                        generalFunc.storedata("WALLET_AMOUNT", generalFunc.getJsonValue("user_available_main_wallet", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                        generalFunc.storedata("WALLET_AMOUNT_ALL", generalFunc.getJsonValue("user_available_balance", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                        generalFunc.storedata("WALLET_AMOUNT_PROMO", generalFunc.getJsonValue("user_available_fPromotion_wallet", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));


                        new SetUserData(responseString, generalFunc, mContext, true);

                        new OpenMainProfile(mContext, generalFunc.getJsonValue(CommonUtilities.message_str, responseString), false, generalFunc).startProcess();
                    } else {
                        // A reply whose message is the LBL_ACC_DELETE_TXT label shows an alert
                        // that cannot be dismissed; button 1 logs the user out and restarts the
                        // app.
                        if (generalFunc.getJsonValue(CommonUtilities.message_str, responseString).equalsIgnoreCase("LBL_ACC_DELETE_TXT")) {
                            GenerateAlertBox alertBox = generalFunc.notifyRestartApp("",
                                    generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                            alertBox.setCancelable(false);
                            alertBox.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                                @Override
                                public void handleBtnClick(int btn_id) {
                                    if (btn_id == 1) {
                                        generalFunc.logOutUser();
                                        generalFunc.restartApp();
                                    }
                                }
                            });
                            // Ends the callback so a deleted account never reaches the
                            // welcome-screen code below.
                            return;
                        }
                        // Any other unsuccessful reply still stores its message as the profile,
                        // then opens WelcomeActivity with that JSON and `openMainProfile` set to
                        // "0".
                        new SetUserData(responseString, generalFunc, mContext, true);
                        generalFunc.storedata("User_Profile", generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                        Bundle bn = new Bundle();
                        bn.putString("USER_PROFILE_JSON", generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                        bn.putString("openMainProfile", "0");
                        new StartActProcess(mContext).startActWithData(WelcomeActivity.class, bn);
                    }
                } else {
                    generalFunc.showError();
                }
            }
        });
        exeWebServer.execute();
    }

    /**
     * Sends a LoginWithFB request marked with login type Google and user type Driver. The currency
     * and language are taken from stored values, so they follow whatever was saved last.
     */
    public void registergoogleUser(final String vEmail, final String vFirstName, final String vLastName, final String uId) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "LoginWithFB");
        parameters.put("vName", vFirstName);
        parameters.put("vLastName", vLastName);
        parameters.put("vEmail", vEmail);
        parameters.put("iFBId", uId);
        parameters.put("vPhone", "1234567890");
        parameters.put("eLoginType", "Google");
        parameters.put("vDeviceType", "Android");
        parameters.put("UserType", "Driver");

        parameters.put("vCurrency", generalFunc.retrieveValue(CommonUtilities.DEFAULT_CURRENCY_VALUE));
        parameters.put("vLang", generalFunc.retrieveValue(CommonUtilities.LANGUAGE_CODE_KEY));

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mContext, parameters);
        exeWebServer.setLoaderConfig(mContext, true, generalFunc);
        exeWebServer.setIsDeviceTokenGenerate(true, "vDeviceToken", generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Utils.printLog("Response", "::" + responseString);
                Log.d(TAG, "setResponse: ress   " + responseString);
                if (responseString != null && !responseString.equals("")) {

                    if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString) == true) {
                        new SetUserData(responseString, generalFunc, mContext, true);
                        generalFunc.storedata("User_Profile", generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                        new OpenMainProfile(mContext, generalFunc.getJsonValue(CommonUtilities.message_str, responseString), false, generalFunc).startProcess();
                    } else if (generalFunc.getJsonValue(CommonUtilities.message_str, responseString).equals("DO_REGISTER")) {
                        signupUser(vEmail, vFirstName, vLastName, uId);
                    } else {
                        generalFunc.showGeneralMessage("",
                                generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                    }
                } else {
                    generalFunc.showError();
                }
            }
        });
        exeWebServer.execute();
    }

    /**
     * The Google user id is sent as `vFbId`. Only a successful reply acts; any other non-empty
     * reply leaves the current screen as it is, with no message.
     */
    public void signupUser(final String vEmail, final String vFirstName, final String vLastName, final String uId) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "signup");
        parameters.put("vName", vFirstName);
        parameters.put("vLastName", vLastName);
        parameters.put("vEmail", vEmail);
        parameters.put("vFbId", uId);

        parameters.put("vDeviceType", "Android");
        parameters.put("UserType", "Driver");

        parameters.put("vCurrency", generalFunc.retrieveValue(CommonUtilities.DEFAULT_CURRENCY_VALUE));
        parameters.put("vLang", generalFunc.retrieveValue(CommonUtilities.LANGUAGE_CODE_KEY));
        parameters.put("eSignUpType", "Facebook");

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mContext, parameters);
        exeWebServer.setLoaderConfig(mContext, true, generalFunc);
        exeWebServer.setIsDeviceTokenGenerate(true, "vDeviceToken", generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Utils.printLog("Response", "::" + responseString);
                Log.d(TAG, "setResponse:sign " + responseString);
                if (responseString != null && !responseString.equals("")) {

                    if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString) == true) {
                        new SetUserData(responseString, generalFunc, mContext, true);
                        generalFunc.storedata("User_Profile", generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                        new OpenMainProfile(mContext, generalFunc.getJsonValue(CommonUtilities.message_str, responseString), false, generalFunc).startProcess();
                    }

                } else {
                    generalFunc.showError();
                }
            }
        });
        exeWebServer.execute();
    }

    /**
     * Sends LoginWithPhoneNumber with the phone and name; the reply is only logged, so nothing is
     * stored and no screen changes.
     */
    public void registerAccount(final String phone, final String firstName, final String lastName) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "LoginWithPhoneNumber");
        parameters.put("vPhone", phone);
        parameters.put("vName", firstName);
        parameters.put("vLastName", lastName);
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mContext, parameters);
        exeWebServer.setLoaderConfig(mContext, true, generalFunc);
        exeWebServer.setIsDeviceTokenGenerate(true, "vDeviceToken", generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                Log.d(TAG, "setResponse:acc   " + responseString);
            }
        });
        exeWebServer.execute();
    }
}
