/*
 * Finds the five views by id in the root and passes them in the parent's parameter order; an id
 * missing from the layout yields null.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.norrilio.lite.R;

public class ActivityViewAuctionBindingImpl extends ActivityViewAuctionBinding {
    public ActivityViewAuctionBindingImpl(DataBindingComponent c, View root) {
        super(c, root, root.findViewById(R.id.tvTitle), root.findViewById(R.id.tvDetail), root.findViewById(R.id.etPrice), root.findViewById(R.id.btnBid), root.findViewById(R.id.btnFav));
    }
}
