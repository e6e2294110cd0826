/*
 * Concrete Myfav row binding that hands component and root to its parent unchanged.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class AdapterMyfavBindingImpl extends AdapterMyfavBinding {
    public AdapterMyfavBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
