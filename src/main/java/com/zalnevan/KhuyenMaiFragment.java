/*
 * Shows the user's accumulated points and a paged list of promotions fetched from the web service,
 * and opens a link or a detail screen when a promotion is tapped. Pages are fetched only when the
 * "type" argument is "all". onCreateView builds the adapter and the scroll listener, then asks for
 * the first page. Each response appends rows to the list the adapter was built with and updates
 * the paging state. That state is the page token, the has-next-page flag and the in-flight flag,
 * which the scroll listener reads before asking for more.
 */
package com.zalnevan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adapter.files.KhuyenMaiAdapter;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.norrilio.lite.KhuyenMaiActivity;
import com.norrilio.lite.NotiDetailActivity;
import com.norrilio.lite.R;
import com.norrilio.lite.WebViewActivity;
import com.utils.CommonUtilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class KhuyenMaiFragment extends Fragment implements KhuyenMaiAdapter.OnItemClickListener {
    public GeneralFunctions generalFunc;
    String userJson, type;

    RecyclerView rvKhuyenMai;
    TextView tvPoints;
    private KhuyenMaiAdapter khuyenMaiAdapter;
    KhuyenMaiActivity khuyenMaiActivity;

    RecyclerView uudaiRecyclerView;
    /**
     * mIsLoading stops the scroll listener from sending a second request while one is in flight;
     * the response handler and removeNextPageConfig clear it. isNextPageAvailable becomes true
     * only when a response names a next page.
     */
    boolean mIsLoading = false, isNextPageAvailable = false;
    /**
     * Handed to the adapter at creation; the response handler appends to it and then notifies the
     * adapter, and onClicked reads rows from it by position.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<>();
    /**
     * Page token from the last response, sent as "page" on the next load-more request.
     */
    String next_page_str = "";

    /**
     * The user JSON and type travel in the fragment arguments, which the system keeps when it
     * recreates the fragment.
     */
    public static KhuyenMaiFragment newInstance(String userJson, String type) {
        KhuyenMaiFragment khuyenMaiFragment = new KhuyenMaiFragment();
        Bundle args = new Bundle();
        args.putString("userJson", userJson);
        args.putString("type", type);
        khuyenMaiFragment.setArguments(args);
        return khuyenMaiFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Throws ClassCastException if the host is any other activity.
        khuyenMaiActivity = (KhuyenMaiActivity) getActivity();
        // getArguments() is null unless the fragment was built through newInstance, so any other
        // construction fails here.
        userJson = getArguments().getString("userJson");
        type = getArguments().getString("type");
        View view = inflater.inflate(R.layout.fragment_khuyenmai, container, false);
        tvPoints = view.findViewById(R.id.tv_points);
        uudaiRecyclerView = view.findViewById(R.id.uudaiRecyclerView);
        generalFunc = new GeneralFunctions(getActivity());

        // The points figure comes from the "user_accumlate" key of the user JSON and goes through
        // convertNumberWithRTL before display.
        tvPoints.setText(generalFunc.convertNumberWithRTL(GeneralFunctions.getJsonValue("user_accumlate", userJson)));
        khuyenMaiAdapter = new KhuyenMaiAdapter(getContext(), list, generalFunc, false, true, this);
        uudaiRecyclerView.setAdapter(khuyenMaiAdapter);

        uudaiRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // First visible position plus
                // child count equals the total only when the last row is on screen. For example, 7
                // + 3 = 10 items triggers the next page.
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();

                // Only loads when the last row is visible, no request is pending and the server
                // reported another page; mIsLoading is set before the call so further scroll
                // events in the meantime do nothing.
                if ((firstVisibleItemPosition + visibleItemCount == totalItemCount) && !mIsLoading && isNextPageAvailable) {
                    mIsLoading = true;
                    khuyenMaiAdapter.addFooterView();
                    getUudai(true);
                } else if (!isNextPageAvailable) {
                    khuyenMaiAdapter.removeFooterView();
                }
            }
        });
        // getUudai(false) fetches only when the list is empty, so clearing here makes a rebuilt
        // view fetch again instead of keeping old rows.
        list.clear();
        getUudai(false);
        return view;
    }

    /**
     * Resets paging so the scroll listener stops asking for pages; called when a response carries
     * no usable next-page token.
     */
    public void removeNextPageConfig() {
        this.next_page_str = "";
        this.isNextPageAvailable = false;
        this.mIsLoading = false;
        khuyenMaiAdapter.removeFooterView();
    }

    public void getUudai(boolean isLoadMore) {
        // Any other type sends no request and leaves the list empty; a null type throws here.
        if (type.equals("all")) {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("type", "getUudai");
            parameters.put("iMemberId", generalFunc.getMemberId());
            parameters.put("UserType", CommonUtilities.app_type);

            if (isLoadMore) {
                parameters.put("page", this.next_page_str);
            }
            ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getContext(), parameters);

            exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
                @Override
                public void setResponse(String responseString) {

                    // A null or empty response skips parsing but still clears mIsLoading below, so
                    // a later scroll can try the same page again.
                    if (responseString != null && !responseString.equals("")) {
                        Log.i("SelectableRoundedIV", "setResponse: " + responseString);
                        boolean isDataAvail = generalFunc.checkDataAvail(CommonUtilities.action_str, responseString);
                        if (isDataAvail) {
                            // This local shadows the field, which is why the field is written
                            // through KhuyenMaiFragment.this further down.
                            String next_page_str = generalFunc.getJsonValue("NextPage", responseString);
                            JSONArray messageArr = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);

                            if (messageArr != null && messageArr.length() > 0) {
                                for (int i = 0; i < messageArr.length(); i++) {
                                    // Each promotion is flattened into a string map; fFarePromo,
                                    // tContent and tUrlImage are stored under the keys "fare",
                                    // "content" and "urlImage", and the other keys keep their
                                    // server names.
                                    JSONObject temp_item = generalFunc.getJsonObject(messageArr, i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("fare", generalFunc.getJsonValue("fFarePromo", temp_item.toString()));
                                    map.put("iPromotionId", generalFunc.getJsonValue("iPromotionId", temp_item.toString()));
                                    map.put("eAction", generalFunc.getJsonValue("eAction", temp_item.toString()));
                                    map.put("content", generalFunc.getJsonValue("tContent", temp_item.toString()));
                                    map.put("urlImage", generalFunc.getJsonValue("tUrlImage", temp_item.toString()));
                                    map.put("tDepscription", generalFunc.getJsonValue("tDepscription", temp_item.toString()));
                                    map.put("tUrlLink", generalFunc.getJsonValue("tUrlLink", temp_item.toString()));
                                    map.put("vButtonText", generalFunc.getJsonValue("vButtonText", temp_item.toString()));
                                    map.put("eButtonAction", generalFunc.getJsonValue("eButtonAction", temp_item.toString()));
                                    map.put("vPhoneCall", generalFunc.getJsonValue("vPhoneCall", temp_item.toString()));
                                    map.put("vTitle", generalFunc.getJsonValue("vTitle", temp_item.toString()));
                                    map.put("iLikeCount", generalFunc.getJsonValue("iLikeCount", temp_item.toString()));
                                    map.put("isLike", generalFunc.getJsonValue("isLike", temp_item.toString()));
                                    list.add(map);
                                }
                            }


                            // An empty token or "0" means no further page. For example, NextPage
                            // "3" is stored, and the next load-more sends page=3.
                            if (!next_page_str.equals("") && !next_page_str.equals("0")) {
                                KhuyenMaiFragment.this.next_page_str = next_page_str;
                                KhuyenMaiFragment.this.isNextPageAvailable = true;
                            } else {
                                removeNextPageConfig();
                            }

                            khuyenMaiAdapter.notifyDataSetChanged();
                        }
                        // Runs whether or not the response held data.
                        khuyenMaiAdapter.notifyDataSetChanged();
                    }
                    KhuyenMaiFragment.this.mIsLoading = false;
                }
            });

            // The first load runs only on an empty list, so rows already shown are not appended a
            // second time; load-more always runs.
            if (!isLoadMore) {
                if (list.size() == 0) {
                    exeWebServer.execute();
                }

            } else {
                exeWebServer.execute();
            }
        }

    }


    @Override
    public void onClicked(int pos) {
        // eAction "link" opens tUrlLink in a web view; any other value opens the promotion detail
        // with its id and button settings.
        if (list.get(pos).get("eAction").equals("link")) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", list.get(pos).get("tUrlLink"));
            intent.putExtra("TYPE", "OTHER");
            getContext().startActivity(intent);
        } else {
            Intent notiDetailActivity = new Intent(khuyenMaiActivity, NotiDetailActivity.class);
            notiDetailActivity.putExtra("iPromotionId", list.get(pos).get("iPromotionId"));
            notiDetailActivity.putExtra("type", "promo");
            notiDetailActivity.putExtra("vButtonText", list.get(pos).get("vButtonText"));
            notiDetailActivity.putExtra("eButtonAction", list.get(pos).get("eButtonAction"));
            notiDetailActivity.putExtra("vPhoneCall", list.get(pos).get("vPhoneCall"));
            startActivity(notiDetailActivity);
        }
    }
}
