/*
 * Concrete SubscriptionPackage binding; it hands component and root to its abstract parent and
 * resolves no views.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivitySubscriptionPackageBindingImpl extends ActivitySubscriptionPackageBinding {
    public ActivitySubscriptionPackageBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
