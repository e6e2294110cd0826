/*
 * Instantiable form of AdapterNotificationBinding; it adds no views and only hands the component
 * and root view up.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class AdapterNotificationBindingImpl extends AdapterNotificationBinding {
    public AdapterNotificationBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
