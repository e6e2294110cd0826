/*
 * Lists and adds the member's emergency contacts through one method, callServer, whose type
 * argument picks the request. onCreate loads the list at once, and the send button adds the name
 * and phone typed into the shared form boxes. A successful add clears both boxes and chains a
 * fresh load, so the list shown always comes from the server. A failed load puts the server's
 * message in the list area itself, while a failed add shows it in a dialog and keeps the typed
 * text.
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

import org.json.JSONArray;

import java.util.HashMap;

// The driver's emergency contacts on the server: listed, and added by name and phone.
public class EmergencyContactActivity extends AppCompatActivity {

    GeneralFunctions generalFunc;
    MTextView contactsTxt;
    EditText nameBox, phoneBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_form);
        generalFunc = new GeneralFunctions(getActContext());

        ((MTextView) findViewById(R.id.titleTxt)).setText(getString(R.string.emergency_contacts));
        // infoTxt of the shared form layout serves as the display for the contact list.
        contactsTxt = findViewById(R.id.infoTxt);
        nameBox = findViewById(R.id.box1);
        phoneBox = findViewById(R.id.box2);
        nameBox.setHint(getString(R.string.First_and_last_name));
        phoneBox.setHint(generalFunc.retrieveLangLBl("", "LBL_MOBILE_NUMBER_HEADER_TXT"));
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
                callServer("addEmergencyContacts");
            }
        });
        // The list is requested as soon as the screen is built, so it appears without any action
        // from the user.
        callServer("loadEmergencyContacts");
    }

    // loadEmergencyContacts lists {vName, vPhone}; addEmergencyContacts adds one, then the list is loaded again.
    public void callServer(final String type) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", type);
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("UserType", CommonUtilities.app_type);
        // Only the add request carries vName and vPhone, sent as typed. A load sends just the
        // member id and the app type.
        if (type.equals("addEmergencyContacts")) {
            parameters.put("vName", nameBox.getText().toString());
            parameters.put("vPhone", phoneBox.getText().toString());
        }

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                if (responseString == null || responseString.equals("")) {
                    generalFunc.showError();
                } else if (type.equals("addEmergencyContacts")) {
                    if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                        nameBox.setText("");
                        phoneBox.setText("");
                        // The reload is a separate request, and its reply comes back through this
                        // listener with type loadEmergencyContacts to redraw the list.
                        callServer("loadEmergencyContacts");
                    } else {
                        generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", message));
                    }
                } else if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    JSONArray arr = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);
                    StringBuilder contacts = new StringBuilder();
                    // Each row adds "name: phone" and a newline, and an empty array leaves the
                    // text empty. For example, rows {A,1} and {B,2} give "A: 1\nB: 2" once trim
                    // drops the final newline.
                    for (int i = 0; i < arr.length(); i++) {
                        String row = generalFunc.getJsonObject(arr, i).toString();
                        contacts.append(generalFunc.getJsonValue("vName", row)).append(": ").append(generalFunc.getJsonValue("vPhone", row)).append("\n");
                    }
                    contactsTxt.setText(contacts.toString().trim());
                } else {
                    // When the load reports no data, the server's message takes the list's place.
                    contactsTxt.setText(generalFunc.retrieveLangLBl("", message));
                }
            }
        });
        exeWebServer.execute();
    }

    public Context getActContext() {
        return EmergencyContactActivity.this;
    }
}
