/*
 * Chart model holding the lines, an optional bottom axis and the fill base value. A null axis
 * means no axis labels and a smaller bottom margin, and the base value defaults to 0.
 */
package com.view.chart.model;

import java.util.List;

public class LineChartData {
    public List<Line> lines;
    public Axis axisXBottom;
    public float baseValue;

    public LineChartData(List<Line> lines) {
        this.lines = lines;
    }

    public void setAxisXBottom(Axis axisXBottom) {
        this.axisXBottom = axisXBottom;
    }

    /** Fill areas reach down to this value; an infinite one means the chart's bottom edge. */
    public void setBaseValue(float baseValue) {
        this.baseValue = baseValue;
    }
}
