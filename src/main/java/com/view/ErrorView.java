/*
 * Builds an error panel in code, centring a title, a detail line and a retry button in a vertical
 * layout. Both texts start empty and are filled through the two setters. A tap on retry reaches
 * whichever listener was set last.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilio.lite.R;

/**
 * Error title, detail text and a retry button.
 */
public class ErrorView extends LinearLayout {
    TextView titleTxt, subTitleTxt;
    /**
     * May stay null; taps then do nothing.
     */
    RetryListener retryListener;

    /**
     * Only the two-argument constructor exists, the one used when the view is declared in layout
     * XML.
     */
    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        titleTxt = new TextView(context);
        subTitleTxt = new TextView(context);
        Button retryBtn = new Button(context);
        retryBtn.setText(R.string.error_view_retry);
        retryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        // Added in this order, so the title is on top and the button at the bottom.
        addView(titleTxt);
        addView(subTitleTxt);
        addView(retryBtn);
    }

    public void setErrorTitleTxt(String text) {
        titleTxt.setText(text);
    }

    public void setErrorSubTitleTxt(String text) {
        subTitleTxt.setText(text);
    }

    public void setOnRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface RetryListener {
        /**
         * Called on the main thread, once per tap on retry.
         */
        void onRetry();
    }
}
