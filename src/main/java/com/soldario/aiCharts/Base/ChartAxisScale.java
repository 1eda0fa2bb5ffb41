package com.soldario.aiCharts.Base;

import java.util.Date;

/**
 * This class encapsulates axis' properties.
 *
 */
public final class ChartAxisScale {

    /**
     * Predefined array of interval divs for ranges.
     */
    private static final double[] c_intervalDivs = { 1, 2, 2.5, 5, 10 };

    /** Specifies an axis. */
    private ChartAxis m_axis = null;

    // *******************************************************
    // Properties that was set from outside

    /** The m_min. */
    private Double m_minimum = null;

    /** The m_max. */
    private Double m_maximum = null;

    /** The m_interval. */
    private Double m_interval = null;

    /** The position, the zoom. */
    private Double m_zoomSize = null, m_zoomPosition = null;

    // *******************************************************
    // Properties that was computed

    /** The current minimum. */
    private double m_currentMinimum = 0;

    /** The current maximum. */
    private double m_currentMaximum = 0;

    /** The real minimum. */
    private double m_realMinimum = 0;

    /** The real maximum. */
    private double m_realMaximum = 0;

    /** The visible minimum. */
    private double m_visibleMinimum = 0;

    /** The visible delta. */
    private double m_visibleDelta = 1;

    /** The visible interval. */
    private double m_visibleInterval = 1;

    /** The visible one per delta. */
    private double m_visibleOnePerDelta = 1;

    /** Desired interval count. */
    private int m_desiredIntervalCount = 4;

    /** The m_margin. */
    private boolean m_margin = true;

    /**
     * Initializes a new instance of the <see
     * cref="ChartAxisScale"/> class.
     *
     * @param axis the axis
     */
    protected ChartAxisScale(ChartAxis axis) {
        super();
        m_axis = axis;
    }

    /**
     * Gets or sets a value indicating whether we need to automatically fill out part of data range.
     *
     * @return true - if use margin
     */
    public boolean getUseMargin() {
        return m_margin;
    }

    /**
     * Sets a value indicating whether we need to automatically fill out part of data range.
     *
     * @param value true/false
     */
    public void setUseMargin(boolean value) {
        m_margin = value;
    }

    /**
     * Gets the real minimum.
     *
     * @return the real minimum
     */
    public double getRealMinimum() {
        return m_realMinimum;
    }

    /**
     * Gets the real maximum.
     *
     * @return the real maximum
     */
    public double getRealMaximum() {
        return m_realMaximum;
    }

    /**
     * Compute visible minimum, considering a zoom.
     *
     * @return the visible minimum
     */
    public double getVisibleMinimum() {
        return m_visibleMinimum;
    }

    /**
     * Gets the visible maximum.
     *
     * Compute visible maximum, considering a zoom.
     *
     * @return the visible maximum
     */
    public double getVisibleMaximum() {
        // The visible window is stored as a start and a width, so the maximum is derived from
        // them.
        return m_visibleMinimum + m_visibleDelta;
    }

    /**
     * Gets the visible interval.
     *
     * @return the visible interval
     */
    public double getVisibleInterval() {
        return m_visibleInterval;
    }

    /**
     * Sets the range using specified DateTime range.
     *
     * @param min the min
     * @param max the max
     */
    public void setDateRange(Date min, Date max) {
        // Dates become their millisecond timestamps, so date axes use the same double scale.
        setRange(min.getTime(), max.getTime());
    }

    /**
     * Sets the range using specified double range.
     *
     * @param min the min
     * @param max the max
     */
    public void setRange(double min, double max) {
        // Sets both explicit bounds, which turns automatic range computation off for this scale.
        m_minimum = min;
        m_maximum = max;

        recalculate();
        m_axis.onScaleChanged();
    }

    /**
     * Sets the explicit minimum.
     *
     * @param value the minimal value
     */
    public void setMinimum(Double value) {
        m_minimum = value;

        recalculate();
        m_axis.onScaleChanged();
    }

    /**
     * Sets the explicit maximum.
     *
     * @param value the maximum
     */
    public void setMaximum(Double value) {
        m_maximum = value;

        recalculate();
        m_axis.onScaleChanged();
    }

    public void setInterval(Double value) {
        m_interval = value;
    }

    public Double getInterval() {
        return m_interval;
    }

    /**
     * Gets scale's zoom position.
     *
     * @return the zoom position
     */
    public Double getZoomPosition() {
        return m_zoomPosition;
    }

    /**
     * Gets scale's zoom size.
     *
     * @return the zoom size
     */
    public Double getZoomSize() {
        return m_zoomSize;
    }

    /**
     * Sets scale's zoom position.
     *
     * @param coord the position in a scale
     */
    public void scroll(double coord) {
        // Scrolling keeps the current window size and has no effect until a zoom size has been
        // set.
        if (m_zoomSize != null) {
            zoom(coord, m_zoomSize);
        }
    }

    /**
     * Sets visible scale window starting at the given position.
     *
     * @param coord the coordinate (a position in a scale)
     * @param size the window size
     */
    public void zoom(double coord, double size) {
        // Recalculation and the axis notification run only when the window actually changes.
        if (!MathUtils.equals(m_zoomSize, size) || !MathUtils.equals(m_zoomPosition, coord)) {
            m_zoomPosition = coord;
            m_zoomSize = size;

            recalculate();
            m_axis.onScaleChanged();
        }
    }

    /**
     * Multiplies delta size of visible window by given value.
     *
     * @param mul the mul
     */
    public void mulZoom(double mul) {
        // The window keeps its centre. For example, a visible range of 0 to 100 with mul 0.5
        // becomes zoom(25, 50), showing 25 to 75.
        double center = m_visibleMinimum + m_visibleDelta / 2;
        double delta = mul * m_visibleDelta;

        // position of canvas center
        zoom(center - delta / 2, delta);
    }

    /**
     * Sets visible scale window.
     *
     * @param left the left border of zoom window
     * @param right the right border of zoom window
     */
    public void zoomRange(double left, double right) {
        zoom(left, right - left);
    }

    /**
     * Sets visible scale window to center to scale position.
     *
     * @param size the visible scale window size
     */
    public void zoom(double size) {
        double center = m_visibleMinimum + m_visibleDelta / 2;

        // position of canvas center
        zoom(center - size / 2, size);
    }

    /**
     * Resets visible scale window to whole scale coordinates.
     */
    public void resetZoom() {
        m_zoomPosition = null;
        m_zoomSize = null;

        recalculate();
        m_axis.onScaleChanged();
    }

    /**
     * Transforms specified position into coefficient of [0..1] range.
     */
    public double valueToCoeficient(double pos) {
        // Example: a visible minimum of 10 and a delta of 40 map 30 to 0.5. Values outside the
        // window give coefficients below 0 or above 1.
        return m_visibleOnePerDelta * (pos - m_visibleMinimum);
    }

    /**
     * Transforms normalized coefficient ([0..1] range) into position value.
     */
    public double coeficientToValue(double coeff) {
        return m_visibleMinimum + m_visibleDelta * coeff;
    }

    /**
     * Checks if passed value is inside of visible scale area.
     *
     * @param value the value, coordinate to test
     *
     * @return if point is inside a visible scale area
     */
    public boolean contains(double value) {
        // Both ends of the window count as inside.
        double diff = value - m_visibleMinimum;
        return diff >= 0 && diff <= m_visibleDelta;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // implementation

    /**
     * Gets a value indicating whether this scale have auto-computing on.
     *
     * @return true - if is auto
     */
    protected boolean isAuto() {
        // The scale computes its range whenever either explicit bound is missing.
        return m_minimum == null || m_maximum == null;
    }

    /**
     * Computes the range.
     *
     * @param min the minimum value
     * @param max the maximum value
     */
    protected void computeRange(double min, double max) {
        // These stored data bounds are used only for a side without an explicit minimum or
        // maximum.
        m_currentMinimum = min;
        m_currentMaximum = max;

        recalculate();

        // invalidate axis bounds
        m_axis.onScaleChanged();
    }

    /**
     * Recalculates everything.
     */
    protected void recalculate() {
        // the real minimums and maximums
        double realMinimum = m_minimum == null ? m_currentMinimum : m_minimum;
        double realMaximun = m_maximum == null ? m_currentMaximum : m_maximum;

        double computedInterval = 0;

        if (m_interval != null) {
            computedInterval = m_interval;
        } else {
            // Without an explicit interval, the range is split into the desired count and rounded.
            // For example, 0 to 150 gives 37.5, which rounds to 50.
            computedInterval = roundInterval((realMaximun - realMinimum) / m_desiredIntervalCount);
        }

        // construct better range using special algorithm
        if (m_margin) {
            final ChartArea area = m_axis.getArea();
            // Margins on the primary series' X axis are based on point spacing. Any other axis
            // snaps its unset bounds using the computed interval.
            if (area.m_primarySeries != null && area.m_primarySeries.getActualXAxis() == m_axis) {
                // find the closes point match
                double outerDelta = Double.MAX_VALUE;
                // visit all of the series
                for (ChartSeries series : m_axis.getArea().m_visibleSeries) {
                    // feed before first point
                    double last = -Double.MAX_VALUE;
                    // collect points
                    for (ChartPoint point : series.getPointsCache()) {
                        double current = point.getX();
                        // The first point of each series is compared with -Double.MAX_VALUE, so it
                        // never lowers the result; only gaps between consecutive points count.
                        // Points at 1, 2 and 4 give a delta of 1.
                        outerDelta = Math.min(outerDelta, current - last);
                        last = current;
                    }
                }

                // If no series has two points, no margin is added.
                if (outerDelta != Double.MAX_VALUE) {
                    if (m_minimum == null) {
                        realMinimum -= outerDelta;
                    }

                    if (m_maximum == null) {
                        realMaximun += outerDelta;
                    }
                }

            } else {
                if (m_minimum == null) {
                    realMinimum = MathUtils.floorTo(realMinimum, computedInterval);
                }

                if (m_maximum == null) {
                    realMaximun = MathUtils.cellingTo(realMaximun, computedInterval);
                }
            }
        }

        m_realMinimum = realMinimum;
        m_realMaximum = realMaximun;

        // --------------------------------------------------------------------------------------------
        // zoom and scroll was applied, so next properties has meaningful
        // values and meaning after user do some changes

        // adjust zoom properties to be in a range
        if (m_zoomSize == null) {
            // zoom was not applied at all - so reset to initial pre-computed
            // values
            m_visibleMinimum = realMinimum;
            m_visibleDelta = realMaximun - realMinimum;
            m_visibleInterval = computedInterval;
        } else {
            // A zoomed window can be no wider than the real range, and its start is limited so
            // that the window stays within the real bounds.
            m_visibleDelta = Math.min(realMaximun - realMinimum, m_zoomSize);
            m_visibleMinimum = MathUtils.clamp(m_zoomPosition, realMinimum, realMaximun - m_visibleDelta);

            // A zoomed window gets its own rounded interval, ignoring any explicit interval.
            m_visibleInterval = roundInterval(m_visibleDelta / m_desiredIntervalCount);
        }

        // precompute onePerDelta
        m_visibleOnePerDelta = 1 / m_visibleDelta;
    }

    /**
     * round interval to one of predefined inerval div values.
     *
     * @param interval the interval
     * @return the double
     */
    private static double roundInterval(double interval) {
        // The interval is split into a power of ten and a mantissa, and the mantissa is raised to
        // the first of 1, 2, 2.5, 5 or 10 not below it. For example, 37.5 gives 10 and 3.75, so
        // the result is 5 times 10, which is 50.
        final double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
        final double mantissa = interval / magnitude;

        for (final double cur : c_intervalDivs) {
            if (mantissa <= cur) {
                return cur * magnitude;
            }
        }

        // A zero or negative interval makes the logarithm non-finite, so no div matches and the
        // value is returned unchanged.
        return interval;
    }
}
