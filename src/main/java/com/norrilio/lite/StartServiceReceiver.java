/*
 * Receives a broadcast and starts MyBackGroundService through StartActProcess, logging each time
 * it is called. The contents of the incoming intent are not read, so every broadcast delivered
 * here triggers the same service start.
 */
package com.norrilio.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvitor.files.MyBackGroundService;
import com.zenvitor.files.StartActProcess;
import com.utils.Utils;

public class StartServiceReceiver extends BroadcastReceiver {

    public StartServiceReceiver() {
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.printLog("StartServiceReceiver", "OnReceive");
        (new StartActProcess(context)).startService(MyBackGroundService.class);
    }


}
