/*
 * Reuses the foreground notification of UpdateDriverLocationService and drives an
 * UpdateFrequentTask with a 60000 ms interval. onTaskRun therefore fires on the main thread once
 * at start and again after each interval. Each run posts updateDriverStatus with Status
 * "Available" for the member id. ExecuteWebServerUrl is asked to attach the device token as
 * vDeviceToken.
 */
package com.zenvitor.files;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;

// Runs while the driver is online: tells the server every minute that the driver is still available.
public class UpdateDriverStatus extends Service implements UpdateFrequentTask.OnTaskRunCalled {

    UpdateFrequentTask updateFrequentTask;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UpdateDriverLocationService.showForeground(this);
        // Later starts reuse the running task, so repeated starts never add a second timer.
        if (updateFrequentTask == null) {
            updateFrequentTask = new UpdateFrequentTask(60000);
            updateFrequentTask.setTaskRunListener(this);
            updateFrequentTask.startRepeatingTask();
        }
        return START_STICKY;
    }

    @Override
    public void onTaskRun() {
        GeneralFunctions generalFunc = new GeneralFunctions(this);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "updateDriverStatus");
        parameters.put("iDriverId", generalFunc.getMemberId());
        parameters.put("Status", "Available");
        ExecuteWebServerUrl exeWeb = new ExecuteWebServerUrl(this, parameters);
        exeWeb.setIsDeviceTokenGenerate(true, "vDeviceToken", generalFunc);
        exeWeb.execute();
    }

    @Override
    public void onDestroy() {
        // Removes the pending post. Otherwise the main-looper handler would keep calling onTaskRun
        // on a destroyed service.
        if (updateFrequentTask != null) {
            updateFrequentTask.stopRepeatingTask();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
