/*
 * Concrete AllComment row binding; it passes component and root to the parent and adds nothing.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class AdapterAllCommentBindingImpl extends AdapterAllCommentBinding {
    public AdapterAllCommentBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
