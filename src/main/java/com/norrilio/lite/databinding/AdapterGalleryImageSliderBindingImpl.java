/*
 * Concrete GalleryImageSlider binding; its only work is handing component and root to the abstract
 * parent.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class AdapterGalleryImageSliderBindingImpl extends AdapterGalleryImageSliderBinding {
    public AdapterGalleryImageSliderBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
