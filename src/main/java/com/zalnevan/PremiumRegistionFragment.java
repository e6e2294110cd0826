/*
 * Lists the premium packages for one vehicle type and starts a payment for the package the user
 * picks. onCreateView fires two requests: getPremium fills list, which PremiumAdapter shows, and
 * writes the last package's price and promotion text into the one-year area; getInfoMomo
 * overwrites the payment fields, which start with built-in defaults. Picking a row or tapping the
 * one-year area shows a dialog, then opens AddMoneyActivity with the package, the payment fields
 * and the answer as accept_ads. The two replies can arrive in either order, so a tap before
 * getInfoMomo replies sends the defaults.
 */
package com.zalnevan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.adapter.files.PremiumAdapter;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.StartActProcess;
import com.norrilio.lite.AddMoneyActivity;
import com.norrilio.lite.R;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.GenerateAlertBox;
import com.view.MTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PremiumRegistionFragment extends Fragment implements PremiumAdapter.OnItemClickListener {
    View view;
    GeneralFunctions generalFunc;
    Context mContext;
    MTextView fare1YearTxt, promotion1YearTxt;


    RecyclerView listPremiumRecyclerView;
    PremiumAdapter premiumAdapter;
    /**
     * The adapter keeps this instance, so getPremium refills it in place.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<>();
    String eVehicleType = "car";

    /**
     * This and the payment fields below are defaults until getInfoMomo replies; onItemClickList
     * copies whatever they hold at tap time into the payment bundle.
     */
    private String fee = "0";

    private String merchantName = "MOMO";
    private String merchantCode = "MOMO";
    private String merchantNameLabel = "SampleRide";
    private String description = "Nạp tiền vào ví";
    private String MOMO_WEB_SDK_DEV = "http://203.0.113.10:9090/sdk/api/v1/payment/request";
    private int minAmount = 10000;
    private String momo = "0";
    /**
     * Sent to AddMoneyActivity as an int, while the other payment fields go as strings.
     */
    int environment = 1;

    LinearLayout oneYearArea;

    public PremiumRegistionFragment() {
    }

    /**
     * The vehicle type goes in the arguments, which the system keeps when it recreates the
     * fragment with the no-argument constructor; onCreateView takes mContext and generalFunc from
     * the host again for the same reason.
     */
    public static PremiumRegistionFragment newInstance(Context mContext, GeneralFunctions generalFunc, String vCarType) {
        Bundle args = new Bundle();
        PremiumRegistionFragment fragment = new PremiumRegistionFragment();

        fragment.mContext = mContext;
        fragment.generalFunc = generalFunc;
        args.putString("eVehicleType", vCarType);

        fragment.setArguments(args);
        return fragment;
    }

    public static PremiumRegistionFragment newInstance(Boolean onlineDriverRequest) {
        Bundle args = new Bundle();
        PremiumRegistionFragment fragment = new PremiumRegistionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_premium_registion, container, false);
        mContext = getActivity();
        generalFunc = new GeneralFunctions(mContext);
        // Both factories set arguments, so getArguments is non-null when built through them; the
        // Boolean factory stores no vehicle type, so "car" stays.
        eVehicleType = getArguments().getString("eVehicleType", eVehicleType);

        listPremiumRecyclerView = view.findViewById(R.id.listPremiumRecyclerView);
        fare1YearTxt = view.findViewById(R.id.fare1YearTxt);
        oneYearArea = view.findViewById(R.id.oneYearArea);
        promotion1YearTxt = view.findViewById(R.id.promotion1YearTxt);

        premiumAdapter = new PremiumAdapter(getContext(), list, generalFunc, this);
        listPremiumRecyclerView.setAdapter(premiumAdapter);

        getPremium();

        getInfoMomo();

        oneYearArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is empty until the premium packages have loaded
                if (list.size() > 0) {
                    // The last package is the one whose price and promotion getPremium writes into
                    // this area, so the tap buys that one.
                    onItemClickList(list.size() - 1);
                }
            }
        });
        return view;
    }

    public void getPremium() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getPremium");
        parameters.put("eVehicleType", eVehicleType);

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mContext, parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Utils.printLog("responseString", ":" + responseString);

                if (responseString != null && !responseString.equals("")) {

                    if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {
                        String nextPage = generalFunc.getJsonValue("NextPage", responseString);
                        JSONArray arrayResponse = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);

                        // A missing or empty array leaves the old packages and one-year texts in
                        // place.
                        if (arrayResponse != null && arrayResponse.length() > 0) {
                            // A view made again fetches the packages again, so they replace the
                            // ones already listed.
                            list.clear();
                            for (int counter = 0; counter < arrayResponse.length(); counter++) {
                                JSONObject obj_temp = generalFunc.getJsonObject(arrayResponse, counter);

                                HashMap<String, String> premiumItem = new HashMap<>();
                                premiumItem.put("fFare", generalFunc.getJsonValue("fFare", obj_temp.toString()));
                                premiumItem.put("iItemPremiumId", generalFunc.getJsonValue("iItemPremiumId", obj_temp.toString()));
                                premiumItem.put("vUnit", generalFunc.getJsonValue("vUnit", obj_temp.toString()));
                                premiumItem.put("iUnit", generalFunc.getJsonValue("iUnit", obj_temp.toString()));
                                premiumItem.put("vSymbol", generalFunc.getJsonValue("vSymbol", obj_temp.toString()));
                                premiumItem.put("vCurrencyDriver", generalFunc.getJsonValue("vCurrencyDriver", obj_temp.toString()));
                                premiumItem.put("vPromotionText", generalFunc.getJsonValue("vPromotionText", obj_temp.toString()));
                                list.add(premiumItem);

                                // True only on the last pass: with three packages, counter 2 meets
                                // length - 1 = 2, so the one-year texts show the third.
                                if (counter >= arrayResponse.length() - 1) {
                                    fare1YearTxt.setText(formatNumberCurrency(premiumItem.get("vCurrencyDriver"), premiumItem.get("vSymbol"), premiumItem.get("fFare")));
                                    promotion1YearTxt.setText(premiumItem.get("vPromotionText"));
                                }
                            }
                        }
                        // Runs even when the array was empty, redrawing the unchanged list.
                        premiumAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        exeWebServer.execute();
    }

    /**
     * Groups thousands and keeps at most two decimals, dropping trailing zeros; VND puts the
     * symbol after the number, any other code before it. In an English locale ("USD", "$",
     * "49.50") gives "$49.5" and ("VND", "đ", "120000") gives "120,000đ"; the default locale
     * decides the separators. currencyCode must be non-null, and a fare that is not a number
     * throws NumberFormatException.
     */
    public String formatNumberCurrency(String currencyCode, String symbol, String totalValue) {
        DecimalFormat formatter = new DecimalFormat("#,###,###.##");

        if (currencyCode.equals("VND")) {
            return formatter.format(Double.parseDouble(totalValue)) + symbol;
        } else {
            return symbol + formatter.format(Double.parseDouble(totalValue));
        }
    }

    @Override
    public void onItemClickList(int position) {
        // position must be a valid index into list; the one-year area's handler checks that list
        // is non-empty before passing its last index.
        final HashMap<String, String> item = list.get(position);
        final Bundle bn = new Bundle();
        bn.putInt("environment", environment);
        bn.putString("merchantName", merchantName);
        bn.putString("merchantCode", merchantCode);
        bn.putString("description", description);
        // The package fare goes as the server sent it, unformatted.
        bn.putString("amount", item.get("fFare"));
        bn.putString("fee", fee);
        bn.putString("merchantNameLabel", merchantNameLabel);
        bn.putString("MOMO_WEB_SDK_DEV", MOMO_WEB_SDK_DEV);
        bn.putString("iItemPremium", item.get("iItemPremiumId"));
        bn.putString("UserProfileJson", generalFunc.retrieveValue("User_Profile"));

        final GenerateAlertBox generateAlert = new GenerateAlertBox(mContext);
        generateAlert.setCancelable(false);
        // Both buttons close the dialog and open AddMoneyActivity with the same bundle; only
        // accept_ads differs, "no" for button id 0 and "yes" for any other.
        generateAlert.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
            @Override
            public void handleBtnClick(int btn_id) {
                if (btn_id == 0) {
                    generateAlert.closeAlertBox();
                    bn.putString("accept_ads", "no");
                    new StartActProcess(mContext).startActWithData(AddMoneyActivity.class, bn);
                } else {
                    generateAlert.closeAlertBox();
                    bn.putString("accept_ads", "yes");
                    new StartActProcess(mContext).startActWithData(AddMoneyActivity.class, bn);
                }
            }
        });
        generateAlert.setContentMessage("", mContext.getString(R.string.Promotion_premium_dialog));
        generateAlert.setPositiveBtn(mContext.getString(R.string.Ok));
        generateAlert.setNegativeBtn(mContext.getString(R.string.No));
        generateAlert.showAlertBox();
    }

    /**
     * Replaces the payment defaults with the server's values, except description, which gets fixed
     * text.
     */
    private void getInfoMomo() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getInfoMomo");
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mContext, parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // An empty reply keeps every default.
                if (responseString != null && !responseString.equals("")) {
                    merchantName = generalFunc.getJsonValue("merchantName", responseString);
                    merchantCode = generalFunc.getJsonValue("merchantCode", responseString);
                    merchantNameLabel = generalFunc.getJsonValue("merchantNameLabel", responseString);
                    description = "Tài xế mua gói Premium";
                    MOMO_WEB_SDK_DEV = generalFunc.getJsonValue("MOMO_WEB_SDK_DEV", responseString);
                    fee = generalFunc.getJsonValue("fee", responseString);
                    // parseInt throws NumberFormatException on a missing or non-numeric value; the
                    // fields assigned above stay updated, while environment and momo keep their
                    // old values.
                    minAmount = Integer.parseInt(generalFunc.getJsonValue("minAmount", responseString));
                    environment = Integer.parseInt(generalFunc.getJsonValue("environment", responseString));
                    momo = generalFunc.getJsonValue("momo", responseString);
                    Log.i("", "setResponse: momo" + momo);
                }
            }
        });
        exeWebServer.execute();
    }
}
