/*
 * Fills FragmentNotificationBinding's list field by looking its id up under the given root view.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.norrilio.lite.R;

public class FragmentNotificationBindingImpl extends FragmentNotificationBinding {
    public FragmentNotificationBindingImpl(DataBindingComponent c, View root) {
        // findViewById gives null if the layout has no view with this id.
        super(c, root, root.findViewById(R.id.lvNotification));
    }
}
