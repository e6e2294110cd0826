/*
 * Builds the passenger home screen: it binds the service tiles, header areas and links, fills the
 * promotion and news lists from data held by ContentPassengerActivity, and fetches the category
 * and auction lists from the server. onCreateView must run first, because it creates
 * GeneralFunctions, the request params and the broadcast receiver that onResume and the list
 * loaders use. Each onResume refreshes the wallet text and avatar, registers the "ChangeMoney"
 * receiver, resizes the banner pager and restarts the banner carousel timer, which onPause
 * cancels. After the auction list loads, native ads are requested and mixed into that list, and
 * the auction adapter is replaced with the mixed list. onClick routes every tap to its activity,
 * fragment or share sheet, mostly passing along the activity's location extras.
 */
package com.zalnevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adapter.files.KhuyenMaiAdapter;
import com.adapter.files.SliderBannerAdapter;
import com.adapter.files.TinTucAdapter;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.StartActProcess;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilio.lite.ComingSoonActivity;
import com.norrilio.lite.ContentPassengerActivity;
import com.norrilio.lite.KhuyenMaiActivity;
import com.norrilio.lite.MainPassengerActivity;
import com.norrilio.lite.MyProfileActivity;
import com.norrilio.lite.NewsActivity;
import com.norrilio.lite.NotiDetailActivity;
import com.norrilio.lite.R;
import com.norrilio.lite.ServicesActivity;
import com.norrilio.lite.SubAppActivity;
import com.norrilio.lite.WebViewActivity;
import com.norrilio.lite.radioApp.activities.MainActivityRadio;
import com.norrilio.lite.subasta.activity.FilterActivity;
import com.norrilio.lite.subasta.activity.aution.AutionAll;
import com.norrilio.lite.subasta.adapter.AutionAllAdapter;
import com.norrilio.lite.subasta.adapter.CategoryAdapter;
import com.norrilio.lite.subasta.https.HttpsRequest;
import com.norrilio.lite.subasta.interfaces.Helper;
import com.norrilio.lite.subasta.model.AutionAllDTO;
import com.norrilio.lite.subasta.model.CategoryDTO;
import com.norrilio.lite.subasta.model.UserDTO;
import com.norrilio.lite.subasta.preferences.SharedPrefrence;
import com.norrilio.lite.subasta.utils.ProjectUtils;
import com.norrilio.lite.tvApp.activities.MainActivityTiVi;
import com.view.MTextView;
import com.view.SelectableRoundedImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentPassengerFragment extends Fragment implements View.OnClickListener, KhuyenMaiAdapter.OnItemClickListener, TinTucAdapter.OnItemClickListener {
    ContentPassengerActivity contentActivity;
    public ViewPager mViewPager;
    SliderBannerAdapter sliderBannerAdapter;
    RecyclerView uudaiRecyclerView, newsRecyclerView;
    public TinTucAdapter newsAdapter;
    public GeneralFunctions generalFunc;
    /**
     * Starts as the value given to newInstance; onResume overwrites it with the stored
     * "User_Profile" value, so later clicks send the latest saved profile.
     */
    String userProfileJson = "";
    RelativeLayout carSerArea, carTaxiSerArea, taxiSerArea, carRentSerArea, bikeSerArea, truckSerArea, deliverySerArea, datingSerArea, moreSerArea;
    RelativeLayout bookingHeaderArea, datingHeaderArea, nearbyHeaderArea;
    TextView helloVTxt, allNewsTxt, allUudaiTxt, allAuctionTxt, allCategoryTxt;
    public KhuyenMaiAdapter khuyenMaiAdapter;
    Timer timer;
    SelectableRoundedImageView userImageView;
    ImageView notificationImageView;
    LinearLayout searchArea, adsLayout;
    MTextView walletamountTxt;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Banner index the carousel shows next; onPageScrolled also writes it, so a manual swipe moves
     * the auto-advance position too.
     */
    int currentPage = 0;
    /**
     * Banner count, taken from contentActivity.listBanners in displayData; the carousel wraps back
     * to 0 when currentPage reaches NUM_PAGES - 1.
     */
    int NUM_PAGES = 0;
    /**
     * Both 5000 ms: the first automatic banner change comes 5 s after displayData, then one every
     * 5 s.
     */
    final long DELAY_MS = 5000;
    final long PERIOD_MS = 5000;
    RelativeLayout radioSerArea, tvSerArea;
    private ArrayList<CategoryDTO> categoryDTOList;
    private CategoryAdapter categoryAdapter;
    private LinearLayoutManager categoryLayoutManager, auctionLayoutManager;
    RecyclerView rvAuction, rvChosse;
    private UserDTO userDTO;
    private SharedPrefrence prefrence;
    /**
     * Request body for getAllAuctions; filled with user_pub_id in onCreateView before any auction
     * request is sent.
     */
    private HashMap<String, String> params = new HashMap<>();
    public ArrayList<HashMap<String, String>> listNews = new ArrayList<>();
    private ArrayList<AutionAllDTO> allDTOArrayList;
    private AutionAllAdapter autionAllAdapter;

    ImageView infoImageView, shareImageView;

    /**
     * Both values are set directly on the instance. contentActivity supplies the banner, promotion
     * and news lists and the location extras; onCreateView takes it again from getActivity(), so a
     * fragment the system recreates has it too.
     */
    public static ContentPassengerFragment newInstance(String userProfileJson, ContentPassengerActivity contentPassengerActivity) {
        ContentPassengerFragment passengerFragment = new ContentPassengerFragment();

        passengerFragment.userProfileJson = userProfileJson;
        passengerFragment.contentActivity = contentPassengerActivity;

        return passengerFragment;
    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered in onResume; it is done in onDestroy, so updates sent
        // while paused still reach the wallet text.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops the carousel while the fragment is hidden; displayData starts a fresh Timer on the
        // next onResume, because a cancelled Timer cannot be scheduled again.
        if (timer != null) {
            timer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        // The wallet view is null until onCreateView has bound it, so the saved amount is only
        // shown once the layout exists.
        if (walletamountTxt != null) {
            String walletAmount = generalFunc.retrieveValue("WALLET_AMOUNT");
            walletamountTxt.setText(walletAmount);

        }
        // Reloads the profile from storage so the avatar and later click extras reflect edits made
        // in MyProfileActivity.
        userProfileJson = generalFunc.retrieveValue("User_Profile");
        generalFunc.checkProfilePassengerImage(userImageView, userProfileJson, "vImgName");

        // Wallet changes arrive as local broadcasts with action "ChangeMoney"; the receiver was
        // built in onCreateView, which must have run first.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver,
                new IntentFilter("ChangeMoney"));

        // Uses the height the activity has stored first, then after 500 ms, once the pager has
        // been measured, recomputes it from its width.
        mViewPager.getLayoutParams().height = contentActivity.heightOfSlide;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Keeps a 338:111 width-to-height ratio with integer division; for a 1080 px wide
                // pager this gives 1080 * 111 / 338 = 354 px. The new value is used at the next
                // layout pass.
                mViewPager.getLayoutParams().height = mViewPager.getMeasuredWidth() * 111 / 338;
            }
        }, 500);

        // Rebuilds the banner adapter and timer on every resume, so banners added to
        // contentActivity.listBanners meanwhile are picked up.
        displayData();

        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_content_passenger, container, false);
        // Taken from the host activity rather than only from newInstance, so the banner,
        // promotion, news and location fields are present after the system recreates the fragment.
        contentActivity = (ContentPassengerActivity) getActivity();

        carSerArea = view.findViewById(R.id.carSerArea);
        carTaxiSerArea = view.findViewById(R.id.carTaxiSerArea);
        taxiSerArea = view.findViewById(R.id.taxiSerArea);
        carRentSerArea = view.findViewById(R.id.carRentSerArea);
        bikeSerArea = view.findViewById(R.id.bikeSerArea);
        truckSerArea = view.findViewById(R.id.truckSerArea);
        deliverySerArea = view.findViewById(R.id.deliverySerArea);
        datingSerArea = view.findViewById(R.id.datingSerArea);
        moreSerArea = view.findViewById(R.id.moreSerArea);
        bookingHeaderArea = view.findViewById(R.id.bookingHeaderArea);
        datingHeaderArea = view.findViewById(R.id.datingHeaderArea);
        nearbyHeaderArea = view.findViewById(R.id.nearbyHeaderArea);
        helloVTxt = view.findViewById(R.id.helloVTxt);
        uudaiRecyclerView = view.findViewById(R.id.uudaiRecyclerView);
        newsRecyclerView = view.findViewById(R.id.newsRecyclerView);
        allUudaiTxt = view.findViewById(R.id.allUudaiTxt);
        allNewsTxt = view.findViewById(R.id.allNewsTxt);
        walletamountTxt = view.findViewById(R.id.walletamountTxt);
        adsLayout = view.findViewById(R.id.adsLayout);
        notificationImageView = view.findViewById(R.id.notificationImageView);
        userImageView = view.findViewById(R.id.userImageView);
        radioSerArea = view.findViewById(R.id.radioSerArea);
        tvSerArea = view.findViewById(R.id.tvSerArea);
        rvChosse = view.findViewById(R.id.rvChosse);
        rvAuction = view.findViewById(R.id.rvAuction);
        allAuctionTxt = view.findViewById(R.id.allAuctionTxt);
        allCategoryTxt = view.findViewById(R.id.allCategoryTxt);
        searchArea = view.findViewById(R.id.searchArea);

        mViewPager = view.findViewById(R.id.viewPager);

        infoImageView = view.findViewById(R.id.infoImageView);
        shareImageView = view.findViewById(R.id.shareImageView);

        // All of these views share this fragment as listener; onClick tells them apart by view id.
        carSerArea.setOnClickListener(this);
        radioSerArea.setOnClickListener(this);
        tvSerArea.setOnClickListener(this);
        carTaxiSerArea.setOnClickListener(this);
        taxiSerArea.setOnClickListener(this);
        bikeSerArea.setOnClickListener(this);
        carRentSerArea.setOnClickListener(this);
        deliverySerArea.setOnClickListener(this);
        datingSerArea.setOnClickListener(this);
        moreSerArea.setOnClickListener(this);
        allNewsTxt.setOnClickListener(this);
        allUudaiTxt.setOnClickListener(this);
        allAuctionTxt.setOnClickListener(this);
        allCategoryTxt.setOnClickListener(this);
        bookingHeaderArea.setOnClickListener(this);
        datingHeaderArea.setOnClickListener(this);
        nearbyHeaderArea.setOnClickListener(this);
        notificationImageView.setOnClickListener(this);
        searchArea.setOnClickListener(this);
        truckSerArea.setOnClickListener(this);
        userImageView.setOnClickListener(this);
        infoImageView.setOnClickListener(this);
        shareImageView.setOnClickListener(this);


        // Must exist before the adapters are built below, since KhuyenMaiAdapter and TinTucAdapter
        // receive it.
        generalFunc = new GeneralFunctions(getActivity());
        // Greets the user with first and last name read from the profile JSON, separated by one
        // space.
        helloVTxt.setText(generalFunc.getJsonValue("vName", userProfileJson) + " " + generalFunc.getJsonValue("vLastN", userProfileJson));

        String walletAmount = generalFunc.retrieveValue("WALLET_AMOUNT");
        walletamountTxt.setText(walletAmount);

        generalFunc.checkProfilePassengerImage(userImageView, userProfileJson, "vImgName");

        uudaiRecyclerView.setNestedScrollingEnabled(false);
        rvAuction.setNestedScrollingEnabled(false);

        // The stored user object supplies user_pub_id for the auction request, so it is read
        // before setProductRecycleView starts that request.
        prefrence = SharedPrefrence.getInstance(getActivity());
        userDTO = prefrence.getParentUser("user_dto");

        params.put("user_pub_id", userDTO.getUser_pub_id());

        // Promotion and news lists come from the activity's in-memory lists; categories and
        // auctions are fetched asynchronously and show once their responses arrive.
        setUudaiRecycleView();
        setNewsRecycleView();
        setCategoryRecycleView();
        setProductRecycleView();

        newsRecyclerView.setNestedScrollingEnabled(false);

        // Updates the wallet text from the broadcast extra, so another screen can push a new
        // amount without this fragment reading storage.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Compares against the action string; only "ChangeMoney" is in the registered
                // filter.
                if (intent.getAction().equals("ChangeMoney")) {
                    walletamountTxt.setText(intent.getStringExtra("WALLET_AMOUNT"));
                }
            }
        };

        // A banner ad is added only when the profile's SHOW_ADS value is non-empty and equals
        // "Yes" in any letter case.
        if (!generalFunc.getJsonValue("SHOW_ADS", userProfileJson).equals("") && generalFunc.getJsonValue("SHOW_ADS", userProfileJson).equalsIgnoreCase("Yes")) {
            String adUnitId = getString(R.string.ad_id_banner_product);
            // Any exception while creating or loading the AdView is caught and ignored, so the
            // screen still shows without the banner.
            try {
                AdView adView = new AdView(getActivity());
                adView.setAdUnitId(adUnitId);
                adView.setAdSize(AdSize.BANNER);
                adsLayout.addView(adView);

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

            } catch (Exception e) {

            }
        }

        return view;
    }

    /**
     * Hands the activity's promotion list to the adapter with this fragment as click listener;
     * onClicked reads the same list, so adapter positions map directly to entries.
     */
    public void setUudaiRecycleView() {

        khuyenMaiAdapter = new KhuyenMaiAdapter(getContext(), contentActivity.listUudai, generalFunc, false, true, this);
        uudaiRecyclerView.setAdapter(khuyenMaiAdapter);
        khuyenMaiAdapter.notifyDataSetChanged();
    }

    public void setNewsRecycleView() {
        // Same pattern for news, backed by contentActivity.listNews, with onClickedNews as the
        // callback.
        newsAdapter = new TinTucAdapter(getContext(), contentActivity.listNews, generalFunc, false, false, this);
        newsRecyclerView.setAdapter(newsAdapter);
        newsAdapter.notifyDataSetChanged();
    }

    public void setProductRecycleView() {
        // A one-column grid lays auctions out as a vertical list.
        auctionLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        // Declares the RecyclerView's own size independent of adapter content, which holds because
        // the adapter is replaced rather than resized.
        rvAuction.setHasFixedSize(true);
        rvAuction.setLayoutManager(auctionLayoutManager);

        getAuctionList();
    }

    public void getAuctionList() {
        // Posts params (user_pub_id) to the getAllAuctions endpoint; the Helper callback receives
        // the success flag, raw text and parsed JSON.
        new HttpsRequest("getAllAuctions", params, getActivity()).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean result, String response, JSONObject responseObj) {
                if (result) {
                    try {
                        // Items are held as Object so insertAdsInMenuItems can later mix
                        // UnifiedNativeAd entries with AutionAllDTO ones in one list.
                        mRecyclerViewItems = new ArrayList<>();
                        allDTOArrayList = new ArrayList<>();
                        Type type = new TypeToken<List<AutionAllDTO>>() {
                        }.getType();
                        // Gson maps the "data" array into AutionAllDTO objects; a missing "data"
                        // key throws JSONException, which is only printed, leaving the previous
                        // adapter in place.
                        allDTOArrayList = new Gson().fromJson(responseObj.getJSONArray("data").toString(), type);
                        for (int i = 0; i < allDTOArrayList.size(); i++) {
                            mRecyclerViewItems.add(allDTOArrayList.get(i));
                        }

                        // Shows the plain auction list at once; the mixed list replaces this
                        // adapter later, once ads finish loading.
                        autionAllAdapter = new AutionAllAdapter(getActivity(), mRecyclerViewItems);
                        rvAuction.setAdapter(autionAllAdapter);

                        // Started only after the items exist, because the ad positions are
                        // computed from mRecyclerViewItems.
                        loadNativeAds();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a failed result the server's response text is shown to the user as a
                    // toast.
                    ProjectUtils.showToast(getActivity(), response);
                }
            }

            @Override
            public void error(String error, String msg) throws JSONException {
            }
        });
    }

    public void setCategoryRecycleView() {
        categoryLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvChosse.setLayoutManager(categoryLayoutManager);

        getCategoryList();
    }

    public void getCategoryList() {
        // Plain GET with no parameters; on success the "data" array becomes the CategoryDTO list
        // for the horizontal category row.
        new HttpsRequest("getAllCategory", getActivity()).stringGet(TAG, new Helper() {
            @Override
            public void backResponse(boolean result, String response, JSONObject responseObj) {
                if (result) {
                    try {
                        categoryDTOList = new ArrayList<>();
                        Type type = new TypeToken<List<CategoryDTO>>() {
                        }.getType();
                        // A JSONException here is only printed, so the category row stays without
                        // an adapter.
                        categoryDTOList = new Gson().fromJson(responseObj.getJSONArray("data").toString(), type);

                        categoryAdapter = new CategoryAdapter(getActivity(), categoryDTOList);
                        rvChosse.setAdapter(categoryAdapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ProjectUtils.showToast(getActivity(), response);
                }
            }

            @Override
            public void error(String error, String msg) throws JSONException {
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent i;
        Bundle bn;

        switch (view.getId()) {
            // Opens the full auction list with a left slide animation.
            case R.id.allAuctionTxt:
                Intent in = new Intent(getActivity(), AutionAll.class);
                startActivity(in);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                break;
            case R.id.allCategoryTxt:
            // Both the "all categories" link and the More tile open ServicesActivity with the
            // activity's current address and coordinates.
            case R.id.moreSerArea:
                i = new Intent(getContext(), ServicesActivity.class);
                i.putExtra("address", contentActivity.address);
                i.putExtra("geocodeobject", contentActivity.geocodeobject);
                i.putExtra("stateName", contentActivity.stateName);
                i.putExtra("countryName", contentActivity.countryName);
                i.putExtra("latitude", contentActivity.latitude);
                i.putExtra("longitude", contentActivity.longitude);
                getContext().startActivity(i);
                break;
            case R.id.allNewsTxt:
                bn = new Bundle();
                bn.putString("UserProfileJson", userProfileJson);
                bn.putBoolean("isrestart", false);
                new StartActProcess(getContext()).startActWithData(NewsActivity.class, bn);
                break;
            case R.id.allUudaiTxt:
                bn = new Bundle();
                bn.putString("UserProfileJson", userProfileJson);
                bn.putBoolean("isrestart", false);
                new StartActProcess(getContext()).startActWithData(KhuyenMaiActivity.class, bn);
                break;
            case R.id.bikeSerArea:
                // Ride tiles all open MainPassengerActivity with the same location and profile
                // extras; only "cartype" differs: gobike, gocar, justgo or gotaxi.
                i = new Intent(getContext(), MainPassengerActivity.class);
                i.putExtra("cartype", "gobike");
                i.putExtra("address", contentActivity.address);
                i.putExtra("latitude", contentActivity.latitude);
                i.putExtra("longitude", contentActivity.longitude);
                i.putExtra("geocodeobject", contentActivity.geocodeobject);
                i.putExtra("stateName", contentActivity.stateName);
                i.putExtra("countryName", contentActivity.countryName);
                i.putExtra("USER_PROFILE_JSON", userProfileJson);
                getContext().startActivity(i);
                break;
            case R.id.bookingHeaderArea:
            // The booking header and the car tile start the same gocar flow.
            case R.id.carSerArea:
                i = new Intent(getContext(), MainPassengerActivity.class);
                i.putExtra("cartype", "gocar");
                i.putExtra("address", contentActivity.address);
                i.putExtra("latitude", contentActivity.latitude);
                i.putExtra("longitude", contentActivity.longitude);
                i.putExtra("geocodeobject", contentActivity.geocodeobject);
                i.putExtra("stateName", contentActivity.stateName);
                i.putExtra("countryName", contentActivity.countryName);
                i.putExtra("USER_PROFILE_JSON", userProfileJson);
                getContext().startActivity(i);
                break;
            case R.id.carRentSerArea:
                i = new Intent(getContext(), MainPassengerActivity.class);
                i.putExtra("cartype", "gocar");
                // Car rental reuses the gocar flow and adds triptype "CarRent" to mark it.
                i.putExtra("triptype", "CarRent");
                i.putExtra("address", contentActivity.address);
                i.putExtra("latitude", contentActivity.latitude);
                i.putExtra("longitude", contentActivity.longitude);
                i.putExtra("geocodeobject", contentActivity.geocodeobject);
                i.putExtra("stateName", contentActivity.stateName);
                i.putExtra("countryName", contentActivity.countryName);
                i.putExtra("USER_PROFILE_JSON", userProfileJson);
                getContext().startActivity(i);
                break;
            case R.id.carTaxiSerArea:
                i = new Intent(getContext(), MainPassengerActivity.class);
                i.putExtra("cartype", "justgo");
                i.putExtra("address", contentActivity.address);
                i.putExtra("latitude", contentActivity.latitude);
                i.putExtra("longitude", contentActivity.longitude);
                i.putExtra("geocodeobject", contentActivity.geocodeobject);
                i.putExtra("stateName", contentActivity.stateName);
                i.putExtra("countryName", contentActivity.countryName);
                i.putExtra("USER_PROFILE_JSON", userProfileJson);
                getContext().startActivity(i);
                break;
            case R.id.datingHeaderArea:
            case R.id.datingSerArea:
                // Dating opens a promotional SubAppActivity page whose target package name comes
                // from the profile's DATE_APP_PACKAGE_NAME value.
                i = new Intent(getContext(), SubAppActivity.class);
                i.putExtra("title", "Dating app");
                i.putExtra("packageName", generalFunc.getJsonValue("DATE_APP_PACKAGE_NAME", userProfileJson));
                i.putExtra("background", R.drawable.background_date);
                i.putExtra("contentImage", R.drawable.dating_content);
                i.putExtra("introducing", getString(R.string.introducing_date_app));
                i.putExtra("buttonText", "DOWNLOAD DATING APP");
                getContext().startActivity(i);
                break;
            case R.id.infoImageView:
                // Info and notification icons switch fragments through the host activity instead
                // of opening new activities.
                contentActivity.goHoTroFragment();
                break;
            case R.id.nearbyHeaderArea:
                i = new Intent(getContext(), MainPassengerActivity.class);
                // Nearby passes only a flag and the profile, no location extras.
                i.putExtra("nearby", "true");
                i.putExtra("USER_PROFILE_JSON", userProfileJson);
                getContext().startActivity(i);
                break;
            case R.id.notificationImageView:
                contentActivity.goNotificationFragment();
                break;
            case R.id.radioSerArea:
                Intent radioIntent = new Intent(getContext(), MainActivityRadio.class);
                getContext().startActivity(radioIntent);
                break;
            case R.id.searchArea:
                startActivity(new Intent(getActivity(), FilterActivity.class));
                break;
            case R.id.shareImageView:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Share subject is a localized label from retrieveLangLBl; the body is the
                // share_content string followed by the store link.
                intent.putExtra(Intent.EXTRA_SUBJECT, generalFunc.retrieveLangLBl("", "LBL_INVITE_FRIEND_TXT"));
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content) + " " + "https://play.google.com/store/apps/details?id=com.norrilio.lite");
                startActivity(Intent.createChooser(intent, "Share using"));
                break;
            case R.id.taxiSerArea:
                i = new Intent(getContext(), MainPassengerActivity.class);
                i.putExtra("cartype", "gotaxi");
                i.putExtra("address", contentActivity.address);
                i.putExtra("latitude", contentActivity.latitude);
                i.putExtra("longitude", contentActivity.longitude);
                i.putExtra("geocodeobject", contentActivity.geocodeobject);
                i.putExtra("stateName", contentActivity.stateName);
                i.putExtra("countryName", contentActivity.countryName);
                i.putExtra("USER_PROFILE_JSON", userProfileJson);
                getContext().startActivity(i);
                break;
            case R.id.deliverySerArea:
                // Delivery swaps this fragment out for DeliveryFragment inside the R.id.content
                // container of the current fragment manager.
                getFragmentManager().beginTransaction().replace(R.id.content, new DeliveryFragment()).commit();
                break;
            case R.id.truckSerArea:
                // The truck tile only opens ComingSoonActivity.
                i = new Intent(getContext(), ComingSoonActivity.class);
                getContext().startActivity(i);
                break;
            case R.id.tvSerArea:
                Intent videoMain = new Intent(getContext(), MainActivityTiVi.class);
                getContext().startActivity(videoMain);
                break;
            case R.id.userImageView:
                // Tapping the avatar opens the editable profile screen.
                openMenuProfile();
                break;
        }
    }

    @Override
    public void onClicked(int position) {
        // Promotions with eAction "link" open their tUrlLink in WebViewActivity; any other value
        // opens NotiDetailActivity with the promotion id and button settings. A null eAction would
        // throw here.
        if (contentActivity.listUudai.get(position).get("eAction").equals("link")) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", contentActivity.listUudai.get(position).get("tUrlLink"));
            intent.putExtra("TYPE", "OTHER");
            getContext().startActivity(intent);
        } else {
            // Button text, action and phone number are copied as-is so the detail screen can
            // render the promotion's call-to-action.
            Intent intent = new Intent(contentActivity, NotiDetailActivity.class);
            intent.putExtra("iPromotionId", contentActivity.listUudai.get(position).get("iPromotionId"));
            intent.putExtra("type", "promo");
            intent.putExtra("vButtonText", contentActivity.listUudai.get(position).get("vButtonText"));
            intent.putExtra("eButtonAction", contentActivity.listUudai.get(position).get("eButtonAction"));
            intent.putExtra("vPhoneCall", contentActivity.listUudai.get(position).get("vPhoneCall"));
            startActivity(intent);
        }
    }

    @Override
    public void onClickedNews(int position) {
        if (contentActivity.listNews.get(position).get("eAction").equals("1")) {

        } else {

        }
    }

    public void displayData() {
        // requireActivity throws if the fragment is not attached; displayData is called from
        // onResume, where it is.
        sliderBannerAdapter = new SliderBannerAdapter(requireActivity(), contentActivity.listBanners);
        mViewPager.setAdapter(sliderBannerAdapter);

        // Clearing first keeps one listener even though displayData runs on every resume against
        // the same pager.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Records the leftmost visible page during any scroll, manual or automatic,
                // keeping the carousel counter in step with the pager.
                currentPage = i;
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //Get Number Of Banners
        NUM_PAGES = contentActivity.listBanners.size();

        // Created on the main thread from onResume, so posts from the Timer's background thread
        // run Update on the UI thread, where the ViewPager may be changed.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            @Override
            public void run() {
                // Wraps the counter: with 3 banners the timer shows page 0, then 1, and when
                // currentPage reaches 2 it resets to 0.
                if (currentPage == NUM_PAGES - 1) {
                    currentPage = 0;
                }
                // Shows the current page with a smooth scroll and then advances the counter for
                // the next tick.
                mViewPager.setCurrentItem(currentPage++, true);
            }
        };

        // Drops any earlier timer so only one carousel schedule runs after repeated resumes.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The TimerTask runs on the Timer thread and only forwards the work to the main-thread
        // handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);
    }

    public void openMenuProfile() {
        Bundle bn = new Bundle();
        bn.putString("UserProfileJson", userProfileJson);
        bn.putBoolean("isEdit", true);
        // Passes request code 127 with the profile JSON and isEdit true, so the profile screen
        // opens in edit mode.
        new StartActProcess(getContext()).startActForResult(MyProfileActivity.class, bn, 127);
    }

    /*Load Admob Native Ad*/
    private static final String TAG = "ContentFragment";
    private AdLoader adLoader;
    /**
     * Number of native ads requested in one loadAds call.
     */
    public static final int NUMBER_OF_ADS = 5;
    /**
     * Ads collected for the current load; reset at the start of each loadNativeAds call.
     */
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * Auction items only, filled from the latest getAllAuctions response.
     */
    private ArrayList<Object> mRecyclerViewItems = new ArrayList<>();
    /**
     * Auctions with ads inserted; rebuilt from mRecyclerViewItems on every insertion pass.
     */
    private ArrayList<Object> mRecyclerViewItemsFinal = new ArrayList<>();

    private void loadNativeAds() {
        try {
            String adUnitId = getContext().getString(R.string.ad_id_Native_product);
            // Starts a fresh ad list so ads from an earlier auction load are not reused.
            mNativeAds = new ArrayList<>();
            final AdLoader.Builder builder = new AdLoader.Builder(getActivity(), adUnitId);
            adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    mNativeAds.add(ad);
                    // Loaded ads accumulate until the loader reports it is no longer loading; only
                    // then are they inserted, so the adapter is not rebuilt for each ad.
                    if (!adLoader.isLoading()) {
                        insertAdsInMenuItems();
                    }
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                            + " load another.");
                    // A failed request also ends the batch, so whatever ads did load are inserted
                    // rather than lost.
                    if (!adLoader.isLoading()) {
                        insertAdsInMenuItems();
                    }
                }
            }).build();

            // Load the Native ads.
            adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void insertAdsInMenuItems() {
        // Copies the auctions first, so with no ads the copy holds only auctions but the adapter
        // set in getAuctionList stays as it is.
        mRecyclerViewItemsFinal = new ArrayList<>();
        mRecyclerViewItemsFinal.addAll(mRecyclerViewItems);
        // With zero loaded ads it returns early, which also avoids dividing by zero below.
        if (mNativeAds.size() <= 0) {
            return;
        }

        // Spacing grows with the item-to-ad ratio plus 5; e.g. 20 auctions and 5 ads give 20 / 5 +
        // 5 = 9, so ads go to positions 1, 10 and 19.
        int offset = (mRecyclerViewItems.size() / mNativeAds.size()) + 5;
        int index = 1;
        for (UnifiedNativeAd ad : mNativeAds) {
            // An ad is inserted only where the index still falls inside the list; in the 20-item
            // example the list holds 23 entries when index reaches 28, so the last two ads are
            // skipped.
            if (mRecyclerViewItemsFinal.size() >= index) {

                mRecyclerViewItemsFinal.add(index, ad);
                // The index advances only after an insertion, so once one position is out of range
                // every later ad is skipped.
                index = index + offset;
            }
        }

        // Replaces the plain auction adapter with one over the mixed list.
        autionAllAdapter = new AutionAllAdapter(getActivity(), mRecyclerViewItemsFinal);
        rvAuction.setAdapter(autionAllAdapter);
    }


}
