/*
 * Instantiable form of FregementMyAunctionFavBinding; it looks up no views and only passes the
 * component and root view up.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class FregementMyAunctionFavBindingImpl extends FregementMyAunctionFavBinding {
    public FregementMyAunctionFavBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
