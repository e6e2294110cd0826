/*
 * Concrete nav header binding; it adds nothing and hands component and root straight to its
 * parent.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActionbarHeaderNavBindingImpl extends ActionbarHeaderNavBinding {
    public ActionbarHeaderNavBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
