/*
 * Every constructor and method body is empty, so any call order, or no call at all, leaves nothing
 * to set up or release.
 */
package com.zenvitor.files;

import android.content.Context;

/**
 * PubNub channel client. The app runs with the server's ENABLE_PUBNUB off and has no PubNub
 * service, so requests reach the driver by push only and these calls do nothing.
 */
public class ConfigPubNub {

    public ConfigPubNub(Context mContext) {
    }

    public ConfigPubNub(Context mContext, boolean isSessionout) {
    }

    public void subscribeToCabRequestChannel() {
    }

    public void unSubscribeToCabRequestChannel() {
    }

    public void addListener() {
    }

    public void releaseInstances() {
    }
}
