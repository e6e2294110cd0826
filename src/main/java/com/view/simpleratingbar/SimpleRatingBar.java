/*
 * Draws five stars, each a ten-vertex path. Each star is filled gray first, then filled again in
 * the fill color clipped to the rated portion, so a rating of 2.5 fills two stars and the left
 * half of the third. setRating clamps the value to 0 through 5 and redraws. onMeasure asks for a
 * 20dp height and five times that as width.
 */
package com.view.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars, filled up to the rating (fractions fill part of a star).
 */
public class SimpleRatingBar extends View {
    static final int NUM_STARS = 5;
    float rating = 0;
    Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path star = new Path();

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyPaint.setColor(Color.LTGRAY);
        fillPaint.setColor(0xFFFFB300);
    }

    public void setRating(float rating) {
        // Clamped so input out of range draws 0 or 5 full stars.
        this.rating = Math.max(0, Math.min(NUM_STARS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize applies the parent's exact or at-most limits; the preferred width is five
        // squares of the resolved height.
        int height = resolveSize((int) (20 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        setMeasuredDimension(resolveSize(height * NUM_STARS, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each star gets a square cell: the smaller of the height and a fifth of the width, so the
        // stars never overflow either dimension.
        float size = Math.min(getHeight(), getWidth() / (float) NUM_STARS);
        for (int i = 0; i < NUM_STARS; i++) {
            star.reset();
            for (int p = 0; p < 10; p++) {
                // Ten vertices 36 degrees apart, starting straight up at -π/2. Even indexes are
                // outer tips at radius size/2, and odd indexes are inner corners at 0.4 of that.
                double a = Math.PI * p / 5 - Math.PI / 2;
                float r = size / 2 * (p % 2 == 0 ? 1 : 0.4f);
                float x = i * size + size / 2 + (float) (r * Math.cos(a));
                float y = size / 2 + (float) (r * Math.sin(a));
                if (p == 0) star.moveTo(x, y);
                else star.lineTo(x, y);
            }
            star.close();
            canvas.drawPath(star, emptyPaint);
            // Example for rating 2.5: stars 0 and 1 are capped at 1, star 2 gets 0.5, and star 3
            // gets -0.5 and is skipped.
            float fill = Math.min(1, rating - i);
            if (fill > 0) {
                canvas.save();
                // The clip covers fill times the cell width, measured from the cell's left edge.
                canvas.clipRect(i * size, 0, i * size + size * fill, size);
                canvas.drawPath(star, fillPaint);
                canvas.restore();
            }
        }
    }
}
