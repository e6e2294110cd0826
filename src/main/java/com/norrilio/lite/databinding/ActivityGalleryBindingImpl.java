/*
 * Concrete Gallery binding that passes component and root to its parent unchanged.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivityGalleryBindingImpl extends ActivityGalleryBinding {
    public ActivityGalleryBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
