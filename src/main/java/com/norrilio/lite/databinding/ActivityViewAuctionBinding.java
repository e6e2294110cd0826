/*
 * Abstract binding that exposes title and detail text, a price input, and bid and fav buttons, all
 * final after construction.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public abstract class ActivityViewAuctionBinding extends BaseBinding {
    public final TextView tvTitle;
    public final TextView tvDetail;
    public final EditText etPrice;
    public final Button btnBid;
    public final Button btnFav;

    /**
     * tvTitle and tvDetail are both TextViews and btnBid and btnFav are both Buttons, so only the
     * argument order keeps each pair apart.
     */
    protected ActivityViewAuctionBinding(DataBindingComponent c, View root, TextView tvTitle, TextView tvDetail, EditText etPrice, Button btnBid, Button btnFav) {
        super(c, root);
        this.tvTitle = tvTitle;
        this.tvDetail = tvDetail;
        this.etPrice = etPrice;
        this.btnBid = btnBid;
        this.btnFav = btnFav;
    }
}
