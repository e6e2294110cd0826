/*
 * Robolectric tests that build two custom views straight from the application context, with no
 * activity or layout. The first binds MaterialTabs to a ViewPager and checks that tab selection
 * and the pager's page follow each other in both directions. The second draws a LineChartView into
 * a bitmap and counts its pixels.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.view.chart.model.Line;
import com.view.chart.model.LineChartData;
import com.view.chart.model.PointValue;
import com.view.chart.view.LineChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreViewsTest {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void materialTabsFollowThePager() {
        ViewPager pager = new ViewPager(context);
        // The adapter gives two pages, and its getPageTitle values are what the tabs are expected
        // to show as labels.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 2; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public CharSequence getPageTitle(int position) { return position == 0 ? "All" : "Mine"; }
            public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(context);
                container.addView(v);
                return v;
            }
        });
        MaterialTabs tabs = new MaterialTabs(context, null);
        tabs.setViewPager(pager);

        // One TextView child is expected per page, labelled from getPageTitle, and the first tab
        // is selected as soon as the pager is bound.
        assertEquals(2, tabs.getChildCount());
        assertEquals("Mine", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());

        // A tab click must move the pager, and a setCurrentItem call from code must move the
        // selection back, so tabs and pager stay in step both ways.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        pager.setCurrentItem(0);
        assertTrue(tabs.getChildAt(0).isSelected());
        assertFalse(tabs.getChildAt(1).isSelected());
    }

    @Test
    public void lineChartDrawsItsLine() {
        // Two points from (0,0) to (1,10) make one diagonal; with hasPoints false no point markers
        // are drawn, so red pixels come from the stroked line.
        Line line = new Line(Arrays.asList(new PointValue(0, 0), new PointValue(1, 10)));
        line.setColor(Color.RED);
        line.setHasPoints(false);
        LineChartView chart = new LineChartView(context, null);
        chart.setLineChartData(new LineChartData(Collections.singletonList(line)));
        // layout sets the 200 by 200 bounds without a parent, matching the bitmap that draw
        // renders into.
        chart.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));

        int red = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                if (bitmap.getPixel(x, y) == Color.RED) red++;
            }
        }
        // More than 50 exactly red pixels shows the line was stroked; a viewport top of exactly
        // 10, with zero tolerance, equals the largest y value with no padding.
        assertTrue(red > 50);
        assertEquals(10f, chart.getMaximumViewport().top, 0);
    }
}
