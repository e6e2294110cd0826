/*
 * Finds the three views by id in the root and passes them in the order the parent constructor
 * declares.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.norrilio.lite.R;

public class ActivityFilterBindingImpl extends ActivityFilterBinding {
    public ActivityFilterBindingImpl(DataBindingComponent c, View root) {
        super(c, root, root.findViewById(R.id.etSearch), root.findViewById(R.id.rvCategory), root.findViewById(R.id.rvResult));
    }
}
