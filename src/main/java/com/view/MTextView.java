/*
 * AppCompatTextView subclass that adds nothing; its two constructors cover creation from code and
 * inflation from layouts.
 */
package com.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MTextView extends AppCompatTextView {
    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
