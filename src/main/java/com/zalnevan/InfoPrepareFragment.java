/*
 * Shows one of three partner information panels, chosen by the public type field (1, 2 or 3) when
 * the view is created, along with a back icon and a next button. Back returns to the welcome
 * screen through the hosting WelcomeActivity. Next opens StepRegisterActivity with an empty
 * profile JSON, openMainProfile set to "0" and type 1.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvitor.files.StartActProcess;
import com.norrilio.lite.R;
import com.norrilio.lite.StepRegisterActivity;
import com.norrilio.lite.WelcomeActivity;
import com.utils.Utils;
import com.view.MButton;

public class InfoPrepareFragment extends Fragment implements View.OnClickListener{

    /**
     * Must be set before onCreateView runs to take effect. Values other than 1, 2 or 3 leave all
     * three panels at their layout defaults.
     */
    public int type = 1;

    WelcomeActivity welcomeActivity;

    LinearLayout inFoDriverPartnerArea, inFoWashPartnerArea, inFoHotelPartnerArea;
    ImageView backImgView;
    MButton nextBtn;
    int submitBtnId=0;

    public static InfoPrepareFragment newInstance() {
        Bundle args = new Bundle();
        InfoPrepareFragment fragment = new InfoPrepareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_prepare, container, false);
        // The host must be WelcomeActivity; with any other host this cast throws
        // ClassCastException.
        welcomeActivity = (WelcomeActivity) getActivity();

        inFoDriverPartnerArea = view.findViewById(R.id.inFoDriverPartnerArea);
        inFoWashPartnerArea = view.findViewById(R.id.inFoWashPartnerArea);
        inFoHotelPartnerArea = view.findViewById(R.id.inFoHotelPartnerArea);

        backImgView = view.findViewById(R.id.backImgView);
        nextBtn = view.findViewById(R.id.nextBtn);

        if (type == 1){
            inFoDriverPartnerArea.setVisibility(View.VISIBLE);
            inFoWashPartnerArea.setVisibility(View.GONE);
            inFoHotelPartnerArea.setVisibility(View.GONE);
        }
        else if (type == 2){
            inFoWashPartnerArea.setVisibility(View.VISIBLE);
            inFoDriverPartnerArea.setVisibility(View.GONE);
            inFoHotelPartnerArea.setVisibility(View.GONE);
        }
        else if (type == 3){
            inFoHotelPartnerArea.setVisibility(View.VISIBLE);
            inFoDriverPartnerArea.setVisibility(View.GONE);
            inFoWashPartnerArea.setVisibility(View.GONE);
        }

        backImgView.setOnClickListener(this);

        // The next button gets an id generated at runtime, so onClick matches it against
        // submitBtnId instead of a layout id.
        submitBtnId = Utils.generateViewId();
        nextBtn.setId(submitBtnId);
        nextBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backImgView){
            welcomeActivity.backToWelcome();
        }
        if (view.getId() == submitBtnId){
            Bundle bnBundle = new Bundle();
            bnBundle.putString("USER_PROFILE_JSON", "");
            bnBundle.putString("openMainProfile", "0");
            // The registration screen receives type 1 whichever panel this fragment displayed.
            bnBundle.putInt("type", 1);

            (new StartActProcess(welcomeActivity.getActContext())).startActWithData(StepRegisterActivity.class, bnBundle);
        }
    }
}
