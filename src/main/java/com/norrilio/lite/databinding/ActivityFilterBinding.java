/*
 * Abstract binding that holds a search box and two lists, rvCategory and rvResult, each set once
 * by the constructor and final afterwards.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

public abstract class ActivityFilterBinding extends BaseBinding {
    public final EditText etSearch;
    public final RecyclerView rvCategory;
    public final RecyclerView rvResult;

    /**
     * Order matters: the implementation passes etSearch, rvCategory and rvResult in this order,
     * and the two lists share a type.
     */
    protected ActivityFilterBinding(DataBindingComponent c, View root, EditText etSearch, RecyclerView rvCategory, RecyclerView rvResult) {
        super(c, root);
        this.etSearch = etSearch;
        this.rvCategory = rvCategory;
        this.rvResult = rvResult;
    }
}
