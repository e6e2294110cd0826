package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Instantiable form of ChatBubbleRightBinding; it looks up no views and only hands the component
 * and root view up.
 */
public class ChatBubbleRightBindingImpl extends ChatBubbleRightBinding {
    public ChatBubbleRightBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
