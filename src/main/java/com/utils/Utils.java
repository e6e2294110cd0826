/*
 * Static helpers used across the app for text fields, sizes, notifications, task state and map
 * markers; they keep no state of their own. Every notification goes to one channel under one fixed
 * id, so a new message replaces the one shown. dismissBackGroundNotification clears whichever one
 * is there. animateMarker steps itself on the calling thread's looper until the marker arrives.
 */
package com.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.norrilio.lite.LauncherActivity;
import com.norrilio.lite.R;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.MyApp;
import com.zenvitor.files.UploadProfileImage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {

    public static final String SESSION_ID_KEY = "APP_SESSION_ID";
    /**
     * Patterns for SimpleDateFormat, to be passed to convertDateToFormat.
     */
    public static final String OriginalDateFormate = "yyyy-MM-dd HH:mm:ss";
    public static final String DefaultDatefromate2 = "yyyy-MM-dd";
    public static final String DateFormateVN = "HH:mm dd/MM/yyyy";
    public static final String DateFormatBooking = "HH:mm dd/MM/yyyy";
    public static final String dateFormateInList = "dd/MM/yyyy";

    static final int NOTIFICATION_ID = 1;
    static final String CHANNEL_ID = "app_messages";

    public static void printLog(String tag, String msg) {
        // Adding "" turns a null msg into the text "null", so Log.d never receives null.
        Log.d(tag, "" + msg);
    }

    public static boolean checkText(String text) {
        // Whitespace-only text counts as empty: "  " gives false, " a " gives true, null gives
        // false.
        return text != null && !text.trim().equals("");
    }

    public static boolean checkText(EditText editText) {
        return checkText(getText(editText));
    }

    public static String getText(EditText editText) {
        // Returns the raw text, untrimmed.
        return editText.getText().toString();
    }

    public static void removeInput(EditText editText) {
        // TYPE_NULL keeps the soft keyboard away and a non-focusable field cannot be edited, while
        // its text stays shown.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setFocusable(false);
    }

    public static boolean setErrorFields(EditText editText, String error) {
        editText.setError(error);
        // Always returns false, so a validation can flag the field and fail in one statement.
        return false;
    }

    public static void hideKeyboard(Context context) {
        // Does nothing for a non-Activity context; with no focused view, the window's decor view
        // supplies the token.
        if (context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            if (view == null) {
                view = ((Activity) context).getWindow().getDecorView();
            }
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int dipToPixels(Context context, float dip) {
        // 16 dp at density 2.0 gives 32.0, cast to 32; fractions are dropped, not rounded.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(int dp, Context context) {
        // Same conversion, with the arguments in the other order.
        return dipToPixels(context, dp);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static String getAppVersion() {
        try {
            MyApp app = MyApp.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure to read the package info gives an empty string, never null.
            return "";
        }
    }

    public static void runGC() {
        System.gc();
    }

    public static String getFileExt(String fileName) {
        // Text after the last dot: "a.tar.gz" gives "gz". With no dot lastIndexOf is -1, so
        // "readme" comes back whole.
        return fileName.substring(fileName.lastIndexOf('.') + 1);
    }

    public static UploadProfileImage.Pair generateImageParams(String key, String value) {
        return new UploadProfileImage.Pair(key, value);
    }

    public static void generateNotification(Context context, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel is needed from Android O on; creating one that already exists with this id
            // leaves it in place.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // Tapping opens LauncherActivity; FLAG_IMMUTABLE means whoever fires the intent cannot
        // fill it in.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, LauncherActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel removes the notification once it is tapped.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.logo).setContentTitle(context.getString(R.string.app_name))
                .setContentText(message).setAutoCancel(true).setContentIntent(pendingIntent).build());
    }

    // A chat push: {"Message":"Chated", name, Text, ...}
    public static void generateNotification1(Context context, String json) {
        // Shown as "name: Text"; name "A" and Text "hi" give "A: hi".
        generateNotification(context, GeneralFunctions.getJsonValue("name", json) + ": " + GeneralFunctions.getJsonValue("Text", json));
    }

    public static void dismissBackGroundNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    public static boolean isApplicationBroughtToBackground(Context context) {
        // Looks only at the single top task; getRunningTasks is deprecated and may list only the
        // caller's own tasks, which makes this return false.
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        // True only when a task is listed and its top activity belongs to another package.
        return !tasks.isEmpty() && tasks.get(0).topActivity != null
                && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }

    // Moves the marker to toPosition over half a second; hideMarker removes it at the end.
    public static void animateMarker(final Marker marker, final LatLng toPosition, final boolean hideMarker, GoogleMap map, boolean isAnimate) {
        // A null marker is ignored.
        if (marker == null) {
            return;
        }
        final LatLng from = marker.getPosition();
        final long start = SystemClock.uptimeMillis();
        // With isAnimate false the duration is 0, so the first step jumps straight to the target.
        final long duration = isAnimate ? 500 : 0;
        // Bound to the calling thread's looper, so call this from a looper thread; map markers
        // must be changed on the main thread.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // t is the elapsed fraction, capped at 1: 250 ms into 500 ms gives 0.5.
                float t = duration == 0 ? 1 : Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) duration);
                // Linear blend: at t 0.5, going from (10, 20) to (20, 40) places the marker at
                // (15, 30).
                marker.setPosition(new LatLng(t * toPosition.latitude + (1 - t) * from.latitude,
                        t * toPosition.longitude + (1 - t) * from.longitude));
                if (t < 1) {
                    // Reschedules about every 16 ms, roughly 60 steps a second, until t reaches 1.
                    handler.postDelayed(this, 16);
                } else {
                    if (hideMarker) {
                        // Removed only after the last step, so the move finishes before the marker
                        // disappears.
                        marker.remove();
                    }
                }
            }
        });
    }

    public static String convertDateToFormat(String format, Date date) {
        // A new formatter per call, so no SimpleDateFormat instance is shared between threads; it
        // uses the device's default locale.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }
}
