/*
 * A per-context helper used across the screens: lenient JSON readers that return empty values
 * instead of throwing, string storage in the default shared preferences (member id, app type,
 * session, device token), label lookup from string resources, number parsing with defaults,
 * alerts, image loading, permission checks and a few geometry and message builders. Methods
 * needing a context use the one passed in, or the application instance when it was null.
 * Preference writes use apply, except logout, which commits because a restart follows.
 */
package com.zenvitor.files;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.norrilio.lite.LauncherActivity;
import com.norrilio.lite.R;
import com.squareup.picasso.Picasso;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.ErrorView;
import com.view.GenerateAlertBox;
import com.view.SelectableRoundedImageView;
import com.view.SelectableRoundedImageViewOnMeasure;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

public class GeneralFunctions {

    Context mContext;

    public GeneralFunctions(Context mContext) {
        this.mContext = mContext;
    }

    private Context getContext() {
        // A helper built with a null context still reaches preferences and resources through the
        // application instance, but permission requests need an Activity.
        return mContext != null ? mContext : MyApp.getInstance();
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    public static String getJsonValue(String key, String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // isNull is true both for a missing key and for a JSON null, so both give ''; other
            // values are stringified, so {"Action":1} gives '1' and {"r":4.5} gives '4.5'. A null
            // or unparseable response also gives ''.
            return obj.isNull(key) ? "" : obj.get(key).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean checkDataAvail(String key, String response) {
        // Only the exact text '1' counts, so Action 1 or '1' passes, while true, 'yes' or a
        // missing key fail.
        return getJsonValue(key, response).equals("1");
    }

    public static boolean isJSONkeyAvail(String key, String response) {
        try {
            return new JSONObject(response).has(key);
        } catch (Exception e) {
            return false;
        }
    }

    public static JSONArray getJsonArray(String key, String response) {
        try {
            return new JSONObject(response).getJSONArray(key);
        } catch (Exception e) {
            // A missing key, a non-array value or bad JSON all give an empty array, so loops over
            // it run zero times.
            return new JSONArray();
        }
    }

    public static JSONArray getJsonArray(String response) {
        try {
            return new JSONArray(response);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public static JSONObject getJsonObject(JSONArray arr, int position) {
        try {
            return arr.getJSONObject(position);
        } catch (Exception e) {
            // An index out of range or an element that is not an object gives an empty object,
            // whose lookups then return ''.
            return new JSONObject();
        }
    }

    public static JSONObject getJsonObject(String key, String response) {
        try {
            return new JSONObject(response).getJSONObject(key);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static Object getValueFromJsonArr(JSONArray arr, int position) {
        try {
            return arr.get(position);
        } catch (Exception e) {
            // Out of range gives '' rather than null.
            return "";
        }
    }

    public void storedata(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public String retrieveValue(String key) {
        // Reads through getAll so that a value stored under the key with another type, such as an
        // int, is stringified instead of raising ClassCastException as getString would; an absent
        // key gives ''.
        Object value = getPrefs().getAll().get(key);
        return value == null ? "" : value.toString();
    }

    public void removeValue(String key) {
        getPrefs().edit().remove(key).apply();
    }

    public boolean containsKey(String key) {
        return getPrefs().contains(key);
    }

    public String getAppType() {
        return retrieveValue(CommonUtilities.APP_TYPE);
    }

    public void changeApptype(String type) {
        storedata(CommonUtilities.APP_TYPE, type);
    }

    public String getMemberId() {
        return retrieveValue(MEMBER_ID_KEY);
    }

    public void storeUserData(String memberId) {
        storedata(MEMBER_ID_KEY, memberId);
    }

    static final String MEMBER_ID_KEY = "iMemberId";

    public String retrieveLangLBl(String orig, String key) {
        Context context = getContext();
        // The key names a string resource, and a null or empty key skips the lookup; without a
        // resource the result is orig when it is non-empty, else the key itself, so ('',
        // 'LBL_NO_INTERNET_TXT') with no such resource returns 'LBL_NO_INTERNET_TXT'.
        int id = key == null || key.equals("") ? 0 : context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        }
        return orig != null && !orig.equals("") ? orig : key;
    }

    public String getFirebaseToken() {
        // Created once as a random UUID and stored under DEVICE_TOKEN, so later calls return the
        // same value until logOutUser clears the preferences and the next call makes a new one.
        String token = retrieveValue("DEVICE_TOKEN");
        if (token.equals("")) {
            token = UUID.randomUUID().toString();
            storedata("DEVICE_TOKEN", token);
        }
        return token;
    }

    // After a trip the driver goes back online if the home screen opens soon enough.
    public void saveGoOnlineInfo() {
        storedata(CommonUtilities.GO_ONLINE_KEY, "Yes");
        // The time is stored as text in milliseconds, so readers have to parse it back, for
        // example with parseLongValue.
        storedata(CommonUtilities.LAST_FINISH_TRIP_TIME_KEY, "" + System.currentTimeMillis());
    }

    public int parseIntegerValue(int defaultValue, String value) {
        try {
            // Whitespace is trimmed first, so ' 42 ' gives 42; null, empty, decimal or
            // out-of-range text gives the default, so '12.5' gives the default rather than 12.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public long parseLongValue(long defaultValue, String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public double parseDoubleValue(double defaultValue, String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public float parseFloatValue(float defaultValue, String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public boolean isRTLmode() {
        return getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public String convertNumberWithRTL(String value) {
        if (value == null || !isRTLmode()) {
            return value;
        }
        // Each digit is formatted on its own, so no grouping separator is ever inserted: '1500'
        // becomes four localized digits, never '1,500'. Signs and separators pass through
        // unchanged.
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            sb.append(Character.isDigit(c) ? format.format(Character.digit(c, 10)) : String.valueOf(c));
        }
        return sb.toString();
    }

    public void forceRTLIfSupported(AlertDialog alertDialog) {
        // Skipped when the dialog has no window.
        if (isRTLmode() && alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    public void showGeneralMessage(String title, String message) {
        GenerateAlertBox generateAlert = new GenerateAlertBox(getContext());
        generateAlert.setContentMessage(title, message);
        generateAlert.setPositiveBtn(retrieveLangLBl("Ok", "LBL_BTN_OK_TXT"));
        generateAlert.showAlertBox();
    }

    public void showError() {
        // The English text appears only when LBL_TRY_AGAIN_TXT has no string resource.
        showGeneralMessage("", retrieveLangLBl("Please try again.", "LBL_TRY_AGAIN_TXT"));
    }

    public void showMessage(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public View getCurrentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    public void generateErrorView(ErrorView errorView, String titleKey, String subTitleKey) {
        errorView.setErrorTitleTxt(retrieveLangLBl("", titleKey));
        errorView.setErrorSubTitleTxt(retrieveLangLBl("", subTitleKey));
    }

    // Shows the alert; its OK restarts the app unless the caller sets its own listener.
    public GenerateAlertBox notifyRestartApp(String title, String message) {
        GenerateAlertBox generateAlert = new GenerateAlertBox(getContext());
        generateAlert.setContentMessage(title, message);
        generateAlert.setPositiveBtn(retrieveLangLBl("Ok", "LBL_BTN_OK_TXT"));
        generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
            @Override
            public void handleBtnClick(int btn_id) {
                restartApp();
            }
        });
        generateAlert.showAlertBox();
        return generateAlert;
    }

    public void notifySessionTimeOut() {
        GenerateAlertBox generateAlert = new GenerateAlertBox(getContext());
        // Not cancelable, so the only way out is OK, which clears the session before restarting.
        generateAlert.setCancelable(false);
        generateAlert.setContentMessage("", retrieveLangLBl("Your session has expired. Please sign in again.", "LBL_SESSION_TIME_OUT"));
        generateAlert.setPositiveBtn(retrieveLangLBl("Ok", "LBL_BTN_OK_TXT"));
        generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
            @Override
            public void handleBtnClick(int btn_id) {
                logOutUser();
                restartApp();
            }
        });
        generateAlert.showAlertBox();
    }

    public String getDateFormatedType(String date, String fromFormat, String toFormat) {
        try {
            // Parsing and formatting both use the default locale; text that does not match
            // fromFormat gives '' instead of an exception.
            return new SimpleDateFormat(toFormat, Locale.getDefault()).format(new SimpleDateFormat(fromFormat, Locale.getDefault()).parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    String getUploadUrl(String type, String imageName) {
        // Built as SERVER + webimages/upload/<type>/<member id>/<name>, always with the stored
        // member id.
        return CommonUtilities.SERVER + "webimages/upload/" + type + "/" + getMemberId() + "/" + imageName;
    }

    void loadProfileImage(SelectableRoundedImageView imageView, String imageName, String type) {
        // '' or NONE in any letter case means no picture and shows the placeholder without a
        // network load.
        if (imageName.equals("") || imageName.equalsIgnoreCase("NONE")) {
            imageView.setImageResource(R.mipmap.ic_no_pic_user);
            return;
        }
        // The same placeholder shows while loading and after a failed load.
        Picasso.with(getContext()).load(getUploadUrl(type, imageName)).placeholder(R.mipmap.ic_no_pic_user)
                .error(R.mipmap.ic_no_pic_user).into(imageView);
    }

    public void checkProfileImage(SelectableRoundedImageView imageView, String userProfileJson, String key) {
        // The two public variants differ only in the folder type, Driver or Passenger, placed in
        // the URL.
        loadProfileImage(imageView, getJsonValue(key, userProfileJson), "Driver");
    }

    public void checkProfilePassengerImage(SelectableRoundedImageView imageView, String userProfileJson, String key) {
        loadProfileImage(imageView, getJsonValue(key, userProfileJson), "Passenger");
    }

    public void setRoundedImageViewURL(SelectableRoundedImageViewOnMeasure imageView, String url) {
        // A null or empty URL leaves the view as it is.
        if (url != null && !url.equals("")) {
            Picasso.with(getContext()).load(url).into(imageView);
        }
    }

    // A banner at the bottom of the screen.
    public void showGoogleAdMobAds(Activity activity, String userProfileJson) {
        // The banner is added over the content frame with bottom gravity, so it overlaps the
        // bottom of the screen rather than shrinking the content.
        AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(R.string.ad_id_banner_product));
        adView.setAdSize(AdSize.BANNER);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        adView.loadAd(new AdRequest.Builder().build());
    }

    // Clears the session; the chosen language stays.
    public void logOutUser() {
        String languageCode = retrieveValue(CommonUtilities.LANGUAGE_CODE_KEY);
        // commit rather than apply, so the cleared preferences are written before a restart
        // follows, as in notifySessionTimeOut.
        getPrefs().edit().clear().putString(CommonUtilities.LANGUAGE_CODE_KEY, languageCode).commit();
    }

    public void restartApp() {
        Intent intent = new Intent(getContext(), LauncherActivity.class);
        // NEW_TASK lets this start from a non-activity context; CLEAR_TASK removes the existing
        // back stack, so the launcher runs alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getContext().startActivity(intent);
    }

    // The launcher loads the member's data again from the server.
    public void restartwithGetDataApp() {
        restartApp();
    }

    // The server takes no heartbeat: the request itself marks the passenger active.
    public void sendHeartBeat() {
    }

    boolean checkPermissions(boolean isRequest, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                // Stops at the first missing permission and requests the whole list at once, only
                // when the context is an Activity; the result arrives later through the activity's
                // callback, so this call still returns false.
                if (isRequest && mContext instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) mContext, permissions, 51);
                }
                return false;
            }
        }
        return true;
    }

    public boolean checkLocationPermission(boolean isRequest) {
        return checkPermissions(isRequest, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public boolean isCameraStoragePermissionGranted() {
        // Requests the permissions when any is missing; returns true only when all are already
        // granted.
        return checkPermissions(true, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public boolean isStoragePermissionGranted() {
        return checkPermissions(true, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Compares by class name against the services the system reports as running.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public boolean canDrawOverlayViews(Context context) {
        // Below Android M the overlay permission is granted at install, so the answer there is
        // always true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    // The first route of a directions reply as a line, or null.
    public PolylineOptions getGoogleRouteOptions(String directionJson, int width, int color) {
        // Every step is lenient: with no routes, no first route or no overview_polyline, points
        // ends up '' and null is returned.
        JSONObject route = getJsonObject(getJsonArray("routes", directionJson), 0);
        String points = getJsonValue("points", getJsonValue("overview_polyline", route.toString()));
        if (points.equals("")) {
            return null;
        }
        // points is an encoded polyline, which PolyUtil decodes into LatLng points.
        return new PolylineOptions().addAll(PolyUtil.decode(points)).width(width).color(color);
    }

    // Distance in km.
    public double CalculationByLocation(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Haversine with an Earth radius of 6371 km; two points one degree of latitude apart at
        // the same longitude give about 111.2 km.
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    public String getLocationUpdateChannel() {
        // A member id of '42' gives ONLINE_DRIVER_LOC_42; with no stored id it is
        // ONLINE_DRIVER_LOC_ alone.
        return "ONLINE_DRIVER_LOC_" + getMemberId();
    }

    // Read by the passenger side as a "LocationUpdate" push.
    public String buildLocationJson(Location location) {
        try {
            // The coordinates go out as strings such as '10.5', not as JSON numbers.
            return new JSONObject().put("MsgType", "LocationUpdate").put("iDriverId", getMemberId())
                    .put("vLatitude", "" + location.getLatitude()).put("vLongitude", "" + location.getLongitude()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String buildRequestCancelJson(String iUserId) {
        try {
            // Carries the stored member id as iDriverId and the given user id; a null iUserId is
            // left out, since put with null removes the key.
            return new JSONObject().put("Message", "RequestCancelledByDriver").put("iDriverId", getMemberId()).put("iUserId", iUserId).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
