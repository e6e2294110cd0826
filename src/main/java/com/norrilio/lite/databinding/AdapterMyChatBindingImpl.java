/*
 * Concrete MyChat row binding that passes component and root straight to its parent.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class AdapterMyChatBindingImpl extends AdapterMyChatBinding {
    public AdapterMyChatBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
