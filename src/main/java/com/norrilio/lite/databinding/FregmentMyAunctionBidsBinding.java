/*
 * Binding type with no view fields; its constructor passes the component and root view on to
 * BaseBinding.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public abstract class FregmentMyAunctionBidsBinding extends BaseBinding {
    protected FregmentMyAunctionBidsBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
