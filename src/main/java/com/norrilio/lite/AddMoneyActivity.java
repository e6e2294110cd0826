/*
 * Lets the user top up money or, when an iItemPremium extra is passed, pay for a premium item. The
 * options are a MoMo app token, a server-supplied payment URL, the wallet balance, or manual
 * transfer screens. onCreate reads its settings from the launching intent, attaches one click
 * listener class to every option, and shows the wallet option only for premium purchases. Each
 * payment path ends in a server call through ExecuteWebServerUrl, and MoMo takes two steps:
 * addMoneyViaMomo opens the app, then onActivityResult forwards the returned token. Successful
 * replies replace the stored User_Profile and userProfileJson, and buildMessage closes the screen
 * once the user acknowledges the result.
 */
package com.norrilio.lite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.StartActProcess;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.GenerateAlertBox;
import com.view.MTextView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import vn.momo.momo_partner.AppMoMoLib;

/**
 * Fields amount and iItemPremium are set once in onCreate and read by every payment path. Together
 * they decide what is charged and whether the server treats the call as a premium purchase.
 */
public class AddMoneyActivity extends AppCompatActivity {


    ImageView backImgView;
    public GeneralFunctions generalFunc;
    MTextView titleTxt;

    ImageView momoArrowImageView;
    ImageView vnpayArrowImageView;
    LinearLayout momoArea;
    LinearLayout vnpayArea;

    /**
     * Empty means a plain top-up. Any other value switches the server request types to their
     * premium purchase variants and makes the wallet option usable.
     */
    public String iItemPremium = "";
    /**
     * Sent as a string both to the server and to MoMo. The literal default is replaced in onCreate
     * by the amount intent extra.
     */
    public String amount = "10000";
    public String userProfileJson = "";
    MTextView mainWalletAmountLbl;
    LinearLayout walletContainer, walletArea, onlineWalletArea, bankArea;

    /**
     * 1 selects the MoMo development environment and 2 selects production. Any other value leaves
     * the library's environment untouched when addMoneyViaMomo runs.
     */
    int environment = 1;// developer default
    private String fee = "0";//Kí tự là chuổi
    private String merchantName = "MOMO";
    private String merchantCode = "MOMO";
    private String merchantNameLabel = "ExampleMerchant";
    private String description = "Nạp tiền vào ví";
    /**
     * Passed to MoMo as submitURLWeb and overwritten in onCreate from the intent.
     */
    private String MOMO_WEB_SDK_DEV = "http://203.0.113.10:9090/sdk/api/v1/payment/request";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wallet);

        // String extras overwrite the field defaults unconditionally. Only environment has a
        // fallback, 1, used when its extra is missing.
        userProfileJson = getIntent().getStringExtra("UserProfileJson");


        fee = getIntent().getStringExtra("fee");
        merchantName = getIntent().getStringExtra("merchantName");
        merchantCode = getIntent().getStringExtra("merchantCode");
        merchantNameLabel = getIntent().getStringExtra("merchantNameLabel");
        description = getIntent().getStringExtra("description");
        amount = getIntent().getStringExtra("amount");
        environment = getIntent().getIntExtra("environment", 1);
        MOMO_WEB_SDK_DEV = getIntent().getStringExtra("MOMO_WEB_SDK_DEV");


        titleTxt = findViewById(R.id.titleTxt);
        mainWalletAmountLbl = findViewById(R.id.mainWalletAmountLbl);
        backImgView = findViewById(R.id.backImgView);
        momoArrowImageView = findViewById(R.id.momoArrowImageView);
        vnpayArrowImageView = findViewById(R.id.vnpayArrowImageView);
        momoArea = findViewById(R.id.momoArea);
        vnpayArea = findViewById(R.id.vnpayArea);
        walletContainer = findViewById(R.id.walletContainer);
        walletArea = findViewById(R.id.walletArea);
        onlineWalletArea = findViewById(R.id.onlineWalletArea);
        bankArea = findViewById(R.id.bankArea);

        generalFunc = new GeneralFunctions(getActContext());


        // setOnClickList keeps no state, so each view gets its own instance and dispatch depends
        // only on the clicked view's id.
        backImgView.setOnClickListener(new setOnClickList());
        momoArrowImageView.setOnClickListener(new setOnClickList());
        vnpayArrowImageView.setOnClickListener(new setOnClickList());
        momoArea.setOnClickListener(new setOnClickList());
        vnpayArea.setOnClickListener(new setOnClickList());


        //Ví điện tử
        onlineWalletArea.setOnClickListener(new setOnClickList());
        //Chuyển khoản ngân hàng
        bankArea.setOnClickListener(new setOnClickList());
        //Thanh toán bằng tiền trong ví
        walletArea.setOnClickListener(new setOnClickList());


        // Premium mode depends on whether the extra is present, not on its value. Only in that
        // mode are the wallet option and the cached WALLET_AMOUNT balance shown.
        if (getIntent().hasExtra("iItemPremium")) {
            iItemPremium = getIntent().getStringExtra("iItemPremium");
            walletContainer.setVisibility(View.VISIBLE);
            String walletAmount = generalFunc.retrieveValue("WALLET_AMOUNT");
            mainWalletAmountLbl.setText("Số dư: " + generalFunc.convertNumberWithRTL(walletAmount));
        } else {
            walletContainer.setVisibility(View.GONE);
        }


        setLabels();


        // Ads appear only when the profile JSON has SHOW_ADS equal to Yes, ignoring case, and
        // ExpiredPremium is also Yes. The leading non-empty check is already covered by the
        // equalsIgnoreCase test.
        if (!GeneralFunctions.getJsonValue("SHOW_ADS", userProfileJson).equals("") && GeneralFunctions.getJsonValue("SHOW_ADS", userProfileJson).equalsIgnoreCase("Yes") && GeneralFunctions.getJsonValue("ExpiredPremium", userProfileJson).equalsIgnoreCase("Yes")) {
            generalFunc.showGoogleAdMobAds(this, userProfileJson);
        }
    }

    /**
     * Each payment row shares a case with its arrow icon, so tapping either starts the same flow.
     * The two transfer rows both open ChuyenKhoanActivity and differ only in the type extra,
     * wallet or bank.
     */
    public class setOnClickList implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.backImgView:
                    onBackPressed();
                    break;

                case R.id.momoArea:
                case R.id.momoArrowImageView:
                    addMoneyViaMomo();
                    break;
                case R.id.vnpayArea:
                case R.id.vnpayArrowImageView:
                    addMoneyViaVnpay();
                    break;

                case R.id.walletArea:
                    //Thanh toán trực tiếp bằng ví
                    buyPremiumViaWallet();
                    break;

                case R.id.onlineWalletArea:
                    //Mở màn hình chuyển khoản ví điện tử
                    Bundle goecoBundle = new Bundle();
                    goecoBundle.putString("type", "wallet");
                    new StartActProcess(getActContext()).startActWithData(ChuyenKhoanActivity.class, goecoBundle);
                    break;

                case R.id.bankArea:
                    //Mở màn hình chuyển khoản ngân hàng
                    Bundle bankBundle = new Bundle();
                    bankBundle.putString("type", "bank");
                    new StartActProcess(getActContext()).startActWithData(ChuyenKhoanActivity.class, bankBundle);
                    break;

            }
        }
    }


    public void setLabels() {
        titleTxt.setText("Nạp tiền vào tài khoản");
    }

    /**
     * Does nothing when iItemPremium is empty, which matches the wallet row being hidden in that
     * mode. Otherwise it asks the server to charge amount from the user's wallet for the item. No
     * loader is configured here, unlike addMoneyViaVnpay.
     */
    private void buyPremiumViaWallet() {
        if (!iItemPremium.equals("")) {
            final HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("type", "buyPremiumViaWallet");
            parameters.put("iItemPremium", iItemPremium);
            parameters.put("iUserId", generalFunc.getMemberId());
            parameters.put("fAmount", amount);

            final ExecuteWebServerUrl exeWeb = new ExecuteWebServerUrl(getActContext(), parameters);

            exeWeb.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
                @Override
                public void setResponse(String responseString) {
                    // A non-empty reply first shows message1. If the action flag passes
                    // checkDataAvail, the reply's message field is saved as the new User_Profile.
                    // Finally, message is shown in a dialog whose button closes the screen.
                    if (responseString != null && !responseString.equals("")) {

                        generalFunc.showGeneralMessage("", GeneralFunctions.getJsonValue("message1", responseString));
                        if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                            generalFunc.storedata("User_Profile", GeneralFunctions.getJsonValue(CommonUtilities.message_str, responseString));
                            userProfileJson = GeneralFunctions.getJsonValue(CommonUtilities.message_str, responseString);
                        }
                        buildMessage(GeneralFunctions.getJsonValue("message", responseString), generalFunc.retrieveLangLBl("", "LBL_BTN_OK_TXT"));

                    } else {
                        buildMessage(GeneralFunctions.getJsonValue("message", responseString), generalFunc.retrieveLangLBl("", "LBL_BTN_OK_TXT"));
                    }
                }
            });
            exeWeb.execute();

        }
    }

    /**
     * Requests a payment URL with request type GetURLNL and shows a loading indicator. The item id
     * is attached only in premium mode, so the same call serves both top-ups and purchases.
     */
    private void addMoneyViaVnpay() {
        final HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "GetURLNL");
        parameters.put("iUserId", generalFunc.getMemberId());
        parameters.put("fAmount", amount);
        parameters.put("UserType", CommonUtilities.app_type);
        if (!iItemPremium.equals("")) {
            parameters.put("iItemPremium", iItemPremium);
        }

        final ExecuteWebServerUrl exeWeb = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWeb.setLoaderConfig(getActContext(), true, generalFunc);
        exeWeb.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                Utils.printLog("Response", "::" + responseString);
                if (responseString != null && !responseString.equals("")) {
                    // On success the returned url is handed to PaymentActivity in a bundle under
                    // the key url.
                    if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                        Bundle bn = new Bundle();
                        bn.putString("url", GeneralFunctions.getJsonValue("url", responseString));
                        new StartActProcess(getActContext()).startActWithData(PaymentActivity.class, bn);
                    } else {
                        // The error key LBL_NO_CARD_AVAIL_NOTE gets a two-button dialog that
                        // offers to add a card. Any other message key is translated through
                        // retrieveLangLBl and shown as a plain message.
                        if (GeneralFunctions.getJsonValue(CommonUtilities.message_str, responseString).equalsIgnoreCase("LBL_NO_CARD_AVAIL_NOTE")) {

                            final GenerateAlertBox generateAlert = new GenerateAlertBox(getActContext());
                            generateAlert.setContentMessage("", generalFunc.retrieveLangLBl("", GeneralFunctions.getJsonValue(CommonUtilities.message_str, responseString)));
                            generateAlert.setPositiveBtn(generalFunc.retrieveLangLBl("", "LBL_ADD_CARD"));
                            generateAlert.setNegativeBtn(generalFunc.retrieveLangLBl("", "LBL_CANCEL_TXT"));

                            generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                                @Override
                                public void handleBtnClick(int btn_id) {
                                    // Button id 1 is the positive LBL_ADD_CARD button. It opens
                                    // CardPaymentActivity with request code 130, a code that
                                    // onActivityResult excludes from its fallback message.
                                    if (btn_id == 1) {
                                        generateAlert.closeAlertBox();
                                        Bundle bn = new Bundle();
                                        new StartActProcess(getActContext()).startActForResult(CardPaymentActivity.class, bn, 130);
                                    } else {
                                        generateAlert.closeAlertBox();
                                    }
                                }
                            });
                            generateAlert.showAlertBox();
                        } else {
                            generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", GeneralFunctions.getJsonValue(CommonUtilities.message_str, responseString)));

                        }
                    }
                } else {
                    // A null or empty reply shows the generic error instead of any server text.
                    generalFunc.showError();
                }
            }
        });
        exeWeb.execute();
    }

    /**
     * First half of the MoMo flow: it configures the singleton AppMoMoLib for a payment-token
     * request and launches it with this activity. The outcome arrives in onActivityResult under
     * REQUEST_CODE_MOMO. No server call happens here; the charge is made only after a token comes
     * back.
     */
    public void addMoneyViaMomo() {

        // 1. MOMO gọi môi trường
        if (environment == 1) {
            AppMoMoLib.getInstance().setEnvironment(AppMoMoLib.ENVIRONMENT.DEVELOPMENT); // developer default
        } else if (environment == 2) {
            AppMoMoLib.getInstance().setEnvironment(AppMoMoLib.ENVIRONMENT.PRODUCTION); // production
        }

        // 2.
        //action: chuyển tiền
        AppMoMoLib.getInstance().setAction(AppMoMoLib.ACTION.PAYMENT);
        // Asking for a token rather than a finished payment is why onActivityResult must send the
        // token to the server to complete the charge.
        AppMoMoLib.getInstance().setActionType(AppMoMoLib.ACTION_TYPE.GET_TOKEN);

        // 3. Tham số yêu cầu lấy token thanh toán
        Map<String, Object> eventValue = new HashMap<>();

        eventValue.put("merchantname", merchantName); //Tên đối tác
        eventValue.put("merchantcode", merchantCode); //Mã đối tác
        eventValue.put("amount", amount);
        eventValue.put("description", description); //Mô tả đơn hàng
        eventValue.put("fee", fee);
        eventValue.put("merchantnamelabel", merchantNameLabel);
        // A random UUID after the merchant code gives each attempt its own request id, for example
        // MOMO-<uuid>, so repeated taps produce different ids.
        eventValue.put("requestId", merchantCode + "-" + UUID.randomUUID().toString());
        eventValue.put("language", "vi");
        eventValue.put("submitURLWeb", MOMO_WEB_SDK_DEV);
        eventValue.put("extra", "");

        AppMoMoLib.getInstance().requestMoMoCallBack(this, eventValue);

    }

    /**
     * Handles returns from the MoMo app (REQUEST_CODE_MOMO) and from CardPaymentActivity (130).
     * Only a MoMo return with RESULT_OK (-1) is processed, and a return with code 130 is ignored.
     * Every other return whose request code isn't 130 shows the no-information message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppMoMoLib.getInstance().REQUEST_CODE_MOMO && resultCode == -1) {
            if (data != null) {
                // Status 0 means the app produced a token. Status 1 carries an error message,
                // defaulting to Thất bại. Status 2 or any other value, including a missing extra
                // read as -1, shows the generic message.
                if (data.getIntExtra("status", -1) == 0) {
                    // Token
                    // Nếu lấy token thành công, chuyển data tới server để xử lý thanh toán
                    if (data.getStringExtra("data") != null && !data.getStringExtra("data").equals("")) {


                        // The request type depends on premium mode: sendRequestToMomo for a
                        // top-up, or buyPremiumViaMoMo plus the item id for a purchase. The token,
                        // phone number, member id, user type and amount are sent either way.
                        final HashMap<String, String> parameters = new HashMap<String, String>();
                        //iItemPremium
                        if (iItemPremium.equals("")) {
                            parameters.put("type", "sendRequestToMomo");
                        } else {
                            parameters.put("type", "buyPremiumViaMoMo");
                            parameters.put("iItemPremium", iItemPremium);
                        }
                        parameters.put("phonenumber", data.getStringExtra("phonenumber"));
                        parameters.put("tokendata", data.getStringExtra("data"));
                        parameters.put("iMemberId", generalFunc.getMemberId());
                        parameters.put("UserType", CommonUtilities.app_type);
                        parameters.put("Amount", amount);

                        final ExecuteWebServerUrl exeWeb = new ExecuteWebServerUrl(getActContext(), parameters);
                        exeWeb.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
                            @Override
                            public void setResponse(String responseString) {
                                // Reply handling matches buyPremiumViaWallet, except that an empty
                                // reply shows nothing and the screen stays open.
                                if (responseString != null && !responseString.equals("")) {
                                    generalFunc.showGeneralMessage("", GeneralFunctions.getJsonValue("message1", responseString));
                                    if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                                        generalFunc.storedata("User_Profile", GeneralFunctions.getJsonValue(CommonUtilities.message_str, responseString));
                                        userProfileJson = GeneralFunctions.getJsonValue(CommonUtilities.message_str, responseString);
                                    }
                                    buildMessage(GeneralFunctions.getJsonValue("message", responseString), generalFunc.retrieveLangLBl("", "LBL_BTN_OK_TXT"));
                                }
                            }
                        });
                        exeWeb.execute();

                    } else {
                        generalFunc.showGeneralMessage("", "message: Get token " + data.getStringExtra("message"));
                    }
                } else if (data.getIntExtra("status", -1) == 1) {
                    // Tiêu đề lỗi
                    String message = "Thất bại";
                    if (data.getStringExtra("message") != null) {
                        message = data.getStringExtra("message");
                    }
                    generalFunc.showGeneralMessage("", "message: " + message);

                } else if (data.getIntExtra("status", -1) == 2) {
                    generalFunc.showGeneralMessage("", "message: Không nhận được thông tin");

                } else {
                    generalFunc.showGeneralMessage("", "message: Không nhận được thông tin");
                }
            } else {
                generalFunc.showGeneralMessage("", "message: Không nhận được thông tin");
            }
        } else if (requestCode != 130) {
            generalFunc.showGeneralMessage("", "message: Không nhận được thông tin");
        }
    }


    /**
     * Shows a non-cancelable dialog whose only button closes it and then calls the superclass
     * onBackPressed directly. As a result, every server result shown through here ends the screen
     * once acknowledged.
     */
    public void buildMessage(String message, String button_msg) {
        final GenerateAlertBox generateAlert = new GenerateAlertBox(getActContext());
        generateAlert.setCancelable(false);
        generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
            @Override
            public void handleBtnClick(int btn_id) {
                generateAlert.closeAlertBox();
                AddMoneyActivity.super.onBackPressed();

            }
        });
        generateAlert.setContentMessage("", message);
        generateAlert.setPositiveBtn(button_msg);
        generateAlert.showAlertBox();
    }

    /**
     * Returns the activity itself as the context for views, dialogs, server calls and stored
     * values. The inner listener classes call this method because a bare this inside them would
     * refer to the listener.
     */
    public Context getActContext() {
        return AddMoneyActivity.this;
    }


}
