/*
 * Builds a row of equally wide text tabs from a ViewPager adapter's page titles and keeps the tabs
 * and pager in step both ways. Tapping a tab sets the pager's item, and the pager's page change
 * listener calls selectTab, which dims the other tabs and redraws. onDraw then paints a bar under
 * the selected tab in that tab's text color. setViewPager fills the tabs and may be called again
 * with another pager.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page title of the pager; a tap selects the page, and a bar marks the current one.
 */
public class MaterialTabs extends LinearLayout {
    ViewPager pager;
    /**
     * Index of the highlighted tab; onDraw reads it to place the bar.
     */
    int selected;
    Paint indicatorPaint = new Paint();

    ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public MaterialTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout, being a ViewGroup, skips onDraw by default, and this turns drawing on
        // for the indicator.
        setWillNotDraw(false);
    }

    public void setViewPager(final ViewPager pager) {
        // Detaches the listener from the previous pager so that pager no longer drives these tabs.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager with no adapter produces no tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(pageListener);
        // Matches the highlight to the pager's current page, because onPageSelected fires only on
        // later changes.
        selectTab(pager.getCurrentItem());
    }

    void selectTab(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            // Unselected tabs are drawn at 60% opacity.
            getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getChildAt returns null for an index out of range, so no bar is drawn when there are no
        // tabs.
        View tab = getChildAt(selected);
        if (tab != null) {
            indicatorPaint.setColor(((TextView) tab).getCurrentTextColor());
            // The bar is 6 pixels tall along the bottom edge and spans the tab from left to right.
            canvas.drawRect(tab.getLeft(), getHeight() - 6, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
