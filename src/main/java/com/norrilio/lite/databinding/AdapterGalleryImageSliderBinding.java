/*
 * Abstract GalleryImageSlider binding that keeps no view references and forwards component and
 * root to BaseBinding.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public abstract class AdapterGalleryImageSliderBinding extends BaseBinding {
    protected AdapterGalleryImageSliderBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
