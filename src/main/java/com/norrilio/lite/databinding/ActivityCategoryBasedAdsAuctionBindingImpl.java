/*
 * Concrete CategoryBasedAdsAuction binding; its only work is passing component and root to the
 * abstract parent unchanged.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivityCategoryBasedAdsAuctionBindingImpl extends ActivityCategoryBasedAdsAuctionBinding {
    public ActivityCategoryBasedAdsAuctionBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
