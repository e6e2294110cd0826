/*
 * Abstract GetAllRating binding that keeps no views and forwards component and root to
 * BaseBinding.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public abstract class ActivityGetAllRatingBinding extends BaseBinding {
    protected ActivityGetAllRatingBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
