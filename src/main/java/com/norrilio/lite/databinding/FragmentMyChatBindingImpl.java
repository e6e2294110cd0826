/*
 * Fills FragmentMyChatBinding's three view fields by looking each id up under the root view.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.norrilio.lite.R;

public class FragmentMyChatBindingImpl extends FragmentMyChatBinding {
    public FragmentMyChatBindingImpl(DataBindingComponent c, View root) {
        // findViewById returns null for an id the inflated layout lacks, so a field can end up
        // null.
        super(c, root, root.findViewById(R.id.ivSearch), root.findViewById(R.id.etSearch), root.findViewById(R.id.lvChat));
    }
}
