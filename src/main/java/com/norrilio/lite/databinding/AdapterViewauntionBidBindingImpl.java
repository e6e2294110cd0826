/*
 * Instantiable form of AdapterViewauntionBidBinding; it looks up no views and only passes the
 * component and root view to its parent.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class AdapterViewauntionBidBindingImpl extends AdapterViewauntionBidBinding {
    public AdapterViewauntionBidBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
