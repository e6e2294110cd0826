/*
 * Shows market categories in a RecyclerView and opens AutionAll filtered to the tapped one. rows
 * parses a reply's data array into CategoryDTO objects; PostAuction also uses it to fill its
 * spinner.
 */
package com.norrilio.lite.subasta.adapter;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilio.lite.R;
import com.norrilio.lite.databinding.AdapterCategoryBinding;
import com.norrilio.lite.subasta.activity.aution.AutionAll;
import com.norrilio.lite.subasta.model.CategoryDTO;

import org.json.JSONObject;

import java.util.ArrayList;

// Market categories; a tap opens that category's auctions.
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
    FragmentActivity activity;
    ArrayList<CategoryDTO> list;

    public CategoryAdapter(FragmentActivity activity, ArrayList<CategoryDTO> list) {
        this.activity = activity;
        this.list = list;
    }

    /**
     * Expects a "data" array in the reply; without one, optJSONArray returns null and toString
     * throws.
     */
    public static ArrayList<CategoryDTO> rows(JSONObject response) {
        return new Gson().fromJson(response.optJSONArray("data").toString(), new TypeToken<ArrayList<CategoryDTO>>() {
        }.getType());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterCategoryBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.adapter_category, parent, false);
        return new Holder(binding);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final CategoryDTO dto = list.get(position);
        // The label comes from toString, the same text PostAuction's spinner shows.
        holder.binding.tvCategory.setText(dto.toString());
        // AutionAll reads this "cat_id" extra and adds it to its request, which limits the list to
        // this category.
        holder.itemView.setOnClickListener(v -> activity.startActivity(new Intent(activity, AutionAll.class).putExtra("cat_id", dto.getCat_id())));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        AdapterCategoryBinding binding;

        Holder(AdapterCategoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
