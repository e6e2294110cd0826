/*
 * Abstract AddBid binding with no view fields; its constructor only forwards component and root.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public abstract class ActivityAddBidBinding extends BaseBinding {
    protected ActivityAddBidBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
