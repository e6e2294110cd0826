/*
 * Abstract DetailsAution binding with no view fields; its constructor just forwards component and
 * root.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public abstract class ActivityDetailsAutionBinding extends BaseBinding {
    protected ActivityDetailsAutionBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
