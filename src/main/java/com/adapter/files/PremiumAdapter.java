/*
 * Binds a list of premium plan offers into item_premium rows. Each offer is a string map read by
 * the keys vUnit, iUnit, fFare, vCurrencyDriver, vSymbol and vPromotionText. A row shows a
 * formatted price, a duration line and promotion text. The click listener comes from the first
 * constructor or from setOnItemClickListener, and taps are ignored while it is null.
 */
package com.adapter.files;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitor.files.GeneralFunctions;
import com.norrilio.lite.R;
import com.view.MTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PremiumAdapter extends RecyclerView.Adapter<PremiumAdapter.ViewHolder> {
    Context context;
    ArrayList<HashMap<String, String>> listPremium;
    GeneralFunctions generalFunc;
    OnItemClickListener mItemClickListener;
    boolean isColour = false;

    public PremiumAdapter(Context context, ArrayList<HashMap<String, String>> listPremium, GeneralFunctions generalFunc, OnItemClickListener mItemClickListener) {
        this.context = context;
        this.listPremium = listPremium;
        this.generalFunc = generalFunc;
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * This constructor leaves the click listener null until setOnItemClickListener is called.
     */
    public PremiumAdapter(Context context, ArrayList<HashMap<String, String>> listPremium, GeneralFunctions generalFunc, boolean isColour) {
        this.context = context;
        this.listPremium = listPremium;
        this.generalFunc = generalFunc;
        this.isColour = isColour;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener){
        this.mItemClickListener = mItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_premium, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        HashMap<String, String> item = listPremium.get(position);

        int unitRes = 0;
        // vUnit picks the string resource for the duration unit: week, month or year.
        if (item.get("vUnit").equals("week")) {
            unitRes = R.string.week_premium;
        }else if (item.get("vUnit").equals("month")){
            unitRes = R.string.month_premium;
        }else if (item.get("vUnit").equals("year")){
            unitRes = R.string.year_premium;
        }

        holder.fareTxt.setText(formatNumberCurrency(item.get("vCurrencyDriver"), item.get("vSymbol"), item.get("fFare")));
        // For example, iUnit "3" with vUnit "month" produces "cho 3 " followed by the
        // month_premium string.
        holder.timeTxt.setText("cho " + item.get("iUnit")+ " "+context.getString(unitRes));
        holder.promotionTxt.setText(item.get("vPromotionText"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check makes the listener optional, so rows built through the second
                // constructor stay inert.
                if (mItemClickListener != null) {
                    // Reports the position captured when the row was bound.
                    mItemClickListener.onItemClickList(position);
                }
            }
        });



    }

    /**
     * value is parsed with Double.parseDouble, so a non-numeric fare throws NumberFormatException.
     */
    public String formatNumberCurrency(String currencyDriver, String symbol , String value){
        String result = "";
        // The pattern groups by thousands and keeps at most two decimals, dropping trailing zeros:
        // in a locale using commas, 1500000 gives "1,500,000" and 9.5 gives "9.5".
        DecimalFormat formatter = new DecimalFormat("#,###,###.##");
        // VND puts the symbol after the amount, other currencies before it
        if(currencyDriver.equals("VND")){
            // VND puts the symbol after the amount, so "49000" with symbol "X" becomes "49,000X";
            // any other currency puts it first, so "4.99" with "$" becomes "$4.99".
            result = formatter.format(Double.parseDouble(value)) + symbol;
        }else{
            result = symbol + formatter.format(Double.parseDouble(value));

        }
        return result;
    }


    @Override
    public int getItemCount() {
        return listPremium.size() - 1;
    }

    /**
     * Caches the fare, duration and promotion text views of one plan row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        MTextView fareTxt, timeTxt, promotionTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            fareTxt = itemView.findViewById(R.id.fareTxt);
            timeTxt = itemView.findViewById(R.id.timeTxt);
            promotionTxt = itemView.findViewById(R.id.promotionTxt);
        }
    }

    /**
     * Implemented by the host to react to a tapped plan by its adapter position.
     */
    public interface OnItemClickListener{
        void onItemClickList(int pos);
    }
}
