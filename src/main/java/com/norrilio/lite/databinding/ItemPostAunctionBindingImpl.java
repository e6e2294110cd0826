/*
 * Instantiable form of ItemPostAunctionBinding; it looks up no views and only passes the component
 * and root view up.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ItemPostAunctionBindingImpl extends ItemPostAunctionBinding {
    public ItemPostAunctionBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
