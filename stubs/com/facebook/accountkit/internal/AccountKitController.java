// Stand-in for Facebook Account Kit (com.facebook.accountkit.internal): gives the application Context.
package com.facebook.accountkit.internal;

import android.content.Context;

public final class AccountKitController {
    private AccountKitController() {
    }

    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
