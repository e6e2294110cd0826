/*
 * Treats a pushed message as a ride request only when its JSON has a non-empty PickUpAddress, then
 * starts CabRequestedActivity with the raw JSON in the Message extra.
 */
package com.zenvitor.files;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norrilio.lite.CabRequestedActivity;
import com.utils.CommonUtilities;

// A pushed message that carries a ride request opens the request screen.
public class GcmBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(CommonUtilities.passenger_message_arrived_intent_key);
        // A null extra or text that is not JSON gives '' here, so such messages are ignored.
        if (!GeneralFunctions.getJsonValue("PickUpAddress", message).equals("")) {
            Bundle bn = new Bundle();
            bn.putString("Message", message);
            new StartActProcess(context).startActWithData(CabRequestedActivity.class, bn);
        }
    }
}
