/*
 * Shows documents as tiles. Each tile has a picture loaded with Picasso from the map's "vimage"
 * URL and a caption from "doc_name". A tap reports the bind-time position and the map's
 * "doc_usertype" to an optional listener, set through `setOnItemClickListener`. Each tile's
 * minimum width is a third of the parent's measured width.
 */
package com.adapter.files;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitor.files.GeneralFunctions;
import com.norrilio.lite.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class GiaytoAdapter extends RecyclerView.Adapter<GiaytoAdapter.ViewHolder> {
    /**
     * Each map is read under the keys "vimage", "doc_name" and "doc_usertype".
     */
    ArrayList<HashMap<String, String>> listGiayTo;
    Context context;
    GeneralFunctions generalFunc;
    public GiaytoAdapter(Context mContext, ArrayList<HashMap<String, String>> listGiayTo, GeneralFunctions generalFunc) {
        this.context = mContext;
        this.listGiayTo = listGiayTo;
        this.generalFunc = generalFunc;
    }
    public interface OnItemClickListener {
        void onItemClickList(int pos, String type);
    }

    OnItemClickListener mItemClickListener;

    /**
     * May be left unset; clicks are then ignored, through the null check in the row listener.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
    @NonNull
    @Override
    public GiaytoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_giayto, parent, false);
        // One third of the parent's measured width, for example 900 / 3 = 300 pixels. A parent
        // that has not been measured yet gives 0, which means no minimum.
        view.setMinimumWidth((parent.getMeasuredWidth() / 3));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GiaytoAdapter.ViewHolder holder, int position) {
        // Each map needs a non-null "vimage" value; a missing key makes the `equals` check below
        // throw.
        HashMap<String, String> item = listGiayTo.get(position);

        // An empty URL loads nothing: a recycled row drops the last document's load and picture.
        // The same default drawable serves as placeholder, error and empty image.
        if (!item.get("vimage").equals("")) {
            // Picasso requests into a view it is already loading into replace the earlier request,
            // so a recycled tile shows the new document's image.
            Picasso.with(context).load(item.get("vimage"))
                    .placeholder(R.drawable.default_doc_bg)
                    .error(R.drawable.default_doc_bg)
                    .into(holder.docImageView);
        } else {
            Picasso.with(context).cancelRequest(holder.docImageView);
            holder.docImageView.setImageResource(R.drawable.default_doc_bg);
        }

        holder.tvGiayTo.setText(item.get("doc_name"));
        // The listener captures `position` as it was at bind time, not the holder's current
        // adapter position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mItemClickListener != null) {
                    mItemClickListener.onItemClickList(position, item.get("doc_usertype"));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read from the caller's list, so tiles follow its current size.
        return listGiayTo.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView docImageView;
        TextView tvGiayTo;
        public ViewHolder(View itemView) {
            super(itemView);
            tvGiayTo = itemView.findViewById(R.id.tv_giayto);
            docImageView =  itemView.findViewById(R.id.docImageView);
        }
    }
}
