/*
 * Concrete ViewBidAuntion binding that passes component and root to its parent and adds nothing.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivityViewBidAuntionBindingImpl extends ActivityViewBidAuntionBinding {
    public ActivityViewBidAuntionBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
