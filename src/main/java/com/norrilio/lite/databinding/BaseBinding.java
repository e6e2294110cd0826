/*
 * Gives the bindings a shared, do-nothing data side: with no variables or observed fields there is
 * never anything to bind, so only view lookups remain.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

// What the app's generated bindings share: their layouts bind no variables, only views by id.
public abstract class BaseBinding extends ViewDataBinding {
    protected BaseBinding(DataBindingComponent c, View root) {
        // The 0 tells ViewDataBinding there are no observable local fields to track.
        super(c, root, 0);
        // Tags the root view with this binding so the data binding library can find it again from
        // the view.
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is ever pending, so executePendingBindings has no work.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returning false reports every variable id as unknown to this layout.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
