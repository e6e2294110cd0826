/*
 * Concrete MyBids row binding; it hands component and root to its parent and resolves no views.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class AdapterItemMyBidsBindingImpl extends AdapterItemMyBidsBinding {
    public AdapterItemMyBidsBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
