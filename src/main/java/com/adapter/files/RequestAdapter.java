/*
 * Shows passengers' ride requests as rows with pickup and drop-off addresses, passenger name,
 * rating, fare and photo, plus an optional progress footer after the last row. When a row has no
 * stored distance or duration to the pickup point, binding asks a directions service for the route
 * from the driver's saved position. It writes the result into that row's map and posts it to the
 * server through updateRequest, whose reply gives iDriverRequestId to the row and to the listener.
 * Tapping a row notifies the listener and opens ChooseRequestActivity with the row's data. The row
 * maps are the caller's own list entries and are changed in place.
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

import com.facebook.accountkit.internal.AccountKitController;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.StartActProcess;
import com.norrilio.lite.ChooseRequestActivity;
import com.norrilio.lite.R;
import com.squareup.picasso.Picasso;
import com.utils.PrefUtil;
import com.utils.Utils;
import com.view.MTextView;
import com.view.SelectableRoundedImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType; TYPE_FOOTER is used only for the slot at index
     * list.size() while isFooterEnabled is true.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    public GeneralFunctions generalFunc;
    /**
     * When true, getItemCount reports one extra slot for the footer; set by the constructor and by
     * addFooterView, and not cleared anywhere in this class.
     */
    boolean isFooterEnabled = false;
    Boolean isVertical = true;
    Context mContext;
    ArrayList<HashMap<String, String>> list;
    /**
     * Last footer holder bound; addFooterView and removeFooterView change its progress area's
     * visibility and do nothing while it is null.
     */
    FooterViewHolder footerHolder;
    View footerView;
    OnItemClickListener mItemClickListener;

    public RequestAdapter(Context mContext, ArrayList<HashMap<String, String>> list, GeneralFunctions generalFunc, boolean isFooterEnabled, boolean isVertical, OnItemClickListener mItemClickListener) {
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
                R.layout.item_request, viewGroup, false);


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {


            // The pattern groups thousands and keeps at most two decimals, e.g. 12500 becomes
            // "12,500" and 1234.567 becomes "1,234.57".
            DecimalFormat df = new DecimalFormat("#,###.##");

            final HashMap<String, String> item = list.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.fromTxt.setText(item.get("tSourceAddress"));
            viewHolder.toTxt.setText(item.get("tDestinationAddress"));
            viewHolder.nameTxt.setText(item.get("vName"));
            viewHolder.rateTxt.setText(item.get("vAvgRating"));
            viewHolder.countRateTxt.setText("(" + item.get("rate_count") + ")");

            viewHolder.currencyLbl.setText(item.get("vCurrencyPassenger"));
            // An empty or VND currency gets a K suffix and no symbol, e.g. fFare "35" gives "35K";
            // any other currency is prefixed with vSymbol, e.g. "$" and 12.5 give "$12.5". fFare
            // must parse as a double for the row to bind.
            if (item.get("vCurrencyPassenger").equals("VND") || item.get("vCurrencyPassenger").equals("")) {
                viewHolder.fareTxt.setText(df.format(Double.parseDouble(item.get("fFare"))) + "K");
            } else {
                viewHolder.fareTxt.setText(item.get("vSymbol") + df.format(Double.parseDouble(item.get("fFare"))));

            }
            // An empty value in either field sends the row to findRoute; once findRoute has stored
            // both, later binds of the same row show them directly without a new lookup.
            if (item.get("vDistanceToPassenger").equalsIgnoreCase("") || item.get("vDurationToPassenger").equalsIgnoreCase("")) {
                // A recycled holder must not show the previous row's text while the route is
                // looked up.
                viewHolder.distanceTxt.setText("");
                viewHolder.timeTxt.setText("");
                findRoute(item.get("tSourceLatitude"), item.get("tSourceLongitude"), viewHolder, item, position);
            } else {
                viewHolder.distanceTxt.setText("(" + item.get("vDistanceToPassenger") + ")");
                viewHolder.timeTxt.setText(item.get("vDurationToPassenger"));
            }



            // The photo path is built from iUserId and vImgName; Picasso shows the placeholder
            // while loading and when the load fails.
            String url = "https://taxi.example/webimages/upload/Passenger/" + item.get("iUserId") + "/" + item.get("vImgName");

            Picasso.with(mContext)
                    .load(url)
                    .placeholder(R.mipmap.ic_no_pic_user)
                    .error(R.mipmap.ic_no_pic_user)
                    .into(viewHolder.passengerImageView);

            // position is the index at bind time. The listener is told first, then the row's
            // fields, the photo URL and agree=false are packed in a Bundle for
            // ChooseRequestActivity, started for result with code 134.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onClickedRequests(position);
                    Bundle bn = new Bundle();
                    bn.putString("pickUpLat", item.get("tSourceLatitude"));
                    bn.putString("pickUpLon", item.get("tSourceLongitude"));
                    bn.putString("destLat", item.get("tDestinationLatitude"));
                    bn.putString("destLon", item.get("tDestinationLongitude"));
                    bn.putString("tSourceAddress", item.get("tSourceAddress"));
                    bn.putString("tDestinationAddress", item.get("tDestinationAddress"));
                    bn.putString("vName", item.get("vName"));
                    bn.putString("vAvgRating", item.get("vAvgRating"));
                    // The key is left out of the Bundle while the row has no iDriverRequestId,
                    // which updateRequest's reply puts into the row.
                    if (item.get("iDriverRequestId") != null) {
                        bn.putString("iDriverRequestId", item.get("iDriverRequestId"));
                    }
                    bn.putString("rate_count", item.get("rate_count"));
                    bn.putString("fFare", item.get("fFare"));
                    bn.putString("iUserId", item.get("iUserId"));
                    bn.putString("vDistanceToPassenger", item.get("vDistanceToPassenger"));
                    bn.putString("vDurationToPassenger", item.get("vDurationToPassenger"));
                    bn.putString("image_url", url);
                    bn.putString("vCurrencyPassenger", item.get("vCurrencyPassenger"));
                    bn.putString("vSymbol", item.get("vSymbol"));
                    bn.putBoolean("agree", false);
                    new StartActProcess(mContext).startActForResult(ChooseRequestActivity.class, bn, 134);
                }
            });

        }
        else {
            // Kept so addFooterView and removeFooterView can reach the footer's progress area.
            footerHolder = ((FooterViewHolder) holder);

        }
    }






    /**
     * Looks up the route from the driver's stored position to the pickup point and stores its
     * distance and duration text in item. Nothing is requested when either stored driver
     * coordinate is 0, which is the default when unset, or when a pickup coordinate is empty.
     * Exceptions thrown while building or starting the request are caught, so binding carries on
     * with the two views left blank.
     */
    public void findRoute(final String tSourceLatitude, final String tSourceLongitude, final ViewHolder viewHolder, final HashMap<String, String> item, final int position) {

        Double driverLatitude = Double.valueOf(PrefUtil.getString(AccountKitController.getApplicationContext(), "driverLatitudeCabRequest", "0"));
        Double driverLongitude = Double.valueOf(PrefUtil.getString(AccountKitController.getApplicationContext(), "driverLongitudeCabRequest", "0"));

        // The Doubles are unboxed and compared numerically, so a stored "0" or "0.0" both count as
        // unset.
        if (driverLatitude != 0 && driverLongitude != 0) {
            if (!tSourceLatitude.equalsIgnoreCase("") && !tSourceLongitude.equalsIgnoreCase("")) {
                try {
                    double sourceLat = generalFunc.parseDoubleValue(0.0, tSourceLatitude);
                    double sourceLon = generalFunc.parseDoubleValue(0.0, tSourceLongitude);
                    String origin = driverLatitude + "," + driverLongitude;
                    String destination = sourceLat + "," + sourceLon;
                    String serverKey = generalFunc.retrieveLangLBl(mContext.getResources().getString(R.string.google_api_get_address_from_location_serverApi), "LBL_GOOGLE_ADNROID_DRIVER_SERVER_KEY");
                    // Origin is the driver and destination the pickup point, so distance and
                    // duration describe the driver's approach; language=vi asks for the text in
                    // Vietnamese.
                    String url = "https://maps.googleapis.com/maps/api/directions/json?" + "origin=" + origin + "&destination=" + destination + "&sensor=true&key=" + serverKey + "&language=vi";
                    // The API key is kept out of the log
                    Utils.printLog("Fareurl", "::origin=" + origin + "&destination=" + destination);

                    ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mContext, url, true);
                    exeWebServer.setLoaderConfig(mContext, false, generalFunc);
                    exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
                        @Override
                        public void setResponse(String responseString) {

                            if (responseString != null && !responseString.equals("")) {
                                String status = generalFunc.getJsonValue("status", responseString);
                                // Only an OK status with at least one route is used; any other
                                // status leaves the row unchanged, while a null or empty reply
                                // calls showError instead.
                                if (status.equals("OK")) {
                                    JSONArray obj_routes = generalFunc.getJsonArray("routes", responseString);
                                    if (obj_routes != null && obj_routes.length() > 0) {
                                        // Takes the first leg of the first route; the text fields
                                        // of its distance and duration objects are used as display
                                        // strings as they are.
                                        JSONObject obj_legs = generalFunc.getJsonObject(generalFunc.getJsonArray("legs", generalFunc.getJsonObject(obj_routes, 0).toString()), 0);

                                        String distance = "" + generalFunc.getJsonValue("text", generalFunc.getJsonValue("distance", obj_legs.toString()).toString());
                                        String duration = "" + generalFunc.getJsonValue("text", generalFunc.getJsonValue("duration", obj_legs.toString()).toString());
                                        // The holder may have been rebound to another row while
                                        // the route was looked up; it gets the text only if it
                                        // still shows this item.
                                        if (list.indexOf(item) == viewHolder.getAdapterPosition()) {
                                            viewHolder.distanceTxt.setText("(" + distance + ")");
                                            viewHolder.timeTxt.setText(duration);
                                        }
                                        // Storing the values in the row map makes later binds of
                                        // this row skip the lookup, and the same text is then sent
                                        // to the server.
                                        item.put("vDistanceToPassenger", distance);
                                        item.put("vDurationToPassenger", duration);
                                        updateRequest(distance, duration, item.get("iUserId"), position, item);
                                    }
                                }
                            } else {
                                generalFunc.showError();
                            }
                        }
                    });
                    exeWebServer.execute();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Sends the distance and duration for iUserId to the server as type updateRequest with the
     * driver's member id. A non-empty reply's iDriverRequestId is stored in item, so a later tap
     * passes it on to ChooseRequestActivity, and is also reported to the listener with position;
     * an empty reply changes nothing.
     */
    public void updateRequest(String distance, String duration, final String iUserId, final int position, final HashMap<String, String> item) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "updateRequest");
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("vDistanceToPassenger", distance);
        parameters.put("vDurationToPassenger", duration);
        parameters.put("iUserId", iUserId);

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mContext, parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                if (responseString != null && !responseString.equals("")) {
                    item.put("iDriverRequestId", generalFunc.getJsonValue("iDriverRequestId", responseString));
                    mItemClickListener.updateRequest(position, generalFunc.getJsonValue("iDriverRequestId", responseString), iUserId);
                }
            }
        });
        exeWebServer.execute();
    }

    @Override
    public int getItemViewType(int position) {
        // Index list.size() is the footer only while the flag is on; e.g. 5 rows with the footer
        // on give 6 slots, and index 5 is the footer.
        return (isPositionFooter(position) && isFooterEnabled) ? TYPE_FOOTER : TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        return position == list.size();
    }

    @Override
    public int getItemCount() {
        if (isFooterEnabled) {
            return (this.list.size() + 1);
        }
        return this.list.size();

    }


    /**
     * Turns on the extra slot and redraws every row; the progress area of a footer that is already
     * bound is shown at once.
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
     * Holds one request row's views, looked up once when the row is inflated from item_request;
     * actionArea is public and not bound by this adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout actionArea;
        private SelectableRoundedImageView passengerImageView;
        private MTextView fromTxt;
        private MTextView toTxt;
        private MTextView nameTxt;
        private MTextView rateTxt;
        private MTextView countRateTxt;
        private MTextView timeTxt;
        private MTextView distanceTxt;
        private MTextView fareTxt;
        private MTextView currencyLbl;

        public ViewHolder(View itemView) {
            super(itemView);

            actionArea =  itemView.findViewById(R.id.actionArea);
            passengerImageView =  itemView.findViewById(R.id.passengerImageView);
            fromTxt =  itemView.findViewById(R.id.fromTxt);
            toTxt =  itemView.findViewById(R.id.toTxt);
            nameTxt =  itemView.findViewById(R.id.nameTxt);
            rateTxt =  itemView.findViewById(R.id.rateTxt);
            countRateTxt =  itemView.findViewById(R.id.countRateTxt);
            timeTxt =  itemView.findViewById(R.id.timeTxt);
            distanceTxt =  itemView.findViewById(R.id.distanceTxt);
            fareTxt =  itemView.findViewById(R.id.fareTxt);
            currencyLbl =  itemView.findViewById(R.id.currencyLbl);
        }
    }



    /**
     * The whole footer view is the progress area, shown by addFooterView and hidden by
     * removeFooterView.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout progressArea;

        public FooterViewHolder(View view) {
            super(view);
            this.progressArea = (LinearLayout) view;
        }
    }

    /**
     * onClickedRequests runs on a row tap before the activity starts; updateRequest receives the
     * server's iDriverRequestId for the row at its bind-time position.
     */
    public interface OnItemClickListener {
        void onClickedRequests(int position);
        void updateRequest(int position, String iDriverRequestId, String iUserId);
    }
}
