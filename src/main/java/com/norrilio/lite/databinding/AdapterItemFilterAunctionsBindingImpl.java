/*
 * Concrete FilterAunctions row binding that hands component and root to its parent and looks up no
 * views.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class AdapterItemFilterAunctionsBindingImpl extends AdapterItemFilterAunctionsBinding {
    public AdapterItemFilterAunctionsBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
