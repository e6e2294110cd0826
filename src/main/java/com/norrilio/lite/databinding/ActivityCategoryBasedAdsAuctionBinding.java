/*
 * Abstract CategoryBasedAdsAuction binding that keeps no view references and only forwards
 * component and root upward.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public abstract class ActivityCategoryBasedAdsAuctionBinding extends BaseBinding {
    protected ActivityCategoryBasedAdsAuctionBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
