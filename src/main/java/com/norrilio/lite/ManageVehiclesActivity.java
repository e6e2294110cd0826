/*
 * Lists the driver's vehicles in a RecyclerView and fetches them again on every resume, so the
 * list is current after returning from AddVehicleActivity. loadVehicles fills two parallel lists
 * from one response. The list field holds the display rows the adapter reads, and the vehicles
 * field holds each raw vehicle JSON at the same index. onItemClick relies on that shared index to
 * find the raw JSON and passes chosen fields of it to AddVehicleActivity as a Bundle.
 */
package com.norrilio.lite;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.adapter.files.ManageVehicleListAdapter;
import com.utils.CommonUtilities;
import com.view.MTextView;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.StartActProcess;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

// The driver's vehicles from the server: a row opens it for editing, "add" opens an empty form.
public class ManageVehiclesActivity extends AppCompatActivity implements ManageVehicleListAdapter.OnItemClickList {

    GeneralFunctions generalFunc;
    /**
     * list and vehicles must always have the same length and order, because a clicked row position
     * from list is used directly as an index into vehicles.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<>();
    ArrayList<String> vehicles = new ArrayList<>();
    ManageVehicleListAdapter adapter;
    MTextView noDataTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_vehicles);
        generalFunc = new GeneralFunctions(getActContext());

        ((MTextView) findViewById(R.id.titleTxt)).setText(getString(R.string.Manage_Vehicles));
        findViewById(R.id.backImgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        MTextView addVehiclesTxt = findViewById(R.id.addVehiclesTxt);
        addVehiclesTxt.setText(generalFunc.retrieveLangLBl("ADD NEW", "LBL_ADD_VEHICLES"));
        addVehiclesTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new StartActProcess(getActContext()).startAct(AddVehicleActivity.class);
            }
        });
        noDataTxt = findViewById(R.id.noDataTxt);
        // The adapter gets the iDriverVehicleId of the stored User_Profile, read once here. list
        // is refilled in place and never reassigned, so the reference handed over here stays the
        // one that loadVehicles updates.
        adapter = new ManageVehicleListAdapter(getActContext(), list, generalFunc, generalFunc.getJsonValue("iDriverVehicleId", generalFunc.retrieveValue("User_Profile")));
        adapter.setOnItemClickList(this);
        ((RecyclerView) findViewById(R.id.vehiclesRecyclerView)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again each time the user comes back from
        // AddVehicleActivity, so vehicles are refetched both times.
        loadVehicles();
    }

    public void loadVehicles() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "LoadAvailableCars");
        parameters.put("iDriverId", generalFunc.getMemberId());

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // On a null or empty response the previous rows are left untouched and only the
                // generic error is shown.
                if (responseString == null || responseString.equals("")) {
                    generalFunc.showError();
                    return;
                }
                // Both lists are cleared together before refilling, which keeps their indexes
                // aligned.
                list.clear();
                vehicles.clear();
                JSONArray arr = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);
                for (int i = 0; i < arr.length(); i++) {
                    String vehicle = generalFunc.getJsonObject(arr, i).toString();
                    HashMap<String, String> map = new HashMap<>();
                    // The display text is make, title and plate, e.g. vMake "A", vTitle "B" and
                    // vLicencePlate "C" give "A B - C".
                    map.put("car", generalFunc.getJsonValue("vMake", vehicle) + " " + generalFunc.getJsonValue("vTitle", vehicle) + " - " + generalFunc.getJsonValue("vLicencePlate", vehicle));
                    map.put("iDriverVehicleId", generalFunc.getJsonValue("iDriverVehicleId", vehicle));
                    list.add(map);
                    vehicles.add(vehicle);
                }
                // The server message is used as a label key for the empty text, which is visible
                // only when no rows came back.
                noDataTxt.setText(generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                noDataTxt.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
        exeWebServer.execute();
    }

    @Override
    public void onItemClick(int position, int viewType) {
        // The position is valid for vehicles only because both lists were filled in the same loop.
        String vehicle = vehicles.get(position);
        Bundle bn = new Bundle();
        // Only these keys pre-fill the edit form; any other field of the vehicle JSON is not
        // passed.
        for (String key : new String[]{"iDriverVehicleId", "vLicencePlate", "vMake", "vTitle", "vCarType", "iMakeId", "iModelId", "iYear", "vColour"}) {
            bn.putString(key, generalFunc.getJsonValue(key, vehicle));
        }
        new StartActProcess(getActContext()).startActWithData(AddVehicleActivity.class, bn);
    }

    public Context getActContext() {
        return ManageVehiclesActivity.this;
    }
}
