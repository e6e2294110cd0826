package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Instantiable form of CommentBinding; it looks up no views and only passes the component and root
 * view up.
 */
public class CommentBindingImpl extends CommentBinding {
    public CommentBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
