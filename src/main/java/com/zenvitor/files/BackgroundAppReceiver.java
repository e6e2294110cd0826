/*
 * Forwards every received broadcast to configBackground on the context it was built with, and does
 * nothing when that context is not a MainActivity.
 */
package com.zenvitor.files;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrilio.lite.MainActivity;

// Registered by the driver homes for BACKGROUND_APP_RECEIVER_INTENT_ACTION: the host drops or re-applies its online listening.
public class BackgroundAppReceiver extends BroadcastReceiver {

    Context mContext;

    public BackgroundAppReceiver(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mContext instanceof MainActivity) {
            ((MainActivity) mContext).configBackground();
        }
    }
}
