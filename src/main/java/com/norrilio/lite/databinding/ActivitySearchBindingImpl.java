/*
 * Concrete Search binding that passes component and root straight to its parent.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivitySearchBindingImpl extends ActivitySearchBinding {
    public ActivitySearchBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
