/*
 * Instantiable form of AdapterSubscriptionStandardBinding; it looks up no views and only passes
 * the component and root view to its parent.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class AdapterSubscriptionStandardBindingImpl extends AdapterSubscriptionStandardBinding {
    public AdapterSubscriptionStandardBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
