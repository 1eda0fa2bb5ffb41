/*
 * Maps three type names to single shared instances, so every series of one kind holds the same
 * ChartType object.
 */
package com.soldario.aiCharts.Types;

/**
 * The chart types, by name.
 */
public final class ChartTypes {

    /** A line through the points. */
    private static final ChartType c_fastLine = new FastLineType();

    /** A smooth curve filled down to the x axis. */
    private static final ChartType c_splineArea = new SplineAreaType();

    /** Areas filled on top of each other. */
    private static final ChartType c_stackedArea = new StackedAreaType();

    /**
     * No instances.
     */
    private ChartTypes() {
    }

    /**
     * Gets a chart type by name: "fastline", "splinearea" or "stackedarea", in any case.
     *
     * @param name the name
     * @return the type, or null for another name
     */
    public static ChartType get(String name) {
        // equalsIgnoreCase is false for null, so a null name falls through to null, as any other
        // unknown name does.
        if ("fastline".equalsIgnoreCase(name)) {
            return c_fastLine;
        } else if ("splinearea".equalsIgnoreCase(name)) {
            return c_splineArea;
        } else if ("stackedarea".equalsIgnoreCase(name)) {
            return c_stackedArea;
        }

        return null;
    }
}
