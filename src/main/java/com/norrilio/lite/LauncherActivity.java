package com.norrilio.lite;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.facebook.accountkit.ui.AccountKitActivity;
import com.utils.Utils;
import com.zenvitor.files.GeneralFunctions;

public class LauncherActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int PHONE_SIGN_IN_REQ_CODE = 99;

    GeneralFunctions generalFunc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        generalFunc = new GeneralFunctions(getActContext());

        findViewById(R.id.phoneSignInBtn).setOnClickListener(this);
        findViewById(R.id.googleSignInBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.phoneSignInBtn) {
            startActivityForResult(new Intent(getActContext(), AccountKitActivity.class), PHONE_SIGN_IN_REQ_CODE);
        } else if (view.getId() == R.id.googleSignInBtn) {
            showGoogleSignIn();
        }
    }

    void showGoogleSignIn() {
    }

    public Context getActContext() {
        return LauncherActivity.this;
    }
}
