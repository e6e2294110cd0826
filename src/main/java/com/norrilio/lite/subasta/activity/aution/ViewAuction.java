/*
 * Shows one auction to a buyer and lets them bid or toggle it as a favourite. All three actions go
 * through call with the same params map. The screen redraws from each successful reply's data
 * object, so a bid or favourite change also refreshes the details. detail builds the text block,
 * and ViewMyAunction reuses it.
 */
package com.norrilio.lite.subasta.activity.aution;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norrilio.lite.R;
import com.norrilio.lite.databinding.ActivityViewAuctionBinding;
import com.norrilio.lite.subasta.https.HttpsRequest;
import com.norrilio.lite.subasta.interfaces.Reply;
import com.norrilio.lite.subasta.preferences.SharedPrefrence;
import com.norrilio.lite.subasta.utils.ProjectUtils;

import org.json.JSONObject;

import java.util.HashMap;

// One market auction (extra "pro_pub_id"): its details, a bid on it, and the favourite switch.
public class ViewAuction extends AppCompatActivity {
    static final String TAG = "ViewAuction";
    ActivityViewAuctionBinding binding;
    /**
     * Filled once with user and auction ids; a bid adds "price", which then stays in the map and
     * is sent again with later calls.
     */
    HashMap<String, String> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_view_auction);
        params.put("user_pub_id", SharedPrefrence.getInstance(this).getParentUser("user_dto").getUser_pub_id());
        params.put("pro_pub_id", getIntent().getStringExtra("pro_pub_id"));
        // The first load uses the same path as the actions, so the screen fills the same way.
        call("getAuction");
        binding.btnBid.setOnClickListener(v -> {
            params.put("price", binding.etPrice.getText().toString().trim());
            call("addBid");
        });
        binding.btnFav.setOnClickListener(v -> call("addFavorite"));
    }

    void call(String method) {
        new HttpsRequest(method, params, this).stringPost(TAG, new Reply(this) {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                if (!flag) {
                    ProjectUtils.showToast(ViewAuction.this, msg);
                    return;
                }
                // Every method's reply must carry the full auction under "data" for the redraw to
                // work.
                JSONObject data = response.optJSONObject("data");
                binding.tvTitle.setText(data.optString("title"));
                binding.tvDetail.setText(detail(ViewAuction.this, data));
                // is_fav of "1" means the auction is already a favourite, so the button offers to
                // remove it; any other value offers to add it.
                binding.btnFav.setText("1".equals(data.optString("is_fav")) ? R.string.market_unfav : R.string.favourites);
                // The bid box clears after every successful call, not only after a bid.
                binding.etPrice.setText("");
            }
        });
    }

    /**
     * Argument order must match the placeholders in market_detail: description, category, seller,
     * start price, current price, end date, status, bid count. Missing keys become "".
     */
    static String detail(Context context, JSONObject data) {
        return context.getString(R.string.market_detail, data.optString("description"), data.optString("cat_title"), data.optString("seller_name"),
                data.optString("start_price"), data.optString("current_price"), data.optString("end_date"), data.optString("status"),
                data.optString("bid_count"));
    }
}
