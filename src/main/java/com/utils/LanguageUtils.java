/*
 * Switches the app language at run time. It saves the code, sets the JVM default locale, and
 * updates the configuration of the context's resources and the application's.
 */
package com.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LanguageUtils {

    // Stores the code (also sent to the server as vLang) and applies it to the app's resources.
    public static void changeLanguage(Context context, String code) {
        // commit writes synchronously, so the code is stored before the configuration changes.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CommonUtilities.LANGUAGE_CODE_KEY, code).commit();
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        // Both are updated because an activity's resources and the application's can be separate
        // objects.
        for (Resources res : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
