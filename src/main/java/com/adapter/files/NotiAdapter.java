/*
 * Shows a list of notifications, with a loading footer row that asks the owner for more items.
 * Each NotiModel's getTypeItem picks the row: 0 inflates a notification row and 1 inflates a
 * progress footer. A scroll listener added in the constructor fires the load-more listener when
 * scrolling stops at the last item. The isLoading flag then blocks further requests until the
 * owner calls setLoaded. Rows are styled as read or unread from the model's string flag, and
 * tapping a row marks it read in the model before reporting its position.
 */
package com.adapter.files;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvitor.files.GeneralFunctions;
import com.intf.OnLoadMoreListener;
import com.model.NotiModel;
import com.norrilio.lite.R;
import com.utils.Utils;

import java.util.ArrayList;

public class NotiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @Override
    public int getItemViewType(int position){
        // The type comes straight from the model, so the list owner decides which entries are
        // notification rows (0) and which are loading footers (1).
        return newses.get(position).getTypeItem();
    }

    /**
     * Set true when a load-more request fires and cleared only by setLoaded, so only one request
     * is outstanding at a time.
     */
    private boolean isLoading;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Receives the adapter position of a tapped notification row, after the row has been marked
     * read.
     */
    OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClicked(int position);
    }

    /**
     * Holds the three text views of a notification row, looked up once per inflated view.
     */
    class Holder extends RecyclerView.ViewHolder
    {
        TextView tvTime;
        TextView tvContent;
        TextView tvTitle;

        public Holder(View itemView) {
            super(itemView);

            tvTime = itemView.findViewById(R.id.tvDatetime);
            tvContent = itemView.findViewById(R.id.tvContent);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }
    private static final String TAG = "NEWS_ADAPTER";
    private LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, and getItemCount reads its size directly, so items
     * the caller appends appear after a notify call.
     */
    private ArrayList<NotiModel> newses;
    private Context context;
    GeneralFunctions generalFunc;

    public NotiAdapter(
            ArrayList<NotiModel> newses,
            Context context,
            OnItemClickListener listener,
            RecyclerView mRecyclerView) {
        this.newses = newses;
        this.context = context;
        this.generalFunc  = new  GeneralFunctions(context);
        this.onItemClickListener = listener;
        inflater = LayoutInflater.from(context);

        // Request the next page once scrolling stops at the last item
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checking only on SCROLL_STATE_IDLE makes the test run once when a drag or fling
                // settles, not on every scroll frame.
                if (!isLoading && newState==RecyclerView.SCROLL_STATE_IDLE ) {
                    // The cast requires the RecyclerView to use a LinearLayoutManager or a
                    // subclass of it.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemIndex = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemIndex = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    // firstVisibleItemIndex > 0 means the list is scrolled off its top, so a list
                    // that fits on one screen never triggers loading. The last item must also be
                    // completely visible, for example position 19 of 20 items.
                    if ( firstVisibleItemIndex>0 && lastVisibleItemIndex==getItemCount()-1) {
                        // The flag is set before the callback, so scroll events that arrive during
                        // the load are ignored.
                        isLoading=true;
                        mOnLoadMoreListener.onLoadMore();
                    }
                }
            }
        });

    }

    public boolean isLoading() {return isLoading;}

    /**
     * Must be set before the list can be scrolled to its end, because the scroll listener calls it
     * directly.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:

                View v0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_noti, parent, false);
                return  new NotiAdapter.Holder(v0);

            case 1:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar_footer, parent, false);
                return new NotiAdapter.LoadingViewHolder(v);
        }

        return null;
    }
    /**
     * Read style: plain sans-serif title and content, and grey text in all three views.
     */
    void readItem(Holder holder){
        holder.tvContent.setTypeface(Typeface.SANS_SERIF);
        holder.tvTitle.setTypeface(Typeface.SANS_SERIF);
        holder.tvContent.setTextColor(context.getResources().getColor(R.color.grey_text));
        holder.tvTitle.setTextColor(context.getResources().getColor(R.color.grey_text));
        holder.tvTime.setTextColor(context.getResources().getColor(R.color.grey_text));

    }
    /**
     * Unread style: a medium-weight title, black title and content, blue time text and a white row
     * background.
     */
    void nonreadItem(Holder holder){
        holder.tvTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        holder.tvContent.setTypeface(Typeface.SANS_SERIF);
        holder.tvContent.setTextColor(context.getResources().getColor(R.color.black));
        holder.tvTitle.setTextColor(context.getResources().getColor(R.color.black));
        holder.tvTime.setTextColor(Color.parseColor("#0277bd"));
        holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof Holder) {
            final NotiModel item = newses.get(position);
            final Holder holder = (Holder)viewHolder;
            // isRead is a string, and Boolean.parseBoolean treats only "true" (in any case) as
            // true, so null or any other value renders the row as unread.
            if(Boolean.parseBoolean(item.getIsRead())){
                readItem(holder);
            }else{
                nonreadItem(holder);
            }
            holder.tvContent.setText(item.getTDepscription());
            // GeneralFunctions converts the raw timestamp from Utils.OriginalDateFormate to
            // Utils.DateFormateVN.
            holder.tvTime.setText(generalFunc.getDateFormatedType(item.getDDateTime(), Utils.OriginalDateFormate, Utils.DateFormateVN));
            holder.tvTitle.setText(item.getTMessage());
            holder.tvTitle.setMaxLines(2);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The holder's position is read at click time rather than captured at bind
                    // time, because the row may have moved since binding.
                    int position = holder.getAdapterPosition();
                    // The row is restyled at once, and the model is updated so a later rebind also
                    // shows it as read; only then is the listener told.
                    readItem(holder);
                    newses.get(position).setIsRead("true");
                    onItemClickListener.onClicked(position);
                }
            });

        }
    }

    /**
     * The owner calls this once the requested page has been added, which re-enables the scroll
     * trigger.
     */
    public void setLoaded() {
        isLoading=false;
    }

    @Override
    public int getItemCount() {
        return newses.size();
    }

    /**
     * Footer holder with nothing to bind; onBindViewHolder passes over it because it is not a
     * Holder.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
