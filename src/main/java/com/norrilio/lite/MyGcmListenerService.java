/*
 * Receives push messages and forwards the "message" payload as a broadcast when it is non-blank
 * text that parses as a JSON object or array; anything else is dropped. Each accepted payload is
 * sent twice, under two intent actions with the same extra key, so the receivers for passenger
 * messages and for in-trip messages both get the raw string. buildMessage, which pops up an alert
 * on the current activity, is not called from onMessageReceived.
 */
package com.norrilio.lite;

import android.content.Intent;
import android.os.Bundle;

import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.MyApp;
import com.google.android.gms.gcm.GcmListenerService;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.GenerateAlertBox;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService {
    GeneralFunctions generalFunc;

    @Override
    public void onMessageReceived(String s, Bundle bundle) {
        generalFunc = new GeneralFunctions(getApplicationContext());
        String message = bundle.getString("message");
        Boolean hidepopup = Boolean.valueOf(bundle.getBoolean("hidepopup", true));
        Utils.printLog("GCMM11", bundle.toString());
        if (message != null && Utils.checkText(message)) {
            if (isJSONValid(message)) {
                sendBroadCast(CommonUtilities.passenger_message_arrived_intent_action, message);
                sendBroadCast(CommonUtilities.passenger_message_arrived_intent_action_trip_msg, message);
            }

        }

    }

    /**
     * Sends a plain broadcast for the given action, with the raw message string under
     * passenger_message_arrived_intent_key.
     */
    public void sendBroadCast(String action, String msg) {
        Intent intent = new Intent(action);
        intent.putExtra(CommonUtilities.passenger_message_arrived_intent_key, msg);
        sendBroadcast(intent);
    }

    /**
     * Tries a JSON object first and a JSON array second, returning true if either parses:
     * "{\"a\":1}" and "[1]" give true, "hello" gives false.
     */
    public boolean isJSONValid(String jsonInString) {
        try {
            final JSONObject obj = new JSONObject(jsonInString);
        } catch (final JSONException ex) {
            try {
                final JSONArray obj = new JSONArray(jsonInString);
            } catch (final JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the message in an OK alert on the UI thread of the current activity; when hidepopup is
     * true, the button click also opens NotiActivity. Any exception while building the alert is
     * swallowed.
     */
    public void buildMessage(final String message, final boolean hidepopup) {
        MyApp.getCurrentAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GeneralFunctions generalFunc = new GeneralFunctions(MyApp.getCurrentAct());
                try {
                    final GenerateAlertBox generateAlert = new GenerateAlertBox(MyApp.getCurrentAct());
                    generateAlert.setContentMessage("", message);
                    generateAlert.setPositiveBtn("Ok");
                    generateAlert.showAlertBox();
                    generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
                        @Override
                        public void handleBtnClick(int btn_id) {
                            if (hidepopup) {
                                Intent intent = new Intent(MyApp.getCurrentAct(), NotiActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // startActivity is called on the service context here, which is
                                // why FLAG_ACTIVITY_NEW_TASK is added.
                                startActivity(intent);
                            }
                        }
                    });
                } catch (Exception e) {

                }

            }
        });
    }

}
