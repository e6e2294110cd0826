/*
 * Shows the stored wallet balance, fetches the MoMo merchant settings from the server when the
 * view is built, and on the MoMo button checks the typed amount against the server minimum before
 * handing a payment request to the MoMo SDK. The accepted amount is kept in a public field so the
 * activity that receives the MoMo result can read it. A tap before the settings reply arrives
 * works with an empty settings string, and so with the defaults used in addMoneyViaMomo.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrilio.lite.ContentActivity;
import com.norrilio.lite.R;
import com.utils.Utils;
import com.view.MTextView;
import com.view.editBox.MaterialEditText;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import vn.momo.momo_partner.AppMoMoLib;

/**
 * The driver's balance and a MoMo top-up. MoMo answers to ContentActivity, which sends {@link #amount}.
 */
public class SoduFragment extends Fragment {

    /**
     * Overwritten with the trimmed input only after the minimum check passes; it stays '10000'
     * until then.
     */
    public String amount = "10000";
    /**
     * Raw reply of getInfoMomo; '' until it arrives, and also after a failed call.
     */
    String momoInfo = "";
    GeneralFunctions generalFunc;
    MaterialEditText amountBox;

    public static SoduFragment newInstance(String userProfileJson, ContentActivity contentActivity) {
        return new SoduFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sodu, container, false);
        // The balance comes from the WALLET_AMOUNT preference, not from this screen's server call,
        // and is shown with localized digits in RTL mode.
        generalFunc = new GeneralFunctions(getActivity());
        ((MTextView) view.findViewById(R.id.soduTxt)).setText(generalFunc.convertNumberWithRTL(generalFunc.retrieveValue("WALLET_AMOUNT")));
        amountBox = view.findViewById(R.id.amountBox);
        amountBox.setBothText("Nhập số tiền", "Nhập số tiền");
        view.findViewById(R.id.momoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMoneyViaMomo();
            }
        });

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getInfoMomo");
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActivity(), parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // A null reply is stored as '' so the JSON lookups in addMoneyViaMomo fall back to
                // their defaults.
                momoInfo = responseString == null ? "" : responseString;
            }
        });
        exeWebServer.execute();
        return view;
    }

    public void addMoneyViaMomo() {
        // 10000 is used when minAmount is missing or not an integer; empty or non-numeric input
        // parses to 0 and fails whenever the minimum is positive, so '5000' against 10000 shows
        // the message and sends nothing.
        int minAmount = generalFunc.parseIntegerValue(10000, GeneralFunctions.getJsonValue("minAmount", momoInfo));
        if (generalFunc.parseIntegerValue(0, Utils.getText(amountBox)) < minAmount) {
            generalFunc.showGeneralMessage("", "Số tiền nạp ít nhất là " + minAmount + " đ");
            return;
        }
        amount = Utils.getText(amountBox).trim();

        // Only an environment of '2' selects production; any other value, including no settings
        // yet, selects development.
        AppMoMoLib.getInstance().setEnvironment(GeneralFunctions.getJsonValue("environment", momoInfo).equals("2") ? AppMoMoLib.ENVIRONMENT.PRODUCTION : AppMoMoLib.ENVIRONMENT.DEVELOPMENT);
        AppMoMoLib.getInstance().setAction(AppMoMoLib.ACTION.PAYMENT);
        AppMoMoLib.getInstance().setActionType(AppMoMoLib.ACTION_TYPE.GET_TOKEN);

        String merchantCode = GeneralFunctions.getJsonValue("merchantCode", momoInfo);
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("merchantname", GeneralFunctions.getJsonValue("merchantName", momoInfo));
        eventValue.put("merchantcode", merchantCode);
        eventValue.put("amount", amount);
        eventValue.put("description", GeneralFunctions.getJsonValue("description", momoInfo));
        eventValue.put("fee", GeneralFunctions.getJsonValue("fee", momoInfo));
        eventValue.put("merchantnamelabel", GeneralFunctions.getJsonValue("merchantNameLabel", momoInfo));
        // A fresh random UUID on each tap keeps every request id distinct while still carrying the
        // merchant code.
        eventValue.put("requestId", merchantCode + "-" + UUID.randomUUID().toString());
        eventValue.put("language", "vi");
        eventValue.put("submitURLWeb", GeneralFunctions.getJsonValue("MOMO_WEB_SDK_DEV", momoInfo));
        eventValue.put("extra", "");
        AppMoMoLib.getInstance().requestMoMoCallBack(getActivity(), eventValue);
    }
}
