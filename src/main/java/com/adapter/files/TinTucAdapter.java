/*
 * Shows news items in a RecyclerView, plus an optional footer row placed one past the last item.
 * getItemCount and getItemViewType both depend on isFooterEnabled, so position list.size() becomes
 * the footer only while the flag is set. The last footer view inflated is kept so that
 * addFooterView and removeFooterView can show or hide it without rebinding.
 */
package com.adapter.files;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrilio.lite.R;
import com.view.MTextView;
import com.view.SelectableRoundedImageViewOnMeasure;
import com.zenvitor.files.GeneralFunctions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * News rows (image, title, description) with an optional loading footer after the last row.
 * Horizontal lists get fixed-width tiles.
 */
public class TinTucAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids checked in onCreateViewHolder; a footer holder is a plain ViewHolder, not the
     * inner ViewHolder, which is how onBindViewHolder skips it.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    Context mContext;
    ArrayList<HashMap<String, String>> list;
    public GeneralFunctions generalFunc;
    boolean isFooterEnabled;
    boolean isVertical;
    OnItemClickListener onItemClickListener;
    /**
     * Only the most recently inflated footer is kept; it stays null until a footer row has been
     * created.
     */
    View footerView;

    public TinTucAdapter(Context mContext, ArrayList<HashMap<String, String>> list, GeneralFunctions generalFunc, boolean isFooterEnabled, boolean isVertical, OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.list = list;
        this.generalFunc = generalFunc;
        this.isFooterEnabled = isFooterEnabled;
        this.isVertical = isVertical;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_tintuc, parent, false);
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tintuc, parent, false);
        if (!isVertical) {
            // Converts 260 dp to pixels for horizontal tiles: at density 2.0 this gives 520 px,
            // and the cast drops any fraction, so density 1.5 gives 390.
            view.getLayoutParams().width = (int) (260 * mContext.getResources().getDisplayMetrics().density);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Footer holders fail this check and are left unbound.
        if (holder instanceof ViewHolder) {
            HashMap<String, String> item = list.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.titleTxt.setText(item.get("vTitle"));
            viewHolder.descriptionTxt.setText(item.get("tDepscription"));
            generalFunc.setRoundedImageViewURL(viewHolder.newsImage, item.get("urlImage"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener passed to the constructor is called with the position at tap
                    // time; it is not null-checked here.
                    onItemClickListener.onClickedNews(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 items and the footer on, positions 0–4 are items and position 5 is the
        // footer.
        return isFooterEnabled && position == list.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer while it is enabled; 5 items give a count of 6.
        return isFooterEnabled ? list.size() + 1 : list.size();
    }

    /**
     * notifyDataSetChanged comes first so the footer slot is counted; an already inflated footer
     * is then made visible again.
     */
    public void addFooterView() {
        isFooterEnabled = true;
        notifyDataSetChanged();
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides the existing footer view; isFooterEnabled stays true, so getItemCount still
     * counts the footer slot.
     */
    public void removeFooterView() {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the item views once per holder, so binding only sets their content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        SelectableRoundedImageViewOnMeasure newsImage;
        MTextView titleTxt, descriptionTxt;

        ViewHolder(View view) {
            super(view);
            newsImage = view.findViewById(R.id.newsImage);
            titleTxt = view.findViewById(R.id.titleTxt);
            descriptionTxt = view.findViewById(R.id.descriptionTxt);
        }
    }

    public interface OnItemClickListener {
        void onClickedNews(int position);
    }
}
