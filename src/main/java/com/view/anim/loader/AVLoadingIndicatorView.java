/*
 * ProgressBar subclass that forces indeterminate mode at construction, so it animates continuously
 * without a progress value.
 */
package com.view.anim.loader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinning loader shown while data loads.
 */
public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
