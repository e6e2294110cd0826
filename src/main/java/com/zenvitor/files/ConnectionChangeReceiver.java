/*
 * Its own onReceive ignores every broadcast; all behaviour lives in the subclasses that override
 * it.
 */
package com.zenvitor.files;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// The screens subclass it for the broadcasts they register it for.
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
