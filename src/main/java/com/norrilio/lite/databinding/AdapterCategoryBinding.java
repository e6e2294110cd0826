/*
 * Abstract row binding that keeps one final TextView, tvCategory, set by the constructor after
 * BaseBinding receives component and root.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.TextView;

public abstract class AdapterCategoryBinding extends BaseBinding {
    public final TextView tvCategory;

    protected AdapterCategoryBinding(DataBindingComponent c, View root, TextView tvCategory) {
        super(c, root);
        this.tvCategory = tvCategory;
    }
}
