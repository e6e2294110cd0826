/*
 * Runs as a foreground service that receives fixes from GetLocationUpdates. It saves every fix for
 * the request screens. It posts a fix as updateDriverLocations when trip is not "no" or the stored
 * DRIVER_ONLINE_KEY reads "true". The location source is created on the first start only, and
 * later starts just refresh trip. onDestroy stops the updates. showForeground is also called by
 * UpdateDriverStatus, so both services use the same channel and notification id.
 */
package com.zenvitor.files;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.norrilio.lite.R;
import com.utils.CommonUtilities;
import com.utils.PrefUtil;

import java.util.HashMap;

// Sends each location fix to the server while the driver is online (or, with trip other than "no", on a trip).
public class UpdateDriverLocationService extends Service implements GetLocationUpdates.LocationUpdates {

    GeneralFunctions generalFunc;
    GetLocationUpdates getLocationUpdates;
    /**
     * Stays "no" until a start intent carries a trip extra. Starts without the extra keep the last
     * value.
     */
    String trip = "no";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start, before anything else, so the foreground notification is in place
        // however often the service is started.
        showForeground(this);
        generalFunc = new GeneralFunctions(this);
        // A sticky restart passes a null intent. The null check keeps the earlier trip value in
        // that case.
        if (intent != null && intent.getStringExtra("trip") != null) {
            trip = intent.getStringExtra("trip");
        }
        if (getLocationUpdates == null) {
            // The interval comes from the stored DRIVER_LOC_UPDATE_TIME_INTERVAL, parsed with 8 as
            // the value handed to parseIntegerValue.
            getLocationUpdates = new GetLocationUpdates(this, generalFunc.parseIntegerValue(8, generalFunc.retrieveValue("DRIVER_LOC_UPDATE_TIME_INTERVAL")), true);
            getLocationUpdates.setLocationUpdatesListener(this);
            getLocationUpdates.startLocationUpdates();
        }
        return START_STICKY;
    }

    @Override
    public void onLocationUpdate(Location location) {
        // The request screens measure the route to a pickup from here.
        PrefUtil.saveString(this, "driverLatitudeCabRequest", "" + location.getLatitude());
        PrefUtil.saveString(this, "driverLongitudeCabRequest", "" + location.getLongitude());
        // A trip outweighs the online flag, so a fix is posted during a trip even when the driver
        // is marked offline. Any stored value other than "true" counts as offline.
        if (!trip.equals("no") || generalFunc.retrieveValue(CommonUtilities.DRIVER_ONLINE_KEY).equals("true")) {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("type", "updateDriverLocations");
            parameters.put("iDriverId", generalFunc.getMemberId());
            parameters.put("latitude", "" + location.getLatitude());
            parameters.put("longitude", "" + location.getLongitude());
            // Sent without a response listener, so the reply is never read here.
            new ExecuteWebServerUrl(this, parameters).execute();
        }
    }

    @Override
    public void onDestroy() {
        if (getLocationUpdates != null) {
            getLocationUpdates.stopLocationUpdates();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // From Android O a service started with startForegroundService must show its notification at once.
    static void showForeground(Service service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("driver_online", service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // The channel is created first because on Android O and later a foreground notification on
        // a missing channel is rejected. Creating an existing channel again leaves it in place.
        // Notification id 2 is shared by both services that call this method.
        service.startForeground(2, new NotificationCompat.Builder(service, "driver_online").setSmallIcon(R.mipmap.logo)
                .setContentTitle(service.getString(R.string.app_name)).setContentText(service.getString(R.string.Online)).build());
    }
}
