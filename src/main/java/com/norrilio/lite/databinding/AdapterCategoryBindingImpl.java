/*
 * Supplies tvCategory by finding R.id.tvCategory in the row's root view; a missing id leaves it
 * null.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.norrilio.lite.R;

public class AdapterCategoryBindingImpl extends AdapterCategoryBinding {
    public AdapterCategoryBindingImpl(DataBindingComponent c, View root) {
        super(c, root, root.findViewById(R.id.tvCategory));
    }
}
