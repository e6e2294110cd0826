/*
 * AppCompatButton subclass that adds nothing; its two constructors cover creation from code and
 * inflation from layouts.
 */
package com.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class MButton extends AppCompatButton {
    public MButton(Context context) {
        super(context);
    }

    public MButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
