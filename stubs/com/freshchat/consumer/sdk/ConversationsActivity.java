// Stand-in for Freshchat's conversation screen (com.freshchat.consumer.sdk): says support chat is not available here.
package com.freshchat.consumer.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ConversationsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Support chat is not available here.");
        setContentView(text);
    }
}
