/*
 * Maps data coordinates to pixels through the current viewport. It draws the bottom axis grid
 * lines and labels first, then for each line the optional filled area, the stroke, and the point
 * dots and value labels. While viewport calculation is on, setLineChartData fits both viewports to
 * the bounding box of all points, and setCurrentViewport can override the drawn range. All margins
 * scale with a 12sp text size, and one shared Paint and Path are reused for every line.
 */
package com.view.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.view.chart.model.AxisValue;
import com.view.chart.model.Line;
import com.view.chart.model.LineChartData;
import com.view.chart.model.PointValue;
import com.view.chart.model.Viewport;

/**
 * Draws the lines of a LineChartData inside the current viewport, with their points, value labels
 * and the bottom axis labels.
 */
public class LineChartView extends View {
    LineChartData data;
    Viewport maximumViewport = new Viewport();
    /**
     * The range actually drawn; onDraw reads only this viewport.
     */
    Viewport currentViewport = new Viewport();
    boolean viewportCalculationEnabled = true;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path path = new Path();

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Viewport getMaximumViewport() {
        return maximumViewport;
    }

    public void setMaximumViewport(Viewport viewport) {
        // Stored as a copy, so later edits to the caller's Viewport do not change the chart.
        maximumViewport = new Viewport(viewport);
    }

    public void setCurrentViewport(Viewport viewport) {
        // Copied like the maximum viewport, then redrawn at once.
        currentViewport = new Viewport(viewport);
        invalidate();
    }

    /** When enabled, setting data fits the viewport to its points. */
    public void setViewportCalculationEnabled(boolean enabled) {
        viewportCalculationEnabled = enabled;
    }

    public void setLineChartData(LineChartData data) {
        this.data = data;
        if (viewportCalculationEnabled) {
            Viewport v = null;
            // data.lines and each line's values must be non-null here, or this loop throws.
            for (Line line : data.lines) {
                for (PointValue p : line.values) {
                    // The first point seeds all four edges, so the min and max start from real
                    // data rather than 0. For example, points (1,5) and (3,2) give left 1, right
                    // 3, bottom 2 and top 5.
                    if (v == null) {
                        v = new Viewport();
                        v.left = v.right = p.x;
                        v.top = v.bottom = p.y;
                    }
                    v.left = Math.min(v.left, p.x);
                    v.right = Math.max(v.right, p.x);
                    v.bottom = Math.min(v.bottom, p.y);
                    v.top = Math.max(v.top, p.y);
                }
            }
            // With no points at all, both viewports stay as they were.
            if (v != null) {
                setMaximumViewport(v);
                setCurrentViewport(v);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        // 12sp in pixels; for example, scaledDensity 3 gives 36px, so the side and top margins are
        // 72px.
        float textSize = 12 * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float left = textSize * 2, right = getWidth() - textSize * 2, top = textSize * 2;
        // The bottom margin doubles when an axis is present, leaving a row for its labels.
        float bottom = getHeight() - (data.axisXBottom == null ? textSize : textSize * 2);
        Viewport v = currentViewport;
        // A zero span, from a single point or all-equal values, becomes 1 so the scale never
        // divides by zero.
        float w = v.right - v.left == 0 ? 1 : v.right - v.left;
        float h = v.top - v.bottom == 0 ? 1 : v.top - v.bottom;
        // Pixels per data unit. Example: width 1000 and 36px text give a plot from 72 to 928,
        // which is 856px; with a viewport x range of 1 to 3, sx is 428, so x=2 maps to
        // 72+1*428=500.
        float sx = (right - left) / w, sy = (bottom - top) / h;

        if (data.axisXBottom != null) {
            for (AxisValue a : data.axisXBottom.values) {
                float x = left + (a.value - v.left) * sx;
                if (data.axisXBottom.hasLines) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(x, top, x, bottom, paint);
                }
                paint.setColor(data.axisXBottom.textColor);
                // Labels sit half a text size above the view's bottom edge, below the plot area,
                // centered on x.
                canvas.drawText(a.label, x, getHeight() - textSize / 2, paint);
            }
        }

        // A finite base is converted to pixels and clamped between top and bottom. For example,
        // base 0 with a viewport bottom of 2 falls below the plot and is clamped to the bottom
        // edge.
        float base = Float.isInfinite(data.baseValue) ? bottom
                : Math.max(top, Math.min(bottom, bottom - (data.baseValue - v.bottom) * sy));
        for (Line line : data.lines) {
            // Skipping empty lines also keeps values.get(0) in the fill step from failing.
            if (line.values.isEmpty()) {
                continue;
            }
            path.reset();
            float px = 0, py = 0;
            for (int i = 0; i < line.values.size(); i++) {
                PointValue p = line.values.get(i);
                // y is flipped because canvas y grows downward: the viewport's bottom maps to the
                // plot's bottom pixel.
                float x = left + (p.x - v.left) * sx, y = bottom - (p.y - v.bottom) * sy;
                if (i == 0) {
                    path.moveTo(x, y);
                } else if (line.cubic) {
                    // Both control points sit at the horizontal midpoint, one at each end's
                    // height, so the curve is S-shaped and runs flat through every point.
                    path.cubicTo((px + x) / 2, py, (px + x) / 2, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                px = x;
                py = y;
            }
            if (line.filled) {
                // A copy, so the closing edges of the fill do not become part of the stroked path.
                Path fill = new Path(path);
                fill.lineTo(px, base);
                fill.lineTo(left + (line.values.get(0).x - v.left) * sx, base);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.color);
                // setAlpha after setColor replaces the line color's alpha with 64 of 255 for the
                // fill.
                paint.setAlpha(64);
                if (line.hasGradientToTransparent) {
                    // The gradient runs vertically from the plot top down to the base, fading from
                    // the translucent color to transparent.
                    paint.setShader(new LinearGradient(0, top, 0, base, paint.getColor(), Color.TRANSPARENT, Shader.TileMode.CLAMP));
                }
                canvas.drawPath(fill, paint);
                // Clearing the shader keeps it off the stroke and dots, which use the same paint.
                paint.setShader(null);
            }
            if (line.hasLines) {
                paint.setStyle(Paint.Style.STROKE);
                // Stroke width is a quarter of the text size, for example 9px at 36px text.
                paint.setStrokeWidth(textSize / 4);
                paint.setColor(line.color);
                canvas.drawPath(path, paint);
            }
            // Reset to FILL because the stroke step may have left the style at STROKE.
            paint.setStyle(Paint.Style.FILL);
            for (PointValue p : line.values) {
                float x = left + (p.x - v.left) * sx, y = bottom - (p.y - v.bottom) * sy;
                if (line.hasPoints) {
                    paint.setColor(line.pointColor);
                    // Dot radius is a third of the text size.
                    canvas.drawCircle(x, y, textSize / 3, paint);
                }
                if (line.hasLabels && !line.hasLabelsOnlyForSelected) {
                    paint.setColor(line.color);
                    // Whole values print without decimals, so 5.0 shows "5" and 5.5 shows "5.5";
                    // the text sits half a text size above the point.
                    canvas.drawText(p.y == (long) p.y ? String.valueOf((long) p.y) : String.valueOf(p.y), x, y - textSize / 2, paint);
                }
            }
        }
    }
}
