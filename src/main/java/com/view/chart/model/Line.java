/*
 * Mutable model of one chart series: its points plus the switches LineChartView reads, namely
 * colors, cubic smoothing, area fill, value labels, stroke, point dots and fill gradient. Lines
 * and points are on by default and the other flags are off. The setters only assign, so changes
 * made after the data is set show on the next redraw.
 */
package com.view.chart.model;

import android.graphics.Color;

import java.util.List;

public class Line {
    public List<PointValue> values;
    public int color = Color.BLUE, pointColor = Color.BLUE;
    public ValueShape shape = ValueShape.CIRCLE;
    public boolean cubic, filled, hasLabels, hasLabelsOnlyForSelected, hasLines = true, hasPoints = true, hasGradientToTransparent;

    public Line(List<PointValue> values) {
        this.values = values;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
    }

    public void setShape(ValueShape shape) {
        this.shape = shape;
    }

    public void setCubic(boolean cubic) {
        this.cubic = cubic;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public void setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
    }

    /** No point is ever selected here, so labels for selected points only means none. */
    public void setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
        this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
    }

    public void setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
    }

    public void setHasPoints(boolean hasPoints) {
        this.hasPoints = hasPoints;
    }

    public void setHasGradientToTransparent(boolean hasGradientToTransparent) {
        this.hasGradientToTransparent = hasGradientToTransparent;
    }
}
