// Stand-in for com.glide.slider.library: pages through its slides, moving on every duration ms from startAutoCycle (or attach) to stopAutoCycle (or detach); presets accepted, not drawn.
package com.glide.slider.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.glide.slider.library.SliderTypes.TextSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {
    public enum Transformer {Accordion}

    public enum PresetIndicators {Center_Bottom}

    private final List<TextSliderView> slides = new ArrayList<>();
    private final ViewPager pager;
    private long duration = 4000;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (slides.size() > 0) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size(), true);
            }
            postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slides.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = slides.get(position).getView();
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addView(pager, new LayoutParams(-1, -1));
    }

    public void addSlider(TextSliderView slider) {
        slides.add(slider);
        pager.getAdapter().notifyDataSetChanged();
    }

    public void setPresetTransformer(Transformer transformer) {
    }

    public void setPresetIndicator(PresetIndicators indicator) {
    }

    public void setDuration(long duration) {
        // Any value is taken here, and a step already posted keeps its old delay; the library's
        // SliderLayout ignores values under 500 ms and restarts a running cycle.
        this.duration = duration;
    }

    public void startAutoCycle() {
        removeCallbacks(next);
        postDelayed(next, duration);
    }

    public void stopAutoCycle() {
        removeCallbacks(next);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoCycle();
        super.onDetachedFromWindow();
    }
}
