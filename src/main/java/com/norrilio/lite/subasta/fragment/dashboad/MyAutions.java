/*
 * Shows the signed-in user's market auctions in a tabbed list, reloading it whenever the tab
 * changes. onCreateView builds the three tabs and selects the one whose index is in selected, then
 * listens for tab changes. Each change stores the new position and calls getMyAuctions.
 * getMyAuctions posts the stored user id and the tab's kind, and hands the reply to a Helper that
 * AutionAllAdapter.into builds for the recycler view. Setting selected before the view is created
 * chooses the starting tab.
 */
package com.norrilio.lite.subasta.fragment.dashboad;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrilio.lite.R;
import com.norrilio.lite.databinding.FregmentMyAuctionBinding;
import com.norrilio.lite.subasta.adapter.AutionAllAdapter;
import com.norrilio.lite.subasta.https.HttpsRequest;
import com.norrilio.lite.subasta.preferences.SharedPrefrence;

import java.util.HashMap;

// The user's market auctions in three tabs: 0 selling, 1 bid on, 2 favourites; selected is the tab shown.
public class MyAutions extends Fragment {
    static final String TAG = "MyAutions";
    /**
     * Indexed by selected, so its order must match the tab order built in onCreateView; a selected
     * outside 0..2 throws here in getMyAuctions.
     */
    static final String[] KINDS = {"selling", "bids", "fav"};
    public int selected;
    FregmentMyAuctionBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fregment_my_auction, container, false);
        binding.rvMy.setLayoutManager(new LinearLayoutManager(getActivity()));
        for (int title : new int[]{R.string.market_selling, R.string.market_bids, R.string.favourites}) {
            binding.tabs.addTab(binding.tabs.newTab().setText(title));
        }
        // Selecting before the listener is added fires no callback, so the explicit call below
        // loads the first list exactly once.
        binding.tabs.getTabAt(selected).select();
        binding.tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a change of tab refetches; tapping the tab already shown goes to
                // onTabReselected, which does nothing.
                selected = tab.getPosition();
                getMyAuctions();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        getMyAuctions();
        return binding.getRoot();
    }

    void getMyAuctions() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_pub_id", SharedPrefrence.getInstance(getActivity()).getParentUser("user_dto").getUser_pub_id());
        params.put("kind", KINDS[selected]);
        // Empties the list at once so the previous tab's rows are not shown while the new request
        // runs.
        binding.rvMy.setAdapter(null);
        // The request runs on its own thread, and the Helper from AutionAllAdapter.into receives
        // the reply later on the main thread.
        new HttpsRequest("getMyAuctions", params, getActivity()).stringPost(TAG, AutionAllAdapter.into(getActivity(), binding.rvMy));
    }
}
