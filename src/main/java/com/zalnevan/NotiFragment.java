/*
 * Shows push notifications as a paged list fetched from the web service, asking for ten per page.
 * getNoti sends the current pageNumber and appends each reply's items to newsDatas, the list the
 * NotiAdapter renders. A pull to refresh, each resume and a passenger_message broadcast all clear
 * the list and restart at page 0, but each of them is skipped while isReloading or the adapter's
 * loading flag is set. Scrolling on adds a placeholder row and asks for the next page. Tapping a
 * row opens NotiDetailActivity, and checkAllPushnotification marks every loaded row read once the
 * server confirms.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adapter.files.NotiAdapter;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.google.gson.Gson;
import com.intf.OnLoadMoreListener;
import com.model.NotiModel;
import com.norrilio.lite.ContentPassengerActivity;
import com.norrilio.lite.NotiDetailActivity;
import com.norrilio.lite.R;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.MTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class NotiFragment extends Fragment implements NotiAdapter.OnItemClickListener {
    ContentPassengerActivity contentActivity;
    RecyclerView rcNoti;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout listNotiArea;
    RelativeLayout noNotiArea;
    GeneralFunctions generalFunc;
    MTextView titleTxt;
    ImageView backImgView;

    /**
     * Shared with notiAdapter from setupRscv on, so it is only cleared and appended in place,
     * never replaced; while a next page loads, its last row is the placeholder.
     */
    private ArrayList<NotiModel> newsDatas;
    NotiAdapter notiAdapter;
    /**
     * Page index sent as "page", starting at 0; each onLoadMore raises it by one, so the second
     * request goes out with "page" = "1".
     */
    int pageNumber = 0;
    int page_size = 10;
    /** true while a first page is loading, as isLoading is while a next page is. */
    boolean isReloading;

    public String userProfileJson = "";

    /**
     * Both values are plain fields rather than arguments, so they are set only when this factory
     * builds the fragment. onCreateView sets contentActivity again from the host.
     */
    public static NotiFragment newInstance(String userProfileJson, ContentPassengerActivity contentActivity) {
        NotiFragment notifiFragment = new NotiFragment();
        notifiFragment.userProfileJson = userProfileJson;
        notifiFragment.contentActivity = contentActivity;


        return notifiFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_notifi, container, false);
        generalFunc = new GeneralFunctions(getContext());

        rcNoti = mView.findViewById(R.id.rvNoti);
        swipeRefreshLayout = mView.findViewById(R.id.swipeRefresh);
        newsDatas = new ArrayList<>();
        listNotiArea = mView.findViewById(R.id.listNotiArea);
        noNotiArea = mView.findViewById(R.id.noNotiArea);
        titleTxt = mView.findViewById(R.id.titleTxt);
        backImgView = mView.findViewById(R.id.backImgView);
        // The host after a state restore too, where newInstance did not run.
        contentActivity = (ContentPassengerActivity) getActivity();

        backImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentActivity.backToHomeClick();
            }
        });

        titleTxt.setText("Thông báo");

        // Must follow the newsDatas assignment above, because the adapter keeps the list instance
        // it is given.
        setupRscv();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh that arrives while a page is loading is dropped, and only the spinner
                // is stopped. This way two responses never append to the list at once.
                if (notiAdapter.isLoading() || isReloading) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // Clearing and notifying first makes the old rows disappear at once; the reply
                    // then appends page 0 to the empty list.
                    newsDatas.clear();
                    notiAdapter.notifyDataSetChanged();
                    pageNumber = 0;
                    getNoti();
                }
            }
        });
        // Reloads from page 0 when a broadcast arrives; it receives only while
        // registerBroadCastReceiver has it registered with the host, which onResume does and
        // onPause undoes.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Same guard as a pull, but with no spinner to stop.
                if (notiAdapter.isLoading() || isReloading) {
                    return;
                }
                newsDatas.clear();
                notiAdapter.notifyDataSetChanged();
                pageNumber = 0;
                getNoti();

            }
        };
        return mView;
    }

    public void setupRscv() {
        notiAdapter = new NotiAdapter(newsDatas, getContext(), this,rcNoti);
        // A GridLayoutManager with a span count of 1 lays the rows out as a single column.
        rcNoti.setLayoutManager(new GridLayoutManager(getContext(), 1));
        rcNoti.setAdapter(notiAdapter);
        notiAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No next page while a pull is refreshing, since that refresh clears the list and
                // reloads from page 0.
                if (swipeRefreshLayout.isRefreshing()) {
                    return;
                }
                // A row made with NotiModel(1) stands in at the end while the page loads; real
                // rows get type 0 in getNoti, and the reply removes this row before appending.
                newsDatas.add(new NotiModel(1));
                notiAdapter.notifyItemInserted(newsDatas.size() - 1);
                rcNoti.scrollToPosition(newsDatas.size() - 1);
                ++pageNumber;
                getNoti();
            }

            @Override
            public void onLoadMoreSuccess() {

            }
        });
    }

    BroadcastReceiver receiver;

    @Override
    public void onClicked(int position) {
        // position indexes newsDatas directly, so it relies on the adapter's positions matching
        // the list. Only the notification id is real data; the button and phone extras go as empty
        // strings.
        Intent i = new Intent(getContext(), NotiDetailActivity.class);
        i.putExtra("iPushnotificationId", newsDatas.get(position).getIPushnotificationId()  );
        i.putExtra("type", "notification"  );
        i.putExtra("vButtonText", ""  );
        i.putExtra("eButtonAction", ""  );
        i.putExtra("vPhoneCall", ""  );

        startActivity(i);

    }


    public void getNoti() {
        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getListPushNotification");
        parameters.put("page", String.valueOf(pageNumber));
        parameters.put("page_size", String.valueOf(page_size));
        // Only a first-page request sets the flag; next pages are tracked by the adapter's own
        // loading state instead.
        isReloading = pageNumber == 0;

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getContext(), parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // Cleared before any check, so a failed or empty reply still lets the next refresh
                // or resume run.
                isReloading = false;

                // A next-page reply drops the placeholder that onLoadMore added. With 10 rows plus
                // the placeholder, index 10 is removed and size() is 10 again, which is the
                // position notified here; setLoaded then lets the adapter ask for more.
                if (notiAdapter.isLoading()) {
                    newsDatas.remove(newsDatas.size() - 1);
                    notiAdapter.notifyItemRemoved(newsDatas.size());
                    notiAdapter.setLoaded();
                }

                // Stops the spinner started by a pull, whatever the reply holds.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                Utils.printLog("getListPushNotification", responseString);

                // A null, empty or failed reply leaves the list unchanged, with the placeholder
                // already removed above.
                if (responseString != null && !responseString.equals("") && GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    String message = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
                    JSONArray array = generalFunc.getJsonArray(message);
                    if (array.length() > 0) {
                        noNotiArea.setVisibility(View.GONE);
                        listNotiArea.setVisibility(View.VISIBLE);
                        // Items are parsed one at a time with Gson, so an entry getString cannot
                        // read is skipped and the rest are still added; one notifyDataSetChanged
                        // covers the whole batch.
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                String item = array.getString(i);
                                NotiModel notiModel = new Gson().fromJson(item, NotiModel.class);
                                notiModel.setTypeItem(0);
                                newsDatas.add(notiModel);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        notiAdapter.notifyDataSetChanged();
                    } else {
                        noNotiArea.setVisibility(View.VISIBLE);
                        listNotiArea.setVisibility(View.GONE);
                    }
                }
            }
        });
        exeWebServer.execute();
    }


    /**
     * Marks the loaded rows read only when the server reports success; rows that arrive later keep
     * whatever read state the server sends.
     */
    public void checkAllPushnotification() {
        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "checkAllPushnotification");

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getContext(), parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                if (responseString != null && !responseString.equals("")) {
                    Utils.printLog("checkAllPushnotification", responseString);

                    if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                        for (int i = 0; i < newsDatas.size(); i++) {
                            newsDatas.get(i).setIsRead("true");

                        }
                        notiAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        exeWebServer.execute();
    }

    /**
     * The fallback receiver ignores every broadcast; onCreateView normally sets the reloading one
     * first. Unregistering before registering keeps a single registration when this runs on every
     * resume. getActivity must be non-null, so the fragment has to be attached.
     */
    public void registerBroadCastReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                }
            };
        }
        unRegisterReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CommonUtilities.passenger_message);
        getActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, as
     * on the first resume; that exception is swallowed here.
     */
    public void unRegisterReceiver() {
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        unRegisterReceiver();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume restarts at page 0, so coming back from the detail screen reloads the list
        // with current read states. As with a pull, no reload starts while a page is loading: a
        // next page's reply removes the last row as its placeholder, and two first pages would
        // both be appended.
        if (!notiAdapter.isLoading() && !isReloading) {
            pageNumber = 0;
            newsDatas.clear();
            notiAdapter.notifyDataSetChanged();
            getNoti();
        }
        registerBroadCastReceiver();
    }
}
