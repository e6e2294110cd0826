/*
 * Shows auction entries in a RecyclerView with two row kinds, chosen by each model's `getType`: a
 * detail row for type 0 and a loading footer for type 1. The constructor adds a scroll listener to
 * the given RecyclerView. When scrolling stops with the list past its top and the last item fully
 * visible, the listener sets `isLoading` and calls the load-more listener. The caller must then
 * call `setLoaded` so the next trigger can fire. Binding fills addresses, dates, prices, ride
 * kind, payment and a Vietnamese status label, depending on whether the auction end time has
 * passed. A row tap reports its position.
 */
package com.adapter.files;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvitor.files.GeneralFunctions;
import com.model.AuctionModel;
import com.norrilio.lite.R;
import com.utils.Utils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AuctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NEWS_ADAPTER";
    /**
     * This is the list object passed in, not a copy; row count and row contents are read straight
     * from it.
     */
    private ArrayList<AuctionModel> auctions;
    private Context context;
    GeneralFunctions generalFunc;

    OnItemClickListener onItemClickListener;
    private LayoutInflater inflater;

    ///////LOAD MORE ///
    private boolean isLoading;
    /**
     * Must be set before the list can come to rest at its end, because the scroll trigger calls it
     * without a null check.
     */
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * True from the moment load-more fires until `setLoaded` runs.
     */
    public boolean isLoading() {
        return isLoading;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /////// END LOAD MORE ////


    public AuctionAdapter(ArrayList<AuctionModel> auctions, Context context, OnItemClickListener onItemClickListener, RecyclerView recyclerView) {
        this.auctions = auctions;
        this.context = context;
        // Used only for reformatting the booking begin and end dates during binding.
        this.generalFunc = new GeneralFunctions(context);
        this.onItemClickListener = onItemClickListener;
        inflater = LayoutInflater.from(context);
        Log.d(TAG, "NewsAdapter: ");


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.d(TAG, "onScrollStateChanged: 0");

                // Only check for load-more once scrolling has come to rest
                if (!isLoading && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.d(TAG, "onScrollStateChanged: 1");

                    // Requires a LinearLayoutManager on the RecyclerView; any other layout manager
                    // fails this cast.
                    LinearLayoutManager layoutManager
                            = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisible
                            = layoutManager.findFirstVisibleItemPosition();
                    int lastVisiblePosition = layoutManager
                            .findLastCompletelyVisibleItemPosition();
                    // A first visible position of 0 means the list is not scrolled off its top. A
                    // short list that fits on screen, for example 5 items at positions 0–4,
                    // therefore never asks for more.
                    if (firstVisible > 0) {
                        // With 20 items, the last completely visible position must be 19, which is
                        // 20 - 1, to fire the trigger.
                        if (lastVisiblePosition
                                == getItemCount() - 1) {
                            // The flag is set before the callback, so further idle events cannot
                            // fire again until `setLoaded`.
                            isLoading = true;
                            mOnLoadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The type number comes from the model: 0 makes a detail row and 1 a loading footer in
        // `onCreateViewHolder`.
        return auctions.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View vItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auction, parent, false);
                return new Holder(vItem);
            case 1:
                View vLoading = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar_footer, parent, false);
                return new LoadingViewHolder(vLoading);
        }
        // Any view type other than 0 or 1 gets no holder.
        return null;
    }


    /**
     * Parses a `"yyyy-MM-dd HH:mm:ss"` string to epoch milliseconds. A null or unparseable string
     * yields 0 through the empty catch.
     */
    public long dateToLong(String date) {
        long output = 0;
        // A new formatter is built on each call because SimpleDateFormat keeps mutable state.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("vi", "VN"));
        try {
            Date mDate = formatter.parse(date);
            output = mDate.getTime();
        } catch (Exception e) {
            // unparseable dates map to 0
        }
        return output;
    }

    /**
     * Formats the current time with the same pattern `dateToLong` parses, so it can be fed back
     * through it; milliseconds are dropped on the way.
     */
    private String getDateTime() {
        Format formatter;
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only detail rows are filled; the loading footer has nothing to bind.
        if (holder instanceof Holder) {
            AuctionModel auctionModel = auctions.get(position);
            ((Holder) holder).tvContent.setText(auctionModel.getVSourceAddresss() + " -> " + auctionModel.getTDestAddress());
            ((Holder) holder).tvTime.setText(generalFunc.getDateFormatedType(auctionModel.getDateBookingBegin(),
                    Utils.OriginalDateFormate, Utils.DateFormateVN));
            ((Holder) holder).tvThoigian.setText("Kết thúc đấu giá: " + generalFunc.getDateFormatedType(auctionModel.getDateBookingEnd(),
                    Utils.OriginalDateFormate, Utils.DateFormateVN));
            long timeStamp = 0;
            long timeEndStamp = dateToLong(auctionModel.getDateBookingEnd());
            long currentTime = dateToLong(getDateTime());
            // This is the time left until the auction ends, in milliseconds; a negative value
            // means it has ended. If the end date cannot be parsed, `timeEndStamp` is 0, the
            // result is 0 minus now, and the auction counts as ended.
            timeStamp = timeEndStamp - currentTime;
            // An assigned auction, or a pending one past its end, shows the minimum price as the
            // trip fee and clears the bid text. Any other case shows the buy-now price plus the
            // current bid.
            if (auctionModel.getEStatus().equals("Assign") || (auctionModel.getEStatus().equals("Pending") && timeStamp < 0)) {
                ((Holder) holder).tvMuangay.setText("Phí chuyến đi (Không trừ thêm % như chuyến bình thường): " + auctionModel.getPriceMin());
                ((Holder) holder).tvDangbid.setText("");
            } else {
                ((Holder) holder).tvMuangay.setText("Phí chuyến đi (Không trừ thêm % như chuyến bình thường): " + auctionModel.getPriceBuyTravelNow());
                ((Holder) holder).tvDangbid.setText(",đang bid " + auctionModel.getPriceMin());
            }
            ((Holder) holder).tvSocho.setText(auctionModel.getVVehicleType());
            // A "Ride" type reads as a booking; any other type reads as a rental for
            // `getiDurationRent` hours.
            if (auctionModel.geteType().equalsIgnoreCase("Ride")) {
                ((Holder) holder).tvSokhach.setText("Đặt xe");
            } else {
                ((Holder) holder).tvSokhach.setText("Thuê xe " + auctionModel.getiDurationRent() + " tiếng");
            }

            // Cash and gopay get fixed labels; any other payment type is shown as its raw value.
            if (auctionModel.getePaymentType().equalsIgnoreCase("Cash")) {
                ((Holder) holder).tvPayment.setText("Tiền mặt");
            } else if (auctionModel.getePaymentType().equalsIgnoreCase("gopay")) {
                ((Holder) holder).tvPayment.setText("GoPay");
            } else {
                ((Holder) holder).tvPayment.setText(auctionModel.getePaymentType());
            }
            ((Holder) holder).pricePassenger.setText("Giá chuyến đi: " + auctionModel.getPricePassenger());

            // This uses the same test as the price text above, so the status agrees with it. It
            // must come before the plain Pending branch; otherwise expired pending auctions would
            // read as waiting.
            if (auctionModel.getEStatus().equals("Assign") || (auctionModel.getEStatus().equals("Pending") && timeStamp < 0)) {
                ((Holder) holder).tvStatus.setText("Trạng Thái: Đã nhận");
            } else if (auctionModel.getEStatus().equals("Wait")) {
                ((Holder) holder).tvStatus.setText("Trạng Thái: Chờ đấu");
            } else if (auctionModel.getEStatus().equals("Pending")) {
                ((Holder) holder).tvStatus.setText("Trạng Thái: Chờ nhận chuyến");
            } else if (auctionModel.getEStatus().equals("Failed")) {
                ((Holder) holder).tvStatus.setText("Trạng Thái: Thất bại");
            }else if (auctionModel.getEStatus().equals("Cancel")) {
                ((Holder) holder).tvStatus.setText("Trạng Thái: Hủy");
            } else if (auctionModel.getEStatus().equals("Completed")) {
                ((Holder) holder).tvStatus.setText("Trạng Thái: Hoàn thành");
            }
            // This runs after the earlier bid text and overrides it. A minimum price of "0" or a
            // negative one shows "0". A non-numeric value such as "abc" throws, is caught, and
            // leaves the text unchanged.
            try{
                if (Integer.valueOf(auctionModel.getPriceMin()) <= 0) {
                    ((Holder) holder).tvDangbid.setText("0");
                }
            }catch (Exception e){
                // non-numeric price: leave the bid text as is
            }

            // The listener is replaced on every bind. It reads the position at click time, so it
            // follows rows that moved since binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = ((Holder) holder).getAdapterPosition();
                    onItemClickListener.onClicked(position);
                }
            });

        }
    }

    /**
     * Re-arms the scroll trigger; call it once the newly loaded items are in the list.
     */
    public void setLoaded() {
        isLoading = false;
    }


    @Override
    public int getItemCount() {
        // The count includes any loading-footer entries, since they are ordinary list items with
        // type 1.
        return auctions.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvTime)
        TextView tvTime;
        @BindView(R.id.tvThoigian)
        TextView tvThoigian;
        @BindView(R.id.tvContent)
        TextView tvContent;
        @BindView(R.id.tvSocho)
        TextView tvSocho;
        @BindView(R.id.tvSoKhach)
        TextView tvSokhach;
        @BindView(R.id.tvMuangay)
        TextView tvMuangay;
        @BindView(R.id.tvDangbid)
        TextView tvDangbid;
        @BindView(R.id.pricePassenger)
        TextView pricePassenger;
        @BindView(R.id.tvStatus)
        TextView tvStatus;
        @BindView(R.id.tvPayment)
        TextView tvPayment;

        public Holder(View view) {
            super(view);
            // Fills the `@BindView` fields through the generated
            // `AuctionAdapter$Holder_ViewBinding` constructor.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds only the footer's progress view; `onBindViewHolder` skips it.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickListener {
        void onClicked(int position);
    }
}
