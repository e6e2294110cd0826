/*
 * Shows the wallet balances and a top-up form, passes a chosen amount to AddMoneyActivity, and
 * posts any token that comes back from the payment app to the server. onCreateView picks the host
 * activity from the "activity" argument, binds the views, copies the host's profile JSON, fills
 * the labels and fixed-amount cards, and calls getInfoMomo. getInfoMomo's response overwrites the
 * merchant field defaults that goAddMoneyAct later bundles. The amount cards only fill the entry
 * box, and nextArea runs goAddMoneyAct, which checks the box against minAmount before starting the
 * payment screen. onActivityResult sends the token with the last entered amount and caches the
 * returned balances, while a "ChangeMoney" local broadcast, registered in onResume, refreshes the
 * balance texts.
 */
package com.zalnevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zenvitor.files.ConnectionChangeReceiver;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.StartActProcess;
import com.norrilio.lite.AddMoneyActivity;
import com.norrilio.lite.ContentPassengerActivity;
import com.norrilio.lite.MyWalletActivity;
import com.norrilio.lite.R;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.ErrorView;
import com.view.MTextView;
import com.view.editBox.MaterialEditText;

import java.text.DecimalFormat;
import java.util.HashMap;

import vn.momo.momo_partner.AppMoMoLib;

public class MyWalletFragment extends Fragment {

    View view;
    MyWalletActivity myWalletAct;
    ContentPassengerActivity contentActivity;
    public GeneralFunctions generalFunc;
    String required_str = "", error_money_str = "";
    private MaterialEditText rechargeBox;
    private MTextView yourBalTxt, addMoneyTxt1, addMoneyTxt2, addMoneyTxt3;
    public MTextView walletamountTxt;
    private MTextView walletAllAmountTxt;
    private MTextView walletPromoAmountTxt;
    String userProfileJson = "";
    /**
     * Reset to false once a getTransactionHistory response arrives, whatever its content.
     */
    boolean mIsLoading = false;
    /**
     * Sent as the "page" parameter of getTransactionHistory.
     */
    String next_page_str = "0";
    ProgressBar loading_wallet_history;
    ErrorView errorView;
    /**
     * Default used until getInfoMomo replaces it with the server's integer, then passed to
     * AddMoneyActivity.
     */
    int environment = 1;
    /**
     * Overwritten by goAddMoneyAct from the entry box, even when the amount is rejected, and later
     * posted as "Amount" in onActivityResult. So the server receives the last value entered before
     * the payment result came back.
     */
    public String amount = "10000";
    private CardView addMoneybtn1;
    private CardView addMoneybtn2;
    private CardView addMoneybtn3;
    /**
     * fee, description and the merchant fields below are defaults that a non-empty getInfoMomo
     * response replaces.
     */
    private String fee = "0";
    private String description = "Nạp tiền vào ví";
    private RelativeLayout nextArea;

    private ScrollView scrollView;

    private String MOMO_WEB_SDK_DEV = "http://203.0.113.10:9090/sdk/api/v1/payment/request";
    private String merchantName = "MOMO";
    private String merchantCode = "MOMO";
    private String merchantNameLabel = "DemoRide";
    /**
     * Lower bound checked in goAddMoneyAct: with this default, an entry of 9999 is rejected and
     * 10000 is accepted.
     */
    private int minAmount = 10000;
    private int choose = 0;

    /**
     * Filled from the getInfoMomo response and only logged in this class.
     */
    private String momo = "0";
    /**
     * Lets the first onResume skip re-reading the profile, because onCreateView has just copied
     * it.
     */
    boolean isFirstTime = true;
    String activity = "";


    private ConnectionChangeReceiver mBroadcastReceiver;

    int btnId = 0;

    private AlertDialog _dialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_wallet, container, false);

        // The arguments must carry "activity", or equals throws a NullPointerException. Any value
        // other than "MyWalletActivity" makes the host be cast to ContentPassengerActivity, so a
        // different host throws a ClassCastException.
        activity = getArguments().getString("activity");
        if (activity.equals("MyWalletActivity")) {
            myWalletAct = (MyWalletActivity) getActivity();
        } else {
            contentActivity = (ContentPassengerActivity) getActivity();
        }

        loading_wallet_history = view.findViewById(R.id.loading_wallet_history);
        addMoneybtn1 = view.findViewById(R.id.addMoneybtn1);
        addMoneybtn2 = view.findViewById(R.id.addMoneybtn2);
        addMoneybtn3 = view.findViewById(R.id.addMoneybtn3);
        errorView = view.findViewById(R.id.errorView);
        rechargeBox = view.findViewById(R.id.rechargeBox);
        yourBalTxt = view.findViewById(R.id.yourBalTxt);
        addMoneyTxt1 = view.findViewById(R.id.addMoneyTxt1);
        addMoneyTxt2 = view.findViewById(R.id.addMoneyTxt2);
        addMoneyTxt3 = view.findViewById(R.id.addMoneyTxt3);
        walletamountTxt = view.findViewById(R.id.walletamountTxt);
        walletAllAmountTxt = view.findViewById(R.id.walletAllAmountTxt);
        walletPromoAmountTxt = view.findViewById(R.id.walletPromoAmountTxt);
        nextArea = view.findViewById(R.id.nextArea);
        scrollView = view.findViewById(R.id.scrollView);


        // Built after the host field is set, because getActContext reads that field.
        generalFunc = new GeneralFunctions(getActContext());


        // A copy of the host's profile string; onResume copies it again on later resumes, so
        // changes made by the host show up here.
        if (activity.equals("MyWalletActivity")) {
            userProfileJson = myWalletAct.userProfileJson;
        } else {
            userProfileJson = contentActivity.userProfileJson;
        }
        // Each view gets its own listener instance, but onClick dispatches on the view id, so the
        // instances behave the same.
        addMoneybtn1.setOnClickListener(new setOnClickList());
        addMoneybtn2.setOnClickListener(new setOnClickList());
        addMoneybtn3.setOnClickListener(new setOnClickList());
        nextArea.setOnClickListener(new setOnClickList());

        // setLabels needs userProfileJson set just above for the fixed amounts. getInfoMomo only
        // updates fields when its response arrives, so goAddMoneyAct uses the defaults until then.
        setLabels();
        //get info momo
        getInfoMomo();


        // Created here but only registered in onResume and unregistered in onDestroy.
        mBroadcastReceiver = new ConnectionChangeReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("ChangeMoney")) {
                    // The extras are shown exactly as sent, without the convertNumberWithRTL step
                    // that setLabels applies.
                    walletamountTxt.setText(intent.getStringExtra("WALLET_AMOUNT"));
                    walletPromoAmountTxt.setText(intent.getStringExtra("WALLET_AMOUNT_PROMO"));
                    walletAllAmountTxt.setText(intent.getStringExtra("WALLET_AMOUNT_ALL"));

                }
            }
        };

        return view;
    }

    public void setLabels() {

        rechargeBox.setBothText("Nhập số tiền", "Nhập số tiền");
        // The box takes digits only, as goAddMoneyAct parses the text as an int.
        rechargeBox.setInputType(InputType.TYPE_CLASS_NUMBER);
        rechargeBox.getLabelFocusAnimator().start();

        // The three balances come from values cached by generalFunc, the same keys
        // onActivityResult stores after a successful payment.
        String walletAmount = generalFunc.retrieveValue("WALLET_AMOUNT");
        walletamountTxt.setText(generalFunc.convertNumberWithRTL(walletAmount));

        String walletPromoAmount = generalFunc.retrieveValue("WALLET_AMOUNT_PROMO");
        walletPromoAmountTxt.setText(generalFunc.convertNumberWithRTL(walletPromoAmount));

        String walletAllAmount = generalFunc.retrieveValue("WALLET_AMOUNT_ALL");
        walletAllAmountTxt.setText(generalFunc.convertNumberWithRTL(walletAllAmount));


        required_str = generalFunc.retrieveLangLBl("", "LBL_FEILD_REQUIRD_ERROR_TXT");
        error_money_str = generalFunc.retrieveLangLBl("", "LBL_ADD_CORRECT_DETAIL_TXT");

        // Groups thousands and keeps up to two decimals: 50000 formats as "50,000" in an English
        // default locale, and the separator follows the device locale.
        DecimalFormat formatter = new DecimalFormat("#,###,###.##");

        String walletFixedAmount1 = GeneralFunctions.getJsonValue("WALLET_FIXED_AMOUNT_1", userProfileJson);
        String walletFixedAmount2 = GeneralFunctions.getJsonValue("WALLET_FIXED_AMOUNT_2", userProfileJson);
        String walletFixedAmount3 = GeneralFunctions.getJsonValue("WALLET_FIXED_AMOUNT_3", userProfileJson);

        // Integer.parseInt throws NumberFormatException if the profile lacks a fixed amount or
        // holds a non-integer, such as "" or "50000.5".
        addMoneyTxt1.setText(formatter.format(Integer.parseInt(generalFunc.convertNumberWithRTL(walletFixedAmount1))) + "đ");
        addMoneyTxt2.setText(formatter.format(Integer.parseInt(generalFunc.convertNumberWithRTL(walletFixedAmount2))) + "đ");
        addMoneyTxt3.setText(formatter.format(Integer.parseInt(generalFunc.convertNumberWithRTL(walletFixedAmount3))) + "đ");

        // Checked first in setOnClickList.onClick; it calls goAddMoneyAct for a view with this id.
        btnId = Utils.generateViewId();
    }

    private void getInfoMomo() {

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "getInfoMomo");

        ExecuteWebServerUrl exeWebServerUrl = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServerUrl.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                // On a null or empty response every default field above stays unchanged.
                if (responseString != null && !responseString.equals("")) {
                    merchantName = generalFunc.getJsonValue("merchantName", responseString);
                    merchantCode = generalFunc.getJsonValue("merchantCode", responseString);
                    merchantNameLabel = generalFunc.getJsonValue("merchantNameLabel", responseString);
                    description = generalFunc.getJsonValue("description", responseString);
                    MOMO_WEB_SDK_DEV = generalFunc.getJsonValue("MOMO_WEB_SDK_DEV", responseString);
                    fee = generalFunc.getJsonValue("fee", responseString);
                    // A missing or non-numeric minAmount or environment makes parseInt throw
                    // inside this callback. Fields assigned before that line keep their new
                    // values.
                    minAmount = Integer.parseInt(generalFunc.getJsonValue("minAmount", responseString));
                    environment = Integer.parseInt(generalFunc.getJsonValue("environment", responseString));
                    momo = generalFunc.getJsonValue("momo", responseString);
                    Log.i("", "setResponse: momo" + momo);
                }

            }
        });
        exeWebServerUrl.execute();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the payment library's request code is handled. Every other request
        // code or result code ends in the last branch's generic message.
        if (requestCode == AppMoMoLib.getInstance().REQUEST_CODE_MOMO && resultCode == Activity.RESULT_OK) {

            if (data != null) {

                // A missing status reads as -1 and falls to the final else. Status 0 means success
                // with token data, 1 shows the returned message or a default, and 2 or any other
                // value shows the same fixed text.
                if (data.getIntExtra("status", -1) == 0) {

                    if (data.getStringExtra("data") != null && !data.getStringExtra("data").equals("")) {

                        HashMap<String, String> parameters = new HashMap<String, String>();
                        parameters.put("type", "sendRequestToMomo");
                        parameters.put("phonenumber", data.getStringExtra("phonenumber"));
                        parameters.put("tokendata", data.getStringExtra("data"));
                        parameters.put("iMemberId", generalFunc.getMemberId());
                        parameters.put("UserType", CommonUtilities.app_type);
                        // amount is the field last set by goAddMoneyAct, not a value returned in
                        // the intent.
                        parameters.put("Amount", amount);

                        ExecuteWebServerUrl exeWebServerUrl = new ExecuteWebServerUrl(getActContext(), parameters);
                        exeWebServerUrl.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
                            @Override
                            public void setResponse(String responseString) {

                                if (responseString != null && !responseString.equals("")) {

                                    // message1 is shown before the action check, so the user sees
                                    // the server's text on success and failure alike.
                                    generalFunc.showGeneralMessage("", generalFunc.getJsonValue("message1", responseString));
                                    // If the action check fails, the method returns here, leaving
                                    // the cached profile and balances untouched.
                                    if (!generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {
                                        return;
                                    }

                                    // The message_str field holds the updated profile JSON, and
                                    // the three wallet balances are read from inside it. They go
                                    // under the same keys setLabels reads.
                                    generalFunc.storedata("User_Profile", generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                                    generalFunc.storedata("WALLET_AMOUNT", generalFunc.getJsonValue("user_available_main_wallet", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                                    generalFunc.storedata("WALLET_AMOUNT_ALL", generalFunc.getJsonValue("user_available_balance", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                                    generalFunc.storedata("WALLET_AMOUNT_PROMO", generalFunc.getJsonValue("user_available_fPromotion_wallet", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));

                                    // Only the main balance text is updated here; the all-balance
                                    // and promo texts change only through setLabels or a
                                    // "ChangeMoney" broadcast.
                                    walletamountTxt.setText(generalFunc.getJsonValue("user_available_main_wallet", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                                    userProfileJson = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);


                                }

                            }
                        });
                        exeWebServerUrl.execute();

                    } else {

                        generalFunc.showGeneralMessage("", "message: Get token " + data.getStringExtra("message"));
                    }

                } else if (data.getIntExtra("status", -1) == 1) {

                    String message = data.getStringExtra("message") != null ? data.getStringExtra("message") : "Thất bại";
                    generalFunc.showGeneralMessage("", "message: " + message);

                } else if (data.getIntExtra("status", -1) == 2) {

                    generalFunc.showGeneralMessage("", "message: " + "Không nhận được thông tin");

                } else {

                    generalFunc.showGeneralMessage("", "message: " + "Không nhận được thông tin");
                }

            } else {
                generalFunc.showGeneralMessage("", "message: " + "Không nhận được thông tin");
            }

        } else {
            generalFunc.showGeneralMessage("", "message: " + "Không nhận được thông tin");
        }


    }


    public void goAddMoneyAct() {

        amount = rechargeBox.getText().toString().trim();
        // An empty box becomes "0" so parseInt succeeds and the minimum-amount message is shown
        // instead of an exception.
        if (amount.equals("")) {
            amount = "0";
        }

        // Digits-only input can still exceed int range: "3000000000" throws NumberFormatException
        // here, while "15000" passes the default minimum of 10000.
        if (Integer.parseInt(amount) >= minAmount) {

            Bundle bn = new Bundle();
            bn.putString("UserProfileJson", userProfileJson);
            bn.putInt("environment", environment);
            bn.putString("merchantName", merchantName);
            bn.putString("merchantCode", merchantCode);
            bn.putString("description", description);
            bn.putString("amount", amount);
            bn.putString("fee", fee);
            bn.putString("merchantNameLabel", merchantNameLabel);
            bn.putString("MOMO_WEB_SDK_DEV", MOMO_WEB_SDK_DEV);

            (new StartActProcess(getActContext())).startActWithData(AddMoneyActivity.class, bn);

        } else {
            // Same pattern as setLabels, so a minimum of 10000 appears as "10,000" in an English
            // locale.
            DecimalFormat formatter = new DecimalFormat("#,###,###.##");
            generalFunc.showGeneralMessage("", "Số tiền nạp ít nhất là " + formatter.format(minAmount) + " đ");
        }
    }

    /**
     * Shared click handler for the three amount cards and nextArea.
     */
    public class setOnClickList implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if (view.getId() == btnId) {
                goAddMoneyAct();
            }

            switch (view.getId()) {

                case R.id.addMoneybtn1:
                    // Puts the raw profile value into the box, not the formatted card label, so
                    // goAddMoneyAct can parse it as an int.
                    rechargeBox.setText(GeneralFunctions.getJsonValue("WALLET_FIXED_AMOUNT_1", userProfileJson));
                    break;

                case R.id.addMoneybtn2:
                    rechargeBox.setText(GeneralFunctions.getJsonValue("WALLET_FIXED_AMOUNT_2", userProfileJson));
                    break;

                case R.id.addMoneybtn3:
                    rechargeBox.setText(GeneralFunctions.getJsonValue("WALLET_FIXED_AMOUNT_3", userProfileJson));
                    break;

                case R.id.nextArea:
                    goAddMoneyAct();
                    break;
            }

        }

    }

    /**
     * Hides the progress bar only if it is currently visible; calling it again has no effect.
     */
    public void closeLoader() {
        if (loading_wallet_history.getVisibility() == View.VISIBLE) {
            loading_wallet_history.setVisibility(View.GONE);

        }
    }


    /**
     * Swaps the scroll content for the error view. It is used when a first-page history request
     * returns nothing.
     */
    public void generateErrorView() {

        closeLoader();

        generalFunc.generateErrorView(errorView, "LBL_ERROR_TXT", "LBL_NO_INTERNET_TXT");

        if (errorView.getVisibility() != View.VISIBLE) {
            errorView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
        // The retry callback has an empty body, so tapping retry starts no new request.
        errorView.setOnRetryListener(new ErrorView.RetryListener() {
            @Override
            public void onRetry() {
            }
        });

    }


    /**
     * With isLoadMore false, the spinner is shown and the content hidden until the response
     * arrives. With true, the current content stays visible and an empty response shows no error.
     */
    public void getTransactionHistory(final boolean isLoadMore) {

        // Clears an error left by an earlier failed load before the new request starts.
        if (errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }

        if (loading_wallet_history.getVisibility() != View.VISIBLE && !isLoadMore) {
            loading_wallet_history.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }

        final HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "getTransactionHistory");
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("UserType", CommonUtilities.app_type);
        parameters.put("page", next_page_str);

        ExecuteWebServerUrl exeWebServerUrl = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServerUrl.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                // A non-empty response only hides the spinner and shows the content again; this
                // method does not parse it.
                if (responseString != null && !responseString.equals("")) {

                    closeLoader();
                    scrollView.setVisibility(View.VISIBLE);


                } else {
                    if (!isLoadMore) {
                        generateErrorView();

                    }
                }

                mIsLoading = false;

            }
        });
        exeWebServerUrl.execute();

    }

    /**
     * Delegates to whichever host onCreateView stored. It needs the activity field and host cast
     * to be done first, so it cannot run before onCreateView.
     */
    public Context getActContext() {
        if (activity.equals("MyWalletActivity")) {
            return myWalletAct.getActContext();
        } else {
            return contentActivity.getActContext();
        }

    }

    @Override
    public void onResume() {

        // From the second resume on, the profile is copied again from the host, so fixed amounts
        // picked on the cards follow host updates.
        if (isFirstTime) {
            isFirstTime = false;
        } else {
            if (activity.equals("MyWalletActivity")) {
                userProfileJson = myWalletAct.userProfileJson;
            } else {
                userProfileJson = contentActivity.userProfileJson;
            }
        }

        super.onResume();
        // The registration is paired with the unregister in onDestroy, and the filter passes only
        // "ChangeMoney" intents to the receiver.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver((mBroadcastReceiver),
                        new IntentFilter("ChangeMoney")
                );
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, while getActivity can still return the host.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

}
