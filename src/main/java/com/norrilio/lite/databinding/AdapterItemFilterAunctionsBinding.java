/*
 * Abstract FilterAunctions row binding with no view fields, forwarding only component and root.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public abstract class AdapterItemFilterAunctionsBinding extends BaseBinding {
    protected AdapterItemFilterAunctionsBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
