/*
 * Shows one of the user's own auctions by its "pro_pub_id" extra: the details that
 * ViewAuction.detail formats, plus every bid as a line of text. It makes one request in onCreate
 * and offers no actions.
 */
package com.norrilio.lite.subasta.activity.aution;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norrilio.lite.R;
import com.norrilio.lite.databinding.ActivityViewMyAunctionBinding;
import com.norrilio.lite.subasta.https.HttpsRequest;
import com.norrilio.lite.subasta.interfaces.Reply;
import com.norrilio.lite.subasta.preferences.SharedPrefrence;
import com.norrilio.lite.subasta.utils.ProjectUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

// One of the user's own auctions (extra "pro_pub_id"): its details and the bids on it.
public class ViewMyAunction extends AppCompatActivity {
    static final String TAG = "ViewMyAunction";
    ActivityViewMyAunctionBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_view_my_aunction);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_pub_id", SharedPrefrence.getInstance(this).getParentUser("user_dto").getUser_pub_id());
        params.put("pro_pub_id", getIntent().getStringExtra("pro_pub_id"));
        // Uses the same getAuction request as the buyer view; the reply is expected to include a
        // "bids" array here.
        new HttpsRequest("getAuction", params, this).stringPost(TAG, new Reply(this) {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                if (!flag) {
                    ProjectUtils.showToast(ViewMyAunction.this, msg);
                    return;
                }
                JSONObject data = response.optJSONObject("data");
                binding.tvTitle.setText(data.optString("title"));
                binding.tvDetail.setText(ViewAuction.detail(ViewMyAunction.this, data));
                // When "bids" is missing, the loop never runs and the bid text stays empty.
                JSONArray bids = data.optJSONArray("bids");
                StringBuilder text = new StringBuilder();
                for (int i = 0; bids != null && i < bids.length(); i++) {
                    JSONObject bid = bids.optJSONObject(i);
                    // Each bid becomes one line, "name: price  created_at", with two spaces before
                    // the time.
                    text.append(bid.optString("name")).append(": ").append(bid.optString("price")).append("  ").append(bid.optString("created_at")).append('\n');
                }
                binding.tvBids.setText(text);
            }
        });
    }
}
