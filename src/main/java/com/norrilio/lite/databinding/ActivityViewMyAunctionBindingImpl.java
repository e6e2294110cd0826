/*
 * Finds tvTitle, tvDetail and tvBids by id in the root and passes them in that same order.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.norrilio.lite.R;

public class ActivityViewMyAunctionBindingImpl extends ActivityViewMyAunctionBinding {
    public ActivityViewMyAunctionBindingImpl(DataBindingComponent c, View root) {
        super(c, root, root.findViewById(R.id.tvTitle), root.findViewById(R.id.tvDetail), root.findViewById(R.id.tvBids));
    }
}
