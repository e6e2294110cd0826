/*
 * Shows the drivers' offers on a passenger's request, one row per offer with car make and title,
 * rating, fare, distance and time to the passenger and the driver's photo, plus an optional
 * progress footer after the last row. Fare currency and symbol come from the stored User_Profile
 * JSON, read again on every bind, not from the row. Decline and agree taps go to the listener by
 * position; the adapter changes no row data itself.
 */
package com.adapter.files;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvitor.files.GeneralFunctions;
import com.norrilio.lite.R;
import com.squareup.picasso.Picasso;
import com.view.MTextView;
import com.view.SelectableRoundedImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class RequestPassengerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    public GeneralFunctions generalFunc;
    boolean isFooterEnabled = false;
    Boolean isVertical = true;
    Context mContext;
    ArrayList<HashMap<String, String>> list;
    FooterViewHolder footerHolder;
    View footerView;
    OnItemClickListener mItemClickListener;
    /**
     * Overwritten from the stored User_Profile value at the start of every bind, footer binds
     * included.
     */
    String userProfileJson = "";
    public RequestPassengerAdapter(Context mContext, ArrayList<HashMap<String, String>> list, GeneralFunctions generalFunc, boolean isFooterEnabled, boolean isVertical, OnItemClickListener mItemClickListener) {
        this.mContext = mContext;
        this.list = list;
        this.generalFunc = generalFunc;
        this.isFooterEnabled = isFooterEnabled;
        this.isVertical = isVertical;
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;

        // FooterViewHolder casts the inflated root to LinearLayout, so footer_list must have one
        // at its root.
        if (viewType == TYPE_FOOTER) {


            view = footerView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.footer_list, viewGroup, false);


            return new FooterViewHolder(view);
        }

        view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_request_passenger, viewGroup, false);


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        userProfileJson = generalFunc.retrieveValue("User_Profile");
        if (holder instanceof ViewHolder) {


            // The pattern groups thousands and keeps at most two decimals, e.g. 12500 becomes
            // "12,500".
            DecimalFormat df = new DecimalFormat("#,###.##");

            final HashMap<String, String> item = list.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.carInfoTxt.setText(item.get("vMake") + " " + item.get("vTitle"));
            viewHolder.rateTxt.setText(item.get("vAvgRating"));
            viewHolder.countRateTxt.setText("(" + item.get("rate_count") + ")");
            // Only the profile currency decides the format: VND turns fFareDriver 12500 into
            // "12,500K" and leaves currencyLbl as it is; any other currency sets currencyLbl and
            // prefixes CurrencySymbol. fFareDriver must parse as a double.
            if (generalFunc.getJsonValue("vCurrencyPassenger", userProfileJson).equals("VND")) {
                viewHolder.fareTxt.setText(df.format(Double.parseDouble(item.get("fFareDriver"))) + "K");
            } else {
                viewHolder.currencyLbl.setText(generalFunc.getJsonValue("vCurrencyPassenger", userProfileJson));
                viewHolder.fareTxt.setText(generalFunc.getJsonValue("CurrencySymbol", userProfileJson) + df.format(Double.parseDouble(item.get("fFareDriver"))));

            }

            // Distance and time are shown only for offers that carry iDriverRequestId. Otherwise
            // these two views are cleared, so a recycled row keeps nothing of its last offer.
            if (item.get("iDriverRequestId") != null) {
                viewHolder.distanceTxt.setText("(" + item.get("vDistanceToPassenger") + ")");
                viewHolder.timeTxt.setText(item.get("vDurationToPassenger"));
            } else {
                viewHolder.distanceTxt.setText("");
                viewHolder.timeTxt.setText("");
            }

            // Both listeners are replaced on each bind and pass the bind-time position, not the
            // offer map, so the listener looks the offer up itself.
            viewHolder.declineArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.declineRequest(position);
                }
            });

            viewHolder.agreeArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.agreeRequest(position);
                }
            });

            // The photo path is built from iDriverId and vImgName; Picasso shows the placeholder
            // while loading and when the load fails.
            String url = "https://taxi.example/webimages/upload/Driver/" + item.get("iDriverId") + "/" + item.get("vImgName");

            Picasso.with(mContext)
                    .load(url)
                    .placeholder(R.mipmap.ic_no_pic_user)
                    .error(R.mipmap.ic_no_pic_user)
                    .into(viewHolder.driverImageView);

        }
        else {
            // Kept so addFooterView and removeFooterView can reach the footer's progress area.
            footerHolder = ((FooterViewHolder) holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Index list.size() is the footer only while isFooterEnabled is true; with 3 offers and
        // the footer on, index 3 is the footer.
        return (isPositionFooter(position) && isFooterEnabled) ? TYPE_FOOTER : TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        return position == list.size();
    }

    @Override
    public int getItemCount() {
        // The footer adds one slot after the offers only while isFooterEnabled is true.
        if (isFooterEnabled) {
            return (this.list.size() + 1);
        }
        return this.list.size();

    }


    /**
     * Turns on the extra slot and redraws every row; an already bound footer's progress area is
     * shown at once.
     */
    public void addFooterView() {
        isFooterEnabled = true;
        notifyDataSetChanged();
        if (footerHolder != null) {
            footerHolder.progressArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides the progress area; the footer slot stays counted because isFooterEnabled is left
     * true.
     */
    public void removeFooterView() {

        if (footerHolder != null) {
            footerHolder.progressArea.setVisibility(View.GONE);
        }

    }

    /**
     * Holds one offer row's views, looked up once when the row is inflated from
     * item_request_passenger.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private SelectableRoundedImageView driverImageView;
        private MTextView carInfoTxt;
        private MTextView rateTxt;
        private MTextView countRateTxt;
        private MTextView timeTxt;
        private MTextView distanceTxt;
        private MTextView fareTxt;

        private MTextView currencyLbl;
        RelativeLayout declineArea;
        RelativeLayout agreeArea;

        public ViewHolder(View itemView) {
            super(itemView);


            driverImageView = itemView.findViewById(R.id.driverImageView);
            carInfoTxt = itemView.findViewById(R.id.carInfoTxt);
            rateTxt = itemView.findViewById(R.id.rateTxt);
            countRateTxt = itemView.findViewById(R.id.countRateTxt);
            timeTxt = itemView.findViewById(R.id.timeTxt);
            distanceTxt = itemView.findViewById(R.id.distanceTxt);
            fareTxt = itemView.findViewById(R.id.fareTxt);
            declineArea = itemView.findViewById(R.id.declineArea);
            agreeArea = itemView.findViewById(R.id.agreeArea);
            currencyLbl = itemView.findViewById(R.id.currencyLbl);
        }
    }



    /**
     * The whole footer view is the progress area that the footer methods show or hide.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout progressArea;

        public FooterViewHolder(View view) {
            super(view);
            this.progressArea = (LinearLayout) view;
        }
    }

    /**
     * Both callbacks receive the index the row had when it was last bound.
     */
    public interface OnItemClickListener {
        void declineRequest(int position);
        void agreeRequest(int position);
    }
}
