/*
 * Shows the second registration step: the models of the make chosen in step 1, searchable by
 * title. onResume finds the entry in the hosting StepRegisterActivity's dataList whose iMakeId
 * equals the activity's iSelectedMakeId. It keeps that entry's vModellist array and shows its
 * vMake as the header. onResume and search both rebuild the adapter's single list from that array,
 * so the activity's selection must be set before this fragment resumes. Picking a row writes the
 * model id and title back to the activity and moves to step 3, while the back icon calls the
 * activity's gotoStep1.
 */
package com.zalnevan;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.adapter.files.MakeAdapter;
import com.zenvitor.files.GeneralFunctions;
import com.norrilio.lite.R;
import com.norrilio.lite.StepRegisterActivity;
import com.utils.Utils;
import com.view.ErrorView;
import com.view.MTextView;
import com.view.editBox.MaterialEditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Step2Fragment extends Fragment implements View.OnClickListener, MakeAdapter.OnItemClickListener {

    public static final int MEDIA_TYPE_IMAGE = 1;
    private static final String IMAGE_DIRECTORY_NAME = "Temp";


    ImageView backImgView;
    MTextView headerTxt;
    ProgressBar loading;
    ErrorView errorView;
    ImageView profileimageback;

    MTextView titleTxt;
    MaterialEditText searchBox;
    CardView nextCardView;
    MTextView noDocumentsListTxt;
    RecyclerView listMakeRecyclerView;
    GeneralFunctions generalFunc;

    StepRegisterActivity stepRegisterActivity;

    ArrayList<HashMap<String, String>> list;

    MakeAdapter makeAdapter;
    String PAGE_TYPE = "Driver";
    public String userProfileJson = "";
    /**
     * Model array of the selected make; it stays null until onResume finds a matching make, and
     * keeps its earlier value if a later resume finds none.
     */
    JSONArray vModellistArr;
    String iDriverVehicleId = "";
    String selected_state_code = "";
    ArrayList<String> dataList = new ArrayList<>();
    private Uri fileUri;
    String selectedDocumentPath = "";
    final int PICK_FILE_REQUEST_CODE = 159;
    int iSelectedMakePosition=0;

    public static Step2Fragment newInstance() {
        Bundle args = new Bundle();
        Step2Fragment fragment = new Step2Fragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The string stored here is overwritten in onCreateView by the USER_PROFILE_JSON extra of the
     * activity's intent.
     */
    public static Step2Fragment newInstance(String datajson) {
        Step2Fragment fragment = new Step2Fragment();
        fragment.userProfileJson=datajson;
        return fragment;
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_step2, container, false);

        generalFunc = new GeneralFunctions(getContext());

        // The cast throws ClassCastException unless the host is a StepRegisterActivity; it must
        // precede setLabels, which reaches the context through this field.
        this.stepRegisterActivity=(StepRegisterActivity) getActivity();
        this.userProfileJson =stepRegisterActivity.getIntent().getStringExtra("USER_PROFILE_JSON");
        titleTxt = view.findViewById(R.id.titleTxt);
        // Header specific to this step, filled by onResume with the selected make's name.
        headerTxt = view.findViewById(R.id.headerTxt);
        searchBox = view.findViewById(R.id.searchBox);
        backImgView = view.findViewById(R.id.backImgView);
        loading=view.findViewById(R.id.loading);
        noDocumentsListTxt = view.findViewById(R.id.noDocumentsListTxt);
        listMakeRecyclerView = view.findViewById(R.id.listMakeRecyclerView);
        profileimageback=view.findViewById(R.id.profileimageback);
        errorView = view.findViewById(R.id.errorView);
        nextCardView = view.findViewById(R.id.nextCardView);


        list = new ArrayList<>();
        makeAdapter = new MakeAdapter(getContext(), list,generalFunc);
        listMakeRecyclerView.setAdapter(makeAdapter);

        backImgView.setOnClickListener(this);

        nextCardView.setOnClickListener(this);
        makeAdapter.setOnItemClickListener(this);

        setLabels();
        return view;

    }

    public void onResume() {
        // Every entry is scanned without stopping, so if two entries share the selected iMakeId
        // the later one decides both the model array and the header.
        dataList=stepRegisterActivity.dataList;
        for (int i = 0; i < dataList.size(); i++) {
            if(generalFunc.getJsonValue("iMakeId",dataList.get(i)).equals(stepRegisterActivity.iSelectedMakeId))
            {
                 vModellistArr=generalFunc.getJsonArray("vModellist",dataList.get(i));
                            headerTxt.setText(generalFunc.getJsonValue("vMake",dataList.get(i)));

            }

        }
        // When no make matched and no array was kept from before, neither the list nor the adapter
        // is touched.
        if(vModellistArr!=null) {

            list.clear();
            // Models are stored under the adapter's "iMakeId"/"vMake" keys
            for (int i = 0; i < vModellistArr.length(); i++) {
                // Example: a model object {"iModelId":"7","vTitle":"Sedan"} becomes the row
                // iMakeId=7, vMake=Sedan.
                JSONObject obj_Temp=generalFunc.getJsonObject(vModellistArr,i);
                HashMap<String, String> hmap = new HashMap<String, String>();
                hmap.put("iMakeId",generalFunc.getJsonValue("iModelId",obj_Temp.toString()));
                hmap.put("vMake",generalFunc.getJsonValue("vTitle",obj_Temp.toString()));
                list.add(hmap);
                }
            // Notification happens only inside the null check, unlike step 1, which notifies even
            // when it has no data.
            makeAdapter.notifyDataSetChanged();


        }
        super.onResume();

    }
    public void setLabels()
    {


        titleTxt.setText(getActContext().getString(R.string.Register));

        searchBox.setBothText(getActContext().getString(R.string.Find_model));
        searchBox.setHideUnderline(true);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                search();
            }
        });

    }
    /**
     * Reads the model id back out of the iMakeId key, where the rebuild put it, and stores it as
     * the activity's iSelectedModelId; position refers to the filtered list as shown.
     */
    @Override
    public void onItemClickList(int position) {
        stepRegisterActivity.iSelectedModelId=list.get(position).get("iMakeId");
        stepRegisterActivity.vModel=list.get(position).get("vMake");
        ((StepRegisterActivity)getActivity()).gotoStep3();
    }
    @Override
    public void onClick(View v) {
        int btn_id = v.getId();
        if (btn_id == R.id.backImgView) {
            ((StepRegisterActivity)getActivity()).gotoStep1();
        }

    }

    public void closeLoader()
    {
        if(loading.getVisibility()==View.VISIBLE)
        {
            loading.setVisibility(View.GONE);
        }
    }
    public void search()
    {

        // Filtering works on the kept model array, not on dataList; with no array yet only the
        // notify runs.
        if(vModellistArr!=null)
        {

            list.clear();
            for(int i=0;i<vModellistArr.length();i++)
            {
                HashMap<String, String> hmap = new HashMap<String, String>();

               JSONObject obj_Temp=generalFunc.getJsonObject(vModellistArr,i);

                // Matching lowercases both sides and tests containment on vTitle, so an empty box
                // text matches every title and restores the full list.
                if(generalFunc.getJsonValue("vTitle",obj_Temp.toString()).toLowerCase().contains(Utils.getText(searchBox).toLowerCase()))
                {
                    hmap.put("iMakeId",generalFunc.getJsonValue("iModelId",obj_Temp.toString()));

                    hmap.put("vMake",generalFunc.getJsonValue("vTitle",obj_Temp.toString()));
                    list.add(hmap);

                }
            }

        }

        makeAdapter.notifyDataSetChanged();
    }
    /**
     * Resolves through the activity, so it works only after onCreateView has set
     * stepRegisterActivity.
     */
    public Context getActContext() {
        return stepRegisterActivity.getActContext();
    }

}
