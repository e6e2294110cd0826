/*
 * Shows push notifications from a web service in a pull-to-refresh list that loads further pages
 * as the user scrolls, and shows ads for some stored profiles. Pages are numbered from 0 with up
 * to 10 items: getData(0) fills an emptied list at start, on pull and on a push broadcast, while
 * getData(n) appends a page after a placeholder row that onLoadMore adds. isRefreshOrLoadmore is
 * set before each list request and cleared when its reply arrives, and pull, push and load-more
 * each return early while it is set. isLastPage stops load-more after a short page, and pageid
 * tracks the page last asked for. The broadcast receiver is registered in onResume and
 * unregistered in onPause.
 */
package com.norrilio.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adapter.files.NewsAdapter;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GcmBroadCastReceiver;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.StartActProcess;
import com.google.gson.Gson;
import com.intf.OnLoadMoreListener;
import com.model.NotifModel;
import com.utils.CommonUtilities;
import com.utils.PrefUtil;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class NotiActivity extends AppCompatActivity implements NewsAdapter.OnItemClickListener {
    GeneralFunctions generalFunc;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared with the adapter. Real notifications carry type 0; a NotifModel(1) at the end is the
     * loading placeholder.
     */
    private ArrayList<NotifModel> newsDatas;
    private NewsAdapter newsAdapter;
    private View view;
    private TextView txtTitle;
    private static final int REQUEST_CODE=123;
    ImageView imgBack,imgSeen;
    /**
     * Set when a page holds fewer than 10 items, and cleared at the start of each successful
     * reply.
     */
    boolean isLastPage;
    boolean isRefreshOrLoadmore;
    RecyclerView rscNew;
    /**
     * Page last requested: incremented by onLoadMore, set to 0 on refresh and stepped back, never
     * below 0, when a request fails.
     */
    int pageid;
    ArrayList<String> mResults;
    BroadcastReceiver receiver;
    private static final String TAG = "NEWSF";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti);
        newsDatas = new ArrayList<>();
        generalFunc = new GeneralFunctions(this);
        setupRscv();
        // Set before the first request so that pulls, pushes and load-more wait for its reply.
        isRefreshOrLoadmore=true;
        getData(0);
        pageid=0;
        imgBack = findViewById(R.id.backImgView);
        txtTitle = findViewById(R.id.titleTxt);
        txtTitle.setText(getActContext().getString(R.string.Notification));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The stored profile JSON; ads show only when both SHOW_ADS and ExpiredPremium are "Yes",
        // ignoring case.
        String vImageName = generalFunc.retrieveValue("User_Profile");

        if (!GeneralFunctions.getJsonValue("SHOW_ADS", vImageName).equals("")) {
            if (GeneralFunctions.getJsonValue("SHOW_ADS", vImageName).equalsIgnoreCase("Yes")) {
                if (GeneralFunctions.getJsonValue("ExpiredPremium", vImageName).equalsIgnoreCase("Yes")) {
                    generalFunc.showGoogleAdMobAds(this, vImageName);
                }
            }
        }

        swipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a running request only stops the spinner.
                if (isRefreshOrLoadmore){
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                isRefreshOrLoadmore=true;
                // Old rows are dropped before the request; the page-0 reply fills the list again.
                newsDatas.clear();
                newsAdapter.notifyDataSetChanged();
                getData(0);
                pageid=0;
            }
        });
        // Reloads page 0 when a broadcast with the passenger_message action arrives.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(CommonUtilities.passenger_message)) {
                    // Like a pull, a push is ignored while a request is running: its reply expects
                    // the list it was asked for.
                    if (intent != null && !isRefreshOrLoadmore) {
                        isRefreshOrLoadmore=true;
                        newsDatas.clear();
                        newsAdapter.notifyDataSetChanged();
                        getData(0);
                        pageid=0;
                    }
                }
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();
        registerBroadCastReceiver();
    }
    /**
     * Unregisters first so that repeated onResume calls do not register the same receiver twice.
     */
    public void registerBroadCastReceiver() {
        if (receiver == null) {
            receiver = new GcmBroadCastReceiver();
        }
        unRegisterReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CommonUtilities.passenger_message);

        registerReceiver(receiver, intentFilter);
    }
    @Override
    protected void onPause() {
        unRegisterReceiver();
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Android throws IllegalArgumentException for a receiver that is not registered; swallowing it
     * makes the first onResume call harmless.
     */
    public void unRegisterReceiver() {
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {

            }
        }
    }


    /**
     * Single-column list; the adapter calls back into onLoadMore when more rows are wanted.
     */
    public void setupRscv(){
        rscNew = findViewById(R.id.rsc_news);
        newsAdapter = new NewsAdapter(newsDatas,NotiActivity.this,this, rscNew);
        rscNew.setLayoutManager(new GridLayoutManager(this, 1));
        rscNew.setAdapter(newsAdapter);
        newsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isRefreshOrLoadmore) {
                    return;
                }
             if (isLastPage==true){
                    // The adapter set its loading flag before this call: clearing it lets load-more
                    // work again once a refresh finds more pages.
                    newsAdapter.setLoaded();
                    return;
                }
                Utils.printLog("LoadMore", "loadmore");
                isRefreshOrLoadmore=true;
                // placeholder item shown while the next page loads
                newsDatas.add(new NotifModel(1));
                newsAdapter.notifyItemInserted(newsDatas.size() - 1);
                // Scrolls to the placeholder so the loading row is visible.
                rscNew.scrollToPosition(newsDatas.size() - 1);
                // For example, after page 0 has loaded, this asks for page 1.
                pageid++;
                getData(pageid);

            }
            @Override
            public void onLoadMoreSuccess() {
                isRefreshOrLoadmore=false;
                newsDatas.remove(newsDatas.size() - 1);
                newsAdapter.notifyItemRemoved(newsDatas.size());
                newsAdapter.setLoaded();
            }
        });

    }

    @Override
    public void onClicked(int position) {
        // The notification id is passed under the key "NotifSActivity".
        Intent i = new Intent(NotiActivity.this, NotifSActivity.class);
        i.putExtra("NotifSActivity", newsDatas.get(position).getIPushnotificationId());
        startActivity(i);
    }

    /**
     * Opens AuctionActivityVs2 with the profile stored under "nguoidung" and isMy set to true.
     */
    @Override
    public void clickHis() {
        Bundle bn = new Bundle();
        bn.putString("UserProfileJson", PrefUtil.getString(this, "nguoidung", ""));
        bn.putBoolean("isMy", true);
        new StartActProcess(getActContext()).startActWithData(AuctionActivityVs2.class, bn);

    }

    /**
     * page_size "10" matches the short-page check below, which marks the last page.
     */
    public void getData(final int page){
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getListPushNotification");
        parameters.put("page", String.valueOf(page));
        parameters.put("page_size", "10");


        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        Log.i(TAG, "getListPushNotification: "+ generalFunc.getMemberId());
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                if (responseString != null && !responseString.equals("")) {
                    if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString) == true) {
                        final String msg = GeneralFunctions.getJsonValue(CommonUtilities.message_str, responseString);
                        Utils.printLog("getListAution", "::" + msg);
                        JSONArray array = generalFunc.getJsonArray(msg);
                        isLastPage=false;
                        // Page 0 stops the spinner and clears the flag; a later page first removes
                        // the placeholder at the end, so new items follow the old ones.
                        if (page == 0) {
                            swipeRefreshLayout.setRefreshing(false);
                            isRefreshOrLoadmore = false;
                        } else {
                            newsDatas.remove(newsDatas.size() - 1);
                            newsAdapter.notifyItemRemoved(newsDatas.size());
                            newsAdapter.setLoaded();
                        }

                        // An empty later page returns with nothing appended and isLastPage left
                        // false.
                        if (array.length() == 0 && page > 0) {
                            isLastPage=false;
                            isRefreshOrLoadmore = false;

                            return;
                        }
                        // A short page is treated as the last one. For example, 7 items sets
                        // isLastPage, and load-more stops asking for more.
                        if (array.length()<10){
                            isLastPage=true;

                        }
                        for (int i = 0; i < array.length(); i++){
                            try {
                                final String note =array.getString(i);
                                // Gson turns each element's text into a NotifModel; typeItem 0
                                // marks it as a real row, and an element that cannot be read is
                                // skipped.
                                NotifModel c = new Gson().fromJson(note, NotifModel.class);
                                c.setTypeItem(0);
                                newsDatas.add(c);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        newsAdapter.notifyDataSetChanged();

                    } else {
                        if (page == 0) {
                            swipeRefreshLayout.setRefreshing(false);
                            isRefreshOrLoadmore = false;

                        }
                        if (page > 0) {

                            isLastPage=false;
                            isRefreshOrLoadmore = false;
                            newsDatas.remove(newsDatas.size() - 1);
                            newsAdapter.notifyItemRemoved(newsDatas.size());
                            newsAdapter.setLoaded();

                        }
                        pageid = pageid - 1;
                        if (pageid < 0) {
                            pageid = 0;
                        }
                    }


                } else {

                    if (page == 0) {

                        swipeRefreshLayout.setRefreshing(false);

                        isRefreshOrLoadmore = false;
                    }
                    if (page > 0) {

                        isLastPage=false;

                        isRefreshOrLoadmore = false;
                        newsDatas.remove(newsDatas.size() - 1);
                        newsAdapter.notifyItemRemoved(newsDatas.size());
                        newsAdapter.setLoaded();

                    }
                    pageid = pageid - 1;
                    if (pageid < 0) {
                        pageid = 0;
                    }
                }
                // Clears the flag on every path that reaches here; the early return above clears
                // it itself.
                isRefreshOrLoadmore = false;
            }
        });
        exeWebServer.execute();
    }
    /**
     * After the server reports success, marks every row already loaded as read and redraws; rows
     * are not fetched again.
     */
    public void checkAllPushnotification(){
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "checkAllPushnotification");

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                if (responseString != null && !responseString.equals("")) {
                    if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)){
                        for (int i=0; i<newsDatas.size(); i++){
                            newsDatas.get(i).setRead(true);
                        }
                        newsAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        exeWebServer.execute();
    }

    public Context getActContext() {
        return NotiActivity.this;
    }
}
