/*
 * Concrete MyAunction row binding that forwards component and root to the parent and adds nothing.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class AdapterItemMyAunctionBindingImpl extends AdapterItemMyAunctionBinding {
    public AdapterItemMyAunctionBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
