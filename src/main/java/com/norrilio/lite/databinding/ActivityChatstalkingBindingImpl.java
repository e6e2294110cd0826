/*
 * Concrete Chatstalking binding that forwards component and root to its parent and adds nothing.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivityChatstalkingBindingImpl extends ActivityChatstalkingBinding {
    public ActivityChatstalkingBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
