/*
 * Shows the third registration step: a fixed palette of thirteen colours, each row pairing a
 * localized colour name with a hex code. createListColour builds the name list and a parallel hex
 * list, then joins them by index into rows that keep the name under vMake and the hex under
 * vColour. The rows are built once in onCreateView, before the adapter is created, and onResume
 * leaves them alone. Picking a row stores the colour name on the hosting StepRegisterActivity and
 * moves to step 4, while the back icon calls the activity's gotoStep2.
 */
package com.zalnevan;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adapter.files.MakeAdapter;
import com.zenvitor.files.GeneralFunctions;
import com.norrilio.lite.R;
import com.norrilio.lite.StepRegisterActivity;
import com.view.MTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class Step3Fragment extends Fragment implements View.OnClickListener, MakeAdapter.OnItemClickListener {



    ImageView backImgView;

    MTextView titleTxt;

    RecyclerView listColourRecyclerView;
    GeneralFunctions generalFunc;

    StepRegisterActivity stepRegisterActivity;

    ArrayList<HashMap<String, String>> list;

    MakeAdapter makeAdapter;

    public String userProfileJson = "";
    /**
     * Colour names kept apart from list so a click can look a name up by position; their order
     * must match the rows built from them.
     */
    ArrayList<String> colour=new ArrayList<>();

    public static Step3Fragment newInstance() {
        Bundle args = new Bundle();
        Step3Fragment fragment = new Step3Fragment();
        fragment.setArguments(args);
        return fragment;
    }
    public static Step3Fragment newInstance(String datajson) {
        Step3Fragment fragment = new Step3Fragment();
        fragment.userProfileJson=datajson;
        return fragment;
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_step3, container, false);

        generalFunc = new GeneralFunctions(getContext());

        // Must be set before createListColour, whose getString calls go through getActContext and
        // this field.
        this.stepRegisterActivity=(StepRegisterActivity) getActivity();
        this.userProfileJson =stepRegisterActivity.getIntent().getStringExtra("USER_PROFILE_JSON");
        titleTxt = view.findViewById(R.id.titleTxt);

        backImgView = view.findViewById(R.id.backImgView);
        listColourRecyclerView = view.findViewById(R.id.listColourRecyclerView);

        list = new ArrayList<>();
        createListColour();
        // Unlike steps 1 and 2, the adapter is built with an extra true argument, and its rows
        // carry a vColour key beside vMake.
        makeAdapter = new MakeAdapter(getContext(), list,generalFunc,true);
        backImgView.setOnClickListener(this);
        makeAdapter.setOnItemClickListener(this);

        listColourRecyclerView.setAdapter(makeAdapter);
        setLabels();
        return view;

    }
    public void createListColour()
    {
        // Clearing first makes a repeated call rebuild rather than append, which keeps the names
        // aligned with their codes.
        colour.clear();
        colour.add(getActContext().getString(R.string.Gray));
        colour.add(getActContext().getString(R.string.Silver));
        colour.add(getActContext().getString(R.string.White));
        colour.add(getActContext().getString(R.string.Black));
        colour.add(getActContext().getString(R.string.Blue_violet));
        colour.add(getActContext().getString(R.string.Blue));
        colour.add(getActContext().getString(R.string.Green));
        colour.add(getActContext().getString(R.string.Red));
        colour.add(getActContext().getString(R.string.Orange));
        colour.add(getActContext().getString(R.string.Pink));
        colour.add(getActContext().getString(R.string.Yellow));

        colour.add(getActContext().getString(R.string.Brown));
        colour.add(getActContext().getString(R.string.Purple));

        // Hex codes, in the same order as the colour names above
        ArrayList<String> listColour= new ArrayList<>();
        listColour.add("#D0D0D0");

        listColour.add("#C4C4C4");

        listColour.add("#FFFFFF");
        listColour.add("#000000");
        listColour.add("#283A91");
        listColour.add("#1BA0E1");
        listColour.add("#27AE60");

        listColour.add("#E02222");
        listColour.add("#FFA500");
        listColour.add("#F37291");
        listColour.add("#FFD037");
        listColour.add("#A66477");
        listColour.add("#565387");

        // The loop walks colour and indexes listColour with the same i, so a name added without a
        // matching hex code throws IndexOutOfBoundsException; for example, index 3 pairs the Black
        // string with #000000.
        list.clear();
        for(int i=0;i<colour.size();i++)
        {
            HashMap<String, String> hmap = new HashMap<String, String>();
            hmap.put("vMake",colour.get(i));
            hmap.put("vColour",listColour.get(i));
            list.add(hmap);
        }
    }

    /**
     * The rows were built in onCreateView and are not refreshed here.
     */
    public void onResume() {

        super.onResume();

    }
    public void setLabels()
    {


        // A fixed literal rather than a string resource, so it reads the same in every locale.
        titleTxt.setText("Đăng ký");
    }
    @Override
    public void onItemClickList(int position) {
        // The name comes from colour, not list; the two line up because list was built from colour
        // in one pass without filtering. The stored value is the localized name, not the hex code.
        stepRegisterActivity.sColour=colour.get(position);
        ((StepRegisterActivity)getActivity()).gotoStep4();
    }
    @Override
    public void onClick(View v) {
        int btn_id = v.getId();
        if (btn_id == R.id.backImgView) {
            ((StepRegisterActivity)getActivity()).gotoStep2();
        }

    }

    /**
     * Resolves through the activity, so it works only after onCreateView has set
     * stepRegisterActivity.
     */
    public Context getActContext() {
        return stepRegisterActivity.getActContext();
    }

}
