/*
 * Abstract binding with three final TextViews, tvTitle, tvDetail and tvBids, set once by the
 * constructor.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.TextView;

public abstract class ActivityViewMyAunctionBinding extends BaseBinding {
    public final TextView tvTitle;
    public final TextView tvDetail;
    public final TextView tvBids;

    /**
     * All three parameters are TextViews, so the order tvTitle, tvDetail, tvBids is the only thing
     * that matches them to their fields.
     */
    protected ActivityViewMyAunctionBinding(DataBindingComponent c, View root, TextView tvTitle, TextView tvDetail, TextView tvBids) {
        super(c, root);
        this.tvTitle = tvTitle;
        this.tvDetail = tvDetail;
        this.tvBids = tvBids;
    }
}
