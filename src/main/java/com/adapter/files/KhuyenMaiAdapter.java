/*
 * Feeds a RecyclerView from a list of string maps, one card per map, with an optional trailing
 * footer row that holds a progress area. Each card shows fare, title, like count, description and
 * an image read from fixed map keys. Tapping the card reports its current adapter position to the
 * listener passed in, while tapping the like area sends a LikePost request and flips the like
 * state locally. The toggle writes the new count and flag back into the same map, so later rebinds
 * show them. The footer exists only while isFooterEnabled is set, and its bound holder is kept so
 * addFooterView and removeFooterView can change its visibility.
 */
package com.adapter.files;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.norrilio.lite.R;
import com.view.MTextView;
import com.view.SelectableRoundedImageViewOnMeasure;

import java.util.ArrayList;
import java.util.HashMap;

public class KhuyenMaiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public GeneralFunctions generalFunc;
    Context mContext;
    /**
     * Backing rows, one map per card, stored by reference; the like toggle edits these maps in
     * place, so the caller's list sees the new counts.
     */
    ArrayList<HashMap<String, String>> list;
    /**
     * Set only by the constructor; picks between the vertical and horizontal card layouts in
     * onCreateViewHolder.
     */
    Boolean isVertical = true;

    private static final int TYPE_ITEM = 1;
    /**
     * Returned by getItemViewType only for the position just past the last map, and only while the
     * footer is enabled.
     */
    private static final int TYPE_FOOTER = 2;
    View footerView;

    /**
     * While true, getItemCount reports one extra row for the footer.
     */
    boolean isFooterEnabled = false;

    /**
     * Null until a footer row has been bound; holds the most recently bound footer holder.
     */
    FooterViewHolder footerHolder;
    OnItemClickListener onItemClickListener;

    public KhuyenMaiAdapter(Context mContext, ArrayList<HashMap<String, String>> list, GeneralFunctions generalFunc, boolean isFooterEnabled, boolean isVertical, OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.list = list;
        this.generalFunc = generalFunc;
        this.isFooterEnabled = isFooterEnabled;
        this.onItemClickListener = onItemClickListener;
        this.isVertical = isVertical;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The footer check comes first, so orientation only affects card rows; both card layouts
        // feed the same ViewHolder and so must share its view IDs.
        if (viewType == TYPE_FOOTER) {
            footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_list, parent, false);
            return new FooterViewHolder(footerView);

        } else if (isVertical) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_khuyenmai, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_khuyenmai_horizontal, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final HashMap<String, String> item = list.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Each map must carry a "fare" entry; "0" or an empty string shows a fixed Vietnamese
            // "free" label, anything else such as "25000" is shown as is.
            if (item.get("fare").equals("0") || item.get("fare").equals("")) {
                viewHolder.fareTxt.setText("Miễn phí");
            } else {
                viewHolder.fareTxt.setText(item.get("fare"));
            }
            viewHolder.titleTxt.setText(item.get("vTitle"));
            viewHolder.likeCountTxt.setText(item.get("iLikeCount"));
            viewHolder.uudaiTxt.setText(item.get("tDepscription"));

            // "isLike" must parse as an integer; 0 shows the not_like icon, any other value shows
            // the like icon.
            if (Integer.parseInt(item.get("isLike")) == 0) {
                viewHolder.likeImage.setImageResource(R.drawable.not_like);
            } else {
                viewHolder.likeImage.setImageResource(R.drawable.like);
            }

            viewHolder.contentArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from the bind argument,
                    // so rows that moved since binding still report their current index.
                    int pos = holder.getAdapterPosition();

                    onItemClickListener.onClicked(pos);
                }
            });

            viewHolder.likeArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is sent before the local update, and the local toggle neither
                    // waits for nor depends on the server reply.
                    likeThePromotion(item.get("iPromotionId"));

                    // Example: "isLike" is "0" and "iLikeCount" is "4", so the count becomes 5,
                    // the map stores "5" and "1", and the like icon and text 5 are shown; a second
                    // tap takes it back to "4" and "0".
                    if (Integer.parseInt(item.get("isLike")) == 0) {
                        int count = Integer.parseInt(item.get("iLikeCount")) + 1;
                        item.remove("iLikeCount");
                        item.put("iLikeCount", Integer.toString(count));

                        item.remove("isLike");
                        item.put("isLike", "1");
                        viewHolder.likeImage.setImageResource(R.drawable.like);
                        viewHolder.likeCountTxt.setText(Integer.toString(count));
                    } else {
                        int count = Integer.parseInt(item.get("iLikeCount")) - 1;
                        item.remove("iLikeCount");
                        item.put("iLikeCount", Integer.toString(count));

                        item.remove("isLike");
                        item.put("isLike", "0");
                        viewHolder.likeImage.setImageResource(R.drawable.not_like);
                        viewHolder.likeCountTxt.setText(Integer.toString(count));
                    }


                }
            });

            // The image is loaded from the map's "urlImage" value through generalFunc.
            generalFunc.setRoundedImageViewURL(viewHolder.uudaiRoundedImageView, item.get("urlImage"));
        } else {
            // Kept so addFooterView and removeFooterView can reach the footer after it has been
            // bound.
            footerHolder = ((FooterViewHolder) holder);
        }
    }

    /**
     * Builds the three request parameters, registers the response listener and only then starts
     * the request.
     */
    public void likeThePromotion(String iPromotionId) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "LikePost");
        parameters.put("id", iPromotionId);
        parameters.put("post", "promotion");

        ExecuteWebServerUrl exeWeb = new ExecuteWebServerUrl(mContext, parameters);
        exeWeb.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                if (responseString != null && !responseString.equals("")) {
                }
            }
        });
        exeWeb.execute();
    }


    @Override
    public int getItemViewType(int position) {
        // With three maps and the footer enabled, positions 0 to 2 are cards and position 3 is the
        // footer.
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
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private MTextView uudaiTxt;
        private SelectableRoundedImageViewOnMeasure uudaiRoundedImageView;
        private MTextView fareTxt;
        private MTextView titleTxt;
        private MTextView likeCountTxt;
        private ImageView likeImage;

        private LinearLayout contentArea;

        private LinearLayout likeArea;

        public ViewHolder(View view) {
            super(view);
            uudaiTxt = view.findViewById(R.id.uudaiTxt);
            fareTxt = view.findViewById(R.id.fareTxt);
            titleTxt = view.findViewById(R.id.titleTxt);
            likeCountTxt = view.findViewById(R.id.likeCountTxt);
            likeImage = view.findViewById(R.id.likeImage);

            contentArea = view.findViewById(R.id.contentArea);
            likeArea = view.findViewById(R.id.likeArea);

            uudaiRoundedImageView = view.findViewById(R.id.uudaiRoundedImageView);
        }


    }

    /**
     * The footer layout's root view is cast straight to LinearLayout, so it must be a LinearLayout
     * or construction throws ClassCastException.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout progressArea;

        public FooterViewHolder(View view) {
            super(view);

            progressArea = (LinearLayout) view;
        }
    }

    /**
     * Setting the flag and calling notifyDataSetChanged grows the count by one so the footer row
     * gets created; if a footer holder already exists it is made visible at once.
     */
    public void addFooterView() {
        isFooterEnabled = true;
        notifyDataSetChanged();

        if (footerHolder != null) {
            footerHolder.progressArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides an already bound footer's progress area; isFooterEnabled stays true, so the
     * footer row still counts in getItemCount.
     */
    public void removeFooterView() {
        if (footerHolder != null) {
            footerHolder.progressArea.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the adapter position of the tapped card.
     */
    public interface OnItemClickListener {
        void onClicked(int pos);
    }
}
