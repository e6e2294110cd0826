package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Binding type with no view fields; its constructor passes the component and root view to
 * BaseBinding, which tags the root.
 */
public abstract class ChatBubbleLeft1Binding extends BaseBinding {
    protected ChatBubbleLeft1Binding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
