/*
 * Shows the user's push notifications as a list that loads 10 at a time from the server. New rows
 * come from pull-to-refresh, from load-more at the end of the list, and from a reload when a
 * passenger_message broadcast arrives while the fragment is resumed. All three go through getData:
 * refresh and broadcast empty newsDatas and ask for page 0, while load-more appends a footer item,
 * raises pageid and asks for the next page. The shared flag isRefreshOrLoadmore lets only one
 * request run at a time, and the reply clears it, removes any footer and sets isLastPage. Tapping
 * a row opens that notification's screen.
 */
package com.zalnevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adapter.files.NewsAdapter;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GcmBroadCastReceiver;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.StartActProcess;
import com.google.gson.Gson;
import com.intf.OnLoadMoreListener;
import com.model.NotifModel;
import com.norrilio.lite.AuctionActivityVs2;
import com.norrilio.lite.NotifSActivity;
import com.norrilio.lite.R;
import com.utils.CommonUtilities;
import com.utils.PrefUtil;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ThongbaoFragment extends Fragment implements NewsAdapter.OnItemClickListener {
    private static final String TAG = "NEWSF";
    private static final int REQUEST_CODE = 123;
    private View view;
    /**
     * Rows shown by the adapter; each change here is followed by an adapter notify call. A
     * NotifModel built with 1 is the load-more footer, and while a page request runs it is the
     * last item.
     */
    private ArrayList<NotifModel> newsDatas;
    private NewsAdapter newsAdapter;
    RecyclerView rscNew;


    /**
     * isLastPage becomes true after a page shorter than 10 arrives, and then blocks further
     * load-more. isRefreshOrLoadmore stops a refresh and a load-more from running at the same
     * time.
     */
    boolean isLastPage = false;
    boolean isRefreshOrLoadmore = false;
    BroadcastReceiver receiver;
    GeneralFunctions generalFunc;


    /**
     * Index of the last page asked for by load-more; reset to 0 on refresh and lowered again when
     * a page request fails.
     */
    int pageid = 0;


    private SwipeRefreshLayout swipeRefreshLayout;

    public static ThongbaoFragment newInstance() {
        Bundle args = new Bundle();
        ThongbaoFragment fragment = new ThongbaoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_thongbao, container, false);
        this.newsDatas = new ArrayList<>();
        generalFunc = new GeneralFunctions(getActContext());
        setupRscv();
        // Marked busy before the first request, so neither a pull nor a load-more can start a
        // second request while page 0 loads.
        isRefreshOrLoadmore = true;
        getData(0);
        pageid = 0;


        swipeRefreshLayout = view.findViewById(R.id.activity_main_swipe_refresh_layout);


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                    @Override
                                                    public void onRefresh() {
                                                        // A pull during a running request only stops the
                                                        // spinner.
                                                        if (isRefreshOrLoadmore) {
                                                            swipeRefreshLayout.setRefreshing(false);
                                                            return;
                                                        }
                                                        isRefreshOrLoadmore = true;
                                                        Utils.printLog("Refress", "21312376218361283621");
                                                        // The list is emptied before page 0 is requested, so
                                                        // the rows of the reply become the whole list.
                                                        newsDatas.clear();
                                                        newsAdapter.notifyDataSetChanged();
                                                        getData(0);

                                                        pageid = 0;
                                                    }
                                                }
        );


        // With receiver set here, registerBroadCastReceiver uses this reloading receiver and not
        // its GcmBroadCastReceiver fallback.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                Utils.printLog("GCMGCMGCM", intent.getAction());
                // Like a pull, a push is ignored while a request is running: its reply expects the
                // list it was asked for.
                if ((intent.getAction()).equals(CommonUtilities.passenger_message) && intent != null && !isRefreshOrLoadmore) {

                    Utils.printLog("GCMGCMGCM", intent.getAction());
                    isRefreshOrLoadmore = true;
                    newsDatas.clear();
                    newsAdapter.notifyDataSetChanged();
                    getData(0);

                    pageid = 0;

                }

            }
        };

        return view;

    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so pushes trigger a reload only while the
        // fragment is resumed.
        registerBroadCastReceiver();
    }

    public void registerBroadCastReceiver() {
        if (receiver == null)
            receiver = new GcmBroadCastReceiver();

        // Unregistering first keeps a second onResume from registering the same receiver twice.
        unRegisterReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CommonUtilities.passenger_message);

        getActContext().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPause() {
        unRegisterReceiver();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void unRegisterReceiver() {
        if (receiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, as on the first onResume; that exception is swallowed here.
                getActContext().unregisterReceiver(receiver);
            } catch (Exception e) {

            }
        }
    }

    public void setupRscv() {
        rscNew = view.findViewById(R.id.rsc_news);
        newsAdapter = new NewsAdapter(newsDatas, getActContext(), this, rscNew);
        // A grid with one column lays the rows out as a plain vertical list.
        rscNew.setLayoutManager(new GridLayoutManager(getActContext(), 1));
        rscNew.setAdapter(newsAdapter);

        newsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isRefreshOrLoadmore) {
                    return;
                }
                if (isLastPage) {
                    // The adapter set its loading flag before this call: clearing it lets load-more
                    // work again once a refresh finds more pages.
                    newsAdapter.setLoaded();
                    return;
                }
                Utils.printLog("LoadMore", "loadmore");
                isRefreshOrLoadmore = true;
                // Footer row added at the end and scrolled into view; the reply for a page above 0
                // removes the last item, which must still be this footer.
                newsDatas.add(new NotifModel(1));
                newsAdapter.notifyItemInserted(newsDatas.size() - 1);
                rscNew.scrollToPosition(newsDatas.size() - 1);


                // pageid is raised before the request; if the reply fails, getData lowers it
                // again.
                pageid = pageid + 1;
                getData(pageid);

            }

            @Override
            public void onLoadMoreSuccess() {
                isRefreshOrLoadmore = false;
                newsDatas.remove(newsDatas.size() - 1);

                newsAdapter.notifyItemRemoved(newsDatas.size());
                newsAdapter.setLoaded();
            }
        });
    }

    @Override
    public void onClicked(int position) {
        Intent intent = new Intent(getActContext(), NotifSActivity.class);
        // position indexes newsDatas directly, so it must match the adapter's order.
        intent.putExtra("NotifSActivity", newsDatas.get(position).getIPushnotificationId());
        startActivity(intent);
    }

    @Override
    public void clickHis() {
        Bundle bn = new Bundle();
        bn.putString("UserProfileJson", PrefUtil.getString(getActContext(), "nguoidung", ""));
        bn.putBoolean("isMy", true);
        new StartActProcess(getActContext()).startActWithData(AuctionActivityVs2.class, bn);
    }

    public Context getActContext() {
        return getContext();
    }

    /**
     * Requests one page of 10 notifications, counting pages from 0. For page 0 the reply stops the
     * refresh spinner; for a later page it removes the footer and calls setLoaded. A good reply
     * appends rows, while a failed or empty reply lowers pageid by one but not below 0. On every
     * path isRefreshOrLoadmore is false once the reply has been handled.
     */
    public void getData(final int page) {


        HashMap<String, String> parameters = new HashMap<>();

        parameters.put("type", "getListPushNotification");
        parameters.put("page", String.valueOf(page));
        // This size must match the threshold of 10 used below to detect the last page.
        parameters.put("page_size", "10");

        ExecuteWebServerUrl exeWebServerUrl = new ExecuteWebServerUrl(getActContext(), parameters);
        Log.i(TAG, "getListPushNotification: " + generalFunc.getMemberId());

        exeWebServerUrl.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Utils.printLog("getListPushNotification", page + "::" + responseString);
                if (responseString != null && !responseString.equals("")) {


                    if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {


                        String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);

                        Utils.printLog("getListAution", "::" + message);


                        // The message field holds the JSON array of notifications.
                        JSONArray array = generalFunc.getJsonArray(message);
                        isLastPage = false;
                        Log.d("12321312323123", "setResponse: " + array.toString());
                        if (page == 0) {
                            swipeRefreshLayout.setRefreshing(false);
                            isRefreshOrLoadmore = false;
                        } else {
                            // Remove the loading footer
                            newsDatas.remove(newsDatas.size() - 1);
                            newsAdapter.notifyItemRemoved(newsDatas.size());
                            newsAdapter.setLoaded();

                        }

                        // An empty page after the first adds nothing and leaves isLastPage false.
                        if (array.length() == 0 && page > 0) {
                            isLastPage = false;
                            isRefreshOrLoadmore = false;


                        } else {
                            // A short page ends paging: 7 rows on page 2 set isLastPage, and
                            // load-more stops until a later reply clears it.
                            if (array.length() < 10) {
                                isLastPage = true;
                            }
                            Utils.printLog("Loadmore", isLastPage + "");

                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    String s = array.getString(i);
                                    Log.d("12321312323123", "setResponse:s " + s);
                                    // Each element is parsed with Gson and given type 0, which
                                    // marks it as an ordinary row unlike the footer; an element
                                    // whose getString fails is skipped.
                                    NotifModel model = new Gson().fromJson(s, NotifModel.class);
                                    model.setTypeItem(0);
                                    newsDatas.add(model);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }


                            newsAdapter.notifyDataSetChanged();
                        }


                    } else {
                        Utils.printLog("123123213123", "321321321");


                        // checkDataAvail failed: for page 0 this only stops the spinner, and for a
                        // later page it also removes the footer.
                        if (page == 0) {
                            swipeRefreshLayout.setRefreshing(false);
                            isRefreshOrLoadmore = false;
                        }
                        if (page > 0) {
                            Utils.printLog("123123213123", "321321321");
                            isLastPage = false;
                            isRefreshOrLoadmore = false;
                            newsDatas.remove(newsDatas.size() - 1);
                            newsAdapter.notifyItemRemoved(newsDatas.size());
                            newsAdapter.setLoaded();

                        }

                        // Undoes the raise made in onLoadMore so that the same page is asked for
                        // again: if page 3 fails, pageid drops to 2 and the next load-more asks
                        // for 3 once more. A failed page 0 stays at 0.
                        pageid = pageid - 1;
                        if (pageid < 0) {
                            pageid = 0;
                        }

                    }


                } else {


                    // An empty or null reply is handled the same way as a failed check.
                    if (page == 0) {
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshOrLoadmore = false;
                    }
                    Utils.printLog("123123213123", "321321321");

                    if (page > 0) {
                        Utils.printLog("123123213123", "321321321");
                        isLastPage = false;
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
                // Clears the busy flag on every path.
                isRefreshOrLoadmore = false;

            }
        });
        exeWebServerUrl.execute();
    }

    /**
     * Asks the server to mark all notifications read, and only on a good reply marks each loaded
     * row read and redraws the list; rows loaded later are not changed here.
     */
    public void checkAllPushnotification() {

        HashMap<String, String> parameters = new HashMap<>();

        parameters.put("type", "checkAllPushnotification");


        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);


        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                if (responseString != null && !responseString.equals("")) {


                    if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString)) {


                        for (int i = 0; i < newsDatas.size(); i++) {
                            newsDatas.get(i).setRead(true);
                        }
                        newsAdapter.notifyDataSetChanged();

                    }

                }
            }
        });
        exeWebServer.execute();
    }
}
