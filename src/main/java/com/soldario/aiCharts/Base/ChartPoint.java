/*
 * Immutable data point holding an x value and an array of y values; series read the y value at
 * index 0 for their ranges and stacking.
 */
package com.soldario.aiCharts.Base;

/**
 * Data point of a series: an x value and its y values.
 */
public final class ChartPoint {

    /** The m_x. */
    private final double m_x;

    /** The m_y values. */
    private final double[] m_y;

    /**
     * Instantiates a new point with one y value.
     *
     * @param x the x value
     * @param y the y value
     */
    public ChartPoint(double x, double y) {
        m_x = x;
        // Only one y value is stored, so getY accepts index 0 alone and any other index throws
        // ArrayIndexOutOfBoundsException.
        m_y = new double[] { y };
    }

    /**
     * Gets the x value.
     *
     * @return the x value
     */
    public double getX() {
        return m_x;
    }

    /**
     * Gets a y value.
     *
     * @param index the index of the y value
     * @return the y value
     */
    public double getY(int index) {
        return m_y[index];
    }
}
