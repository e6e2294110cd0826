/*
 * Leaves only backResponse for subclasses to write; error ignores the raw text it is given and
 * shows the app's generic error string.
 */
package com.norrilio.lite.subasta.interfaces;

import android.content.Context;

import com.norrilio.lite.R;
import com.norrilio.lite.subasta.utils.ProjectUtils;

// A Helper that toasts a failed connection.
public abstract class Reply implements Helper {
    Context context;

    public Reply(Context context) {
        this.context = context;
    }

    @Override
    public void error(String error, String responseInString) {
        ProjectUtils.showToast(context, context.getString(R.string.LBL_ERROR_TXT));
    }
}
