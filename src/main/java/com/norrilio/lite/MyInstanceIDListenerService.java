/*
 * Each time the instance ID token is refreshed, a token-update broadcast is sent and then the user
 * is logged out. Logout wipes the default shared preferences and restarts LauncherActivity as a
 * fresh task.
 */
package com.norrilio.lite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.utils.Utils;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {

        Intent intent = new Intent();
        intent.setAction("com.norrilio.lite.GCM.TokenUpdate");
        sendBroadcast(intent);
        logOutFromDevice();
    }

    public void logOutFromDevice() {

        SharedPreferences.Editor spEdit = PreferenceManager.getDefaultSharedPreferences(MyInstanceIDListenerService.this).edit();

        // commit() writes synchronously, so every stored preference is gone before the launcher
        // starts.
        spEdit.clear().commit();

        Intent mainAct = new Intent(getApplicationContext(), LauncherActivity.class);
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK drops the
        // existing back stack.
        mainAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainAct);
        Utils.runGC();
    }

}
