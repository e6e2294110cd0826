/*
 * Shows a list of ride entries, each a map of string fields, in a RecyclerView, with an optional
 * extra footer row after the last entry. onCreateViewHolder picks the item or footer layout from
 * getItemViewType. onBindViewHolder fills an entry's texts, formatted fare and passenger photo,
 * and a tap packs the entry's fields into a Bundle and starts ChooseRequestActivity for a result
 * with request code 134. Footer state is split between two fields: isFooterEnabled adds one to
 * getItemCount, and footerHolder is captured at bind so addFooterView and removeFooterView can
 * toggle its progress area.
 */
package com.adapter.files;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.StartActProcess;
import com.norrilio.lite.ChooseRequestActivity;
import com.norrilio.lite.R;
import com.squareup.picasso.Picasso;
import com.view.MTextView;
import com.view.SelectableRoundedImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class RideLateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any value
     * other than TYPE_FOOTER gets the item layout.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    View footerView;
    public GeneralFunctions generalFunc;
    Context mContext;
    ArrayList<HashMap<String, String>> list;
    /**
     * Set only when the footer row is bound, so it stays null until the footer has been bound
     * once, and the show and hide calls below do nothing before then.
     */
    FooterViewHolder footerHolder;
    boolean isFooterEnabled = false;
    Boolean isVertical = true;

    public RideLateAdapter(Context mContext, ArrayList<HashMap<String, String>> list, GeneralFunctions generalFunc, boolean isFooterEnabled, boolean isVertical) {
        this.mContext = mContext;
        this.list = list;
        this.generalFunc = generalFunc;
        this.isFooterEnabled = isFooterEnabled;
        this.isVertical = isVertical;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_list, parent, false);
            return new FooterViewHolder(footerView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ride_late, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof ViewHolder) {
            // Groups thousands and keeps at most two decimals, dropping trailing zeros: "12500.5"
            // prints as "12,500.5" and "3000" as "3,000".
            DecimalFormat decim = new DecimalFormat("#,###.##");

            HashMap<String, String> item = list.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.fromTxt.setText(item.get("tSourceAddress"));
            viewHolder.toTxt.setText(item.get("tDestinationAddress"));
            viewHolder.nameTxt.setText(item.get("vName"));
            viewHolder.rateTxt.setText(item.get("vAvgRating"));
            viewHolder.countRateTxt.setText("(" + item.get("rate_count") + ")");
            viewHolder.currencyLbl.setText(item.get("vCurrencyPassenger"));
            // VND or an empty currency code gets the amount followed by "K", e.g. "12,500.5K"; any
            // other currency gets vSymbol in front. vCurrencyPassenger and fFare must both be
            // present, and fFare must parse as a number, or binding throws.
            if(item.get("vCurrencyPassenger").equals("VND")||item.get("vCurrencyPassenger").equals("")){

                viewHolder.fareTxt.setText((decim.format(Double.parseDouble(item.get("fFare"))))+"K");
            }else {
                viewHolder.fareTxt.setText(item.get("vSymbol") + (decim.format(Double.parseDouble(item.get("fFare")))));
            }
            viewHolder.timeTxt.setText(item.get("dBooking_date"));

            // The photo address joins the entry's iUserId and vImgName, and the same string is
            // passed on in the Bundle as image_url; the default picture shows while loading and
            // when the load fails.
            String image_url = "https://images.example/webimages/upload/Passenger/"+item.get("iUserId")+"/"+item.get("vImgName");
            Picasso.with(mContext).load(image_url).placeholder(R.mipmap.ic_no_pic_user).error(R.mipmap.ic_no_pic_user).into(viewHolder.passengerImageView);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bn = new Bundle();
                    bn.putString("pickUpLat", item.get("tSourceLatitude"));
                    bn.putString("pickUpLon", item.get("tSourceLongitude"));
                    bn.putString("destLat", item.get("tDestinationLatitude"));
                    bn.putString("destLon", item.get("tDestinationLongitude"));
                    bn.putString("tSourceAddress", item.get("tSourceAddress"));
                    bn.putString("tDestinationAddress", item.get("tDestinationAddress"));
                    bn.putString("vName", item.get("vName"));
                    bn.putString("vAvgRating", item.get("vAvgRating"));
                    // The booking id is added only when the entry has one, so the started screen
                    // must cope with its absence.
                    if (item.get("iCabBookingId") != null) {
                        bn.putString("iCabBookingId", item.get("iCabBookingId"));
                    }
                    bn.putString("rate_count", item.get("rate_count"));
                    bn.putString("fFare", item.get("fFare"));
                    bn.putString("iUserId", item.get("iUserId"));

                    // The booking date travels under the key vDurationToPassenger rather than its
                    // own key.
                    bn.putString("vDurationToPassenger", item.get("dBooking_date"));
                    bn.putString("image_url", image_url);

                    // Fixed for every entry: rideLate is always true and agree always false.
                    bn.putBoolean("rideLate", true);

                    bn.putBoolean("agree", false);
                    bn.putString("vCurrencyPassenger", item.get("vCurrencyPassenger"));
                    bn.putString("vSymbol", item.get("vSymbol"));
                    new StartActProcess(RideLateAdapter.this.mContext).startActForResult(ChooseRequestActivity.class, bn, 134);

                }
            });

        } else {
            // Keeps the footer holder so addFooterView and removeFooterView can reach its progress
            // area.
            footerHolder = (FooterViewHolder) holder;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A footer needs both the enabled flag and the position one past the last entry; with 5
        // entries, only position 5 is a footer.
        if (isPositionFooter(position) && isFooterEnabled) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        return position == list.size();
    }

    @Override
    public int getItemCount() {
        if (isFooterEnabled) {
            return (list.size() + 1);
        } else {
            return list.size();
        }
    }

    /**
     * Enabling the footer and calling notifyDataSetChanged makes the list rebind with the extra
     * row; the progress area is shown at once only if a footer holder already exists from an
     * earlier bind.
     */
    public void addFooterView() {
        this.isFooterEnabled = true;
        RideLateAdapter.this.notifyDataSetChanged();
        if (footerHolder != null) {
            footerHolder.progressArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides the progress area; isFooterEnabled stays true, so the footer row still counts in
     * getItemCount.
     */
    public void removeFooterView() {
        if (footerHolder != null) {
            footerHolder.progressArea.setVisibility(View.GONE);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout progressArea;

        public FooterViewHolder(View view) {
            super(view);
            // The footer layout's root is cast to LinearLayout and used as the progress area, so
            // footer_list must have a LinearLayout at its root.
            progressArea = (LinearLayout) view;
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private MTextView fromTxt, toTxt, nameTxt, rateTxt, timeTxt, fareTxt, currencyLbl, countRateTxt;
        private SelectableRoundedImageView passengerImageView;
        public RelativeLayout actionArea;

        public ViewHolder(View view) {
            super(view);
            this.actionArea = view.findViewById(R.id.actionArea);
            this.passengerImageView = view.findViewById(R.id.passengerImageView);
            this.fromTxt = view.findViewById(R.id.fromTxt);
            this.toTxt = view.findViewById(R.id.toTxt);
            this.nameTxt = view.findViewById(R.id.nameTxt);
            this.rateTxt = view.findViewById(R.id.rateTxt);
            this.countRateTxt = view.findViewById(R.id.countRateTxt);
            this.timeTxt = view.findViewById(R.id.timeTxt);
            this.fareTxt = view.findViewById(R.id.fareTxt);
            this.currencyLbl = view.findViewById(R.id.currencyLbl);
        }
    }
}
