/*
 * Point shapes available to Line; CIRCLE is the only value.
 */
package com.view.chart.model;

public enum ValueShape {
    CIRCLE
}
