/*
 * Gives each Robolectric test its own ReplacementServer and points CommonUtilities at it. It also
 * resets the shared broadcast manager, and stopServer settles replies still on their way before
 * the server stops. The helpers rest on settle, which pumps the main looper until no
 * ExecuteWebServerUrl call is on any thread's stack. call, signIn and nextStarted repeat settle
 * until a reply or a started screen appears. start builds the named activity through setup, and
 * follow and launch chain nextStarted into start.
 */
package com.norrilio.lite;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.utils.CommonUtilities;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.SetUserData;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import server.ReplacementServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared ground of the job tests: a replacement server of their own on a free port, and the host's part. */
public abstract class AppTest {

    protected ReplacementServer server;
    protected Application app;
    protected GeneralFunctions generalFunc;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; port() then gives the one actually bound.
        server = ReplacementServer.start(0);
        // Set before any screen or call is created, so every request of this test goes to this
        // test's server.
        CommonUtilities.setServer("http://127.0.0.1:" + server.port() + "/");
        app = RuntimeEnvironment.getApplication();
        generalFunc = new GeneralFunctions(app);
        // Receivers of earlier tests' screens stay in the support library's static broadcast manager.
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // With the static instance cleared, the next getInstance builds a manager with no
        // receivers.
        instance.set(null, null);
    }

    @After
    public void stopServer() throws InterruptedException {
        settle(); // replies still on their way land in this test, not in the next one's looper
        server.stop();
    }

    /** Runs the main looper until the server's replies have been delivered (on a slow machine too). */
    protected void settle() throws InterruptedException {
        // Up to 1500 rounds of 40 ms, about 60 seconds. No exit before round 15 means at least 15
        // sleeps, about 0.6 s, so a request that has not yet reached the client still gets time to
        // start.
        for (int i = 0; i < 1500; i++) {
            ShadowLooper.idleMainLooper();
            if (i >= 15 && !requestInFlight() && shadowOf(Looper.getMainLooper()).isIdle()) break;
            Thread.sleep(40);
        }
        // A final idle runs whatever the last sleep let in.
        ShadowLooper.idleMainLooper();
    }

    /** Whether a call of the app's client is still waiting for its reply. */
    static boolean requestInFlight() {
        // Matches a frame of ExecuteWebServerUrl or any of its inner classes, since startsWith
        // also takes names such as ExecuteWebServerUrl$1. It checks every live thread.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(ExecuteWebServerUrl.class.getName())) return true;
            }
        }
        return false;
    }

    /** The host's part: the member's pushes go to the app's Firebase service, the given screen of the app's task on top. */
    protected void deliverPushes(String memberId, Class<? extends Activity> top, boolean screenOn) {
        // Screen state, overlay permission and the top task are set before any push is handled.
        // Every push of this call therefore sees the same host state.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(screenOn);
        ShadowSettings.setCanDrawOverlays(false);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, top);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // A fresh service is built for each call. Each map from takePushes becomes one
        // RemoteMessage whose data are its entries, delivered in order on this thread.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        for (Map<String, String> data : server.takePushes(memberId)) {
            Bundle b = new Bundle();
            for (Map.Entry<String, String> e : data.entrySet()) b.putString(e.getKey(), e.getValue());
            service.onMessageReceived(new RemoteMessage(b));
        }
    }

    /** Posts a call to the app's server through the app's own client and returns the reply. */
    protected String call(HashMap<String, String> parameters) throws InterruptedException {
        // An array, so the anonymous listener can write the reply back.
        final String[] reply = new String[1];
        ExecuteWebServerUrl exe = new ExecuteWebServerUrl(app, parameters);
        exe.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                reply[0] = responseString;
            }
        });
        exe.execute();
        // Up to 100 settles. If no reply arrives, the result is null.
        for (int i = 0; i < 100 && reply[0] == null; i++) settle();
        return reply[0];
    }

    /** Stores a signed-in member as the sign-in flow does (profile from the server, session, app type, phone). */
    protected String signIn(String memberId, String appType) throws InterruptedException {
        // The app type goes first because SetUserData picks iDriverId or iUserId from it.
        generalFunc.changeApptype(appType);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getDetail");
        parameters.put("iMemberId", memberId);
        parameters.put("GeneralUserType", appType);
        String reply = call(parameters);
        new SetUserData(reply, generalFunc, app, true);
        String profile = generalFunc.getJsonValue(CommonUtilities.message_str, reply);
        // User_Profile and the phone are stored here, because SetUserData keeps only the member
        // id, session id and state list.
        generalFunc.storedata("User_Profile", profile);
        generalFunc.storedata("PHONE_NUMBER", generalFunc.getJsonValue("vPhone", profile));
        return profile;
    }

    /** The next screen the activity started, waiting for the server where it must. */
    protected Intent nextStarted(Activity from) throws InterruptedException {
        // Up to 100 tries, with a settle between them. When nothing was started it returns null,
        // which start then reports through its assertion.
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) return next;
            settle();
        }
        return null;
    }

    /** Starts the screen an intent names, as the host does. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) throws Exception {
        assertNotNull("no screen was started", intent);
        // The class comes from the component name, so the intent must be explicit. setup runs the
        // activity through create, start, resume and visible.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T act = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return act;
    }

    /** Starts the screen that the given one opened next. */
    protected <T extends Activity> T follow(Activity from) throws Exception {
        // Fails through start's assertion when from opened no screen.
        return start(nextStarted(from));
    }

    /** Starts the app at LauncherActivity and follows it to the screen it routes to. */
    protected <T extends Activity> T launch() throws Exception {
        return follow(Robolectric.buildActivity(LauncherActivity.class).setup().get());
    }
}
