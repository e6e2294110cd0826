/*
 * Clips the ImageView's drawing to a path rebuilt on every onDraw from the view's current size.
 * The path is an oval when cornerRadius is negative (the default is -1) and otherwise a rounded
 * rectangle with that radius in pixels. Subclasses switch the shape by assigning cornerRadius.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView clipped to a rounded shape: an oval when cornerRadius is negative (profile photos).
 */
public class SelectableRoundedImageView extends AppCompatImageView {
    float cornerRadius = -1;
    Path clip = new Path();

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilding the path each frame keeps the clip matched to the view's size after resizes.
        clip.reset();
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        if (cornerRadius < 0) {
            clip.addOval(r, Path.Direction.CW);
        } else {
            clip.addRoundRect(r, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // save and restore limit the clip to the image drawing, so later drawing on the same
        // canvas is not clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
