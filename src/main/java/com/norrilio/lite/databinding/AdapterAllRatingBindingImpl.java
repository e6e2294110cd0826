/*
 * Concrete AllRating row binding that forwards component and root to its parent and resolves no
 * views.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class AdapterAllRatingBindingImpl extends AdapterAllRatingBinding {
    public AdapterAllRatingBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
