/*
 * Collects a subject and a message in the shared form layout and posts them to the server as a
 * sendContactQuery request. onCreate wires the views and buttons. sendQuery builds the request
 * from the current box texts, the stored member id and the app type, and its response listener
 * decides the outcome. On success the server's message is shown as a toast and the screen closes.
 * Otherwise the message appears in a dialog, and the user can edit and send again.
 */
package com.norrilio.lite;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.utils.CommonUtilities;
import com.view.MButton;
import com.view.MTextView;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;

import java.util.HashMap;

// Sends the driver's question (subject and message) to the support team.
public class ContactUsActivity extends AppCompatActivity {

    GeneralFunctions generalFunc;
    EditText subjectBox, messageBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_form);
        generalFunc = new GeneralFunctions(getActContext());

        ((MTextView) findViewById(R.id.titleTxt)).setText(getString(R.string.Contact));
        // activity_driver_form is shared with other screens, so box1 and box2 get their meaning
        // here only from the hints set next.
        subjectBox = findViewById(R.id.box1);
        messageBox = findViewById(R.id.box2);
        subjectBox.setHint(getString(R.string.contact_subject));
        messageBox.setHint(generalFunc.retrieveLangLBl("", "LBL_MESSAGE_TXT"));
        ((MButton) findViewById(R.id.sendBtn)).setText(getString(R.string.Confirm));
        findViewById(R.id.backImgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendQuery();
            }
        });
    }

    /**
     * The box texts are sent as they are, empty strings included, because nothing checks them
     * before the request.
     */
    public void sendQuery() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "sendContactQuery");
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("UserType", CommonUtilities.app_type);
        parameters.put("vSubject", subjectBox.getText().toString());
        parameters.put("tDescription", messageBox.getText().toString());

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // The message key is read before the empty check, but it is only used in the two
                // branches that have a response, where it is looked up as a language label.
                String message = generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                if (responseString == null || responseString.equals("")) {
                    generalFunc.showError();
                } else if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    Toast.makeText(getActContext(), message, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    generalFunc.showGeneralMessage("", message);
                }
            }
        });
        exeWebServer.execute();
    }

    public Context getActContext() {
        return ContactUsActivity.this;
    }
}
