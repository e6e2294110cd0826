/*
 * Abstract binding for a posting form: a category spinner, four text fields and a post button, all
 * final and assigned once in the constructor.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

public abstract class ActivityPostAuctionBinding extends BaseBinding {
    public final Spinner spCategory;
    public final EditText etTitle;
    public final EditText etDescription;
    public final EditText etPrice;
    public final EditText etHours;
    public final Button btnPost;

    /**
     * Six views arrive by position after component and root. Four of them are EditTexts, so a swap
     * among title, description, price and hours would still compile and would silently mix the
     * fields up.
     */
    protected ActivityPostAuctionBinding(DataBindingComponent c, View root, Spinner spCategory, EditText etTitle, EditText etDescription, EditText etPrice, EditText etHours, Button btnPost) {
        super(c, root);
        this.spCategory = spCategory;
        this.etTitle = etTitle;
        this.etDescription = etDescription;
        this.etPrice = etPrice;
        this.etHours = etHours;
        this.btnPost = btnPost;
    }
}
