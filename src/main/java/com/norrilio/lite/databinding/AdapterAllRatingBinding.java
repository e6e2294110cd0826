/*
 * Abstract AllRating row binding with no view fields, passing component and root to BaseBinding.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public abstract class AdapterAllRatingBinding extends BaseBinding {
    protected AdapterAllRatingBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
