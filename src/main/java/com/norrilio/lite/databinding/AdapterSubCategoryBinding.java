/*
 * Binding type with no view fields: the constructor passes the component and root view to
 * BaseBinding, which tags the root.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public abstract class AdapterSubCategoryBinding extends BaseBinding {
    protected AdapterSubCategoryBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
