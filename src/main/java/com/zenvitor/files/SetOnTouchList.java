/*
 * Turns the end of each touch into a click and consumes every event. The view therefore never
 * handles the touch itself, so a text box gets no cursor or keyboard from it.
 */
package com.zenvitor.files;

import android.view.MotionEvent;
import android.view.View;

// A box that takes no typing opens its chooser on touch.
public class SetOnTouchList implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.performClick();
        }
        return true;
    }
}
