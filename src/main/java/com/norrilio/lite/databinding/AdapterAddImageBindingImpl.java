/*
 * Concrete AddImage row binding that hands component and root to its parent unchanged.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class AdapterAddImageBindingImpl extends AdapterAddImageBinding {
    public AdapterAddImageBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
