/*
 * Runs one or two rounds of code verification against the server: onCreate sets up the form and at
 * once asks for a code, then verify posts each request and its listener decides the next step. The
 * shared field reqType holds the step in progress. When msg is DO_EMAIL_PHONE_VERIFY, a successful
 * phone check switches reqType to DO_EMAIL_VERIFY and requests a second code. Every exit except
 * the back arrow goes through finishWith, which sets the OK result before closing.
 */
package com.norrilio.lite;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.utils.CommonUtilities;
import com.view.MButton;
import com.view.MTextView;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.StartActProcess;

import java.util.HashMap;

// Verifies what msg names (DO_PHONE_VERIFY, DO_EMAIL_VERIFY; DO_EMAIL_PHONE_VERIFY: the phone, then the e-mail):
// the server sends a code, the code typed in is checked by the server. Result 129: MSG_TYPE VERIFIED or EDIT_PROFILE.
public class VerifyInfoActivity extends AppCompatActivity {

    GeneralFunctions generalFunc;
    /**
     * msg is the caller's request and never changes after onCreate; reqType is the step in
     * progress, sent as REQ_TYPE with every call.
     */
    String msg, reqType;
    MTextView infoTxt;
    EditText codeBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_form);
        generalFunc = new GeneralFunctions(getActContext());
        msg = getIntent().getStringExtra("msg");
        // Combined mode starts with the phone: msg DO_EMAIL_PHONE_VERIFY gives reqType
        // DO_PHONE_VERIFY, while DO_EMAIL_VERIFY passes through unchanged.
        reqType = msg.equals("DO_EMAIL_PHONE_VERIFY") ? "DO_PHONE_VERIFY" : msg;

        ((MTextView) findViewById(R.id.titleTxt)).setText(generalFunc.retrieveLangLBl("", "LBL_ACCOUNT_VERIFY_TXT"));
        infoTxt = findViewById(R.id.infoTxt);
        codeBox = findViewById(R.id.box1);
        codeBox.setHint(getString(R.string.verify_code));
        // The form layout has two boxes; only the first is used, and it holds the code.
        findViewById(R.id.box2).setVisibility(View.GONE);
        ((MButton) findViewById(R.id.sendBtn)).setText(generalFunc.retrieveLangLBl("", "LBL_BTN_VERIFY_TXT"));
        MTextView resendTxt = findViewById(R.id.link1Txt);
        resendTxt.setText(getString(R.string.verify_resend));
        MTextView editProfileTxt = findViewById(R.id.link2Txt);
        editProfileTxt.setText(generalFunc.retrieveLangLBl("", "LBL_MY_PROFILE_HEADER_TXT"));
        resendTxt.setVisibility(View.VISIBLE);
        editProfileTxt.setVisibility(View.VISIBLE);

        // One listener serves all four views; any view other than back, send or resend is taken to
        // be the profile link, which closes with EDIT_PROFILE.
        View.OnClickListener clickList = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.backImgView) {
                    onBackPressed();
                } else if (v.getId() == R.id.sendBtn) {
                    verify("checkVerificationCode");
                } else if (v.getId() == R.id.link1Txt) {
                    verify("sendVerificationCode");
                } else {
                    finishWith("EDIT_PROFILE");
                }
            }
        };
        findViewById(R.id.backImgView).setOnClickListener(clickList);
        findViewById(R.id.sendBtn).setOnClickListener(clickList);
        resendTxt.setOnClickListener(clickList);
        editProfileTxt.setOnClickListener(clickList);

        // A code is requested as soon as the screen opens, so the user does not have to press
        // resend first.
        verify("sendVerificationCode");
    }

    // sendVerificationCode asks for a code; checkVerificationCode sends the one typed in and gets the profile back.
    public void verify(final String type) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", type);
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("UserType", CommonUtilities.app_type);
        parameters.put("REQ_TYPE", reqType);
        // Only the check sends the typed code, and it is sent as typed, even when the box is
        // empty.
        if (type.equals("checkVerificationCode")) {
            parameters.put("vVerificationCode", codeBox.getText().toString());
        }

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // The same message field is display text for a failure or a sent code, and profile
                // data after a successful check.
                String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                if (responseString == null || responseString.equals("")) {
                    generalFunc.showError();
                } else if (!GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    // A response without action data counts as a failure: its message is shown
                    // through the language lookup and the screen stays open.
                    generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl(message, message));
                } else if (type.equals("sendVerificationCode")) {
                    infoTxt.setText(generalFunc.retrieveLangLBl(message, message));
                } else {
                    // A successful check returns the profile, which is stored under User_Profile
                    // before the flow moves on.
                    generalFunc.storedata("User_Profile", message);
                    // The box is cleared so the e-mail step does not start with the phone code
                    // still in it.
                    codeBox.setText("");
                    // Only the phone step of combined mode chains to a second round. On the e-mail
                    // check reqType no longer matches, so that success reaches VERIFIED.
                    if (msg.equals("DO_EMAIL_PHONE_VERIFY") && reqType.equals("DO_PHONE_VERIFY")) {
                        reqType = "DO_EMAIL_VERIFY";
                        verify("sendVerificationCode");
                    } else {
                        finishWith("VERIFIED");
                    }
                }
            }
        });
        exeWebServer.execute();
    }

    /**
     * Returns msgType under MSG_TYPE as an OK result and closes; the values used are VERIFIED and
     * EDIT_PROFILE.
     */
    void finishWith(String msgType) {
        Bundle bn = new Bundle();
        bn.putString("MSG_TYPE", msgType);
        new StartActProcess(getActContext()).setOkResult(bn);
        finish();
    }

    public Context getActContext() {
        return VerifyInfoActivity.this;
    }
}
