/*
 * Reads and writes auction settings in the app's default SharedPreferences, including the
 * logged-in user stored as Gson JSON under a key the caller picks.
 */
package com.norrilio.lite.subasta.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.norrilio.lite.subasta.model.UserDTO;

// Kept with the app's own preferences, so a log-out clears the auction login too.
public class SharedPrefrence {

    SharedPreferences prefs;

    SharedPrefrence(Context context) {
        // The application context keeps this wrapper from holding on to an activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static SharedPrefrence getInstance(Context context) {
        // A new wrapper on every call; all of them read the same underlying preferences, so
        // nothing is lost between instances.
        return new SharedPrefrence(context);
    }

    public boolean getBooleanValue(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public UserDTO getParentUser(String key) {
        // With nothing stored, the "{}" default gives a UserDTO whose fields keep their initial
        // values instead of null.
        return new Gson().fromJson(prefs.getString(key, "{}"), UserDTO.class);
    }

    public void setParentUser(UserDTO userDTO, String key) {
        // apply writes to disk in the background, but the in-memory value changes at once, so an
        // immediate getParentUser sees it.
        prefs.edit().putString(key, new Gson().toJson(userDTO)).apply();
    }
}
