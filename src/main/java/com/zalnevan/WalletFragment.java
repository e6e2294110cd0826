/*
 * Lists wallet transactions from the server and, for the driver app type, shows a button leading
 * to AddTransferInfoActivity. The view is built once in onCreateView, but the list is fetched on
 * every onResume, so it also refreshes after returning from the transfer screen. Each reply is
 * turned into rows for a SimpleAdapter, and the empty-state text is chosen by why the list is
 * empty.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.norrilio.lite.AddTransferInfoActivity;
import com.norrilio.lite.R;
import com.utils.CommonUtilities;
import com.view.MTextView;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.StartActProcess;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Transactions tab of the wallet (args "ListType", "activity"). A driver also gets the payout transfer info button.
 */
public class WalletFragment extends Fragment {

    GeneralFunctions generalFunc;
    ListView transactionListView;
    MTextView noTransactionTxt;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        generalFunc = new GeneralFunctions(getActivity());
        transactionListView = view.findViewById(R.id.transactionListView);
        noTransactionTxt = view.findViewById(R.id.noTransactionTxt);

        View transferInfoBtn = view.findViewById(R.id.transferInfoBtn);
        // getAppType reads the stored app type; any value other than 'Driver', in any letter case,
        // hides the button.
        transferInfoBtn.setVisibility(generalFunc.getAppType().equalsIgnoreCase("Driver") ? View.VISIBLE : View.GONE);
        transferInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new StartActProcess(getActivity()).startAct(AddTransferInfoActivity.class);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getTransactionHistory();
    }

    public void getTransactionHistory() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getTransactionHistory");
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("UserType", CommonUtilities.app_type);
        // Needs an arguments bundle holding ListType, since getArguments() is dereferenced
        // directly.
        parameters.put("ListType", getArguments().getString("ListType"));

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActivity(), parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // The reply can land after the fragment has left its activity; then no view is
                // touched.
                if (getActivity() == null) {
                    return;
                }
                ArrayList<HashMap<String, String>> list = new ArrayList<>();
                // A null or empty reply means the request failed, so the no-internet label is
                // shown.
                if (responseString == null || responseString.equals("")) {
                    noTransactionTxt.setText(generalFunc.retrieveLangLBl("", "LBL_NO_INTERNET_TXT"));
                } else if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    // message holds the array; a missing or malformed one becomes an empty array
                    // and the loop runs zero times.
                    JSONArray arr = GeneralFunctions.getJsonArray(CommonUtilities.message_str, responseString);
                    for (int i = 0; i < arr.length(); i++) {
                        String obj = GeneralFunctions.getJsonObject(arr, i).toString();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("tDescription", GeneralFunctions.getJsonValue("tDescription", obj));
                        // The sign comes from eType: 'Debit' in any case gives '-', every other
                        // type '+', so a Debit of 50000 shows '-50000'.
                        map.put("fAmount", (GeneralFunctions.getJsonValue("eType", obj).equalsIgnoreCase("Debit") ? "-" : "+") + GeneralFunctions.getJsonValue("fAmount", obj));
                        map.put("dDate", GeneralFunctions.getJsonValue("dDate", obj));
                        list.add(map);
                    }
                } else {
                    noTransactionTxt.setText(R.string.wallet_no_transaction);
                }
                // An empty list shows the text view; when Action was '1' but the array was empty,
                // it keeps whatever text it already had.
                noTransactionTxt.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                // Keys and view ids are matched by position, so descriptionTxt shows tDescription,
                // amountTxt the signed amount and dateTxt dDate.
                transactionListView.setAdapter(new SimpleAdapter(getActivity(), list, R.layout.item_wallet_transaction,
                        new String[]{"tDescription", "fAmount", "dDate"}, new int[]{R.id.descriptionTxt, R.id.amountTxt, R.id.dateTxt}));
            }
        });
        exeWebServer.execute();
    }
}
