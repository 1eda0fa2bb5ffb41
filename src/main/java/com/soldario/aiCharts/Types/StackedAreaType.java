/*
 * Fills each stacked series as a band between its own values and the base beneath it. The first
 * pass walks the points left to right at base plus value, saving each pixel x and base row. The
 * second pass walks those saved positions backwards, so the outline closes into one polygon that
 * drawPath fills.
 */
package com.soldario.aiCharts.Types;

import android.graphics.Paint;
import android.graphics.Path;

import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Enums.CoordinateSystem;

import java.util.List;

/**
 * Area filled between a series and the series of the same kind before it (the first one stands
 * on 0), so the series pile up.
 */
public final class StackedAreaType extends ChartType {

    @Override
    public CoordinateSystem getRequiredCoordinateSystem() {
        return CoordinateSystem.Cartesian;
    }

    @Override
    public boolean isStacked() {
        return true;
    }

    @Override
    public void draw(ChartRenderArgs args) {
        List<ChartPoint> points = args.Series.getPointsCache();
        int count = points.size();
        if (count == 0) {
            return;
        }

        float[] x = new float[count];
        float[] base = new float[count];
        Path path = new Path();

        // along the top of the series...
        for (int i = 0; i < count; i++) {
            ChartPoint point = points.get(i);
            double stackBase = args.Series.getStackBase(point.getX());

            x[i] = args.getPixelX(point.getX());
            base[i] = args.getPixelY(stackBase);
            // The top is the stack base plus the point's first y value. For example, base 40 and
            // value 25 put the top at the pixel row of 65, while the bottom edge sits at the row
            // of 40.
            float top = args.getPixelY(stackBase + point.getY(0));

            if (i == 0) {
                path.moveTo(x[i], top);
            } else {
                path.lineTo(x[i], top);
            }
        }

        // ...and back along the top of the series below
        for (int i = count - 1; i >= 0; i--) {
            // Walking back in reverse keeps the outline from crossing itself. The saved arrays
            // mean getStackBase is not called a second time for each x.
            path.lineTo(x[i], base[i]);
        }
        path.close();

        drawPath(args, path, Paint.Style.FILL);
    }
}
