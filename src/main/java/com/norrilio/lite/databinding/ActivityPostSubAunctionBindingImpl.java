/*
 * Concrete PostSubAunction binding that forwards component and root to the parent and holds
 * nothing more.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivityPostSubAunctionBindingImpl extends ActivityPostSubAunctionBinding {
    public ActivityPostSubAunctionBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
