/*
 * Holds a series' points, name, chart type and target area name, and answers what the chart needs
 * while laying out and drawing: which area and axes the series uses, the x and y ranges of its
 * data, where a stacked point rests and which colour it takes. Point changes arrive through the
 * point collection's listener, which drops the sorted cache and invalidates the area and the
 * chart. The chart attaches a series through setChart; until then, lookups that need the chart
 * give null, zero or the stored values, while getColor and the axis getters require it.
 */
package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.util.AttributeSet;

import com.soldario.aiCharts.Types.ChartType;
import com.soldario.aiCharts.Types.ChartTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Series of data points drawn by a chart type in one area of a chart.
 */
public class ChartSeries extends ChartElement implements INamedChartItem {

    /** Orders points by x. */
    private static final Comparator<ChartPoint> c_xOrder = new Comparator<ChartPoint>() {
        @Override
        public int compare(ChartPoint a, ChartPoint b) {
            // Double.compare puts NaN after every number and -0.0 before 0.0, so the order is
            // total.
            return Double.compare(a.getX(), b.getX());
        }
    };

    /** The m_name. */
    private String m_name = null;

    /** The m_type. */
    private ChartType m_type = null;

    /** Name of the area the series is drawn in; null for the chart's first area. */
    private String m_area = null;

    /** The m_points. */
    private final ChartPointCollection m_points = new ChartPointCollection(this);

    /** The points in x order; null until asked for after a change. */
    private List<ChartPoint> m_pointsCache = null;

    /** The m_chart. */
    private ChartEngine m_chart = null;

    /**
     * Instantiates a new unnamed line series.
     */
    public ChartSeries() {
        // The name is left null so a named collection can assign one when the series is added.
        this(null, ChartTypes.get("fastline"));
    }

    /**
     * Instantiates a new series.
     *
     * @param name the name
     * @param type the chart type
     */
    public ChartSeries(String name, ChartType type) {
        m_name = name;
        m_type = type;
    }

    @Override
    public String getName() {
        return m_name;
    }

    @Override
    public void setName(String name) {
        // As for areas, the name is checked against the chart's other series once attached.
        if (m_chart != null) {
            // A null or empty name, or one another series of the chart already holds, throws.
            m_chart.getSeries().validateName(name);
        }
        m_name = name;
    }

    /**
     * Gets the points.
     *
     * @return the points
     */
    public ChartPointCollection getPoints() {
        return m_points;
    }

    /**
     * Gets the points sorted by x.
     *
     * @return the points in x order
     */
    public List<ChartPoint> getPointsCache() {
        // The sorted copy is built only on first use after a change, so repeated draws do not sort
        // again; onPointsChanged resets it to null.
        if (m_pointsCache == null) {
            // Copying leaves the point collection in insertion order and sorts only the cache;
            // Collections.sort is stable, so points with equal x keep their insertion order.
            ArrayList<ChartPoint> cache = new ArrayList<ChartPoint>(m_points);
            Collections.sort(cache, c_xOrder);
            m_pointsCache = cache;
        }

        return m_pointsCache;
    }

    /**
     * Gets the chart type.
     *
     * @return the type
     */
    public ChartType getType() {
        return m_type;
    }

    /**
     * Sets the chart type.
     *
     * @param type the new type
     */
    public void setType(ChartType type) {
        m_type = type;

        // A new type can switch stacking on or off, which changes the area's y ranges.
        invalidateArea();
    }

    /**
     * Gets the name of the area the series is drawn in.
     *
     * @return the name of the area found by {@link #getAreaInst()}, else the name given
     */
    public String getArea() {
        ChartArea area = getAreaInst();
        // When the stored name matches no area, the first area's name is returned, so callers see
        // where the series is really drawn; without a chart, the stored name is returned.
        return area != null ? area.getName() : m_area;
    }

    /**
     * Gets the area the series is drawn in: the one it names, else the chart's first.
     *
     * @return the area, or null without a chart or areas
     */
    public ChartArea getAreaInst() {
        ChartArea area = null;

        if (m_chart != null) {
            ChartNamedCollection<ChartArea> areas = m_chart.getAreas();
            // A name that matches no area falls back to the first area, so the series is still
            // drawn.
            if (m_area != null) {
                area = areas.get(m_area);
            }

            if (area == null && !areas.isEmpty()) {
                area = areas.get(0);
            }
        }

        return area;
    }

    /**
     * Gets the X axis used: the default X axis of the series' area.
     *
     * @return the X axis
     */
    public ChartAxis getActualXAxis() {
        // getAreaInst is null without a chart or without areas, so this may only be called for a
        // series attached to a chart that has areas.
        return getAreaInst().getDefaultXAxis();
    }

    /**
     * Gets the Y axis used: the default Y axis of the series' area.
     *
     * @return the Y axis
     */
    public ChartAxis getActualYAxis() {
        return getAreaInst().getDefaultYAxis();
    }

    /**
     * Gets the range of x values.
     *
     * @return the range, or null without points
     */
    public DoubleRange getXRange() {
        DoubleRange range = null;
        // Each point widens the range: x values 3, 1 and 5 give 1 to 5. The point collection is
        // walked directly, not the sorted cache.
        for (ChartPoint point : m_points) {
            range = DoubleRange.union(range, new DoubleRange(point.getX(), point.getX()));
        }

        return range;
    }

    /**
     * Gets the range of y values as drawn: a stacked series spans from the series below it to
     * its own top.
     *
     * @return the range, or null without points
     */
    public DoubleRange getYRange() {
        DoubleRange range = null;
        for (ChartPoint point : m_points) {
            // For a stacked series with base 4 and y 3, top is 7 and the range is 4 to 7. For
            // other types the base is 0, so y 3 gives 3 to 3 while y -2 gives -2 to 0, because the
            // upper end is still the larger of base and top.
            double base = getStackBase(point.getX());
            double top = base + point.getY(0);
            double low = m_type.isStacked() ? Math.min(base, top) : top;

            range = DoubleRange.union(range, new DoubleRange(low, Math.max(base, top)));
        }

        return range;
    }

    /**
     * Gets the value on which a point at x stands: for a stacked type, the sum of the y values at x
     * of the series of the same kind before this one in its area; 0 otherwise.
     *
     * @param x the x value
     * @return the base value
     */
    public double getStackBase(double x) {
        double base = 0;

        // A series without a chart, or of a type that is not stacked, stands on 0.
        if (m_type.isStacked() && m_chart != null) {
            ChartArea area = getAreaInst();
            // Only series before this one in the chart's order count, so the first stacked series
            // stands on 0 and each later one on the sum of those before it.
            for (ChartSeries series : m_chart.getSeries()) {
                if (series == this) {
                    break;
                }

                // With the base isCompatible this means the same type class, so a stacked series
                // stacks only on series of that exact class in the same area.
                if (series.getAreaInst() == area && series.getType().isCompatible(m_type)) {
                    for (ChartPoint point : series.getPoints()) {
                        // x values must match exactly: two earlier series with y 2 and 5 at x = 1
                        // give a base of 7 there, and a series with no point at that x adds
                        // nothing.
                        if (point.getX() == x) {
                            base += point.getY(0);
                        }
                    }
                }
            }
        }

        return base;
    }

    /**
     * Gets the colour: the chart palette's colour at the series' index.
     *
     * @return the colour
     */
    public int getColor() {
        int[] colors = m_chart.getPalette().getValues();
        // indexOf gives the position in the chart's series list, so moving a series changes its
        // colour: with seven colours, the series at index 9 takes colour 2.
        return colors[m_chart.getSeries().indexOf(this) % colors.length];
    }

    // ********************************************************************
    // Implementation

    /**
     * Sets the chart; the areas left and joined are refreshed.
     *
     * @param chart the chart, or null when removed
     */
    protected void setChart(ChartEngine chart) {
        // The first call refreshes the area in the old chart before the chart is replaced, and the
        // second refreshes the area in the new one, so both recompute their ranges.
        invalidateArea();
        m_chart = chart;
        invalidateArea();
    }

    @Override
    protected ChartEngine getChart() {
        return m_chart;
    }

    /**
     * Called on every change of the points.
     */
    void onPointsChanged() {
        // Dropped so the next getPointsCache sorts the changed points again.
        m_pointsCache = null;

        invalidateArea();
        // Points may be edited before the series is attached; then only the cache is cleared, as
        // invalidateArea also finds no area.
        if (m_chart != null) {
            m_chart.invalidate(ChartEngine.POINTS_CHANGED);
        }
    }

    /**
     * Asks the series' area to refresh its series and axis ranges.
     */
    private void invalidateArea() {
        ChartArea area = getAreaInst();
        if (area != null) {
            area.invalidate(true);
        }
    }

    @Override
    protected void inflateAttributes(Resources res, String name, int index, AttributeSet attrs) {
        if ("name".equalsIgnoreCase(name)) {
            setName(attrs.getAttributeValue(index));
        } else if ("type".equalsIgnoreCase(name)) {
            // Set directly, so unlike setType no area refresh runs; ChartTypes.get gives null for
            // a name it does not know.
            m_type = ChartTypes.get(attrs.getAttributeValue(index));
        } else if ("area".equalsIgnoreCase(name)) {
            // Stored as given and looked up by name each time in getAreaInst, so the named area
            // may be added to the chart later.
            m_area = attrs.getAttributeValue(index);
        }
    }
}
