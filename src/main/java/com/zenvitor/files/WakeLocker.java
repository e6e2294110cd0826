/*
 * Keeps at most one wake lock, in a static field. acquire releases any earlier lock, then takes
 * one that turns the screen on and ends by itself after 60000 ms.
 */
package com.zenvitor.files;

import android.content.Context;
import android.os.PowerManager;

// Wakes the screen while a request push is handled.
public class WakeLocker {

    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        release();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "app:WakeLocker");
        // The timeout frees the lock even if release is never called.
        wakeLock.acquire(60000);
    }

    public static void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
