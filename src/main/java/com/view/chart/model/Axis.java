/*
 * Axis model holding the labeled values to mark, whether LineChartView draws a vertical grid line
 * at each one, and the label text color, which defaults to gray.
 */
package com.view.chart.model;

import android.graphics.Color;

import java.util.List;

public class Axis {
    public List<AxisValue> values;
    public boolean hasLines = true;
    public int textColor = Color.GRAY;

    public Axis(List<AxisValue> values) {
        this.values = values;
    }

    public void setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
