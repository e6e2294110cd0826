/*
 * Abstract ViewBidAuntion binding with no view fields; the constructor only forwards component and
 * root.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public abstract class ActivityViewBidAuntionBinding extends BaseBinding {
    protected ActivityViewBidAuntionBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
