/*
 * Adds nothing to the support library divider; the context and orientation go straight to its
 * constructor.
 */
package com.zenvitor.files;

import android.content.Context;

// The support library's list divider (orientation 1 = vertical list).
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
