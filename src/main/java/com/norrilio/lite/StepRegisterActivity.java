/*
 * Hosts the registration steps as fragments in one container and keeps the data they collect in
 * public fields, such as the chosen make, model, year, colour, plate and the lists behind them.
 * The "step" extra picks the first screen: 5 or 4 opens that step directly, and anything else
 * opens RegisterInfoFragment. updateVehicle sends the collected vehicle fields. On success the
 * returned profile replaces the stored one and the flow moves to step 5.
 */
package com.norrilio.lite;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.utils.CommonUtilities;
import com.zalnevan.RegisterInfoFragment;
import com.zalnevan.Step1Fragment;
import com.zalnevan.Step2Fragment;
import com.zalnevan.Step3Fragment;
import com.zalnevan.Step4Fragment;
import com.zalnevan.Step5Fragment;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

// Driver registration (step 0: profile, make, model, colour, vehicle, documents); step 4/5 manage the vehicle/documents.
public class StepRegisterActivity extends AppCompatActivity {

    public GeneralFunctions generalFunc;
    /**
     * Only the values 4 and 5 are branched on; any other value starts at the info screen.
     */
    public int step = 0;
    public ArrayList<String> dataList = new ArrayList<>();
    public JSONArray carList_arr, year_arr, vehicletypelist;
    /**
     * All of these start as "", so updateVehicle sends "" for anything not yet chosen.
     */
    public String iSelectedMakeId = "", iSelectedModelId = "", vMake = "", vModel = "", sColour = "", sLicencePlate = "", sYear = "", carTypes = "";
    /**
     * iDriverVehicleId is always derived from userProfileJson in setUserProfileJson and is never
     * set on its own.
     */
    public String userProfileJson = "", iDriverVehicleId = "";
    Step5Fragment step5Fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_register);
        generalFunc = new GeneralFunctions(getActContext());
        step = getIntent().getIntExtra("step", 0);
        setUserProfileJson(getIntent().getStringExtra("USER_PROFILE_JSON"));

        if (step == 5) {
            gotoStep5();
        } else if (step == 4) {
            gotoStep4();
        } else {
            openRegister();
        }
    }

    // The steps read the profile both from this field and from the USER_PROFILE_JSON extra: both are kept equal.
    void setUserProfileJson(String json) {
        // A null profile becomes "", so neither getJsonValue nor the extra ever receives null.
        userProfileJson = json == null ? "" : json;
        getIntent().putExtra("USER_PROFILE_JSON", userProfileJson);
        iDriverVehicleId = generalFunc.getJsonValue("iDriverVehicleId", userProfileJson);
    }

    void show(Fragment fragment) {
        // commitAllowingStateLoss is used because show can run from a server callback after
        // onSaveInstanceState, where commit() would throw IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    public void openRegister() {
        show(RegisterInfoFragment.newInstance());
    }

    public void gotoStep1() {
        show(Step1Fragment.newInstance());
    }

    public void gotoStep2() {
        show(Step2Fragment.newInstance());
    }

    public void gotoStep3() {
        show(Step3Fragment.newInstance());
    }

    public void gotoStep4() {
        show(Step4Fragment.newInstance());
    }

    public void gotoStep5() {
        // A new Step5Fragment is created on every call and kept so getStep5Frag can return it; it
        // is null until gotoStep5 has run.
        step5Fragment = Step5Fragment.newInstance();
        show(step5Fragment);
    }

    public Step5Fragment getStep5Frag() {
        return step5Fragment;
    }

    /**
     * The carTypes parameter shadows the field of the same name, and the argument, not the field,
     * is what is sent.
     */
    public void updateVehicle(String carTypes) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "updateVehicle");
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("UserType", CommonUtilities.app_type);
        // The vehicle id comes from the current profile and is empty when the profile has none.
        parameters.put("iDriverVehicleId", iDriverVehicleId);
        parameters.put("iMakeId", iSelectedMakeId);
        parameters.put("iModelId", iSelectedModelId);
        parameters.put("iYear", sYear);
        parameters.put("vLicencePlate", sLicencePlate);
        parameters.put("vColour", sColour);
        parameters.put("vCarType", carTypes);

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                if (responseString != null && !responseString.equals("")) {
                    if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                        String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                        generalFunc.storedata("User_Profile", message);
                        // setUserProfileJson refreshes both the extra and iDriverVehicleId from
                        // the returned profile before step 5 opens.
                        setUserProfileJson(message);
                        gotoStep5();
                    } else {
                        generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                    }
                } else {
                    generalFunc.showError();
                }
            }
        });
        exeWebServer.execute();
    }

    public Context getActContext() {
        return StepRegisterActivity.this;
    }
}
