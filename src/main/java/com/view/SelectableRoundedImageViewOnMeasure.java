/*
 * Fixes the corner radius at 8dp, for example 24px at density 3. After normal measuring, it
 * replaces the height with the width scaled by the drawable's intrinsic aspect ratio.
 */
package com.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Rounded-corner image whose height follows its width in the picture's proportions.
 */
public class SelectableRoundedImageViewOnMeasure extends SelectableRoundedImageView {
    public SelectableRoundedImageViewOnMeasure(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerRadius = 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable d = getDrawable();
        // With no drawable, or an intrinsic size that is not positive, the default measurement
        // stays and the division by zero is avoided.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int width = getMeasuredWidth();
            // Example: width 300 with a 400x200 drawable gives 300*200/400 = 150; multiplying
            // first keeps integer truncation to the final division.
            setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
        }
    }
}
