/*
 * Holds final references to a tab strip and a RecyclerView; the caller finds both views and passes
 * them in, and BaseBinding supplies the rest.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class FregmentMyAuctionBinding extends BaseBinding {
    public final TabLayout tabs;
    public final RecyclerView rvMy;

    /**
     * Field order matches the constructor order, tabs then rvMy, which the Impl subclass must
     * follow.
     */
    protected FregmentMyAuctionBinding(DataBindingComponent c, View root, TabLayout tabs, RecyclerView rvMy) {
        super(c, root);
        this.tabs = tabs;
        this.rvMy = rvMy;
    }
}
