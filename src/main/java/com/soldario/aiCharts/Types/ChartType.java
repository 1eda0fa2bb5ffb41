/*
 * Base of the chart types: each subclass names the coordinate system it needs and draws a series
 * from the render arguments, while the defaults here treat types of the same class as compatible,
 * make no type stacked and draw no markers. ChartSeries uses isStacked and isCompatible to decide
 * which earlier series a point stands on, and drawPath paints a type's path in the series' colour.
 */
package com.soldario.aiCharts.Types;

import android.graphics.Paint;
import android.graphics.Path;

import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Enums.CoordinateSystem;

/**
 * Kind of chart: how a series is drawn and which axes it needs.
 */
public abstract class ChartType {

    /**
     * Gets the coordinate system that the type needs from its area.
     *
     * @return the coordinate system
     */
    public abstract CoordinateSystem getRequiredCoordinateSystem();

    /**
     * Tells whether a series of this type can be shown in an area beside one of the given type.
     *
     * @param type the type of the area's primary series
     * @return true for the same kind
     */
    public boolean isCompatible(ChartType type) {
        // Exact class comparison: a subclass of a type is not compatible with its parent, nor the
        // parent with it.
        return type.getClass() == getClass();
    }

    /**
     * Tells whether a series of this type stands on the series of the same kind before it.
     *
     * @return false unless overridden
     */
    public boolean isStacked() {
        return false;
    }

    /**
     * Draws a series.
     *
     * @param args the render arguments
     */
    public abstract void draw(ChartRenderArgs args);

    /**
     * Draws the markers of a series, after all series are drawn. The types here draw none.
     *
     * @param args the render arguments
     */
    public void drawMarkers(ChartRenderArgs args) {
        // NOP
    }

    /**
     * Draws a path in the colour of the series.
     *
     * @param args the render arguments
     * @param path the path
     * @param style FILL for an area, STROKE for a line 2 pixels wide
     */
    protected static void drawPath(ChartRenderArgs args, Path path, Paint.Style style) {
        // A new paint is made on each call, so types share no paint state; the stroke width
        // matters only for STROKE.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(style);
        paint.setStrokeWidth(2);
        paint.setColor(args.Series.getColor());
        args.Surface.drawPath(path, paint);
    }
}
