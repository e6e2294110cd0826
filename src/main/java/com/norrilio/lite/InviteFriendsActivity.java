/*
 * Reads vRefCode from the UserProfileJson extra, shows it, and shares it as plain text through the
 * system chooser. One click handler serves both buttons, and any view other than the share button
 * finishes the screen.
 */
package com.norrilio.lite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.view.MTextView;
import com.zenvitor.files.GeneralFunctions;

// Shows the referral code of the "UserProfileJson" extra and shares it.
public class InviteFriendsActivity extends AppCompatActivity implements View.OnClickListener {

    GeneralFunctions generalFunc;
    String refCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        generalFunc = new GeneralFunctions(this);
        // trim removes surrounding spaces, so the shown code and the shared code are identical.
        refCode = generalFunc.getJsonValue("vRefCode", getIntent().getStringExtra("UserProfileJson")).trim();
        ((MTextView) findViewById(R.id.titleTxt)).setText(getString(R.string.Invite_Friends));
        ((MTextView) findViewById(R.id.invitecodeTxt)).setText(refCode);
        findViewById(R.id.backImgView).setOnClickListener(this);
        findViewById(R.id.shareBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.shareBtn) {
            finish();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, generalFunc.retrieveLangLBl("", "LBL_INVITE_FRIEND_TXT"));
        // The text joins two language labels with the code, in the form "<share text>. <code
        // label> : <code>".
        intent.putExtra(Intent.EXTRA_TEXT, generalFunc.retrieveLangLBl("", "SHARE_CONTENT") + ". " + generalFunc.retrieveLangLBl("", "MY_REFERAL_CODE") + " : " + refCode);
        // createChooser always shows the app picker rather than sending straight to a default app.
        startActivity(Intent.createChooser(intent, "Share using"));
    }
}
