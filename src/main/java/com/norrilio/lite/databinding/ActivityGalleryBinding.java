/*
 * Abstract Gallery binding with no view fields; it only forwards component and root.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public abstract class ActivityGalleryBinding extends BaseBinding {
    protected ActivityGalleryBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
