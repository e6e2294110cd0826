/*
 * Builds and shows the dialog inside the constructor. It takes the row labels from the
 * paymentNameArr of the MainPassengerActivity it is given. A tapped row's index goes to whatever
 * listener setDialogResult stored. The dialog is already showing when the constructor returns, so
 * the listener has to be set straight after construction.
 */
package com.zenvitor.files;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.norrilio.lite.MainPassengerActivity;
import com.norrilio.lite.R;

// The payment methods of the booking screen as a single-choice list; shows itself.
public class SelectPaymentDialog {

    OnSelectPayMentResult onSelectPayMentResult;

    /**
     * mContext must be a MainPassengerActivity, or the cast throws ClassCastException. selected is
     * the row shown checked, and -1 checks no row.
     */
    public SelectPaymentDialog(Context mContext, GeneralFunctions generalFunc, int selected) {
        String[] names = ((MainPassengerActivity) mContext).paymentNameArr.toArray(new String[0]);
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.Payment_method))
                .setSingleChoiceItems(names, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Dismisses first, then reports which, the row's position in
                        // paymentNameArr. With no listener set, a tap only closes the dialog.
                        dialogInterface.dismiss();
                        if (onSelectPayMentResult != null) {
                            onSelectPayMentResult.finish(which);
                        }
                    }
                }).create();
        generalFunc.forceRTLIfSupported(dialog);
        dialog.show();
    }

    public void setDialogResult(OnSelectPayMentResult onSelectPayMentResult) {
        this.onSelectPayMentResult = onSelectPayMentResult;
    }

    public interface OnSelectPayMentResult {
        void finish(int index);
    }
}
