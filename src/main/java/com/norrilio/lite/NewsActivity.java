/*
 * Shows a paged list of news items fetched from a web service and opens each one either as a web
 * page or in a detail screen. addControl binds the views, builds the adapter over the shared list
 * and sends the first request. A scroll listener asks for the next page once the last row is
 * visible, gated by mIsLoading, isNextPageAvailable and the saved next_page_str token. Each reply
 * appends rows to the list and updates that paging state, and the click handler reads the same
 * rows by position.
 */
package com.norrilio.lite;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.adapter.files.TinTucAdapter;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.utils.CommonUtilities;
import com.view.MTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity implements TinTucAdapter.OnItemClickListener {

    public GeneralFunctions generalFunc;



    private MTextView titleTxt;
    private ImageView icBack;
    String userProfileJson = "";
    RecyclerView newsRecyclerView;
    private TinTucAdapter tinTucAdapter;
    private ViewPager pager;

    /**
     * One string map per news item, keyed by names such as "eAction" and "tUrlLink". The adapter
     * is built on this very list, so appending here and calling notifyDataSetChanged shows the new
     * rows.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<>();

    /**
     * While true, scrolling will not start another page request. It is set before the request and
     * cleared when its reply arrives.
     */
    boolean mIsLoading = false;
    /**
     * Starts false, so scrolling asks for nothing before the first reply; only a reply with a
     * usable NextPage value sets it.
     */
    boolean isNextPageAvailable = false;
    /**
     * Token from the last reply's NextPage, sent back as the "page" parameter when loading more.
     */
    String next_page_str = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        addControl();
        setLabels();
    }

    private void addControl() {
        generalFunc = new GeneralFunctions(this);
        titleTxt = findViewById(R.id.titleTxt);
        icBack = findViewById(R.id.backImgView);
        newsRecyclerView = findViewById(R.id.newsRecyclerView);
        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        userProfileJson = getIntent().getStringExtra("UserProfileJson");


        tinTucAdapter = new TinTucAdapter(this, list, generalFunc, false,  true,this);
        newsRecyclerView.setAdapter(tinTucAdapter);
        newsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The bottom is reached when the first visible position plus the visible count
                // equals the total. For example, 5 visible rows starting at position 15 of 20
                // gives 5 + 15 = 20.
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                if ((visibleItemCount + pastVisibleItems) == totalItemCount && !mIsLoading && isNextPageAvailable) {
                    mIsLoading = true;
                    // The footer shows while the next page loads; removeNextPageConfig takes it
                    // away once no page follows.
                    tinTucAdapter.addFooterView();
                    getNews(true);
                } else if (!isNextPageAvailable) {
                    tinTucAdapter.removeFooterView();
                }
            }
        });
        // Emptied before the first request so the list holds only this screen's replies.
        list.clear();
        // The first request sends no "page" parameter.
        getNews(false);
    }



    /**
     * Clears the token and both flags, so the scroll listener never asks again, and drops the
     * footer.
     */
    public void removeNextPageConfig() {
        this.next_page_str = "";
        this.isNextPageAvailable = false;
        this.mIsLoading = false;
        tinTucAdapter.removeFooterView();
    }
    /**
     * Builds the request parameters, adding the saved page token only when loading more, and
     * handles the reply in the callback below.
     */
    public void getNews(boolean isLoadMore) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getNews");
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("UserType", CommonUtilities.app_type);
        if (isLoadMore) {
            parameters.put("page", this.next_page_str);
        }


        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(this, parameters);

        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                if (responseString != null && !responseString.equals("")) {
                    if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString) == true) {


                        // This local value shadows the field; the field is overwritten only when
                        // the value marks a real next page.
                        String next_page_str = GeneralFunctions.getJsonValue("NextPage", responseString);

                        JSONArray arr_news = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);

                        // An empty or missing array adds no rows, but the paging state below is
                        // still updated.
                        if (arr_news != null && arr_news.length() > 0 ) {
                            for (int i = 0; i < arr_news.length(); i++) {
                                JSONObject obj_temp = generalFunc.getJsonObject(arr_news, i);
                                HashMap<String, String> map = new HashMap<>();
                                // Each value is read from the item's JSON text. "tContent" and
                                // "tUrlImage" are stored under "content" and "urlImage"; the other
                                // keys keep their reply names.
                                map.put("iNewId", GeneralFunctions.getJsonValue("iNewId", obj_temp.toString()));
                                map.put("eAction", GeneralFunctions.getJsonValue("eAction", obj_temp.toString()));
                                map.put("tUrlLink", GeneralFunctions.getJsonValue("tUrlLink", obj_temp.toString()));
                                map.put("content", GeneralFunctions.getJsonValue("tContent", obj_temp.toString()));
                                map.put("urlImage", GeneralFunctions.getJsonValue("tUrlImage", obj_temp.toString()));
                                map.put("tDepscription", GeneralFunctions.getJsonValue("tDepscription", obj_temp.toString()));
                                map.put("vButtonText", GeneralFunctions.getJsonValue("vButtonText", obj_temp.toString()));
                                map.put("eButtonAction", GeneralFunctions.getJsonValue("eButtonAction", obj_temp.toString()));
                                map.put("vPhoneCall", GeneralFunctions.getJsonValue("vPhoneCall", obj_temp.toString()));
                                map.put("vTitle", GeneralFunctions.getJsonValue("vTitle", obj_temp.toString()));
                                map.put("iLikeCount", GeneralFunctions.getJsonValue("iLikeCount", obj_temp.toString()));
                                map.put("isLike", GeneralFunctions.getJsonValue("isLike", obj_temp.toString()));
                                list.add(map);
                            }

                        }

                        // For example, NextPage "2" is saved and enables another request; "" or
                        // "0" ends paging through removeNextPageConfig.
                        if (!next_page_str.equals("") && !next_page_str.equals("0")) {
                            NewsActivity.this.next_page_str = next_page_str;
                            isNextPageAvailable = true;
                        } else {
                            removeNextPageConfig();
                        }

                        tinTucAdapter.notifyDataSetChanged();
                    }
                    tinTucAdapter.notifyDataSetChanged();
                }
                // Cleared whatever the outcome, so a later scroll can ask again.
                mIsLoading = false;
            }
        });
        exeWebServer.execute();
    }

    private void setLabels() {
        titleTxt.setText("Tin tức");
    }

    /**
     * The position indexes the shared list. Items whose eAction is "link" open tUrlLink in
     * WebViewActivity; all others open NotiDetailActivity with the item id and button fields.
     */
    @Override
    public void onClickedNews(int position) {
        if (list.get(position).get("eAction").equals("link")) {
            Intent i = new Intent(this, WebViewActivity.class);
            i.putExtra("url", list.get(position).get("tUrlLink"));
            i.putExtra("TYPE", "OTHER");
            startActivity(i);
        } else {
            Intent i = new Intent(this, NotiDetailActivity.class);
            i.putExtra("iNewId", list.get(position).get("iNewId"));
            i.putExtra("type", "news");
            i.putExtra("vButtonText", list.get(position).get("vButtonText"));
            i.putExtra("eButtonAction", list.get(position).get("eButtonAction"));
            i.putExtra("vPhoneCall", list.get(position).get("vPhoneCall"));

            startActivity(i);
        }
    }
}
