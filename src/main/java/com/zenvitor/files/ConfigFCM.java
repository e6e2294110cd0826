/*
 * Topic subscription goes straight to the Firebase messaging instance, one topic at a time, while
 * publishing goes through a publishMsg request to the app server.
 */
package com.zenvitor.files;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;

// Push topics: subscriptions through Firebase messaging; a message for a topic goes out through the app server.
public class ConfigFCM {

    Context mContext;

    public ConfigFCM(Context mContext) {
        this.mContext = mContext;
    }

    public void subTopics(ArrayList<String> topics) {
        for (String topic : topics) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }

    public void unsubTopics(ArrayList<String> topics) {
        for (String topic : topics) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }

    public void publishMsg(String topic, String message) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "publishMsg");
        parameters.put("topic", topic);
        parameters.put("message", message);
        // No listener and no loader are set: the reply is dropped and a failure goes unnoticed by
        // the caller.
        new ExecuteWebServerUrl(mContext, parameters).execute();
    }
}
