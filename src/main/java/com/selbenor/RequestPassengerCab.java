/*
 * Shows a dialog that cannot be cancelled, in which a passenger waits for driver offers, then
 * lists, accepts or declines them and can raise the offered fare. run builds the dialog and its
 * views and must be called before the other methods, since most of them touch those views. Offers
 * arrive through addRequests or addRideLate into a list shared with RequestPassengerAdapter, whose
 * row callbacks come back to agreeRequest and declineRequest. Each server action (raising the
 * fare, cancelling, updating or accepting an offer) builds a parameter map for ExecuteWebServerUrl
 * and reacts in its response callback. The fields fare, fareTmp, isAgree, requestChoosed and pos
 * hold the state those callbacks share.
 */
package com.selbenor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adapter.files.RequestPassengerAdapter;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.MyApp;
import com.zenvitor.files.StartActProcess;
import com.norrilio.lite.MainPassengerActivity;
import com.norrilio.lite.R;
import com.norrilio.lite.TripPassengerActivity;
import com.skyfishjy.library.RippleBackground;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.GenerateAlertBox;
import com.view.MTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * run builds the dialog; the two listener interfaces let the confirm alert and the adapter rows
 * call back into this object.
 */
public class RequestPassengerCab implements Runnable, GenerateAlertBox.HandleAlertBtnClick, RequestPassengerAdapter.OnItemClickListener {

    GeneralFunctions generalFunc;
    Context mContext;
    Dialog dialogRequestNearestCab;
    ImageView closeDialogImgView;
    LinearLayout bottomArea;
    LinearLayout decreaseArea, increaseArea, raiseFareArea;
    MTextView decreaseTxt, increaseTxt, fareTxt;
    MTextView headerTxt, contentTxt, cancelRequestTxt;
    RelativeLayout requestArea, listRequestArea;
    RecyclerView rquestRecyclerView;
    ProgressBar loading_my_bookings;

    /**
     * Offers shown in the dialog, one map per driver. The adapter receives this same list in run,
     * so every change here is followed by notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<>();
    private RequestPassengerAdapter requestAdapter;

    /**
     * Wait timer that gates cancelRequestTxt; handleBtnClick cancels it after a confirmed cancel.
     */
    public CountDownTimer countDownTimer;
    public CountDownTimer raiseFareTimer;
    public String iCabBookingId = "";
    /**
     * False while the list of offers is shown; true after goAgreeRequest, when the dialog waits on
     * one chosen driver. It picks the alert text, the timer's final label and what a confirmed
     * cancel does.
     */
    boolean isAgree = false;
    GenerateAlertBox generateAlert;
    /**
     * The offer the passenger picked. generateTrip reads the driver's phone, rating, name, plate
     * and car from it, so it must be set before that call's reply arrives.
     */
    public HashMap<String, String> requestChoosed = new HashMap<>();
    /**
     * Index the chosen offer had in list when goAgreeRequest ran; -1 until then.
     */
    int pos = -1;

    /**
     * fare is the fare the server last accepted; fareTmp is the pending amount the +/- buttons
     * move. setData compares them, and the decrease and raise buttons are live only while fareTmp
     * exceeds fare.
     */
    public double fare = 0;
    public double fareTmp = 0;
    /**
     * Step for each +/- press; run overwrites this default with MinChangeFare from
     * userProfileJson.
     */
    public double minFareChange = 5000;
    /**
     * Profile JSON the caller sets before run; it supplies MinChangeFare, vCurrencyPassenger and
     * CurrencySymbol.
     */
    public String userProfileJson = "";
    /**
     * Cleared for ten seconds after each accepted raise; while false, the raise button only shows
     * a toast.
     */
    public boolean isEnableRaiseFare = true;

    /**
     * Stores the context and helpers only; no views exist until run.
     */
    public RequestPassengerCab(Context mContext, GeneralFunctions generalFunc) {
        this.mContext = mContext;
        this.generalFunc = generalFunc;
    }


    @Override
    public void run() {
        // The dialog ignores back presses and outside touches, so the shown code closes it through
        // dismissDialog on the cancel, change-driver and ride-late paths.
        dialogRequestNearestCab = new Dialog(mContext, R.style.Theme_Dialog);
        dialogRequestNearestCab.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRequestNearestCab.getWindow()
                .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogRequestNearestCab.setContentView(R.layout.design_request_passenger_dialog);
        dialogRequestNearestCab.setCancelable(false);
        dialogRequestNearestCab.setCanceledOnTouchOutside(false);
        dialogRequestNearestCab.show();
        RippleBackground rippleBackground = dialogRequestNearestCab.findViewById(R.id.rippleBgView);
        rippleBackground.startRippleAnimation();


        // Each lookup below relies on setContentView having run first; before that they would
        // return null.
        bottomArea = dialogRequestNearestCab.findViewById(R.id.bottomArea);
        decreaseArea = dialogRequestNearestCab.findViewById(R.id.decreaseArea);
        increaseArea = dialogRequestNearestCab.findViewById(R.id.increaseArea);
        raiseFareArea = dialogRequestNearestCab.findViewById(R.id.raiseFareArea);
        loading_my_bookings = dialogRequestNearestCab.findViewById(R.id.loading_my_bookings);

        requestArea = dialogRequestNearestCab.findViewById(R.id.requestArea);
        listRequestArea = dialogRequestNearestCab.findViewById(R.id.listRequestArea);
        cancelRequestTxt = dialogRequestNearestCab.findViewById(R.id.cancelRequestTxt);
        headerTxt = dialogRequestNearestCab.findViewById(R.id.headerTxt);
        contentTxt = dialogRequestNearestCab.findViewById(R.id.contentTxt);
        decreaseTxt = dialogRequestNearestCab.findViewById(R.id.decreaseTxt);
        increaseTxt = dialogRequestNearestCab.findViewById(R.id.increaseTxt);
        fareTxt = dialogRequestNearestCab.findViewById(R.id.fareTxt);


        closeDialogImgView = dialogRequestNearestCab.findViewById(R.id.closeDialogImgView);

        // The cancel text and the close icon open the same confirm alert. startTimer only makes
        // the text unclickable, so the icon works at any time.
        cancelRequestTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelRequestConfirm();
            }
        });
        closeDialogImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelRequestConfirm();
            }
        });

        // A disabled area does not perform clicks, so once setData disables decrease, this button
        // cannot push fareTmp below fare.
        decreaseArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFare(false);
            }
        });
        increaseArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFare(true);
            }
        });
        // A raise is refused while the ten-second lock set by raiseFare's success is active.
        raiseFareArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEnableRaiseFare) {
                    raiseFare();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.time_raise_fare), Toast.LENGTH_SHORT).show();
                }
            }
        });


        rquestRecyclerView = dialogRequestNearestCab.findViewById(R.id.rquestRecyclerView);
        // The adapter holds the same list object, so later upserts and removals show after
        // notifyDataSetChanged.
        requestAdapter = new RequestPassengerAdapter(mContext, list, generalFunc, false, true, this);
        rquestRecyclerView.setAdapter(requestAdapter);

        // The wait starts before any offer arrives, so cancelRequestTxt cannot cancel until it
        // ends.
        startTimer();

        // Read after the views exist and before setData, which formats the step. A non-numeric
        // MinChangeFare makes parseDouble throw NumberFormatException and run stops here.
        minFareChange = Double.parseDouble(generalFunc.getJsonValue("MinChangeFare", userProfileJson));
        setData();


    }

    /**
     * Moves the pending fare by one step and redraws; there is no bound here, and the floor comes
     * from the disabled decrease button. Example: fare 50000, step 5000, two increases give
     * fareTmp 60000.
     */
    public void changeFare(boolean isIncreased) {
        if (isIncreased) {
            fareTmp += minFareChange;
        } else {
            fareTmp -= minFareChange;
        }
        setData();

    }

    /**
     * Redraws button states and labels from fare, fareTmp and minFareChange. Example: fare 50000
     * and fareTmp 55000 enable decrease and raise; one decrease brings fareTmp to 50000, which is
     * not above fare, so both grey out.
     */
    public void setData() {
        // The pattern groups thousands and keeps up to two decimals, dropping trailing zeros:
        // 55000.0 prints as 55,000 and 1234.5 as 1,234.5, with separators from the default locale.
        DecimalFormat format = new DecimalFormat("#,###.##");

        if (fareTmp <= fare) {
            decreaseArea.setEnabled(false);
            decreaseArea.setBackgroundResource(R.drawable.bg_button_change_fare_grey);
            decreaseTxt.setTextColor(mContext.getResources().getColor(R.color.grey_text));

            raiseFareArea.setEnabled(false);
            raiseFareArea.setBackgroundResource(R.drawable.bg_button2_grey);
        } else {
            decreaseArea.setEnabled(true);
            decreaseArea.setBackgroundResource(R.drawable.bg_button_change_fare);
            decreaseTxt.setTextColor(mContext.getResources().getColor(R.color.appThemeColor_1));

            raiseFareArea.setEnabled(true);
            raiseFareArea.setBackgroundResource(R.drawable.bg_button2);
        }
        // VND puts the currency symbol after the amount
        if (generalFunc.getJsonValue("vCurrencyPassenger", userProfileJson).equals("VND")) {
            fareTxt.setText(format.format(fareTmp) + generalFunc.getJsonValue("CurrencySymbol", userProfileJson));
        } else {
            fareTxt.setText(generalFunc.getJsonValue("CurrencySymbol", userProfileJson) + format.format(fareTmp));

        }
        // Step labels are rebuilt each time, so they show the step value read in run.
        increaseTxt.setText("+" + format.format(minFareChange));
        decreaseTxt.setText("-" + format.format(minFareChange));

    }

    /**
     * Sends fareTmp as the new fare for iCabBookingId, as a double string such as 55000.0. fare
     * catches up only on success, so after a refusal the buttons stay live for another try.
     */
    public void raiseFare() {

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "RaiseFare");
        parameters.put("iCabBookingId", iCabBookingId);
        parameters.put("newFare", fareTmp + "");

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mContext, parameters);
        exeWebServer.setLoaderConfig(mContext, true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    // Once fare equals fareTmp, setData greys decrease and raise until the next
                    // increase.
                    fare = fareTmp;
                    setData();
                    // Block further raises for ten seconds
                    isEnableRaiseFare = false;
                    // Runs for 10000 ms. onTick does nothing, and only onFinish matters.
                    raiseFareTimer = new CountDownTimer(10000, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            isEnableRaiseFare = true;
                        }
                    }.start();

                } else if (responseString != null && !responseString.equals("")) {
                    // Refused: the fare and the raise button stay as they were.
                    generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                } else {
                    // A null or empty reply only hides the progress bar.
                    closeLoader();
                }
            }
        });
        exeWebServer.execute();

    }

    /**
     * Upserts a driver offer keyed by iDriverRequestId, compared ignoring case. The scan runs to
     * the end, so if there are duplicates the last match is replaced. A replaced offer keeps its
     * row position; a new one goes to the bottom.
     */
    public void addRequests(HashMap<String, String> data) {
        boolean alreadyAdded = false;
        int position = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("iDriverRequestId").equalsIgnoreCase(data.get("iDriverRequestId"))) {
                alreadyAdded = true;
                position = i;
            }
        }

        if (alreadyAdded) {
            list.set(position, data);
        } else {
            list.add(data);
        }


        requestAdapter.notifyDataSetChanged();

        // In agree mode the list stays hidden. New offers still collect in it for when a change of
        // driver brings it back.
        if (!isAgree) {
            requestArea.setVisibility(View.GONE);
            listRequestArea.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same upsert as addRequests, but keyed by iCabBookingId and iDriverId for ride-late offers,
     * which all carry the one booking's id.
     */
    public void addRideLate(HashMap<String, String> data) {
        boolean alreadyAdded = false;
        int position = -1;
        for (int i = 0; i < list.size(); i++) {
            // Both ids must match ignoring case, so offers for the same booking from different
            // drivers become separate rows.
            if (list.get(i).get("iCabBookingId").equalsIgnoreCase(data.get("iCabBookingId")) && list.get(i).get("iDriverId").equalsIgnoreCase(data.get("iDriverId"))) {
                alreadyAdded = true;
                position = i;
            }
        }

        if (alreadyAdded) {
            list.set(position, data);
        } else {
            list.add(data);
        }


        requestAdapter.notifyDataSetChanged();
        if (!isAgree) {
            requestArea.setVisibility(View.GONE);
            listRequestArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The null check lets this run before run has built the dialog.
     */
    public void dismissDialog() {
        if (dialogRequestNearestCab != null) {
            dialogRequestNearestCab.dismiss();
        }
    }

    /**
     * Closes any open alert first so only one confirm exists. The text asks to cancel while offers
     * are listed and to change driver once one is chosen.
     */
    public void cancelRequestConfirm() {
        if (generateAlert != null) {
            generateAlert.closeAlertBox();
            generateAlert = null;
        }

        generateAlert = new GenerateAlertBox(mContext);
        generateAlert.setCancelable(false);
        generateAlert.setBtnClickList(this);
        if (!isAgree) {
            generateAlert.setContentMessage("", mContext.getString(R.string.Do_you_want_to_cancel_request));
        } else {
            generateAlert.setContentMessage("", mContext.getString(R.string.Do_you_want_to_change_driver));
        }
        generateAlert.setPositiveBtn(mContext.getString(R.string.Ok));


        generateAlert.setNegativeBtn(mContext.getString(R.string.Cancel));
        generateAlert.showAlertBox();
    }

    @Override
    public void handleBtnClick(int btn_id) {
        // A btn_id of 0 only closes the alert; any other value is taken as confirmation.
        if (btn_id == 0) {
            if (generateAlert != null) {
                generateAlert.closeAlertBox();
                generateAlert = null;
            }
        } else {
            if (generateAlert != null) {
                generateAlert.closeAlertBox();
                generateAlert = null;
            }
            if (!isAgree) {
                // List mode: cancels the whole request and stops the wait timer.
                cancelRequest();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            } else {
                // Agree mode: tells the server the chosen offer timed out, with sendNoti since
                // isTimeout is true, then returns to the list. With the "Timeout" status,
                // updateRequest's callback does nothing more.
                updateRequest("Timeout", requestChoosed.get("iDriverRequestId"), pos, true);
                isAgree = false;
                requestArea.setVisibility(View.GONE);
                listRequestArea.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picks the server action from iCabBookingId: empty means a live cab request, otherwise a
     * ride-late booking whose id is sent. No loader is configured for this call.
     */
    public void cancelRequest() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        if (iCabBookingId.equalsIgnoreCase("")) {
            parameters.put("type", "cancelCabRequest");
        } else {
            parameters.put("type", "cancelRideLate");
            parameters.put("iCabBookingId", iCabBookingId);
        }

        parameters.put("iUserId", generalFunc.getMemberId());

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mContext, parameters);

        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                if (responseString != null && !responseString.equals("")) {
                    Utils.printLog("Cancel cab req", "::" + responseString);

                    boolean isDataAvail = generalFunc.checkDataAvail(CommonUtilities.action_str, responseString);

                    if (isDataAvail == true) {

                        dismissDialog();
                    } else {
                        // A DO_RESTART message closes the dialog and restarts the app instead of
                        // showing the message.
                        if (generalFunc.getJsonValue(CommonUtilities.message_str, responseString).equals("DO_RESTART")) {
                            dismissDialog();
                            generalFunc.restartApp();
                        } else {
                            generalFunc.showGeneralMessage("",
                                    generalFunc.retrieveLangLBl("",
                                            generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                        }
                    }
                } else {
                    generalFunc.showError();
                }
            }
        });
        exeWebServer.execute();
        // The dialog closes as soon as the call is sent, without waiting; the reply is still
        // handled for DO_RESTART and the server's message.
        dismissDialog();
    }

    /**
     * Sends cancelCabRequest like cancelRequest's first branch, but the dialog stays open until a
     * success or DO_RESTART reply.
     */
    public void changeDriver() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "cancelCabRequest");
        parameters.put("iUserId", generalFunc.getMemberId());

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mContext, parameters);

        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                if (responseString != null && !responseString.equals("")) {
                    Utils.printLog("Cancel cab req", "::" + responseString);

                    boolean isDataAvail = generalFunc.checkDataAvail(CommonUtilities.action_str, responseString);

                    if (isDataAvail == true) {

                        dismissDialog();
                    } else {
                        if (generalFunc.getJsonValue(CommonUtilities.message_str, responseString).equals("DO_RESTART")) {
                            dismissDialog();
                            generalFunc.restartApp();
                        } else {
                            generalFunc.showGeneralMessage("",
                                    generalFunc.retrieveLangLBl("",
                                            generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                        }
                    }
                } else {
                    generalFunc.showError();
                }
            }
        });
        exeWebServer.execute();
    }


    @Override
    public void declineRequest(int position) {
        // Offers from addRequests carry iDriverRequestId and go through updateRequest; ride-late
        // offers carry iCabBookingId and go through updateRideLate. Neither sends sendNoti here.
        // position must index the row the adapter reported.
        HashMap<String, String> data = list.get(position);
        if (data.get("iDriverRequestId") != null) {
            updateRequest("Timeout", data.get("iDriverRequestId"), position, false);
        } else if (data.get("iCabBookingId") != null) {
            updateRideLate("Timeout", data.get("iCabBookingId"), position, data.get("iDriverId"), false);
        }
        // The row is removed at once, before any reply arrives.
        list.remove(position);

        requestAdapter.notifyDataSetChanged();
    }

    @Override
    public void agreeRequest(int position) {
        // Records the choice here and, when the context is MainPassengerActivity, there too. It
        // then starts the accept call and shows the progress bar. Unlike goAgreeRequest, it leaves
        // the row in the list.
        HashMap<String, String> data = list.get(position);
        requestChoosed = data;
        if (mContext instanceof MainPassengerActivity) {
            ((MainPassengerActivity) mContext).setRequestChoosed(data);
        }
        // Both branch calls hide the progress bar on a failed reply; generateTrip's success opens
        // the trip screen instead.
        if (data.get("iDriverRequestId") != null) {
            generateTrip(data.get("iDriverRequestId"), data.get("iDriverId"));
        } else if (data.get("iCabBookingId") != null) {
            updateRideLate("Agree", data.get("iCabBookingId"), position, data.get("iDriverId"), true);
        }
        openLoader();
    }

    /**
     * Asks the server to turn the accepted offer into a trip. On success it opens
     * TripPassengerActivity with the merged passenger, trip and driver data; otherwise the loader
     * closes and the server's message or an error shows.
     */
    public void generateTrip(String iDriverRequestId, String iDriverId) {
        // Server key passed to the trip call, looked up through retrieveLangLBl with the resource
        // string and a label key.
        String GOOGLE_SERVER_KEY_DRIVER = "";
        GOOGLE_SERVER_KEY_DRIVER = generalFunc.retrieveLangLBl(mContext.getResources().getString(R.string.google_api_get_address_from_location_serverApi),
                "LBL_GOOGLE_ADNROID_DRIVER_SERVER_KEY_HIE_DRIVER");

        HashMap<String, String> parameters = new HashMap<String, String>();

        parameters.put("type", "GenerateTripDiPassenger");
        parameters.put("DriverID", iDriverId);
        parameters.put("iDriverRequestId", iDriverRequestId);
        parameters.put("PassengerID", generalFunc.getMemberId());
        parameters.put("GoogleServerKey", GOOGLE_SERVER_KEY_DRIVER);

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mContext, parameters);
        exeWebServer.setLoaderConfig(mContext, true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Utils.printLog("GenerateTripDi", "::" + responseString);

                if (responseString != null && !responseString.equals("")) {

                    boolean isDataAvail = generalFunc.checkDataAvail(CommonUtilities.action_str, responseString);

                    if (isDataAvail) {

                        Bundle bn = new Bundle();

                        // The message field holds nested JSON. TripId, iTripId, PAppVersion and
                        // eFareType are read from it; the other values come from the top level of
                        // the reply.
                        String msg = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                        HashMap<String, String> mapData = new HashMap<>();
                        mapData.put("Message", "CabRequested");
                        mapData.put("sourceLatitude", generalFunc.getJsonValue("sourceLatitude", responseString));
                        mapData.put("sourceLongitude", generalFunc.getJsonValue("sourceLongitude", responseString));
                        mapData.put("SourceLocAddress", generalFunc.getJsonValue("SourceLocAddress", responseString));
                        mapData.put("PPetId", "");
                        mapData.put("PassengerId", generalFunc.getJsonValue("PassengerId", responseString));
                        mapData.put("PName", generalFunc.getJsonValue("PName", responseString));
                        mapData.put("PPicName", generalFunc.getJsonValue("PPicName", responseString));
                        mapData.put("PFId", generalFunc.getJsonValue("PFId", responseString));
                        mapData.put("PRating", generalFunc.getJsonValue("PRating", responseString));
                        mapData.put("PPhone", generalFunc.getJsonValue("PPhone", responseString));
                        mapData.put("PPhoneC", generalFunc.getJsonValue("PPhoneC", responseString));
                        mapData.put("TripId", generalFunc.getJsonValue("iTripId", msg));
                        mapData.put("DestLocLatitude", generalFunc.getJsonValue("DestLocLatitude", responseString));
                        mapData.put("DestLocLongitude", generalFunc.getJsonValue("DestLocLongitude", responseString));
                        mapData.put("DestLocAddress", generalFunc.getJsonValue("DestLocAddress", responseString));
                        mapData.put("PAppVersion", generalFunc.getJsonValue("PAppVersion", msg));
                        mapData.put("REQUEST_TYPE", generalFunc.getJsonValue("REQUEST_TYPE", responseString));
                        mapData.put("eFareType", generalFunc.getJsonValue("eFareType", msg));
                        mapData.put("iTripId", generalFunc.getJsonValue("iTripId", msg));
                        mapData.put("tNoteDriver", generalFunc.getJsonValue("tNoteDriver", responseString));
                        // In VND the server's fare is in thousands; the trip screen shows it whole, as MainPassengerActivity passes it.
                        mapData.put("fFare", "" + generalFunc.parseDoubleValue(0.0, generalFunc.getJsonValue("fFare", responseString)) * (generalFunc.getJsonValue("vCurrencyPassenger", responseString).equals("VND") ? 1000 : 1));
                        mapData.put("vRideNo", generalFunc.getJsonValue("vRideNo", responseString));
                        mapData.put("vCurrencyPassenger", generalFunc.getJsonValue("vCurrencyPassenger", responseString));
                        mapData.put("vSymbol", generalFunc.getJsonValue("vSymbol", responseString));
                        mapData.put("vTripPaymentMode", generalFunc.getJsonValue("vTripPaymentMode", responseString));
                        mapData.put("eIconType", generalFunc.getJsonValue("eIconType", responseString));
                        mapData.put("DriverLatitude", generalFunc.getJsonValue("DriverLatitude", responseString));
                        mapData.put("DriverLongitude", generalFunc.getJsonValue("DriverLongitude", responseString));

                        // Driver details come from the offer saved by agreeRequest, not from the
                        // reply.
                        mapData.put("DriverPhone", requestChoosed.get("vPhone"));
                        mapData.put("DriverRating", requestChoosed.get("vAvgRating"));
                        mapData.put("iDriverId", requestChoosed.get("iDriverId"));
                        mapData.put("DriverImage", requestChoosed.get("vImgName"));
                        mapData.put("DriverName", requestChoosed.get("vName") + " " + requestChoosed.get("vLastName"));
                        mapData.put("DriverCarPlateNum", requestChoosed.get("vLicencePlate"));
                        mapData.put("DriverCarName", requestChoosed.get("vMake"));
                        mapData.put("DriverCarModelName", requestChoosed.get("vTitle"));

                        // TRIP_DATA carries the HashMap as a Serializable. The progress bar is not
                        // closed on this path.
                        bn.putSerializable("TRIP_DATA", mapData);
                        (new StartActProcess(mContext)).startActWithData(TripPassengerActivity.class, bn);
                    } else {
                        closeLoader();
                        generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                    }
                } else {
                    closeLoader();
                    generalFunc.showError();
                }
            }
        });
        exeWebServer.execute();
    }

    public void setRequestData(String iDriverRequestId, String driverId) {

    }

    public void setRequestData(String iDriverRequestId, String driverId, String iReqId, String cabId) {

    }

    /**
     * Switches to agree mode for the offer at position: it saves the offer and its index, shows
     * the waiting area, removes the row and restarts the wait timer, so cancelRequestTxt later
     * reads Change_driver. updateRequest's callback calls it for an "Agree" status.
     */
    public void goAgreeRequest(int position) {
        HashMap<String, String> data = list.get(position);
        if (mContext instanceof MainPassengerActivity) {
            ((MainPassengerActivity) mContext).setRequestChoosed(data);
        }
        this.requestChoosed = data;
        this.pos = position;
        this.isAgree = true;

        requestArea.setVisibility(View.VISIBLE);
        listRequestArea.setVisibility(View.GONE);
        contentTxt.setText(mContext.getString(R.string.Agree_request));

        // pos keeps the row's former index; after this removal it no longer points at that offer
        // in list.
        list.remove(position);

        requestAdapter.notifyDataSetChanged();
        startTimer();


    }

    /**
     * Adds sendNoti "yes" only when isTimeout is true. A non-empty reply to an "Agree" status
     * hides the progress bar and enters agree mode for position; for other statuses the reply
     * content is ignored. An empty reply only hides the progress bar.
     */
    public void updateRequest(String eStatus, String driverRequestId, int position, boolean isTimeout) {


        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "updateRequest");
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("eStatus", eStatus);
        parameters.put("iDriverRequestId", driverRequestId);
        if (isTimeout)
            parameters.put("sendNoti", "yes");

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mContext, parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                if (responseString != null && !responseString.equals("")) {
                    if (eStatus.equalsIgnoreCase("Agree")) {
                        closeLoader();
                        goAgreeRequest(position);
                    }
                } else {
                    closeLoader();
                }
            }
        });
        exeWebServer.execute();

    }

    /**
     * The isAgree parameter shadows the field and only controls sendNoti. The "Agree" status alone
     * decides whether a success reply shows the ride-late message; a refusal shows the server's.
     */
    public void updateRideLate(final String eStatus, final String cabBookingId, final int position, final String iDriverId, final boolean isAgree) {

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "updateRideLate");
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("eStatus", eStatus);
        parameters.put("iCabBookingId", cabBookingId);
        parameters.put("iDriverId", iDriverId);

        if (isAgree)
            parameters.put("sendNoti", "yes");

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mContext, parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                if (responseString != null && !responseString.equals("")) {
                    if (eStatus.equalsIgnoreCase("Agree")) {
                        closeLoader();
                        // Only an accepted "Agree" reaches the ride-late message; a refusal shows
                        // the server's message and the dialog stays open.
                        if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {
                            buildMessageAgreeRideLate();
                        } else {
                            generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                        }
                    }
                } else {
                    closeLoader();
                }
            }
        });
        exeWebServer.execute();

    }

    /**
     * Builds the alert on MyApp.getCurrentAct() and posts it with runOnUiThread, so it shows over
     * the activity that is current when the reply arrives.
     */
    public void buildMessageAgreeRideLate() {

        MyApp.getCurrentAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final String okName = mContext.getString(R.string.Ok);
                GeneralFunctions generalFunc = new GeneralFunctions(MyApp.getCurrentAct());
                String message = mContext.getString(R.string.ride_late_has_driver);
                // Any exception while building or showing the alert is caught and dropped, and the
                // request dialog then stays open.
                try {
                    GenerateAlertBox generateAlert = new GenerateAlertBox(MyApp.getCurrentAct());
                    generateAlert.setContentMessage(
                            "", message);
                    generateAlert.setPositiveBtn(okName);

                    generateAlert.showAlertBox();
                    // The listener is attached after showAlertBox. Its button closes the request
                    // dialog and, inside MainPassengerActivity, opens the bookings screen.
                    generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                        @Override
                        public void handleBtnClick(int btn_id) {

                            dismissDialog();
                            if (mContext instanceof MainPassengerActivity) {
                                ((MainPassengerActivity) mContext).goBookings();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Clears and disables cancelRequestTxt, then enables it again after
     * CommonUtilities.time_wait_driver_generate_trip milliseconds. The label is picked at finish
     * time, so isAgree at that moment decides between Change_driver and Cancel_request.
     */
    private void startTimer() {
        cancelRequestTxt.setText("");
        cancelRequestTxt.setClickable(false);
        // Each call replaces the field with a new timer; onTick is empty.
        countDownTimer = new CountDownTimer(CommonUtilities.time_wait_driver_generate_trip, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (isAgree) {
                    cancelRequestTxt.setText(mContext.getString(R.string.Change_driver));
                } else {
                    cancelRequestTxt.setText(mContext.getString(R.string.Cancel_request));
                }
                cancelRequestTxt.setClickable(true);
            }
        }.start();
    }

    /**
     * Hides the progress bar only if it is visible, so repeat calls have no effect.
     */
    public void closeLoader() {
        if (loading_my_bookings.getVisibility() == View.VISIBLE) {
            loading_my_bookings.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the progress bar only from GONE, so a bar set to INVISIBLE stays hidden.
     */
    public void openLoader() {
        if (loading_my_bookings.getVisibility() == View.GONE) {
            loading_my_bookings.setVisibility(View.VISIBLE);
        }
    }
}
