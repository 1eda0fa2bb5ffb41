package com.soldario.aiCharts;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ShadowChartEngine;
import com.soldario.aiCharts.Types.ChartTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChartEngine.class, instrumentedPackages = { "com.soldario.aiCharts" })
public class ChartViewTest {

    @Test
    public void dragPansAZoomedXAxis() {
        ChartView view = new ChartView(RuntimeEnvironment.getApplication());
        ChartArea area = new ChartArea();
        view.getChart().getAreas().add(area);
        ChartSeries series = new ChartSeries("s", ChartTypes.get("fastline"));
        series.getPoints().add(new ChartPoint(0, 0));
        series.getPoints().add(new ChartPoint(100, 10));
        view.getChart().getSeries().add(series);
        ChartAxisScale x = area.getDefaultXAxis().getScale();
        x.setRange(0, 100);
        x.zoom(20, 50);

        FrameLayout frame = new FrameLayout(RuntimeEnvironment.getApplication());
        frame.addView(view, new FrameLayout.LayoutParams(400, 300));
        frame.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 400, 300);
        view.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        double width = area.getDefaultXAxis().getBounds().width();

        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 150, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 170, 150, 0));

        // a 30 px drag to the left moves the 50 wide window right by 30 / width of it
        assertEquals(20 + 30 / width * 50, x.getZoomPosition(), 1e-6);
    }
}
