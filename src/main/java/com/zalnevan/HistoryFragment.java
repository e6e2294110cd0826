/*
 * Shows a list loaded from the server. onCreateView inflates the layout, builds a RecyclerView
 * adapter over list and calls loadList. loadList sends serverParams and fills list with each JSON
 * object of the response's message array, kept as a string. rowTexts turns each row into five
 * texts at bind time, so subclasses override only serverParams and rowTexts to list other records.
 * An unsuccessful response shows the server's message through the language label lookup instead of
 * rows.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrilio.lite.R;
import com.utils.CommonUtilities;
import com.view.MTextView;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

// The passenger's past trips from the server, newest first.
public class HistoryFragment extends Fragment {

    /**
     * Created in onCreateView, so serverParams and rowTexts work only once the view exists.
     */
    GeneralFunctions generalFunc;
    View view;
    /**
     * Raw JSON strings, one per row, read again at bind time by rowTexts.
     */
    ArrayList<String> list = new ArrayList<>();
    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static HistoryFragment newInstance(String userJson) {
        return new HistoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ride_list, container, false);
        generalFunc = new GeneralFunctions(getActivity());
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // A bare anonymous holder; the text views are looked up again on every bind rather
                // than cached.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ride_list, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // rowTexts must return at least five entries in the order of ids, since every id
                // is filled from the same index.
                String[] row = rowTexts(list.get(position));
                int[] ids = {R.id.dateTxt, R.id.sourceTxt, R.id.destTxt, R.id.fareTxt, R.id.statusTxt};
                for (int i = 0; i < ids.length; i++) {
                    ((MTextView) holder.itemView.findViewById(ids[i])).setText(row[i]);
                }
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        };
        RecyclerView recyclerView = view.findViewById(R.id.rideRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Loading starts as soon as the view is created, so every call to onCreateView fetches
        // again.
        loadList();
        return view;
    }

    HashMap<String, String> serverParams() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getTripHistory");
        parameters.put("iMemberId", generalFunc.getMemberId());
        return parameters;
    }

    // date, pick-up, destination, fare, status
    String[] rowTexts(String row) {
        return new String[]{generalFunc.getJsonValue("tStartDate", row), generalFunc.getJsonValue("tSaddress", row), generalFunc.getJsonValue("tDaddress", row),
                generalFunc.getJsonValue("iFare", row) + generalFunc.getJsonValue("vSymbol", row), generalFunc.getJsonValue("iActive", row)};
    }

    public void loadList() {
        final View loading = view.findViewById(R.id.loading);
        final MTextView noDataTxt = view.findViewById(R.id.noDataTxt);
        // Shows the loading view and hides any earlier no-data message before each request.
        loading.setVisibility(View.VISIBLE);
        noDataTxt.setVisibility(View.GONE);

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActivity(), serverParams());
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                loading.setVisibility(View.GONE);
                // Cleared first so a reload replaces old rows instead of appending; on an
                // unsuccessful response the list stays empty.
                list.clear();
                // The action key decides success, and the message key then holds either the row
                // array or the text to show.
                if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    JSONArray arr = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);
                    for (int i = 0; i < arr.length(); i++) {
                        list.add(generalFunc.getJsonObject(arr, i).toString());
                    }
                } else {
                    noDataTxt.setText(generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                    noDataTxt.setVisibility(View.VISIBLE);
                }
                // Notified in both branches, so a cleared list also shows as empty.
                adapter.notifyDataSetChanged();
            }
        });
        exeWebServer.execute();
    }
}
