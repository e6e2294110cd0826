/*
 * Picks the home screen from the app type that GeneralFunctions reports and starts it in a new
 * task. "Driver", in any letter case, opens ContentActivity; every other value opens
 * ContentPassengerActivity.
 */
package com.zenvitor.files;

import android.content.Context;
import android.content.Intent;

import com.norrilio.lite.ContentActivity;
import com.norrilio.lite.ContentPassengerActivity;

public class OpenMainProfile {

    Context mContext;
    GeneralFunctions generalFunc;

    public OpenMainProfile(Context mContext, String userProfileJson, boolean isCloseOnError, GeneralFunctions generalFunc) {
        this.mContext = mContext;
        this.generalFunc = generalFunc;
    }

    // The homes read the stored User_Profile; this opens the one of the stored app type as a new task.
    public void startProcess() {
        Intent intent = new Intent(mContext, generalFunc.getAppType().equalsIgnoreCase("Driver") ? ContentActivity.class : ContentPassengerActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every screen of the current task, so Back from
        // the home leaves the app. NEW_TASK also lets a context that is not an activity start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }
}
