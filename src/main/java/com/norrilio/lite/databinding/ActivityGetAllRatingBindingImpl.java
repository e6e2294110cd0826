/*
 * Concrete GetAllRating binding; it hands component and root to its parent and adds nothing.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivityGetAllRatingBindingImpl extends ActivityGetAllRatingBinding {
    public ActivityGetAllRatingBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
