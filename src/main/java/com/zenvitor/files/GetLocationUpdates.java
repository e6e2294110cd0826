/*
 * Registers itself with every enabled location provider and replays the newest last-known fix on
 * the main thread. Every fix is then forwarded to the single LocationUpdates listener.
 * startLocationUpdates and stopLocationUpdates work as a pair on the LocationManager.
 * removeLocUpdateListener only silences delivery; provider registration stays in place until
 * stopLocationUpdates is called.
 */
package com.zenvitor.files;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

// Fixes from Android's LocationManager (every enabled provider), passed to the listener.
public class GetLocationUpdates implements LocationListener {

    Context mContext;
    long intervalMs;
    LocationManager locationManager;
    LocationUpdates locationUpdates;

    // isContinuous: every caller asks for continuous updates, which is all this gives.
    public GetLocationUpdates(Context mContext, int intervalSeconds, boolean isContinuous) {
        this.mContext = mContext;
        // Converts seconds to milliseconds in long arithmetic, so 30 becomes 30000L and large
        // values cannot overflow int.
        this.intervalMs = intervalSeconds * 1000L;
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationUpdatesListener(LocationUpdates locationUpdates) {
        this.locationUpdates = locationUpdates;
    }

    public void startLocationUpdates() {
        try {
            Location last = null;
            // getProviders(true) lists only enabled providers, so a provider switched on later is
            // not registered until the next start.
            for (String provider : locationManager.getProviders(true)) {
                // A minimum distance of 0 means only time throttles updates. Callbacks run on the
                // main looper.
                locationManager.requestLocationUpdates(provider, intervalMs, 0, this, Looper.getMainLooper());
                Location l = locationManager.getLastKnownLocation(provider);
                // Keeps the newest cached fix by timestamp across providers. For example, a fix
                // with time 1000 replaces one with time 900.
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            if (last != null) {
                // Delivered later, like a provider's fix: callers start updates from inside their own lifecycle calls.
                final Location fix = last;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onLocationChanged(fix);
                    }
                });
            }
        } catch (SecurityException e) {
            // No location permission: no fixes.
        }
    }

    public void stopLocationUpdates() {
        // One call unregisters every provider, because the same listener object was registered for
        // each of them.
        locationManager.removeUpdates(this);
    }

    public void removeLocUpdateListener() {
        locationUpdates = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // This null check lets removeLocUpdateListener stop delivery, including a posted fix that
        // has not run yet.
        if (locationUpdates != null) {
            locationUpdates.onLocationUpdate(location);
        }
    }

    public interface LocationUpdates {
        void onLocationUpdate(Location location);
    }
}
