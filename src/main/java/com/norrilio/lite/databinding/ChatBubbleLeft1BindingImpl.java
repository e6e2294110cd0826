package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Instantiable form of ChatBubbleLeft1Binding; it looks up no views and only hands the component
 * and root view up.
 */
public class ChatBubbleLeft1BindingImpl extends ChatBubbleLeft1Binding {
    public ChatBubbleLeft1BindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
