/*
 * Shows two auction tabs, all auctions and the user's own, in a ViewPager, with the wallet balance
 * in the title. The balance comes from the stored WALLET_AMOUNT_ALL value when the tabs are built
 * and on each resume, and it changes live when a ChangeMoney local broadcast arrives. The isMy
 * intent extra opens the second tab first. An OK result from a launched activity rebuilds the
 * pager with new fragments.
 */
package com.norrilio.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.adapter.files.ViewPagerAdapter;
import com.zalnevan.AuctionFragment;
import com.zalnevan.MyAuctionFragment;
import com.zenvitor.files.GeneralFunctions;
import com.view.MTextView;
import com.view.MaterialTabs;

import java.util.ArrayList;

public class AuctionActivityVs2 extends AppCompatActivity {
    public String userProfileJson;
    GeneralFunctions generalFunc;
    MTextView titleTxt;
    CharSequence[] titles;
    String wallet;
    MainActivity mainActivity;
    Context context;
    ImageView imgBack;

    String app_type = "Ride";

    /**
     * Builds a new fragment on every call, so a rebuilt pager never reuses an earlier instance.
     */
    public AuctionFragment generateAuctionFragAll(String cuisineList) {
        return new AuctionFragment();
    }

    public MyAuctionFragment generateAuctionFragMy(String userProfile) {
        return new MyAuctionFragment();
    }

    /**
     * Shows the amount carried in the broadcast's WALLET_AMOUNT_ALL extra instead of reading the
     * stored value again.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            titleTxt.setText("Số dư ví: " + intent.getStringExtra("WALLET_AMOUNT_ALL"));
        }
    };

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // titleTxt is assigned in setuptab during onCreate. The check skips the refresh if it has
        // not been assigned.
        if (titleTxt != null) {
            String walletAmount = generalFunc.retrieveValue("WALLET_AMOUNT_ALL");
            titleTxt.setText("Số dư ví: " + walletAmount);
        }
        // Starts listening for ChangeMoney broadcasts so the balance can change while the screen
        // is open. onDestroy unregisters the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("ChangeMoney"));
    }

    private void setuptab() {
        ViewPager pager = findViewById(R.id.appLogin_view_pager);
        MaterialTabs tabs = findViewById(R.id.material_tabs);

        ArrayList<Fragment> fragment_array = new ArrayList<>();

        titleTxt = findViewById(R.id.titleTxt);

        String walletAmount = generalFunc.retrieveValue("WALLET_AMOUNT_ALL");
        titleTxt.setText("Số dư ví: " + walletAmount);
        titles = new CharSequence[]{"Tất cả", "Của tôi"};
        tabs.setVisibility(View.VISIBLE);

        AuctionFragment auctionFragment = generateAuctionFragAll("");
        fragment_array.add(auctionFragment);

        MyAuctionFragment myAuctionFragment = generateAuctionFragMy("");
        fragment_array.add(myAuctionFragment);

        // Tab order follows the array: index 0 is all auctions and index 1 is the user's own.
        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), titles, fragment_array));

        // Runs after the adapter is set, so that page 1 exists when it is selected.
        if (isMy) {
            pager.setCurrentItem(1);
        }

        tabs.setViewPager(pager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ViewPager pager = findViewById(R.id.appLogin_view_pager);
            MaterialTabs tabs = findViewById(R.id.material_tabs);

            ArrayList<Fragment> fragment_array = new ArrayList<>();
            fragment_array.add(generateAuctionFragAll(""));
            fragment_array.add(generateAuctionFragMy(""));

            // Reuses the titles array that setuptab filled during onCreate.
            pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), titles, fragment_array));

            tabs.setViewPager(pager);
        }
    }

    boolean isMy = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        wallet = getIntent().getStringExtra("wallet");
        // Read before the tabs are built, because setuptab uses it to pick the first page.
        isMy = getIntent().getBooleanExtra("isMy", false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_tab);

        generalFunc = new GeneralFunctions(AuctionActivityVs2.this);

        userProfileJson = generalFunc.retrieveValue("User_Profile");

        setuptab();
        imgBack = findViewById(R.id.backImgView);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
