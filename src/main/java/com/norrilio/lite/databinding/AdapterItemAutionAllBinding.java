/*
 * Abstract row binding that exposes two final TextViews, tvTitle and tvPrice, set once at
 * construction.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.TextView;

public abstract class AdapterItemAutionAllBinding extends BaseBinding {
    public final TextView tvTitle;
    public final TextView tvPrice;

    /**
     * Both parameters are TextViews, so the order title then price is what puts each view in its
     * field.
     */
    protected AdapterItemAutionAllBinding(DataBindingComponent c, View root, TextView tvTitle, TextView tvPrice) {
        super(c, root);
        this.tvTitle = tvTitle;
        this.tvPrice = tvPrice;
    }
}
