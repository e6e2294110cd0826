package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Binding type with no view fields; the constructor only passes the component and root view to
 * BaseBinding.
 */
public abstract class CommentBinding extends BaseBinding {
    protected CommentBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
