/*
 * Builds and shows the dialog from its constructor, so creating the object is the only call a
 * caller needs. The list listener keeps the chosen reason index in a field, and the confirm button
 * reads it, then posts cancelTrip with the reason text and the trimmed comment. Only a
 * TripPassengerActivity host is told of success; other hosts see only the error messages.
 */
package com.zenvitor.files;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.norrilio.lite.R;
import com.norrilio.lite.TripPassengerActivity;
import com.utils.CommonUtilities;

import java.util.ArrayList;
import java.util.HashMap;

// Asks for a reason (and a comment) and cancels the trip on the server; shows itself.
public class CancelTripDialog {

    Context mContext;
    HashMap<String, String> data_trip;
    GeneralFunctions generalFunc;
    boolean isDriver;
    /**
     * -1 means no reason picked, matching the initial checked item passed to setSingleChoiceItems.
     */
    int selected = -1;

    public CancelTripDialog(Context mContext, HashMap<String, String> data_trip, GeneralFunctions generalFunc, boolean isDriver, final ArrayList<String> reasons) {
        this.mContext = mContext;
        this.data_trip = data_trip;
        this.generalFunc = generalFunc;
        this.isDriver = isDriver;

        final EditText commentBox = new EditText(mContext);
        commentBox.setHint(mContext.getString(R.string.Cancel_comment));
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(generalFunc.retrieveLangLBl("", "LBL_BTN_CANCEL_TRIP_TXT"))
                .setSingleChoiceItems(reasons.toArray(new String[0]), -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        selected = which;
                    }
                })
                .setView(commentBox)
                .setNegativeButton(mContext.getString(R.string.Cancel), null)
                .setPositiveButton(mContext.getString(R.string.Confirm), null)
                .create();
        generalFunc.forceRTLIfSupported(dialog);
        dialog.show();
        // getButton returns the button only after show(), and replacing its click listener keeps
        // the dialog open when validation fails, which the builder's own listener would not.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selected < 0) {
                    // The missing reason is flagged on the comment box, the only text field in the
                    // dialog.
                    commentBox.setError(mContext.getString(R.string.Required));
                    return;
                }
                dialog.dismiss();
                cancelTrip(reasons.get(selected), commentBox.getText().toString().trim());
            }
        });
    }

    public void cancelTrip(String reason, String comment) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "cancelTrip");
        parameters.put("iTripId", data_trip.get("iTripId"));
        // isDriver decides only the UserType sent; a missing iTripId in data_trip goes out as an
        // empty value, since encode writes null as ''.
        parameters.put("UserType", isDriver ? "Driver" : "Passenger");
        parameters.put("Reason", reason);
        parameters.put("Comment", comment);

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mContext, parameters);
        // Shows a loading dialog that closes when the reply arrives.
        exeWebServer.setLoaderConfig(mContext, true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                if (responseString == null || responseString.equals("")) {
                    generalFunc.showError();
                } else if (!generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    // A refusal shows the server's message, looked up as a label key first so that
                    // a key becomes localized text.
                    generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                } else if (mContext instanceof TripPassengerActivity) {
                    ((TripPassengerActivity) mContext).tripCancelled();
                }
            }
        });
        exeWebServer.execute();
    }
}
