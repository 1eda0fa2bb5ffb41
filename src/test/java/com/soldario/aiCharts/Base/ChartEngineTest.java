package com.soldario.aiCharts.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.Xml;

import com.soldario.aiCharts.Annotations.ChartAnnotationPosition;
import com.soldario.aiCharts.Annotations.ChartDrawableAnnotation;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChartEngine.class, instrumentedPackages = { "com.soldario.aiCharts" })
public class ChartEngineTest {
    private final ChartEngine engine = new ChartEngine();
    private final ChartArea area = new ChartArea();
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));

    @Test
    public void declarationWithWhitespaceAndAnUnknownTagInflatesEachChild() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<chart>\n"
                + "  <area name=\"main\">\n    <area.xaxis />\n    <area.yaxis />\n  </area>\n"
                + "  <note>text<area name=\"inside\" /></note>\n"
                + "  <series name=\"bpm\" area=\"main\" />\n</chart>"));

        ChartEngine chart = new ChartEngine(null, parser);

        assertEquals(1, chart.getAreas().size());
        assertEquals("main", chart.getAreas().get(0).getName());
        assertEquals(1, chart.getSeries().size());
        assertEquals("bpm", chart.getSeries().get(0).getName());
    }

    @Test
    public void resizeAfterDrawingLaysTheAreaOutAgain() {
        engine.getAreas().add(area);
        engine.setBounds(new Rect(0, 0, 200, 100));
        engine.draw(canvas);
        assertEquals(90, area.getBounds().bottom);

        engine.setBounds(400, 300);
        engine.draw(canvas);
        assertEquals(new Rect(10, 10, 390, 290), area.getBounds());
    }

    @Test
    public void saveWithAdoptedBoundsLaysOutForTheBitmapEvenWithALayoutPending() {
        engine.setBounds(new Rect(0, 0, 200, 100));
        engine.getAreas().add(area);

        engine.save(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), true);

        assertEquals(new Rect(10, 10, 390, 290), area.getBounds());
    }

    @Test
    public void drawableAnnotationWithoutAlignmentIsCentredOnItsPin() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(10, 20);
        ChartDrawableAnnotation annotation = new ChartDrawableAnnotation(drawable);
        annotation.setPosition(ChartAnnotationPosition.absolute(new PointF(50, 50)));
        engine.getAnnotations().add(annotation);

        engine.draw(canvas);

        assertEquals(new Rect(45, 40, 55, 60), drawable.getBounds());
    }

    @Test
    public void replacedDefaultAxesAndExplicitRangesReachTheChart() {
        engine.getAreas().add(area);
        ChartAxis oldX = area.getDefaultXAxis();
        ChartAxis x = new ChartAxis(ChartAxis.Position.Top);
        ChartAxis y = new ChartAxis(ChartAxis.Position.Right);
        area.setDefaultXAxis(x);
        area.setDefaultYAxis(y);
        assertEquals(2, area.getAxes().size());
        assertTrue(area.getAxes().contains(x));
        assertTrue(area.getAxes().contains(y));
        assertFalse(area.getAxes().contains(oldX));

        int[] invalidations = { 0 };
        engine.addInvalidateListener(() -> invalidations[0]++);
        y.getScale().setRange(0, 200);
        assertEquals(1, invalidations[0]);
    }
}
