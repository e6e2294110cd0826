/*
 * FrameLayout that sets the theme's selectableItemBackground drawable as its foreground, so touch
 * feedback draws over whatever child it holds. getChildView returns the first child.
 */
package com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Wraps one child (a button) and gives it a ripple on touch.
 */
public class MaterialRippleLayout extends FrameLayout {
    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only one attribute is requested, so the drawable is read at index 0 and the TypedArray
        // is recycled straight away.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        setForeground(a.getDrawable(0));
        a.recycle();
    }

    public View getChildView() {
        return getChildAt(0);
    }
}
