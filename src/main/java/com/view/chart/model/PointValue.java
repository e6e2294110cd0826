/*
 * One data point in data units; LineChartView places x horizontally and y vertically.
 */
package com.view.chart.model;

public class PointValue {
    public float x, y;

    public PointValue(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
