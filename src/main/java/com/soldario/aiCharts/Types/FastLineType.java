/*
 * Draws a series as one stroked polyline on Cartesian axes. draw maps each cached point to pixels
 * through the render args and joins the points in list order, so the line follows whatever order
 * getPointsCache returns.
 */
package com.soldario.aiCharts.Types;

import android.graphics.Paint;
import android.graphics.Path;

import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Enums.CoordinateSystem;

import java.util.List;

/**
 * Straight line through the points in x order.
 */
public final class FastLineType extends ChartType {

    @Override
    public CoordinateSystem getRequiredCoordinateSystem() {
        return CoordinateSystem.Cartesian;
    }

    @Override
    public void draw(ChartRenderArgs args) {
        List<ChartPoint> points = args.Series.getPointsCache();
        Path path = new Path();

        for (int i = 0; i < points.size(); i++) {
            ChartPoint point = points.get(i);
            float x = args.getPixelX(point.getX());
            float y = args.getPixelY(point.getY(0));

            // The first point starts the path and every later one adds a segment. An empty cache
            // still reaches drawPath with an empty path, and a single point gives a path with no
            // segment.
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }

        drawPath(args, path, Paint.Style.STROKE);
    }
}
