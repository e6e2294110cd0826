/*
 * Lists past trips from maps, showing the values under "tDaddress", "tStartDate" and "iFare" as
 * address, start time and fare. A row tap reports its current adapter position to the
 * HoatDongFragment given to the constructor. That fragment acts as the click listener, so it must
 * implement the nested OnItemClickListener.
 */
package com.adapter.files;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnevan.HoatDongFragment;
import com.norrilio.lite.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    ArrayList<HashMap> listHistory;
    Context context;
    OnItemClickListener onItemClickListener;
    String TAG = "HistoryAdapter";
    public HistoryAdapter(ArrayList<HashMap> listHistory, Context context, HoatDongFragment fragment) {
        this.listHistory = listHistory;
        this.context = context;
        // This assignment compiles only because HoatDongFragment implements this adapter's
        // OnItemClickListener.
        this.onItemClickListener = fragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The log prints each bound map in full.
        Log.i(TAG, "onBindViewHolder: " + listHistory.get(position));
        HashMap hashMap = listHistory.get(position);
        // Each value is read with `toString`, so every map needs all three keys with non-null
        // values.
        holder.tvAddress.setText(hashMap.get("tDaddress").toString());
        holder.tvTime.setText(hashMap.get("tStartDate").toString());
        holder.tvMoney.setText(hashMap.get("iFare").toString());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects rows moved since binding.
                int position = holder.getAdapterPosition();
                onItemClickListener.onClicked(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return listHistory.size();
    }

     class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvAddress, tvTime, tvMoney;
        public ViewHolder(View itemView) {
            super(itemView);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvMoney = itemView.findViewById(R.id.tv_money);
        }
    }

/**
 * This is the callback type the constructor's fragment is assigned to.
 */
public interface OnItemClickListener {
    void onClicked(int position);
}
}
