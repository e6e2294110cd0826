/*
 * Concrete AddBid binding that forwards component and root and looks up no views.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivityAddBidBindingImpl extends ActivityAddBidBinding {
    public ActivityAddBidBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
