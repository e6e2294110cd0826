/*
 * Shows auction items fetched from the server in a one-column list. onCreateView sets up pull to
 * refresh and the recycler, then getListCar posts a request and appends each parsed AuctionModel,
 * marked type 0, to auctionList, the list the adapter was built on. Pull to refresh clears that
 * list and fetches again, with isRefreshOrLoadmore blocking overlapping refreshes. Load more adds
 * a type 1 placeholder, removes it three seconds later and fetches nothing. Tapping a row starts
 * AuctionCarActivity with that item.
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
import com.norrilio.lite.AuctionCarActivity;
import com.norrilio.lite.R;
import com.utils.CommonUtilities;
import com.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class AuctionFragment extends Fragment implements AuctionAdapter.OnItemClickListener{
    /**
     * Created once in onCreateView and only cleared or appended afterwards, never replaced, so the
     * notify calls describe the list the adapter was built on.
     */
    private ArrayList<AuctionModel> auctionList;
    ArrayList<String> mResults;
    RecyclerView rscNew;
    private View view;
    private AuctionAdapter auctionAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private static String TAG = "AUCTIONFRAGMENT";
    GeneralFunctions generalFunc;
    /**
     * Set at the start of a pull to refresh and cleared when any response arrives; the first load
     * in onCreateView never sets it.
     */
    boolean isRefreshOrLoadmore;
    PtrClassicFrameLayout ptrFrame;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_auction, container, false);
        auctionList = new ArrayList<>();

        // Views come first; generalFunc must exist before getListCar, which reads the member id
        // from it.
        setupPtrFrame();
        setupRscv();

        generalFunc = new GeneralFunctions(getActContext());
        getListCar();
        return view;
    }

    public void setupRscv() {
        rscNew = view.findViewById(R.id.rsc_news);
        auctionAdapter = new AuctionAdapter(auctionList, getActContext(),this,rscNew);
        rscNew.setLayoutManager(new GridLayoutManager(getActContext(),1));
        rscNew.setAdapter(auctionAdapter);

        auctionAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //add a loading placeholder item (type 1) at the bottom
                final AuctionModel placeholder = new AuctionModel(1);
                auctionList.add(placeholder);
                // The placeholder is the last element, so both the insert notification and the
                // scroll use size minus one.
                auctionAdapter.notifyItemInserted(auctionList.size() - 1);
                rscNew.scrollToPosition(auctionList.size() - 1);
                // The removal runs 3000 ms later through this Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //   remove placeholder item
                        Log.e("haint", "Load More 2");
                        // With 10 items, the placeholder sits at index 10. It is removed, and
                        // notifyItemRemoved(10) is sent. A pull to refresh may have cleared it
                        // already; then no row is removed.
                        int index = auctionList.indexOf(placeholder);
                        if (index >= 0) {
                            auctionList.remove(index);
                            auctionAdapter.notifyItemRemoved(index);
                        }
                        // setLoaded runs whether or not the placeholder was still present, so the
                        // adapter can ask for more again.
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
                // A pull during a pending request only stops the spinner; the request already in
                // flight fills the list.
                if (isRefreshOrLoadmore) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                isRefreshOrLoadmore = true;
                // Clearing before the fetch makes the response rebuild the list from empty instead
                // of appending duplicates.
                auctionList.clear();
                auctionAdapter.notifyDataSetChanged();
                getListCar();
            }
        });
    }

    @Override
    public void onClicked(int position) {
        Intent intent = new Intent(getActivity(), AuctionCarActivity.class);
        // The position indexes auctionList, which is the same list the adapter displays.
        intent.putExtra("AuctionModel", auctionList.get(position));
        startActivity(intent);

    }
    public Context getActContext() {
        return getActivity();
    }
    public void getListCar() {

        HashMap<String, String> parameters = new HashMap<>();
        // type names the server action; iDriverId carries the member id from generalFunc.
        parameters.put("type", "getListAution");
        parameters.put("iDriverId", generalFunc.getMemberId());

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        Log.i(TAG,"getListAutiongetMemberId: "+generalFunc.getMemberId());

        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                Utils.printLog("getListAution", "::" + responseString);

                // Reset on every response, empty ones included, so a refresh always ends its
                // spinner and unlocks the guard.
                swipeRefreshLayout.setRefreshing(false);
                isRefreshOrLoadmore = false;

                // A null or empty response leaves the list as it is, which after a refresh means
                // empty.
                if (responseString != null && !responseString.equals("")) {

                    if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {

                        String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                        JSONArray obj_temp = generalFunc.getJsonArray(message);
                        // Each element is parsed on its own; a JSONException on one is printed and
                        // the loop moves to the next.
                        for (int i = 0; i < obj_temp.length(); i++) {
                            try {

                                String data = obj_temp.getString(i);
                                AuctionModel auction;
                                Gson gson = new Gson();
                                auction = gson.fromJson(data, AuctionModel.class);
                                // Type 0 marks a real row, as opposed to the type 1 load-more
                                // placeholder.
                                auction.setType(0);
                                auctionList.add(auction);

                            }  catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // One full refresh after the loop instead of a notification per item.
                        auctionAdapter.notifyDataSetChanged();

                    }

                }

            }
        });
        // Started only after the response listener is attached.
        exeWebServer.execute();
    }
}
