/*
 * Finds all six views by id in the root and passes them in declaration order, so that R.id.etPrice
 * lands in etPrice and the same holds for the others.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.norrilio.lite.R;

public class ActivityPostAuctionBindingImpl extends ActivityPostAuctionBinding {
    public ActivityPostAuctionBindingImpl(DataBindingComponent c, View root) {
        super(c, root, root.findViewById(R.id.spCategory), root.findViewById(R.id.etTitle), root.findViewById(R.id.etDescription), root.findViewById(R.id.etPrice), root.findViewById(R.id.etHours), root.findViewById(R.id.btnPost));
    }
}
