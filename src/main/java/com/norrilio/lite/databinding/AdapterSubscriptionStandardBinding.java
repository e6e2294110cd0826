/*
 * Binding type holding no view references: its constructor passes the component and root view on
 * to BaseBinding, which tags the root.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public abstract class AdapterSubscriptionStandardBinding extends BaseBinding {
    protected AdapterSubscriptionStandardBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
