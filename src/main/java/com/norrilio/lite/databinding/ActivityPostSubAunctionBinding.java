/*
 * Abstract PostSubAunction binding with no view fields; its constructor only passes component and
 * root upward.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public abstract class ActivityPostSubAunctionBinding extends BaseBinding {
    protected ActivityPostSubAunctionBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
