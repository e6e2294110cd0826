/*
 * Shows string maps as text cells with each map's "vMake" value and, when built with the colour
 * flag, a colour swatch painted from its "vColour" value. Every cell is inflated with a minimum
 * width of one third of the parent's measured width. Clicks are forwarded as positions to a
 * listener set through setOnItemClickListener and are dropped while none is set.
 */
package com.adapter.files;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitor.files.GeneralFunctions;
import com.norrilio.lite.R;
import com.view.MTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MakeAdapter extends RecyclerView.Adapter<MakeAdapter.ViewHolder> {
    OnItemClickListener mItemClickListener;
    Context context;
    GeneralFunctions generalFunc;
    ArrayList<HashMap<String, String>> listMake;
    /**
     * False unless the four-argument constructor sets it, so the three-argument form always hides
     * the swatch.
     */
    boolean isColour = false;

    public MakeAdapter(Context context, ArrayList<HashMap<String, String>> listMake, GeneralFunctions generalFunc) {
        this.context = context;
        this.listMake = listMake;
        this.generalFunc = generalFunc;
    }

    public MakeAdapter(Context context, ArrayList<HashMap<String, String>> listMake, GeneralFunctions generalFunc, boolean isColour) {
        this.context = context;
        this.listMake = listMake;
        this.generalFunc = generalFunc;
        this.isColour = isColour;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_make, parent, false);
        // Integer division: a parent measured at 1000 px gives 333; a parent not yet measured
        // gives 0, which sets no minimum.
        itemView.setMinimumWidth(parent.getMeasuredWidth() / 3);

        ViewHolder viewHolder = new ViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        HashMap<String, String> hashMap = listMake.get(position);

        if (isColour == true) {
            holder.imageCardView.setVisibility(View.VISIBLE);
            // Color.parseColor takes forms such as "#RRGGBB" and throws IllegalArgumentException
            // on a value it cannot parse.
            holder.imageCardView.setCardBackgroundColor(Color.parseColor(hashMap.get("vColour")));
        } else {
            // The swatch is hidden explicitly because recycled holders may still show it from an
            // earlier bind.
            holder.imageCardView.setVisibility(View.GONE);
        }

        holder.makeTxt.setText(hashMap.get("vMake"));

        // The click reports the position captured at bind time, not the holder's current adapter
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check lets the adapter be shown before any listener is registered.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClickList(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listMake.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        MTextView makeTxt;
        CardView imageCardView;

        public ViewHolder(View itemView) {
            super(itemView);
            makeTxt = itemView.findViewById(R.id.makeTxt);
            imageCardView = itemView.findViewById(R.id.imageCardView);
        }
    }

    public interface OnItemClickListener {
        void onItemClickList(int position);
    }
}
