/*
 * Shows one auction booking passed in by the launching Intent as an AuctionModel, loads its
 * current state from the server, and lets the driver call, text or start the trip. onCreate binds
 * the views through init, sets fixed labels, then sends the showAuctionDetail request. The
 * asynchronous response either swaps to a summary panel when the auction is completed, or fills
 * the booking fields and stores the booking id and phone in fields that the button listeners read
 * later, at click time. Starting a trip goes through a confirmation dialog and then a GenerateTrip
 * request; on success it opens DriverArrivedActivity with the trip data and closes this screen.
 */
package com.norrilio.lite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VolleyLibFiles.AppController;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.StartActProcess;
import com.model.AuctionModel;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.GenerateAlertBox;
import com.view.MButton;
import com.view.MTextView;
import com.view.MaterialRippleLayout;

import java.util.HashMap;

public class MyAuctionDetailActivity extends AppCompatActivity {

    public MTextView myBookingNoHTxt;
    public MTextView myBookingNoVTxt;
    public MTextView dateTxt;
    public MTextView sourceAddressTxt;
    public MTextView destAddressTxt;
    public MTextView statusHTxt;
    public MTextView statusVTxt;
    public MButton startTrip;
    public MButton call;
    public MButton mess;
    public MTextView etypeTxt;
    public MTextView sourceAddressHTxt;
    public MTextView destAddressHTxt;
    public TextView txtName;

    /**
     * Stays null until a successful showAuctionDetail response whose status is not completed sets
     * it; the start button listener passes whatever it holds when clicked.
     */
    String iCabBookingId = null;

    private TextView btnAuction;

    private TextView btnBuy;
    private AlertDialog _dialog;
    private int choose = 0;
    private TextView tvAddress;
    private TextView tvGia;
    private TextView tvTime;
    private TextView tvTimeOut;

    MButton fail;

    ImageView imgBack;
    GeneralFunctions generalFunc;

    CardView mainFirst;
    LinearLayout mainSecond;


    /**
     * Filled from the detail response with a leading zero added when needed; the call and message
     * buttons use its value at click time, so before the response they act on an empty number.
     */
    String phone = "";
    String userName = "";
    String toUserId = "";

    AuctionModel auctionModel;

    String iAuctionId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_bookings_design_activity);

        // Must follow setContentView, since init() looks up views in this layout, and must precede
        // setLabels(), which writes to the buttons init() binds.
        init();

        // main_1st holds the booking card and main_2nd the completed-auction summary; only the
        // completed branch of getDetailsAuction switches which one is visible.
        mainSecond = findViewById(R.id.main_2nd);
        mainFirst = findViewById(R.id.main_1st);

        imgBack = findViewById(R.id.backImgView);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        MTextView titleTxt = findViewById(R.id.titleTxt);
        titleTxt.setText("Chuyến đặt trước");
        generalFunc = new GeneralFunctions(this);

        MaterialRippleLayout materialRipplefail = findViewById(R.id.btn_type2_cancel);

        fail = ((MButton) materialRipplefail.getChildView());
        // The cancel button is always hidden on this screen; no listener is attached to it.
        fail.setVisibility(View.GONE);

        // The launching Intent must carry a Serializable AuctionModel under this key; its id
        // drives the detail request, and its own fields fill the completed summary.
        auctionModel = (AuctionModel) getIntent().getSerializableExtra("AuctionModel");
        iAuctionId = auctionModel.getIAuctionId();
        // setLabels runs before the request because the response may overwrite visibility but
        // never these texts; getDetailsAuction returns at once and fills the views later in its
        // callback.
        setLabels();
        getDetailsAuction();
    }

    /**
     * Asks the server to turn the booked ride into a live trip for this driver, sending the
     * booking id, the app type, the member id and a Google server key obtained through the label
     * lookup.
     */
    public void startTrip(String iCabbookingid) {
        String strLang = getResources().getString(R.string.google_api_get_address_from_location_serverApi);
        String googleServerKey = generalFunc.retrieveLangLBl(strLang, "LBL_GOOGLE_ADNROID_DRIVER_SERVER_KEY_HIE_DRIVER");
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "GenerateTrip");
        parameters.put("UserType", CommonUtilities.app_type);
        parameters.put("DriverID", generalFunc.getMemberId());
        parameters.put("iCabBookingId", iCabbookingid);
        parameters.put("GoogleServerKey", googleServerKey);
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(MyAuctionDetailActivity.this, parameters);
        exeWebServer.setLoaderConfig(this, true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Utils.printLog("Response", "::" + responseString);
                // A null or empty response means the request itself failed, so only the generic
                // error is shown and the screen stays open.
                if (responseString != null && !responseString.equals("")) {
                    // The action flag in the response decides success; on failure the server's
                    // message text is passed through the label lookup and shown in a dialog.
                    if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                        Bundle bn = new Bundle();
                        // The nested message object supplies eFareType, REQUEST_TYPE and iTripId,
                        // while every other trip field is read from the top-level response.
                        String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                        HashMap<String, String> tripHashMap = new HashMap<>();
                        tripHashMap.put("Message", "CabRequested");
                        tripHashMap.put("sourceLatitude", generalFunc.getJsonValue("sourceLatitude", responseString));
                        tripHashMap.put("sourceLongitude", generalFunc.getJsonValue("sourceLongitude", responseString));
                        tripHashMap.put("PassengerId", generalFunc.getJsonValue("PassengerId", responseString));
                        tripHashMap.put("PName", generalFunc.getJsonValue("PName", responseString));
                        tripHashMap.put("PPicName", generalFunc.getJsonValue("PPicName", responseString));
                        tripHashMap.put("PFId", generalFunc.getJsonValue("PFId", responseString));
                        tripHashMap.put("PRating", generalFunc.getJsonValue("PRating", responseString));
                        tripHashMap.put("PPhone", generalFunc.getJsonValue("PPhone", responseString));
                        tripHashMap.put("PPhoneC", generalFunc.getJsonValue("PPhoneC", responseString));
                        tripHashMap.put("tNoteDriver", generalFunc.getJsonValue("tNoteDriver", responseString));
                        tripHashMap.put("TripId", generalFunc.getJsonValue("TripId", responseString));
                        tripHashMap.put("DestLocLatitude", generalFunc.getJsonValue("DestLocLatitude", responseString));
                        tripHashMap.put("DestLocLongitude", generalFunc.getJsonValue("DestLocLongitude", responseString));
                        tripHashMap.put("DestLocAddress", generalFunc.getJsonValue("DestLocAddress", responseString));
                        tripHashMap.put("PAppVersion", generalFunc.getJsonValue("PAppVersion", responseString));
                        tripHashMap.put("eFareType", generalFunc.getJsonValue("eFareType", message));
                        bn.putSerializable("TRIP_DATA", tripHashMap);
                        tripHashMap.put("REQUEST_TYPE", generalFunc.getJsonValue("REQUEST_TYPE", message));
                        tripHashMap.put("iTripId", generalFunc.getJsonValue("iTripId", message));
                        tripHashMap.put("vTripPaymentMode", generalFunc.getJsonValue("vTripPaymentMode", responseString));
                        (new StartActProcess(MyAuctionDetailActivity.this)).startActWithData(DriverArrivedActivity.class, bn);
                        finish();
                    } else {
                        generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));

                    }

                } else {
                    generalFunc.showError();
                }
            }
        });
        exeWebServer.execute();
    }

    private void init() {
        myBookingNoHTxt = findViewById(R.id.myBookingNoHTxt);
        myBookingNoVTxt = findViewById(R.id.myBookingNoVTxt);
        dateTxt = findViewById(R.id.dateTxt);
        sourceAddressTxt = findViewById(R.id.sourceAddressTxt);
        destAddressTxt = findViewById(R.id.destAddressTxt);
        statusHTxt = findViewById(R.id.statusHTxt);
        statusVTxt = findViewById(R.id.statusVTxt);
        MaterialRippleLayout materialRippleStartTrip = findViewById(R.id.btn_type2_start);
        startTrip = ((MButton) materialRippleStartTrip.getChildView());
        MaterialRippleLayout materialRippleCall = findViewById(R.id.btn_type2_call);
        call = ((MButton) materialRippleCall.getChildView());
        MaterialRippleLayout materialRippleMess = findViewById(R.id.btn_type2_mes);
        mess = ((MButton) materialRippleMess.getChildView());
        etypeTxt = findViewById(R.id.etypeTxt);
        sourceAddressHTxt = findViewById(R.id.sourceAddressHTxt);
        destAddressHTxt = findViewById(R.id.destAddressHTxt);
        txtName = findViewById(R.id.txt_name);

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the call is placed
                // by the user. Because the activity is started from the application context rather
                // than this activity, FLAG_ACTIVITY_NEW_TASK is required.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppController.getInstance().startActivity(callIntent);
            }
        });
        mess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a messaging app with the stored phone as recipient; any exception, such as
                // no app handling this type, is swallowed, so the click then does nothing.
                try {

                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    sendIntent.putExtra("address", "" + phone);
                    startActivity(sendIntent);

                } catch (Exception e) {

                }
            }
        });
        startTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the iCabBookingId field when clicked, not when the listener is created, so
                // it picks up the value set later by the detail response.
                buildMsgOnStartTripBtn(iCabBookingId);
            }
        });
        // These three views belong to the completed summary panel and are only written in the
        // completed branch of getDetailsAuction.
        tvTime = findViewById(R.id.tvTime);
        tvAddress = findViewById(R.id.tvAddress);
        tvGia = findViewById(R.id.tvGia);

    }

    /**
     * Shows a non-cancelable confirmation dialog, so the driver must press one of its buttons;
     * button id 0 just closes it, and any other id sends the GenerateTrip request for the given
     * booking.
     */
    public void buildMsgOnStartTripBtn(final String iCabBookingId) {
        final GenerateAlertBox generateAlert = new GenerateAlertBox(this);
        generateAlert.setCancelable(false);
        generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
            @Override
            public void handleBtnClick(int btn_id) {
                if (btn_id == 0) {
                    generateAlert.closeAlertBox();
                } else {
                    startTrip(iCabBookingId);
                }
            }
        });
        generateAlert.setContentMessage("", generalFunc.retrieveLangLBl("", "LBL_CONFIRM_START_TRIP_TXT"));
        generateAlert.setPositiveBtn(generalFunc.retrieveLangLBl("", "LBL_BTN_OK_TXT"));
        generateAlert.setNegativeBtn(generalFunc.retrieveLangLBl("", "LBL_CANCEL_TXT"));
        generateAlert.showAlertBox();
    }

    /**
     * These texts are set directly, unlike the dialog texts, which go through the label lookup.
     */
    private void setLabels() {
        myBookingNoHTxt.setText("Thông tin chuyến đi");
        sourceAddressHTxt.setText("Điểm đón");
        call.setText("Gọi");
        destAddressHTxt.setText("Điểm đến");
        mess.setText("Nhắn tin");
        startTrip.setText("Bắt đầu chuyến đi");
    }


    /**
     * Loads the auction's state for iAuctionId and fills the screen. A null, empty or unsuccessful
     * response changes nothing, so the layout defaults stay visible.
     */
    public void getDetailsAuction() {
        final HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "showAuctionDetail");
        parameters.put("iAuctionId", iAuctionId);

        final ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(this, parameters);
        exeWebServer.setLoaderConfig(this, true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Utils.printLog("showAuctionDetail:", responseString);
                if (responseString != null && !responseString.equals("")) {
                    if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString) == true) {
                        String response = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                        // The status is compared case-insensitively; for a completed auction the
                        // summary is built from the AuctionModel passed in, not from the response,
                        // and the return skips the booking fields below.
                        if (generalFunc.getJsonValue("eStatus", response).toLowerCase().equals("completed")) {
                            tvAddress.setText(auctionModel.getVSourceAddresss() + " -> " + auctionModel.getTDestAddress());
                            tvTime.setText("Thời gian đón " + auctionModel.getDateBookingBegin());
                            tvGia.setText("Phí chuyến đi (Không trừ thêm % như chuyến bình thường):" + auctionModel.getPriceBuyTravelNow() + ", Giá khởi điểm : " + auctionModel.getPricePassenger() + ", Giá hiện tại: " + auctionModel.getPriceAdmin());
                            mainFirst.setVisibility(View.GONE);
                            mainSecond.setVisibility(View.VISIBLE);
                            return;
                        }

                        txtName.setText(generalFunc.getJsonValue("vLastName", response) + " " + generalFunc.getJsonValue("vName", response));
                        // Converts the pickup date string from Utils.OriginalDateFormate to
                        // Utils.DateFormatBooking for display.
                        etypeTxt.setText(generalFunc.getDateFormatedType(generalFunc.getJsonValue("dateBooking_begin", response), Utils.OriginalDateFormate, Utils.DateFormatBooking));
                        sourceAddressTxt.setText(generalFunc.getJsonValue("vSourceAddresss", response));
                        destAddressTxt.setText(generalFunc.getJsonValue("tDestAddress", response));
                        iCabBookingId = generalFunc.getJsonValue("iCabBookingId", response);
                        phone = generalFunc.getJsonValue("vPhone", response);
                        userName = generalFunc.getJsonValue("vLastName", response) + " " + generalFunc.getJsonValue("vName", response);
                        toUserId = generalFunc.getJsonValue("iUserId", response);
                        // Adds the missing leading zero, for example "912345678" becomes
                        // "0912345678", while "0912345678" stays unchanged; the isEmpty check
                        // keeps substring from failing on an empty number.
                        if (!phone.isEmpty() && !phone.substring(0, 1).equals("0")) {
                            phone = "0" + phone;
                        }
                        // The start button is shown only when the status is assign, in any letter
                        // case; every other status hides it.
                        if (generalFunc.getJsonValue("eStatus", response).toLowerCase().equals("assign")) {
                            startTrip.setVisibility(View.VISIBLE);
                        } else {
                            startTrip.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        exeWebServer.execute();
    }
}
