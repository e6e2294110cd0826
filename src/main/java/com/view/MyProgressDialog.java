/*
 * Holds one ProgressDialog whose cancelability and message are set at construction. close
 * dismisses it only while it is showing, so calling close more than once does nothing extra.
 */
package com.view;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog {
    ProgressDialog dialog;

    public MyProgressDialog(Context context, boolean cancelable, String message) {
        dialog = new ProgressDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setMessage(message);
    }

    public void show() {
        dialog.show();
    }

    public void close() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
