/*
 * Holds one final reference to a notification list view, supplied by the constructor's caller
 * rather than looked up here.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ListView;

public abstract class FragmentNotificationBinding extends BaseBinding {
    public final ListView lvNotification;

    protected FragmentNotificationBinding(DataBindingComponent c, View root, ListView lvNotification) {
        super(c, root);
        this.lvNotification = lvNotification;
    }
}
