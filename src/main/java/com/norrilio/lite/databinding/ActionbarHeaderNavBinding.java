/*
 * Abstract nav header binding that only passes component and root to BaseBinding.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public abstract class ActionbarHeaderNavBinding extends BaseBinding {
    protected ActionbarHeaderNavBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
