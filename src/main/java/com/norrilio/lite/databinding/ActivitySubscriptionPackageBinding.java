/*
 * Abstract SubscriptionPackage binding that keeps no view references, only forwarding component
 * and root.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public abstract class ActivitySubscriptionPackageBinding extends BaseBinding {
    protected ActivitySubscriptionPackageBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
