/*
 * RecyclerView adapter for the market's auction list. rows turns a reply's data array into
 * AutionAllDTO objects, and into wraps that in a Reply that installs a new adapter or toasts the
 * failure. The list may also hold objects of other types: those get an empty FrameLayout row with
 * nothing bound. A tapped auction opens in ViewMyAunction when its seller is the logged-in user,
 * and in ViewAuction otherwise.
 */
package com.norrilio.lite.subasta.adapter;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilio.lite.R;
import com.norrilio.lite.databinding.AdapterItemAutionAllBinding;
import com.norrilio.lite.subasta.activity.aution.ViewAuction;
import com.norrilio.lite.subasta.activity.aution.ViewMyAunction;
import com.norrilio.lite.subasta.interfaces.Helper;
import com.norrilio.lite.subasta.interfaces.Reply;
import com.norrilio.lite.subasta.model.AutionAllDTO;
import com.norrilio.lite.subasta.preferences.SharedPrefrence;
import com.norrilio.lite.subasta.utils.ProjectUtils;

import org.json.JSONObject;

import java.util.ArrayList;

// Market auction rows (AutionAllDTO) and native-ad rows; a row opens the auction, the user's own in ViewMyAunction.
public class AutionAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    FragmentActivity activity;
    /**
     * Holds auctions and possibly other row objects; getItemViewType tells them apart.
     */
    ArrayList<Object> list;

    public AutionAllAdapter(FragmentActivity activity, ArrayList<Object> list) {
        this.activity = activity;
        this.list = list;
    }

    /**
     * The reply must contain a "data" array; optJSONArray returns null otherwise, and the toString
     * call then throws.
     */
    public static ArrayList<Object> rows(JSONObject response) {
        return new Gson().fromJson(response.optJSONArray("data").toString(), new TypeToken<ArrayList<AutionAllDTO>>() {
        }.getType());
    }

    // Shows a reply's auctions in rv, or toasts why there are none.
    public static Helper into(final FragmentActivity activity, final RecyclerView rv) {
        return new Reply(activity) {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                if (flag) {
                    rv.setAdapter(new AutionAllAdapter(activity, rows(response)));
                } else {
                    ProjectUtils.showToast(activity, msg);
                }
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for auctions, 1 for anything else.
        return list.get(position) instanceof AutionAllDTO ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Non-auction rows get a bare FrameLayout holder; nothing in this adapter fills it.
            return new RecyclerView.ViewHolder(new FrameLayout(activity)) {
            };
        }
        AdapterItemAutionAllBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.adapter_item_aution_all, parent, false);
        return new Holder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only auction holders are bound; the other rows are left as created.
        if (!(holder instanceof Holder)) {
            return;
        }
        final AutionAllDTO dto = (AutionAllDTO) list.get(position);
        AdapterItemAutionAllBinding binding = ((Holder) holder).binding;
        binding.tvTitle.setText(dto.getTitle());
        // market_row takes current price, end date and bid count, in that order.
        binding.tvPrice.setText(activity.getString(R.string.market_row, dto.getCurrent_price(), dto.getEnd_date(), dto.getBid_count()));
        // The seller check runs at tap time against the stored user, so the owner lands on the
        // view with bids instead of the bidding view.
        holder.itemView.setOnClickListener(v -> activity.startActivity(new Intent(activity,
                dto.getUser_pub_id().equals(SharedPrefrence.getInstance(activity).getParentUser("user_dto").getUser_pub_id()) ? ViewMyAunction.class : ViewAuction.class).putExtra("pro_pub_id", dto.getPro_pub_id())));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the inflated row binding so onBindViewHolder can reach its views without searching.
     */
    static class Holder extends RecyclerView.ViewHolder {
        AdapterItemAutionAllBinding binding;

        Holder(AdapterItemAutionAllBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
