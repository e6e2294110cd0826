/*
 * Launches screens, services and links from the one context passed in. Calls that go through start
 * add NEW_TASK when that context is not an activity. The for-result overload without a fragment
 * and setOkResult cast the context to Activity, so they need one. The Fragment overload sends the
 * result back to that fragment.
 */
package com.zenvitor.files;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class StartActProcess {

    Context mContext;

    public StartActProcess(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Android requires NEW_TASK when an activity is started from an application or service
     * context.
     */
    private void start(Intent intent) {
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    public void startAct(Class<?> cls) {
        start(new Intent(mContext, cls));
    }

    public void startActWithData(Class<?> cls, Bundle bn) {
        start(new Intent(mContext, cls).putExtras(bn));
    }

    /**
     * Throws ClassCastException when the stored context is not an activity.
     */
    public void startActForResult(Class<?> cls, Bundle bn, int requestCode) {
        ((Activity) mContext).startActivityForResult(new Intent(mContext, cls).putExtras(bn), requestCode);
    }

    public void startActForResult(Fragment fragment, Class<?> cls, int requestCode, Bundle bn) {
        fragment.startActivityForResult(new Intent(mContext, cls).putExtras(bn), requestCode);
    }

    /**
     * Only sets the result; the activity still has to finish before the caller receives it.
     */
    public void setOkResult(Bundle bn) {
        ((Activity) mContext).setResult(Activity.RESULT_OK, new Intent().putExtras(bn));
    }

    /**
     * The url needs a scheme such as http: for a viewer to match the VIEW intent. When no app
     * handles it, startActivity throws ActivityNotFoundException.
     */
    public void openURL(String url) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void startService(Class<?> cls) {
        mContext.startService(new Intent(mContext, cls));
    }
}
