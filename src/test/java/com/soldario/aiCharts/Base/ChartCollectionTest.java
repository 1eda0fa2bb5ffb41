package com.soldario.aiCharts.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.soldario.aiCharts.Enums.CoordinateSystem;
import com.soldario.aiCharts.Types.ChartType;
import com.soldario.aiCharts.Types.ChartTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ChartCollectionTest {
    private final ChartType line = ChartTypes.get("fastline");
    private final ChartNamedCollection<ChartSeries> series = new ChartNamedCollection<>((a, r, i) -> { }, "series");

    @Test
    public void listenerIsToldOfEveryAddSetRemoveAndClear() {
        List<String> events = new ArrayList<>();
        ChartCollection<String> items = new ChartCollection<>((added, removed, index) -> events.add(added + "/" + removed + "@" + index));

        items.add("a");
        items.add("b");
        items.set(0, "c");
        items.remove("b");
        items.add("d");
        items.clear();

        assertEquals(Arrays.asList("a/null@0", "b/null@1", "c/a@0", "null/b@1", "d/null@1", "null/d@1", "null/c@0"), events);
        assertTrue(items.isEmpty());
    }

    @Test
    public void unnamedItemsTakeTheFirstFreeNameFromTheTag() {
        ChartSeries first = new ChartSeries();
        ChartSeries third = new ChartSeries();
        series.add(first);
        series.add(new ChartSeries("series2", line));
        series.add(third);

        assertEquals("series1", first.getName());
        assertEquals("series3", third.getName());
        assertSame(third, series.get("series3"));
        assertNull(series.get("series4"));
    }

    @Test
    public void emptyAndTakenNamesAreRefused() {
        series.add(new ChartSeries("pulse", line));

        assertThrows(IllegalArgumentException.class, () -> series.add(new ChartSeries("pulse", line)));
        assertThrows(IllegalArgumentException.class, () -> series.validateName(""));
        assertEquals(1, series.size());

        // a replacement may keep the name of the item it replaces
        ChartSeries replacement = new ChartSeries("pulse", line);
        series.set(0, replacement);
        assertSame(replacement, series.get("pulse"));
    }

    @Test
    public void seriesReportsItsPointsInXOrderAndTheirRanges() {
        ChartSeries s = new ChartSeries("s", line);
        s.getPoints().add(new ChartPoint(3, 5));
        s.getPoints().add(new ChartPoint(1, -2));
        s.getPoints().add(new ChartPoint(2, 7));

        assertEquals(1, s.getPointsCache().get(0).getX(), 0);
        assertEquals(3, s.getPointsCache().get(2).getX(), 0);
        assertRange(1, 3, s.getXRange());
        assertRange(-2, 7, s.getYRange());

        s.getPoints().add(new ChartPoint(0, 1));
        assertEquals(0, s.getPointsCache().get(0).getX(), 0);

        // a stacked series stands on 0 when nothing is below it
        ChartSeries stacked = new ChartSeries("t", ChartTypes.get("stackedarea"));
        stacked.getPoints().add(new ChartPoint(1, 5));
        assertRange(0, 5, stacked.getYRange());
        assertNull(new ChartSeries().getXRange());
    }

    @Test
    public void typesAreCartesianAndCompatibleOnlyWithTheirOwnKind() {
        for (String name : new String[] { "fastline", "splinearea", "stackedarea" }) {
            ChartType type = ChartTypes.get(name);
            assertEquals(CoordinateSystem.Cartesian, type.getRequiredCoordinateSystem());
            assertTrue(type.isCompatible(ChartTypes.get(name)));
        }
        assertFalse(line.isCompatible(ChartTypes.get("splinearea")));
        assertNull(ChartTypes.get("pie"));
    }

    private static void assertRange(double min, double max, DoubleRange range) {
        assertEquals(min, range.Minimum, 0);
        assertEquals(max, range.Maximum, 0);
    }
}
