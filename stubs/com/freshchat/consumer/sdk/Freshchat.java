// Stand-in for Freshchat (com.freshchat.consumer.sdk): no support chat here; showConversations opens a screen saying so.
package com.freshchat.consumer.sdk;

import android.content.Context;
import android.content.Intent;

import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;

public class Freshchat {
    private static Freshchat instance;
    private FreshchatConfig config;
    private FreshchatUser user = new FreshchatUser();

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat();
        }
        return instance;
    }

    public void init(FreshchatConfig config) {
        this.config = config;
    }

    public FreshchatUser getUser() {
        return user;
    }

    /**
     * This stub never throws and only replaces the held user, though Freshchat declares
     * MethodNotAllowedException for this call.
     */
    public void setUser(FreshchatUser user) throws MethodNotAllowedException {
        this.user = user;
    }

    public static void showConversations(Context context) {
        context.startActivity(new Intent(context, ConversationsActivity.class));
    }
}
