/*
 * Fills rvAll by finding R.id.rvAll in the root; if the layout lacks that id, the field is null.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.norrilio.lite.R;

public class ActivityAutionAllBindingImpl extends ActivityAutionAllBinding {
    public ActivityAutionAllBindingImpl(DataBindingComponent c, View root) {
        super(c, root, root.findViewById(R.id.rvAll));
    }
}
