/*
 * Abstract CategoryList row binding with no view fields; it only forwards component and root.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public abstract class AdapterCategoryListBinding extends BaseBinding {
    protected AdapterCategoryListBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
