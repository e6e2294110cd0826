/*
 * Here top holds the largest y and bottom the smallest; the copy constructor lets LineChartView
 * keep its own copies.
 */
package com.view.chart.model;

/**
 * Chart area in data units.
 */
public class Viewport {
    public float left, top, right, bottom;

    public Viewport() {
    }

    public Viewport(Viewport v) {
        left = v.left;
        top = v.top;
        right = v.right;
        bottom = v.bottom;
    }
}
