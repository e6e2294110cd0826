/*
 * Builds a wallet screen with two swipeable tabs: a top-up page (MyWalletFragment) and a
 * transaction list (WalletFragment with ListType "All"). onCreateView creates both pages, pairs
 * them by index with the tab titles, and binds the pager to the tab strip. The profile JSON and
 * the host activity reach the fragment through fields set in newInstance, not through arguments.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adapter.files.ViewPagerAdapter;
import com.zenvitor.files.GeneralFunctions;
import com.norrilio.lite.ContentPassengerActivity;
import com.norrilio.lite.R;
import com.utils.Utils;
import com.view.MTextView;
import com.view.MaterialTabs;

import java.util.ArrayList;

public class WalletContentFragment extends Fragment {
    public GeneralFunctions generalFunc;

    /**
     * Set only by newInstance; a fragment recreated by the system through its no-argument
     * constructor keeps this default.
     */
    public String userProfileJson = "";
    ImageView backImgView;
    CharSequence titles[];
    ContentPassengerActivity contentActivity;
    MTextView titleTxt;
    public MyWalletFragment myWalletFragment;
    public String amount="10000";

    /**
     * The activity is passed in and stored directly, and the back button calls it. onCreateView
     * takes it from the host again, as a fragment the system recreates comes without it.
     */
    public static WalletContentFragment newInstance(String userProfileJson, ContentPassengerActivity contentActivity) {
        WalletContentFragment mywallet = new WalletContentFragment();
        mywallet.userProfileJson = userProfileJson;
        mywallet.contentActivity = contentActivity;
        return mywallet;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_mywallet, container, false);

        generalFunc = new GeneralFunctions(getContext());
        contentActivity = (ContentPassengerActivity) getActivity();
        // Must run before fragmentList.add(myWalletFragment) below; otherwise null would be added
        // as the first page. Each new view creates a fresh MyWalletFragment and replaces the
        // field.
        generateMyWalletFrag();



        ViewPager pager = view.findViewById(R.id.appLogin_view_pager);
        MaterialTabs tabs = view.findViewById(R.id.material_tabs);


        ArrayList<Fragment> fragmentList = new ArrayList<>();


        titleTxt=view.findViewById(R.id.titleTxt) ;
        backImgView=view.findViewById(R.id.backImgView) ;
        backImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentActivity.backToHomeClick();
            }
        });
        titleTxt.setText("Số dư");

        // Titles pair with fragmentList by index: 0 is the top-up page, 1 is the transaction list.
        titles = new CharSequence[]{"Nạp tiền",
                "Xem giao dịch"};

        tabs.setVisibility(View.VISIBLE);


        fragmentList.add(myWalletFragment);
        fragmentList.add(generateWalletFrag("All"));

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), titles, fragmentList);

        pager.setAdapter(adapter);


        // The adapter is set before the tabs are bound, so the tab strip can read the titles from
        // the pager.
        tabs.setViewPager(pager);

        // The listener only logs the scroll position, the selected page and the state changes.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                Utils.printLog("onPageScrolled Pos", "" + position);


            }

            @Override
            public void onPageSelected(int position) {

                Utils.printLog("onPageSelected Pos", "" + position);


            }

            @Override
            public void onPageScrollStateChanged(int state) {

                Utils.printLog("onPageScrollStateChanged state", "" + state);

            }

        });




        return view;
    }



    /**
     * The list type travels in the arguments under "ListType"; the caller here always passes
     * "All".
     */
    public WalletFragment generateWalletFrag(String listType) {
        WalletFragment frag = new WalletFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ListType", listType);
        bundle.putString("activity", "");
        frag.setArguments(bundle);

        return frag;
    }
    public void generateMyWalletFrag() {
         myWalletFragment = new MyWalletFragment();
        Bundle bundle = new Bundle();
        bundle.putString("activity", "");
        myWalletFragment.setArguments(bundle);

    }



}
