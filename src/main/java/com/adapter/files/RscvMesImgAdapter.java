/*
 * Shows image rows inside a chat message, one ImgModel per row holding up to three URLs. The row's
 * type picks the layout. onBindViewHolder loads each of the three URL slots into its image view
 * with a center-crop Glide request, and a tap reports the row position and the 1-based column
 * through OnImageClick.
 */
package com.adapter.files;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.model.ImgModel;
import com.norrilio.lite.R;

import java.util.ArrayList;

public class RscvMesImgAdapter extends RecyclerView.Adapter<RscvMesImgAdapter.ViewHolder> {
    ArrayList<ImgModel> arr;
    Context context;

    public RscvMesImgAdapter(ArrayList<ImgModel> arr, Context context) {
        this.arr = arr;
        this.context = context;
    }

    /**
     * Leaves arr null, which getItemCount treats as an empty list.
     */
    public RscvMesImgAdapter() {
    }

    public void setOnImageClick(OnImageClick onImageClick) {
        this.onImageClick = onImageClick;
    }

    OnImageClick onImageClick;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 4 inflates item_img_3 and type 3 inflates item_img_2; any other type, including the
        // 5 that createModelImage sets for a single-image row, falls back to item_img_1.
        if (viewType == 4) {
            View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img_3, parent, false);
            return new ViewHolder(v3);
        } else if (viewType == 3) {
            View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img_2, parent, false);
            return new ViewHolder(v2);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img_1, parent, false);
            return new ViewHolder(view);
        }

    }

    @Override
    public int getItemViewType(int position) {
        return arr.get(position).getType();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // All three views are wired and loaded whatever the layout, so each of the three row
        // layouts must contain img_1, img_2 and img_3 for the holder binding to succeed;
        // setOnImageClick must be called before any tap.
        holder.img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick.onImgclick(position, 1);
            }
        });
        holder.img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick.onImgclick(position, 2);

            }
        });
        holder.img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick.onImgclick(position, 3);

            }
        });

        RequestOptions myOptions = new RequestOptions().centerCrop();
        // Slots are read by fixed index 0 to 2, so getUrl() must return an array with at least
        // three entries.
        Glide.with(context).load(arr.get(position).getUrl()[0]).apply(myOptions).into(holder.img1);
        Glide.with(context).load(arr.get(position).getUrl()[1]).apply(myOptions).into(holder.img2);
        Glide.with(context).load(arr.get(position).getUrl()[2]).apply(myOptions).into(holder.img3);


    }

    @Override
    public int getItemCount() {
        return arr == null ? 0 : arr.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_1)
        ImageView img1;
        @BindView(R.id.img_2)
        ImageView img2;
        @BindView(R.id.img_3)
        ImageView img3;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnImageClick {
        void onImgclick(int position_row, int position_col);
    }
}
