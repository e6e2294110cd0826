/*
 * Concrete Filter row binding; it passes component and root to the parent and holds no views.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class AdapterItemFilterBindingImpl extends AdapterItemFilterBinding {
    public AdapterItemFilterBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
