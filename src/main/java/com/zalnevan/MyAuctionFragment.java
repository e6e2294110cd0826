/*
 * Lists the driver's auctions from the "auctionOfDriver" service in a one-column grid, with
 * pull-to-refresh and a tap that opens an auction's detail. onCreateView sets up the refresh
 * layout and the adapter before it creates generalFunc and makes the first request. getListCar
 * needs both of those to exist. A refresh clears the list and fetches again, and fetched rows are
 * appended to the list the adapter holds. Load-more fetches nothing: it shows a placeholder row
 * for three seconds, removes it and marks loading finished.
 */
package com.zalnevan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adapter.files.AuctionAdapter;
import com.adapter.files.OnLoadMoreListener;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.google.gson.Gson;
import com.model.AuctionModel;
import com.norrilio.lite.MyAuctionDetailActivity;
import com.norrilio.lite.R;
import com.utils.CommonUtilities;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class MyAuctionFragment extends Fragment implements AuctionAdapter.OnItemClickListener {
    private static String TAG = "AUCTIONFRAGMENT";
    private AuctionAdapter auctionAdapter;
    private View view;
    private ArrayList<AuctionModel> auctionList;
    private SwipeRefreshLayout swipeRefreshLayout;
    GeneralFunctions generalFunc;
    /**
     * True while a refresh request is pending; a second pull during that time only hides the
     * spinner.
     */
    boolean isRefreshOrLoadmore;
    RecyclerView rscNew;
    ArrayList<String> mResults;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_auction, container, false);
        // A new list for each created view, passed to the adapter in setupRscv.
        auctionList = new ArrayList<>();
        setupPtrFrame();
        setupRscv();
        generalFunc = new GeneralFunctions(getActContext());
        getListCar();
        return view;
    }

    public void setupRscv() {
        rscNew = view.findViewById(R.id.rsc_news);
        auctionAdapter = new AuctionAdapter(auctionList, getActContext(), this, rscNew);
        rscNew.setLayoutManager(new GridLayoutManager(getActContext(), 1));
        rscNew.setAdapter(auctionAdapter);

        auctionAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Fetched items get setType(0) in getListCar, while this placeholder is built with
                // 1.
                final AuctionModel placeholder = new AuctionModel(1);
                auctionList.add(placeholder);
                auctionAdapter.notifyItemInserted(auctionList.size() - 1);
                rscNew.scrollToPosition(auctionList.size() - 1);
                // The Handler is created on the thread that runs the callback and fires its
                // runnable after 3000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("haint", "Load More 2");
                        //Remove loading item, unless a pull to refresh has cleared it already.
                        // For example, 5 items plus the placeholder is 6, and index 5 is removed.
                        int index = auctionList.indexOf(placeholder);
                        if (index >= 0) {
                            auctionList.remove(index);
                            auctionAdapter.notifyItemRemoved(index);
                        }
                        //Mark loading as finished
                        auctionAdapter.setLoaded();
                    }
                }, 3000);

            }
        });
    }

    private void setupPtrFrame() {
        swipeRefreshLayout = view.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isRefreshOrLoadmore) {
                    swipeRefreshLayout.setRefreshing(false);

                } else {
                    isRefreshOrLoadmore = true;
                    // The list is cleared and the adapter told before fetching, so results replace
                    // the old rows instead of being appended to them.
                    auctionList.clear();
                    auctionAdapter.notifyDataSetChanged();
                    getListCar();
                }
            }
        });
    }


    @Override
    public void onClicked(int position) {
        Intent intent = new Intent(getActivity(), MyAuctionDetailActivity.class);
        // putExtra only takes this because AuctionModel is Serializable or Parcelable; the detail
        // screen receives the whole model.
        intent.putExtra("AuctionModel", auctionList.get(position));
        startActivity(intent);
    }

    /**
     * Returns null when the fragment is not attached.
     */
    public Context getActContext() {
        return getActivity();
    }

    public void getListCar() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "auctionOfDriver");
        parameters.put("iDriverId", generalFunc.getMemberId());
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        Log.i(TAG, "auctionOfDrivermemberid: " + generalFunc.getMemberId());

        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Utils.printLog("auctionOfDriver", "::" + responseString);
                // The spinner and the refresh flag are reset before the response is checked, so an
                // empty or failed response still allows the next pull.
                swipeRefreshLayout.setRefreshing(false);
                isRefreshOrLoadmore = false;
                if (responseString != null && !responseString.equals("")) {

                    boolean isDataAvail = generalFunc.checkDataAvail(CommonUtilities.action_str, responseString);
                    if (isDataAvail) {
                        // The message value arrives as a string and is parsed into an array by
                        // getJsonArray.
                        String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                        if (message != null && !message.isEmpty()) {
                            JSONArray jsonArray;
                            jsonArray = generalFunc.getJsonArray(message);
                            // An empty array returns without notifying; after a refresh the
                            // adapter was already told the list is empty.
                            if(jsonArray.length() == 0) return;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String temp_item = null;
                                try {
                                    // Each element is read as a string and mapped by Gson. A
                                    // JSONException for one element is logged and the loop goes
                                    // on, but a null model returns at once and skips the notify
                                    // below.
                                    temp_item = jsonArray.getString(i);
                                    AuctionModel auction = new Gson().fromJson(temp_item, AuctionModel.class);
                                    if (auction == null) return;
                                    auction.setType(0);
                                    auctionList.add(auction);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            auctionAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        exeWebServer.execute();
    }
}
