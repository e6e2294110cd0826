/*
 * Shows a help note with two buttons that share one click handler. The contact button opens the
 * Freshchat conversation list, and any other click, here only the back arrow, finishes the
 * activity.
 */
package com.norrilio.lite;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.freshchat.consumer.sdk.Freshchat;
import com.view.MTextView;

// Help page: a short note and the way to the support chat.
public class HelpActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ((MTextView) findViewById(R.id.titleTxt)).setText(getString(R.string.Help));
        findViewById(R.id.backImgView).setOnClickListener(this);
        findViewById(R.id.contactBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contactBtn) {
            Freshchat.showConversations(this);
        } else {
            finish();
        }
    }
}
