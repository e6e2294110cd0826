/*
 * Shows the phone number and fills the first name, last name and e-mail boxes from the profile
 * JSON passed in. Save sends the trimmed values to the server. The back image and the save button
 * share one click handler. On success the server's message field holds the new profile JSON, which
 * is stored locally and returned to the caller.
 */
package com.norrilio.lite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.MTextView;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;

import java.util.HashMap;

// The profile of the "UserProfileJson" extra. Save sends the name and e-mail, stores the new profile
// and returns it to the caller as "UserProfileJson" (request 127).
public class MyProfileActivity extends AppCompatActivity implements View.OnClickListener {

    GeneralFunctions generalFunc;
    EditText fNameBox, lNameBox, emailBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        generalFunc = new GeneralFunctions(getActContext());
        String userProfileJson = getIntent().getStringExtra("UserProfileJson");

        ((MTextView) findViewById(R.id.titleTxt)).setText(generalFunc.retrieveLangLBl("", "LBL_MY_PROFILE_HEADER_TXT"));
        ((MTextView) findViewById(R.id.phoneTxt)).setText(generalFunc.getJsonValue("vPhone", userProfileJson));
        fNameBox = findViewById(R.id.fNameBox);
        lNameBox = findViewById(R.id.lNameBox);
        emailBox = findViewById(R.id.emailBox);
        fNameBox.setText(generalFunc.getJsonValue("vName", userProfileJson));
        lNameBox.setText(generalFunc.getJsonValue("vLastName", userProfileJson));
        emailBox.setText(generalFunc.getJsonValue("vEmail", userProfileJson));
        findViewById(R.id.backImgView).setOnClickListener(this);
        findViewById(R.id.saveBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click that is not from saveBtn, i.e. the back image, finishes without setting a
        // result.
        if (v.getId() != R.id.saveBtn) {
            finish();
        } else if (!Utils.checkText(fNameBox)) {
            Utils.setErrorFields(fNameBox, generalFunc.retrieveLangLBl("", "LBL_FEILD_REQUIRD_ERROR_TXT"));
        } else {
            updateProfile();
        }
    }

    public void updateProfile() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "updateUserProfileDetail");
        parameters.put("iMemberId", generalFunc.getMemberId());
        // Values are trimmed, so "  x " is sent as "x".
        parameters.put("vName", Utils.getText(fNameBox).trim());
        parameters.put("vLastName", Utils.getText(lNameBox).trim());
        parameters.put("vEmail", Utils.getText(emailBox).trim());

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // On success the message field is the updated profile JSON; on failure it is a
                // label key for the error text.
                String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                if (responseString == null || responseString.equals("")) {
                    generalFunc.showError();
                } else if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    // The new profile is stored under User_Profile, the same key other screens
                    // read the stored profile from.
                    generalFunc.storedata("User_Profile", message);
                    // The caller gets the profile back under the same extra key it passed in.
                    setResult(RESULT_OK, new Intent().putExtra("UserProfileJson", message));
                    finish();
                } else {
                    generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", message));
                }
            }
        });
        exeWebServer.execute();
    }

    public Context getActContext() {
        return MyProfileActivity.this;
    }
}
