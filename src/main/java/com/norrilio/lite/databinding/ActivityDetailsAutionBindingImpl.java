/*
 * Concrete DetailsAution binding; it hands component and root to the parent and resolves no views.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivityDetailsAutionBindingImpl extends ActivityDetailsAutionBinding {
    public ActivityDetailsAutionBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
