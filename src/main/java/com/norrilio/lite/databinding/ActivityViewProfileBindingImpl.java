/*
 * Concrete ViewProfile binding; it passes component and root to its parent and holds no views.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivityViewProfileBindingImpl extends ActivityViewProfileBinding {
    public ActivityViewProfileBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
