/*
 * Abstract AddImage row binding with no view fields, forwarding component and root upward.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public abstract class AdapterAddImageBinding extends BaseBinding {
    protected AdapterAddImageBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
