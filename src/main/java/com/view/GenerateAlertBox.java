/*
 * Wraps an AlertDialog.Builder. The setters configure the builder, showAlertBox builds a dialog
 * from it and shows it, and closeAlertBox dismisses that dialog. Both buttons share one click
 * listener, which maps the pressed button to 1 or 0 and passes it on. So all configuration must
 * come before showAlertBox, but the listener may be set at any time.
 */
package com.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Alert dialog with up to two buttons; the click listener gets 1 for positive, 0 for negative.
 */
public class GenerateAlertBox {
    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    HandleAlertBtnClick listener;

    /**
     * Reads listener at click time, so a listener set after the dialog is shown still receives
     * clicks; any button other than positive reports 0.
     */
    DialogInterface.OnClickListener btnClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (listener != null) {
                listener.handleBtnClick(which == DialogInterface.BUTTON_POSITIVE ? 1 : 0);
            }
        }
    };

    public GenerateAlertBox(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public void setContentMessage(String title, String message) {
        // A null or empty title is skipped, which leaves any title set earlier on the builder in
        // place.
        if (title != null && !title.equals("")) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
    }

    public void setPositiveBtn(String text) {
        builder.setPositiveButton(text, btnClick);
    }

    public void setNegativeBtn(String text) {
        builder.setNegativeButton(text, btnClick);
    }

    public void setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
    }

    public void setBtnClickList(HandleAlertBtnClick listener) {
        this.listener = listener;
    }

    public void showAlertBox() {
        // Each call creates a new dialog from the builder's current state, and closeAlertBox only
        // reaches the most recent one.
        alertDialog = builder.create();
        alertDialog.show();
    }

    public void closeAlertBox() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public interface HandleAlertBtnClick {
        void handleBtnClick(int btn_id);
    }
}
