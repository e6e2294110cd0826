/*
 * Fills FregmentMyAuctionBinding's tab and list fields by looking their ids up under the root
 * view.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.norrilio.lite.R;

public class FregmentMyAuctionBindingImpl extends FregmentMyAuctionBinding {
    public FregmentMyAuctionBindingImpl(DataBindingComponent c, View root) {
        // Each lookup yields null if the layout has no view with that id.
        super(c, root, root.findViewById(R.id.tabs), root.findViewById(R.id.rvMy));
    }
}
