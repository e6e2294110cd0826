/*
 * Lists the member's documents of one user type and opens UploadDocActivity for a tapped row. The
 * PAGE_TYPE extra, lowercased, becomes the doc_usertype sent to the server and stored in every
 * row. The iDriverVehicleId extra is passed on both to the list request and to the upload screen.
 * The list is fetched in onResume, so returning from an upload shows the server's current state,
 * and each reply clears and refills the same list the adapter holds.
 */
package com.norrilio.lite;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.adapter.files.GiaytoAdapter;
import com.utils.CommonUtilities;
import com.view.MTextView;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.StartActProcess;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

// The member's documents of extra PAGE_TYPE; a row opens UploadDocActivity.
public class ListOfDocumentActivity extends AppCompatActivity implements GiaytoAdapter.OnItemClickListener {

    GeneralFunctions generalFunc;
    /**
     * GiaytoAdapter holds this same list by reference. It is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing the current rows.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<>();
    GiaytoAdapter adapter;
    MTextView noDocumentsListTxt;
    String docUserType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_document);
        generalFunc = new GeneralFunctions(getActContext());
        // PAGE_TYPE must be present, because toLowerCase is called on it directly.
        docUserType = getIntent().getStringExtra("PAGE_TYPE").toLowerCase();
        ((MTextView) findViewById(R.id.titleTxt)).setText(getString(R.string.Manage_Documents));
        noDocumentsListTxt = findViewById(R.id.noDocumentsListTxt);
        adapter = new GiaytoAdapter(getActContext(), list, generalFunc);
        adapter.setOnItemClickListener(this);
        ((RecyclerView) findViewById(R.id.listOfDocRecyclerView)).setAdapter(adapter);
        findViewById(R.id.backImgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "displayDocList");
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("doc_usertype", docUserType);
        parameters.put("iDriverVehicleId", getIntent().getStringExtra("iDriverVehicleId"));

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // Clearing first means that a refused reply leaves an empty list with the server's
                // message, not stale rows.
                list.clear();
                if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    noDocumentsListTxt.setVisibility(View.GONE);
                    JSONArray arr = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = generalFunc.getJsonObject(arr, i);
                        HashMap<String, String> map = new HashMap<>();
                        // Every JSON key is copied with a string value, so the row map mirrors
                        // whatever fields the server object has.
                        for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            map.put(key, generalFunc.getJsonValue(key, obj.toString()));
                        }
                        // doc_masterid and doc_usertype are added under the names that
                        // onItemClickList passes on, and masterid also stays under its own key.
                        map.put("doc_masterid", map.get("masterid"));
                        map.put("doc_usertype", docUserType);
                        list.add(map);
                    }
                } else {
                    noDocumentsListTxt.setText(generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                    noDocumentsListTxt.setVisibility(View.VISIBLE);
                }
                // This runs in both branches, so the view always matches the list just cleared or
                // refilled.
                adapter.notifyDataSetChanged();
            }
        });
        exeWebServer.execute();
    }

    @Override
    public void onItemClickList(int position, String type) {
        Bundle bn = new Bundle();
        // type comes from the adapter's click, not from docUserType, so the upload screen's
        // PAGE_TYPE is whatever the adapter reports for the row.
        bn.putString("PAGE_TYPE", type);
        bn.putString("iDriverVehicleId", getIntent().getStringExtra("iDriverVehicleId"));
        // Only these seven keys reach the upload screen, and a key missing from the row is put as
        // null.
        for (String key : new String[]{"ex_status", "doc_masterid", "ex_date", "vimage", "doc_id", "doc_name", "doc_file"}) {
            bn.putString(key, list.get(position).get(key));
        }
        new StartActProcess(getActContext()).startActWithData(UploadDocActivity.class, bn);
    }

    public Context getActContext() {
        return ListOfDocumentActivity.this;
    }
}
