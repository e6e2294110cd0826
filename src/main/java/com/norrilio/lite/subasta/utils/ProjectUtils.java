/*
 * Small UI helpers for the auction screens: one shared progress dialog and short toasts.
 */
package com.norrilio.lite.subasta.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class ProjectUtils {

    /**
     * At most one dialog is tracked; showProgressDialog dismisses the previous one before creating
     * its own.
     */
    static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, boolean isCancelable, String msg) {
        pauseProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(isCancelable);
        progressDialog.show();
    }

    public static void pauseProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so no old dialog or its context stays
        // referenced.
        progressDialog = null;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    // Home shell tab of an auction push: 10001 (chat) opens the chat tab, the others "my auctions".
    public static int indexOfNotification(String type) {
        // "10001" gives 3; null or any other type gives 1.
        return "10001".equals(type) ? 3 : 1;
    }
}
