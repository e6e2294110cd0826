/*
 * Shows a list of strings, one per row, in the `item_banhang` layout. Each element is cast to
 * String at bind time, so the raw list must hold only strings; any other element type throws
 * there. Row count follows the list size directly.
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

import com.norrilio.lite.R;

import java.util.ArrayList;

public class BanHangAdapter extends RecyclerView.Adapter<BanHangAdapter.ViewHolder> {
    /**
     * This is a raw list; its element type is enforced only by the cast in `onBindViewHolder`.
     */
    ArrayList listBanHang;
    Context context;
    public BanHangAdapter(Context context,ArrayList listBanHang) {
        this.context = context;
        this.listBanHang = listBanHang;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_banhang, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null element would fail the `equals` check below, so each entry must be a non-null
        // string.
        String banhang = (String) listBanHang.get(position);
        // An empty string clears the text, so a recycled row keeps nothing of the row it showed.
        if (!banhang.equals("")){
            holder.textView.setText(banhang);
        } else {
            holder.textView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the caller's list on each call, so rows follow that list's
        // current size.
        return listBanHang.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView textView;
        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.img_banhang);
            textView = itemView.findViewById(R.id.tv_banhang);
        }
    }
}
