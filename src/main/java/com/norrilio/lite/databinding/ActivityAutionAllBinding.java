/*
 * Abstract binding that exposes the rvAll RecyclerView, set once at construction and final
 * afterwards, on top of BaseBinding.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ActivityAutionAllBinding extends BaseBinding {
    public final RecyclerView rvAll;

    protected ActivityAutionAllBinding(DataBindingComponent c, View root, RecyclerView rvAll) {
        super(c, root);
        this.rvAll = rvAll;
    }
}
