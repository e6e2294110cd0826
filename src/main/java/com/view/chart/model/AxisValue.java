/*
 * An axis position in data units plus a label, empty by default; setLabel returns this so calls
 * can be chained.
 */
package com.view.chart.model;

public class AxisValue {
    public float value;
    public String label = "";

    public AxisValue(float value) {
        this.value = value;
    }

    public AxisValue setLabel(String label) {
        this.label = label;
        return this;
    }
}
