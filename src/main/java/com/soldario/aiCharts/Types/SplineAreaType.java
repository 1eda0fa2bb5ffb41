/*
 * Fills the region under a smooth curve through a series. draw maps every cached point into pixel
 * arrays and builds one cubic segment for each neighbouring pair. It then closes the shape along
 * the pixel row of the y scale's visible minimum and fills it through drawPath. An empty series
 * draws nothing.
 */
package com.soldario.aiCharts.Types;

import android.graphics.Paint;
import android.graphics.Path;

import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Enums.CoordinateSystem;

import java.util.List;

/**
 * Smooth curve through the points, filled down to the x axis.
 */
public final class SplineAreaType extends ChartType {

    @Override
    public CoordinateSystem getRequiredCoordinateSystem() {
        return CoordinateSystem.Cartesian;
    }

    @Override
    public void draw(ChartRenderArgs args) {
        List<ChartPoint> points = args.Series.getPointsCache();
        int count = points.size();
        if (count == 0) {
            return;
        }

        float[] x = new float[count];
        float[] y = new float[count];
        for (int i = 0; i < count; i++) {
            x[i] = args.getPixelX(points.get(i).getX());
            y[i] = args.getPixelY(points.get(i).getY(0));
        }

        // Each segment is a cubic whose control points follow the neighbours' slope
        // (Catmull-Rom), so the curve passes through every point without corners.
        Path path = new Path();
        path.moveTo(x[0], y[0]);
        for (int i = 0; i < count - 1; i++) {
            // At the ends the missing neighbour is replaced by the end point itself by clamping
            // the index. For example, with count 3 and i 0, before is 0 and after is 2, so the
            // first control point leans toward point 1 by a sixth of x[1] - x[0].
            int before = Math.max(i - 1, 0);
            int after = Math.min(i + 2, count - 1);

            path.cubicTo(
                    x[i] + (x[i + 1] - x[before]) / 6, y[i] + (y[i + 1] - y[before]) / 6,
                    x[i + 1] - (x[after] - x[i]) / 6, y[i + 1] - (y[after] - y[i]) / 6,
                    x[i + 1], y[i + 1]);
        }

        // close down to the x axis, at the visible minimum of the y scale
        float axis = args.getPixelY(args.YAxis.getScale().getVisibleMinimum());
        // The closing edges drop from the last point to the axis row, run back to the first
        // point's x, and close returns up to the start. With one point the loop never runs, so the
        // shape has no width.
        path.lineTo(x[count - 1], axis);
        path.lineTo(x[0], axis);
        path.close();

        drawPath(args, path, Paint.Style.FILL);
    }
}
