/*
 * Lists a driver's vehicles in a RecyclerView and marks the one whose iDriverVehicleId equals
 * selectedId. onBindViewHolder fills each row from its map. Taps go to an optional OnItemClickList
 * that the caller sets after construction.
 */
package com.adapter.files;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrilio.lite.R;
import com.view.MTextView;
import com.zenvitor.files.GeneralFunctions;

import java.util.ArrayList;
import java.util.HashMap;

// Vehicle rows {car, iDriverVehicleId}; the selected one is marked. A tap reports (position, 0).
public class ManageVehicleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    ArrayList<HashMap<String, String>> list;
    GeneralFunctions generalFunc;
    /**
     * Compared by String.equals with each row's iDriverVehicleId, so "12" marks only the row whose
     * id is exactly "12".
     */
    String selectedId;
    OnItemClickList onItemClickList;

    public ManageVehicleListAdapter(Context mContext, ArrayList<HashMap<String, String>> list, GeneralFunctions generalFunc, String selectedId) {
        this.mContext = mContext;
        this.list = list;
        this.generalFunc = generalFunc;
        this.selectedId = selectedId;
    }

    public void setOnItemClickList(OnItemClickList onItemClickList) {
        this.onItemClickList = onItemClickList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row, and onBindViewHolder looks up its views on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_manage_vehicle, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ((MTextView) holder.itemView.findViewById(R.id.carTxt)).setText(list.get(position).get("car"));
        // INVISIBLE rather than GONE keeps the marker's space, so selected and unselected rows
        // line up the same.
        holder.itemView.findViewById(R.id.selectedImg).setVisibility(list.get(position).get("iDriverVehicleId").equals(selectedId) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickList != null) {
                    // getAdapterPosition is read at tap time, so the position is still current
                    // after rows move; the second argument is always 0.
                    onItemClickList.onItemClick(holder.getAdapterPosition(), 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Receives the tapped row's position and a view type, which this adapter always passes as 0.
     */
    public interface OnItemClickList {
        void onItemClick(int position, int viewType);
    }
}
