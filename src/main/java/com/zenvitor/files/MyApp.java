/*
 * Application class that applies the saved language at start. It tracks the activity most recently
 * created, started or resumed, and counts started activities. That count is used to broadcast when
 * the app as a whole enters or leaves the foreground. The static currentAct is shared by every
 * caller of getCurrentAct.
 */
package com.zenvitor.files;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.VolleyLibFiles.AppController;
import com.utils.CommonUtilities;
import com.utils.LanguageUtils;

public class MyApp extends AppController {

    private static Activity currentAct;
    /**
     * Number of activities between onStart and onStop; 0 means none is visible.
     */
    private int startedActs;

    @Override
    public void onCreate() {
        super.onCreate();
        // An empty saved code leaves the system language in place.
        String languageCode = PreferenceManager.getDefaultSharedPreferences(this).getString(CommonUtilities.LANGUAGE_CODE_KEY, "");
        if (!languageCode.equals("")) {
            LanguageUtils.changeLanguage(this, languageCode);
        }
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle bundle) {
                currentAct = activity;
            }

            public void onActivityStarted(Activity activity) {
                currentAct = activity;
                // Post-increment tests the old value, so only the step from 0 to 1 sends the
                // broadcast when the app comes to the foreground.
                if (startedActs++ == 0) {
                    sendBroadcast(new Intent(CommonUtilities.BACKGROUND_APP_RECEIVER_INTENT_ACTION));
                }
            }

            public void onActivityResumed(Activity activity) {
                currentAct = activity;
            }

            public void onActivityPaused(Activity activity) {
            }

            // Coming from or going to the background is told to the driver homes (BackgroundAppReceiver).
            public void onActivityStopped(Activity activity) {
                // Pre-decrement reaches 0 after the last stop, when the app goes to the
                // background. The same action as on start is sent, so receivers cannot tell the
                // direction from the action alone.
                if (--startedActs == 0) {
                    sendBroadcast(new Intent(CommonUtilities.BACKGROUND_APP_RECEIVER_INTENT_ACTION));
                }
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    // The last activity shown (kept after it closes: pushes post to it).
    public static Activity getCurrentAct() {
        return currentAct;
    }

    public static MyApp getInstance() {
        return (MyApp) AppController.getInstance();
    }

    // The alert overlay of an earlier request is closed before a new one opens.
    public void stopAlertService() {
        // The service is named by its class string, so only that component is stopped.
        stopService(new Intent().setClassName(this, "com.zenvitor.files.ChatHeadService"));
    }
}
