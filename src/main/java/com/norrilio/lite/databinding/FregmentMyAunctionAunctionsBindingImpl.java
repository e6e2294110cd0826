/*
 * Instantiable form of FregmentMyAunctionAunctionsBinding; it looks up no views and only passes
 * the component and root view to its parent.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class FregmentMyAunctionAunctionsBindingImpl extends FregmentMyAunctionAunctionsBinding {
    public FregmentMyAunctionAunctionsBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
