/*
 * Concrete AutionImages binding; it hands component and root to its parent and holds no views.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivityAutionImagesBindingImpl extends ActivityAutionImagesBinding {
    public ActivityAutionImagesBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
