/*
 * Entry screen that either resumes a stored session or offers phone and Google sign-in. A
 * non-empty stored member id hides the sign-in area. For the Driver app type it rechecks the
 * driver account by the saved phone number, and otherwise it opens the main profile from the
 * stored User_Profile JSON. Phone sign-in runs AccountKitActivity and hands the returned Account
 * to ResgisterAccountKitResCallBack in onActivityResult. Google sign-in collects an e-mail and a
 * name in a dialog and registers them through the same callback object.
 */
package com.norrilio.lite;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.utils.Utils;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.OpenMainProfile;
import com.zenvitor.files.ResgisterAccountKitResCallBack;

public class LauncherActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * onActivityResult matches this request code, so it handles only the phone sign-in result.
     */
    public static final int PHONE_SIGN_IN_REQ_CODE = 99;

    GeneralFunctions generalFunc;
    ResgisterAccountKitResCallBack accountKitResCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        generalFunc = new GeneralFunctions(getActContext());
        accountKitResCallBack = new ResgisterAccountKitResCallBack(getActContext());

        findViewById(R.id.phoneSignInBtn).setOnClickListener(this);
        findViewById(R.id.googleSignInBtn).setOnClickListener(this);

        // An empty member id means there is no saved session, so the buttons stay visible and
        // nothing starts.
        if (!generalFunc.getMemberId().equals("")) {
            findViewById(R.id.signInArea).setVisibility(View.GONE);
            if (generalFunc.getAppType().equalsIgnoreCase("Driver")) {
                accountKitResCallBack.checkDriverAccount(generalFunc.retrieveValue("PHONE_NUMBER"));
            } else {
                new OpenMainProfile(getActContext(), generalFunc.retrieveValue("User_Profile"), false, generalFunc).startProcess();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.phoneSignInBtn) {
            startActivityForResult(new Intent(getActContext(), AccountKitActivity.class), PHONE_SIGN_IN_REQ_CODE);
        } else if (view.getId() == R.id.googleSignInBtn) {
            showGoogleSignIn();
        }
    }

    // Google sign-in: the account's e-mail and name are asked in the app.
    void showGoogleSignIn() {
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_google_sign_in, null);
        new AlertDialog.Builder(getActContext()).setTitle(R.string.sign_in_google).setView(dialogView)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String email = Utils.getText(dialogView.findViewById(R.id.emailBox)).trim();
                        String name = Utils.getText(dialogView.findViewById(R.id.nameBox)).trim();
                        // The e-mail must contain an @ and the name must not be empty. The dialog
                        // has already closed by this point, so after the error the user has to
                        // open it again.
                        if (!email.contains("@") || name.equals("")) {
                            generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", "LBL_FEILD_REQUIRD_ERROR_TXT"));
                            return;
                        }
                        // The name splits at its first space, so "X Y Z" gives "X" and "Y Z", and
                        // a single word gives an empty second part. The e-mail is passed twice, as
                        // the first and the last argument.
                        int space = name.indexOf(' ');
                        accountKitResCallBack.registergoogleUser(email, space < 0 ? name : name.substring(0, space),
                                space < 0 ? "" : name.substring(space + 1).trim(), email);
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is used only for this request code, a RESULT_OK result and a non-null intent,
        // so a cancelled sign-in does nothing.
        if (requestCode == PHONE_SIGN_IN_REQ_CODE && resultCode == RESULT_OK && data != null) {
            accountKitResCallBack.handleSignInResult((Account) data.getSerializableExtra(AccountKitActivity.ACCOUNT));
        }
    }

    public Context getActContext() {
        return LauncherActivity.this;
    }
}
