/*
 * Abstract AutionImages binding with no view fields; the protected constructor only forwards
 * component and root.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public abstract class ActivityAutionImagesBinding extends BaseBinding {
    protected ActivityAutionImagesBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
