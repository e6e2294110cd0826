/*
 * Keeps the running Application instance in a static field, set in onCreate, so code without a
 * Context can reach it.
 */
package com.VolleyLibFiles;

import android.app.Application;

public class AppController extends Application {

    private static AppController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static AppController getInstance() {
        return mInstance;
    }
}
