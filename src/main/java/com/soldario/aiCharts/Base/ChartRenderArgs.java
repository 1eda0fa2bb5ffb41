/*
 * Bundles, for drawing one series, the canvas, the series, the bounds, the chart type and the two
 * axes, and maps data values to pixels through those axes. The type and axes are read from the
 * series once, when create is called, and held in final fields, so a chart type works with one
 * fixed set for the whole draw. Both conversions pass the same bounds to their axis, so x and y
 * pixels refer to one rectangle.
 */
package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.soldario.aiCharts.Types.ChartType;

/**
 * What a chart type needs to draw one series.
 */
public final class ChartRenderArgs {

    /** The canvas to draw on. */
    public final Canvas Surface;

    /** The series drawn. */
    public final ChartSeries Series;

    /** The series bounds of the area. */
    public final RectF Bounds;

    /** The type that draws the series. */
    public final ChartType Type;

    /** The X axis of the series. */
    public final ChartAxis XAxis;

    /** The Y axis of the series. */
    public final ChartAxis YAxis;

    /**
     * Instantiates new render arguments.
     *
     * @param canvas the canvas
     * @param series the series
     * @param bounds the series bounds
     */
    private ChartRenderArgs(Canvas canvas, ChartSeries series, RectF bounds) {
        Surface = canvas;
        Series = series;
        Bounds = bounds;
        // The axis getters go through the series' area, so create must be called only for a series
        // attached to a chart that has at least one area.
        Type = series.getType();
        XAxis = series.getActualXAxis();
        YAxis = series.getActualYAxis();
    }

    /**
     * Creates render arguments for a series.
     *
     * @param canvas the canvas
     * @param series the series
     * @param bounds the series bounds
     * @return the arguments
     */
    public static ChartRenderArgs create(Canvas canvas, ChartSeries series, RectF bounds) {
        return new ChartRenderArgs(canvas, series, bounds);
    }

    /**
     * Gets the pixel of an x value.
     *
     * @param x the x value
     * @return the horizontal pixel
     */
    public float getPixelX(double x) {
        return XAxis.toPixel(x, Bounds);
    }

    /**
     * Gets the pixel of a y value.
     *
     * @param y the y value
     * @return the vertical pixel
     */
    public float getPixelY(double y) {
        return YAxis.toPixel(y, Bounds);
    }
}
