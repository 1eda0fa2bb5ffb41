package com.soldario.aiCharts.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.braretia.heartrate.R;
import com.soldario.aiCharts.Types.ChartTypes;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ChartAxisScaleTest {
    private final ChartArea area = new ChartArea();
    private final ChartAxisScale y = area.getDefaultYAxis().getScale();

    @Test
    public void valueAxisRoundsItsRangeOutToTheInterval() {
        y.computeRange(3, 147);
        assertScale(y, 0, 150, 50);

        y.setUseMargin(false);
        y.computeRange(3, 147);
        assertScale(y, 3, 147, 50);
    }

    @Test
    public void explicitBoundIsKeptAndTheOtherComputed() {
        y.setMinimum(10.0);
        y.computeRange(3, 147);
        assertScale(y, 10, 150, 50);
        assertTrue(y.isAuto());

        y.setMaximum(120.0);
        assertFalse(y.isAuto());
    }

    @Test
    public void primaryXAxisWidensByTheSmallestPointGap() {
        ChartSeries series = new ChartSeries("s", ChartTypes.get("fastline")) {
            @Override
            public ChartAxis getActualXAxis() {
                return area.getDefaultXAxis();
            }
        };
        series.getPoints().add(new ChartPoint(4, 0));
        series.getPoints().add(new ChartPoint(1, 0));
        series.getPoints().add(new ChartPoint(2, 0));
        area.m_primarySeries = series;
        area.m_visibleSeries.add(series);

        ChartAxisScale x = area.getDefaultXAxis().getScale();
        x.computeRange(1, 4);
        assertScale(x, 0, 5, 1);
    }

    @Test
    public void zoomShowsAWindowKeptInsideTheRange() {
        y.computeRange(0, 100);
        assertScale(y, 0, 100, 25);

        y.zoom(90, 20);
        assertScale(y, 80, 100, 5);

        y.resetZoom();
        assertScale(y, 0, 100, 25);
    }

    @Test
    public void chartDeclarationsHoldOneAreaWithItsAxes() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (int id : new int[] { R.xml.chart, R.xml.chart_pulse, R.xml.zone_chart }) {
            XmlResourceParser parser = res.getXml(id);
            StringBuilder tags = new StringBuilder();
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    tags.append(parser.getName()).append(' ');
                }
            }
            assertEquals("chart area area.xaxis area.yaxis ", tags.toString());
        }
    }

    @Test
    public void seriesIsInflatedWithItsNameTypeAndArea() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<series name=\"bpm\" type=\"splinearea\" area=\"main\"/>"));
        parser.next();
        ChartSeries series = new ChartSeries();

        ChartElement.inflate(series, null, parser);

        assertEquals("bpm", series.getName());
        assertEquals(ChartTypes.get("splinearea"), series.getType());
        assertEquals("main", series.getArea());
    }

    private static void assertScale(ChartAxisScale scale, double min, double max, double interval) {
        assertEquals(min, scale.getVisibleMinimum(), 1e-9);
        assertEquals(max, scale.getVisibleMaximum(), 1e-9);
        assertEquals(interval, scale.getVisibleInterval(), 1e-9);
    }
}
