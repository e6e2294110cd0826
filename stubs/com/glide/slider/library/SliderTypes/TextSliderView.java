// Stand-in for com.glide.slider.library.SliderTypes: one slide, an image loaded with Glide.
package com.glide.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class TextSliderView {
    private final Context context;
    private String url;
    private RequestOptions options = new RequestOptions();
    private int backgroundColor;
    private boolean progressBarVisible;
    private View view;

    public TextSliderView(Context context) {
        this.context = context;
    }

    public TextSliderView image(String url) {
        this.url = url;
        return this;
    }

    public TextSliderView setRequestOption(RequestOptions options) {
        this.options = options;
        return this;
    }

    public TextSliderView setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public TextSliderView setProgressBarVisible(boolean visible) {
        progressBarVisible = visible;
        return this;
    }

    public View getView() {
        // The first view is cached and returned again, so the image loads once; the library's
        // TextSliderView inflates and loads a fresh view on each call.
        if (view != null) {
            return view;
        }
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(backgroundColor);
        ImageView image = new ImageView(context);
        frame.addView(image, new FrameLayout.LayoutParams(-1, -1));
        final ProgressBar bar = new ProgressBar(context);
        bar.setVisibility(progressBarVisible ? View.VISIBLE : View.GONE);
        frame.addView(bar, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        // No caption is drawn, unlike the library's TextSliderView, which shows description text
        // over the image.
        Glide.with(context).load(url).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                bar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                bar.setVisibility(View.GONE);
                return false;
            }
        }).into(image);
        return view = frame;
    }
}
