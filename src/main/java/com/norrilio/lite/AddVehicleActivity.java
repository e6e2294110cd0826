/*
 * Opens with the ids and labels passed as Intent extras, empty when absent. Unless carInfoIsHidden
 * is set, it fetches the lists of makes, models, years and types into vehicleDetails; each tap on
 * a box builds a picker from that object at that moment. Choices from the pickers overwrite the id
 * fields, and updateVehicle sends them together with the typed plate and colour. On success the
 * returned profile is stored and the screen closes.
 */
package com.norrilio.lite;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.utils.CommonUtilities;
import com.view.MTextView;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

// Adds a vehicle, or edits the one whose iDriverVehicleId it gets, on the server (updateVehicle).
// With carInfoIsHidden the make, model, year and type stay as given and only the plate and colour are asked.
public class AddVehicleActivity extends AppCompatActivity {

    GeneralFunctions generalFunc;
    /**
     * Empty until loadVehicleDetails succeeds; pickers read it on every tap, so they always
     * reflect the last response.
     */
    JSONObject vehicleDetails = new JSONObject();
    /**
     * The ids sent by updateVehicle; they start from the extras and change only through pick.
     */
    String iMakeId, iModelId, iYear, vCarType;
    MTextView makeBox, modelBox, yearBox, typeBox;
    EditText plateBox, colourBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle);
        generalFunc = new GeneralFunctions(getActContext());

        // extra() maps a missing key to "", so every field and box starts with a non-null value.
        iMakeId = extra("iMakeId");
        iModelId = extra("iModelId");
        iYear = extra("iYear");
        vCarType = extra("vCarType");
        makeBox = findViewById(R.id.makeBox);
        modelBox = findViewById(R.id.modelBox);
        yearBox = findViewById(R.id.yearBox);
        typeBox = findViewById(R.id.typeBox);
        plateBox = findViewById(R.id.plateBox);
        colourBox = findViewById(R.id.colourBox);
        makeBox.setText(extra("vMake"));
        modelBox.setText(extra("vTitle"));
        yearBox.setText(iYear);
        plateBox.setText(extra("vLicencePlate"));
        colourBox.setText(extra("vColour"));

        ((MTextView) findViewById(R.id.titleTxt)).setText(generalFunc.retrieveLangLBl("", "LBL_MANAGE_VEHICLES"));
        findViewById(R.id.backImgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateVehicle();
            }
        });

        // Returning here skips wiring the pickers and never calls loadVehicleDetails, so the make,
        // model, year and type ids go out exactly as received.
        if (getIntent().getBooleanExtra("carInfoIsHidden", false)) {
            findViewById(R.id.carInfoArea).setVisibility(View.GONE);
            return;
        }
        View.OnClickListener pickList = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same listener serves all four boxes, so the clicked view picks the list;
                // anything that is not make, model or year is treated as the type box.
                if (v == makeBox) {
                    pick(makeBox, generalFunc.getJsonArray("carlist", vehicleDetails.toString()), "vMake", "iMakeId");
                } else if (v == modelBox) {
                    // Models sit inside each make's entry, so the loop finds the make whose
                    // iMakeId equals the current one; if none matches, for example before a make
                    // is chosen, no picker opens.
                    JSONArray makes = generalFunc.getJsonArray("carlist", vehicleDetails.toString());
                    for (int i = 0; i < makes.length(); i++) {
                        if (generalFunc.getJsonValue("iMakeId", generalFunc.getJsonObject(makes, i).toString()).equals(iMakeId)) {
                            pick(modelBox, generalFunc.getJsonArray("vModellist", generalFunc.getJsonObject(makes, i).toString()), "vTitle", "iModelId");
                        }
                    }
                } else if (v == yearBox) {
                    pick(yearBox, generalFunc.getJsonArray("year", vehicleDetails.toString()), null, null);
                } else {
                    // Types are shown by vNameGet and stored as iVehicleTypeId in vCarType.
                    pick(typeBox, generalFunc.getJsonArray("vehicletypelist", vehicleDetails.toString()), "vNameGet", "iVehicleTypeId");
                }
            }
        };
        makeBox.setOnClickListener(pickList);
        modelBox.setOnClickListener(pickList);
        yearBox.setOnClickListener(pickList);
        typeBox.setOnClickListener(pickList);
        loadVehicleDetails();
    }

    /**
     * Turns a missing string extra into "", which keeps the request parameters and box texts
     * non-null.
     */
    String extra(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null ? "" : value;
    }

    // Makes, models, years and vehicle types of the driver's state.
    public void loadVehicleDetails() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getUserVehicleDetails");
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("UserType", CommonUtilities.app_type);
        // The state is read from the vState key of the stored User_Profile JSON, so the lists
        // match the driver's region.
        parameters.put("iStateId", generalFunc.getJsonValue("vState", generalFunc.retrieveValue("User_Profile")));

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // A successful action replaces vehicleDetails with the message object; a non-empty
                // failure shows the server message through retrieveLangLBl, and an empty or null
                // reply shows the generic error.
                if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    vehicleDetails = generalFunc.getJsonObject(CommonUtilities.message_str, responseString);
                } else if (responseString != null && !responseString.equals("")) {
                    generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                } else {
                    generalFunc.showError();
                }
            }
        });
        exeWebServer.execute();
    }

    // Rows of arr named by nameKey (the row itself when null); the choice fills box and its id.
    void pick(final MTextView box, final JSONArray arr, final String nameKey, final String idKey) {
        // Labels are built once per dialog, and the chosen index points back into the same arr for
        // the id.
        final String[] names = new String[arr.length()];
        for (int i = 0; i < arr.length(); i++) {
            // A null nameKey means the array holds plain values, as with years, so each element's
            // string form is the label.
            names[i] = nameKey == null ? GeneralFunctions.getValueFromJsonArr(arr, i).toString() : generalFunc.getJsonValue(nameKey, generalFunc.getJsonObject(arr, i).toString());
        }
        new AlertDialog.Builder(getActContext()).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                box.setText(names[which]);
                // Without an idKey the label itself becomes the id, so choosing year "2015" sets
                // iYear to "2015".
                String id = idKey == null ? names[which] : generalFunc.getJsonValue(idKey, generalFunc.getJsonObject(arr, which).toString());
                // A new make clears the model id and text, because the previous model belonged to
                // another make.
                if (box == makeBox) {
                    iMakeId = id;
                    iModelId = "";
                    modelBox.setText("");
                } else if (box == modelBox) {
                    iModelId = id;
                } else if (box == yearBox) {
                    iYear = id;
                } else {
                    vCarType = id;
                }
            }
        }).show();
    }

    public void updateVehicle() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "updateVehicle");
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("UserType", CommonUtilities.app_type);
        // An empty iDriverVehicleId, from a missing extra, is sent when no existing vehicle was
        // passed.
        parameters.put("iDriverVehicleId", extra("iDriverVehicleId"));
        parameters.put("iMakeId", iMakeId);
        parameters.put("iModelId", iModelId);
        parameters.put("iYear", iYear);
        parameters.put("vLicencePlate", plateBox.getText().toString());
        parameters.put("vColour", colourBox.getText().toString());
        parameters.put("vCarType", vCarType);

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // Null or empty replies are checked first, so checkDataAvail and the message
                // lookup only see real response text.
                if (responseString == null || responseString.equals("")) {
                    generalFunc.showError();
                } else if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    // The message is saved as the new User_Profile before the toast and finish, so
                    // screens that read the profile afterwards see the update.
                    generalFunc.storedata("User_Profile", generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                    Toast.makeText(getActContext(), generalFunc.retrieveLangLBl("", "LBL_INFO_UPDATED_TXT"), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                }
            }
        });
        exeWebServer.execute();
    }

    public Context getActContext() {
        return AddVehicleActivity.this;
    }
}
