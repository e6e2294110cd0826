/*
 * Draws a small label, three quarters of the text size, in the hint color above the input area,
 * and reserves room for it with extra top padding. The label is fully opaque whenever there is
 * text. Otherwise its opacity follows labelFraction, which only the animator from
 * getLabelFocusAnimator moves from 0 to 1. The original background is kept so the underline can be
 * hidden and restored.
 */
package com.view.editBox;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * EditText with a small floating label above the text: shown once text is entered, or after the
 * label focus animator has run.
 */
public class MaterialEditText extends AppCompatEditText {
    String label = "";
    /**
     * At 0 the label stays hidden while the field is empty.
     */
    float labelFraction = 0;
    Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Drawable underline;

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captured at construction so setHideUnderline(false) can restore it after hiding.
        underline = getBackground();
        labelPaint.setTextSize(getTextSize() * 0.75f);
        // Runs after the label size is set, so the first padding already includes the label
        // height; for example, text size 48 adds 36 at the top.
        setPaddings(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public void setBothText(String text) {
        setBothText(text, text);
    }

    public void setBothText(String hint, String label) {
        setHint(hint);
        this.label = label;
        invalidate();
    }

    public void setHideUnderline(boolean hide) {
        setBackground(hide ? null : underline);
    }

    /** The top padding also leaves room for the label. */
    public void setPaddings(int left, int top, int right, int bottom) {
        // Calling setPadding directly leaves out this added label height.
        setPadding(left, top + (int) labelPaint.getTextSize(), right, bottom);
    }

    public Animator getLabelFocusAnimator() {
        // Returns a new, unstarted animator on each call; labelFraction keeps the last animated
        // value after it ends.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                labelFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Text present forces full opacity; otherwise a fraction of 0.5 draws at alpha 127.
        float alpha = getText().length() > 0 ? 1 : labelFraction;
        if (alpha > 0 && label != null) {
            labelPaint.setColor(getCurrentHintTextColor());
            labelPaint.setAlpha((int) (255 * alpha));
            // Adding the scroll offsets keeps the label fixed while the text scrolls; a baseline
            // at the label's text size places it in the top padding.
            canvas.drawText(label, getScrollX() + getPaddingLeft(), getScrollY() + labelPaint.getTextSize(), labelPaint);
        }
    }
}
