/*
 * Short-lived service that checks the stored online flag. When the flag reads "true", it starts
 * UpdateDriverStatus as a foreground service, then stops itself either way.
 */
package com.zenvitor.files;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.utils.CommonUtilities;

// Started by StartServiceReceiver (e.g. after a reboot): a driver who was online keeps sending the status.
public class MyBackGroundService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (new GeneralFunctions(this).retrieveValue(CommonUtilities.DRIVER_ONLINE_KEY).equals("true")) {
            // ContextCompat.startForegroundService lets the start go through while the app is in
            // the background on newer Android versions.
            ContextCompat.startForegroundService(this, new Intent(this, UpdateDriverStatus.class));
        }
        stopSelf();
        // Not sticky: all the work is done in one pass, so the system need not restart it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
