package com.soldario.aiCharts.Enums;

/**
 * Coordinate system that a chart type needs from its area.
 */
public enum CoordinateSystem {
    /** No axes at all. */
    None,
    /** Horizontal and vertical axes. */
    Cartesian,
    /** An angular axis around a centre and radial axes from it. */
    Polar
}
