/*
 * Shows the first registration step: a searchable list of makes, built from the strings the
 * hosting StepRegisterActivity holds in its dataList. onCreateView binds the views and hands one
 * list to the adapter. onResume and search each rebuild that list in place and notify the adapter,
 * so both must write the same iMakeId/vMake keys. Picking a row writes the make's id and name back
 * onto the activity and moves to step 2, while the back icon calls the activity's openRegister.
 * The activity is the shared state, so the fragment must be hosted by a StepRegisterActivity
 * before its view is created.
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

public class Step1Fragment extends Fragment implements View.OnClickListener, MakeAdapter.OnItemClickListener {

    public static final int MEDIA_TYPE_IMAGE = 1;
    private static final String IMAGE_DIRECTORY_NAME = "Temp";


    ImageView backImgView;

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

    /**
     * Rows the adapter draws; after being handed to the adapter at creation this instance is only
     * cleared and refilled, never reassigned.
     */
    ArrayList<HashMap<String, String>> list;

    MakeAdapter makeAdapter;
    String PAGE_TYPE = "Driver";
    public String userProfileJson = "";
    JSONArray carList_arr;
    String iDriverVehicleId = "";
    String selected_state_code = "";
    /**
     * Replaced in onResume by the activity's own dataList reference, so search filters whatever
     * the activity holds at that time; each entry is a string from which getJsonValue reads
     * iMakeId and vMake.
     */
    ArrayList<String> dataList = new ArrayList<>();
    private Uri fileUri;
    String selectedDocumentPath = "";
    final int PICK_FILE_REQUEST_CODE = 159;

    public static Step1Fragment newInstance() {
        Bundle args = new Bundle();
        Step1Fragment fragment = new Step1Fragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The string stored here is overwritten in onCreateView by the USER_PROFILE_JSON extra of the
     * activity's intent.
     */
    public static Step1Fragment newInstance(String datajson) {
        Step1Fragment fragment = new Step1Fragment();
        fragment.userProfileJson=datajson;
        return fragment;
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_step1, container, false);

        generalFunc = new GeneralFunctions(getContext());

        // The cast throws ClassCastException unless the host is a StepRegisterActivity; it must
        // run before setLabels, whose getActContext calls go through this field.
        this.stepRegisterActivity=(StepRegisterActivity) getActivity();
        this.userProfileJson =stepRegisterActivity.getIntent().getStringExtra("USER_PROFILE_JSON");
        titleTxt = view.findViewById(R.id.titleTxt);

        searchBox = view.findViewById(R.id.searchBox);
        backImgView = view.findViewById(R.id.backImgView);
        loading=view.findViewById(R.id.loading);
        noDocumentsListTxt = view.findViewById(R.id.noDocumentsListTxt);
        listMakeRecyclerView = view.findViewById(R.id.listMakeRecyclerView);
        profileimageback=view.findViewById(R.id.profileimageback);
        errorView = view.findViewById(R.id.errorView);
        nextCardView = view.findViewById(R.id.nextCardView);


        list = new ArrayList<>();
        // The adapter starts on an empty list; rows appear once onResume fills it.
        makeAdapter = new MakeAdapter(getContext(), list,generalFunc);
        listMakeRecyclerView.setAdapter(makeAdapter);

        backImgView.setOnClickListener(this);

        // Both views use this fragment as listener, but onClick acts only on the backImgView id.
        nextCardView.setOnClickListener(this);
        makeAdapter.setOnItemClickListener(this);

        setLabels();
        return view;

    }

    public void onResume() {
        // Rebuilding here picks up any change to the activity's dataList since the fragment was
        // last shown; a null dataList leaves the current rows as they are, though the adapter is
        // still notified.
        dataList=stepRegisterActivity.dataList;
        if(dataList!=null) {
            list.clear();
            for (int i = 0; i < dataList.size(); i++) {

                HashMap<String, String> hmap = new HashMap<String, String>();
                hmap.put("iMakeId",generalFunc.getJsonValue("iMakeId",dataList.get(i)));
                hmap.put("vMake",generalFunc.getJsonValue("vMake",dataList.get(i)));
                list.add(hmap);
            }

        }
        makeAdapter.notifyDataSetChanged();
        super.onResume();

    }
    public void setLabels()
    {


        titleTxt.setText(getActContext().getString(R.string.Register));
        searchBox.setHideUnderline(true);
        searchBox.setBothText(getActContext().getString(R.string.Find_make));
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
     * position indexes the current, possibly filtered, list, so the id and name come from the row
     * actually shown, not from dataList at that index.
     */
    @Override
    public void onItemClickList(int position) {
        stepRegisterActivity.iSelectedMakeId=list.get(position).get("iMakeId");
        stepRegisterActivity.vMake=list.get(position).get("vMake");
        ((StepRegisterActivity)getActivity()).gotoStep2();
    }
    @Override
    public void onClick(View v) {
        int btn_id = v.getId();
        if (btn_id == R.id.backImgView) {
             ((StepRegisterActivity) getActivity()).openRegister();
        }

    }

    public void closeLoader()
    {
        // Hides the spinner only when it is showing; a second call changes nothing.
        if(loading.getVisibility()==View.VISIBLE)
        {
            loading.setVisibility(View.GONE);
        }
    }
    public void search()
    {

        // Both sides are lowercased, so typing "tor" keeps a make named "Tornado"; if the box text
        // is empty, every name contains it and the full list comes back.
        if(dataList!=null)
        {

            list.clear();
            for(int i=0;i<dataList.size();i++)
            {

                if(generalFunc.getJsonValue("vMake",dataList.get(i)).toLowerCase().contains(Utils.getText(searchBox).toLowerCase()))
                {

                    HashMap<String, String> hmap = new HashMap<String, String>();
                    hmap.put("iMakeId",generalFunc.getJsonValue("iMakeId",dataList.get(i)));

                    hmap.put("vMake",generalFunc.getJsonValue("vMake",dataList.get(i)));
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
