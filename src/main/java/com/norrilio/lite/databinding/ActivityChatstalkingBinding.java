/*
 * Abstract Chatstalking binding with no view fields, passing component and root up to BaseBinding.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public abstract class ActivityChatstalkingBinding extends BaseBinding {
    protected ActivityChatstalkingBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
