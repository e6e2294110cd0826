/*
 * Lists market auctions for the logged-in user. When started with a "cat_id" extra, that id goes
 * into the request, and the shared reply handler fills the RecyclerView.
 */
package com.norrilio.lite.subasta.activity.aution;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;

import com.norrilio.lite.R;
import com.norrilio.lite.databinding.ActivityAutionAllBinding;
import com.norrilio.lite.subasta.adapter.AutionAllAdapter;
import com.norrilio.lite.subasta.https.HttpsRequest;
import com.norrilio.lite.subasta.preferences.SharedPrefrence;

import java.util.HashMap;

// All market auctions; extra "cat_id" keeps one category's.
public class AutionAll extends AppCompatActivity {
    static final String TAG = "AutionAll";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAutionAllBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_aution_all);
        binding.rvAll.setLayoutManager(new LinearLayoutManager(this));

        HashMap<String, String> params = new HashMap<>();
        params.put("user_pub_id", SharedPrefrence.getInstance(this).getParentUser("user_dto").getUser_pub_id());
        // Without the extra, no cat_id is sent, and the request is the same one FilterActivity
        // makes for every auction.
        if (getIntent().hasExtra("cat_id")) {
            params.put("cat_id", getIntent().getStringExtra("cat_id"));
        }
        // into() sets the adapter on success, or toasts the server's message on failure.
        new HttpsRequest("getAllAuctions", params, this).stringPost(TAG, AutionAllAdapter.into(this, binding.rvAll));
    }
}
