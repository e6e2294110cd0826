/*
 * Concrete CategoryList row binding; it passes component and root upward and adds nothing more.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class AdapterCategoryListBindingImpl extends AdapterCategoryListBinding {
    public AdapterCategoryListBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
