/*
 * Shows a list of NotifModel notifications, where each model's type value picks either a news row
 * or a loading footer row, and requests more data when the user scrolls to the end. The
 * constructor attaches a scroll listener to the given RecyclerView that, once scrolling stops with
 * no load running, the list past its first item and the last item fully visible, sets isLoading
 * and calls the load-more listener. The caller must register that listener with
 * setOnLoadMoreListener and call setLoaded once new items arrive to allow the next load. Rows are
 * coloured as read or unread from the model's flag, and a click marks the row read before handing
 * control to the item listener.
 */
package com.adapter.files;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvitor.files.GeneralFunctions;
import com.intf.OnLoadMoreListener;
import com.model.NotifModel;
import com.norrilio.lite.R;
import com.utils.Utils;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NEWS_ADAPTER";
    private LayoutInflater inflater;
    private ArrayList<NotifModel> newses;
    /**
     * Guard that stops repeated load-more calls; set by the scroll listener and cleared only by
     * setLoaded.
     */
    private boolean isLoading;
    private Context context;
    OnItemClickListener onItemClickListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    GeneralFunctions generalFunc;

    public NewsAdapter(ArrayList<NotifModel> newses, Context context, OnItemClickListener onItemClickListener, RecyclerView recyclerView) {
        this.newses = newses;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        generalFunc = new GeneralFunctions(this.context);
        inflater = LayoutInflater.from(context);
        Log.d(TAG, "NewsAdapter: ");
        // The RecyclerView must use a LinearLayoutManager, since its layout manager is cast to one
        // on every idle scroll state.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.d(TAG, "onScrollStateChanged: 0");
                if (!isLoading && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.d(TAG, "onScrollStateChanged: 1");

                    int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int lastCompletelyVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();

                    // Example: with 20 rows, first visible 12 and last fully visible 19 equals 20
                    // - 1, so a load starts; a first visible index of 0 blocks it, so a list that
                    // fits on one screen never loads more.
                    if (firstVisibleItemPosition > 0 && lastCompletelyVisibleItemPosition == getItemCount() - 1) {
                        isLoading = true;
                        mOnLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mOnLoadMoreListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the model, so a loading footer is just a NotifModel entry in
        // the list whose type item is 1.
        return newses.get(position).getTypeItem();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 1 is the loading footer, 0 a regular news item
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar_footer, parent, false);
                return new LoadingViewHolder(view);
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
                return new Holder(view);

        }
        return null;
    }

    /**
     * Read rows show title, content and time all in gray.
     */
    void readItem(Holder holder) {
        holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.gray));
        holder.tvContent.setTextColor(ContextCompat.getColor(context, R.color.gray));
        holder.tvTime.setTextColor(ContextCompat.getColor(context, R.color.gray));
    }

    /**
     * Unread rows show title and content in black and the time in a fixed colour literal.
     */
    void nonreadItem(Holder holder) {
        holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
        holder.tvContent.setTextColor(ContextCompat.getColor(context, R.color.black));
        holder.tvTime.setTextColor(0xFF174879);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof Holder) {
            final NotifModel news = newses.get(position);
            final Holder newHolder = (Holder) holder;
            // Both branches set every colour because holders are recycled between read and unread
            // rows.
            if (news.isRead()) {
                readItem(newHolder);
            } else nonreadItem(newHolder);
            newHolder.tvContent.setText(news.getTDepscription());
            newHolder.tvTitle.setText(news.getTMessage());
            newHolder.tvTitle.setMaxLines(2);
            // Reformats the model's date string from Utils.OriginalDateFormate to
            // Utils.DateFormateVN through generalFunc.
            newHolder.tvTime.setText(generalFunc.getDateFormatedType(news.getDDateTime(), Utils.OriginalDateFormate, Utils.DateFormateVN));
            newHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the row read at once by recolouring this holder and setting the model
                    // flag, so no notify call is needed for the change to show.
                    int pos = newHolder.getAdapterPosition();
                    readItem(newHolder);
                    newses.get(pos).setRead(true);
                    // A type equal to "history_driver" in any letter case goes to clickHis; a null
                    // or other type goes to onClicked with the current position.
                    if (news.getType() != null && news.getType().toLowerCase().equals("history_driver")) {
                        onItemClickListener.clickHis();
                    } else onItemClickListener.onClicked(pos);
                }

            });

        }
    }

    /**
     * Must be called after a load finishes, or the scroll listener never requests another page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemCount() {
        return newses.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvTime, tvContent;
        View main;

        public Holder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.time);
            main = itemView.findViewById(R.id.main);
            tvContent = itemView.findViewById(R.id.content);
            tvTitle = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Has no bound views; onBindViewHolder skips it because it is not a Holder.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * onClicked gets the clicked row's position; clickHis is called without one for history
     * entries.
     */
    public interface OnItemClickListener {
        void onClicked(int position);

        void clickHis();
    }
}
