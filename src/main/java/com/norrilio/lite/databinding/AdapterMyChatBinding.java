/*
 * Abstract MyChat row binding with no view fields, forwarding component and root to BaseBinding.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public abstract class AdapterMyChatBinding extends BaseBinding {
    protected AdapterMyChatBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
