/*
 * Static helpers for rounding a value to a multiple of a step, limiting a value to a range and
 * comparing an optional Double with a number.
 */
package com.soldario.aiCharts.Base;

/**
 * Numeric helpers of the axis scales.
 */
public final class MathUtils {

    /**
     * No instances.
     */
    private MathUtils() {
    }

    /**
     * Compares an optional value with a value.
     *
     * @param a the optional value
     * @param b the value
     * @return true if a is set and equals b
     */
    public static boolean equals(Double a, double b) {
        // A null a gives false before any unboxing, so no NullPointerException is thrown.
        return a != null && a.doubleValue() == b;
    }

    /**
     * Rounds a value down to a multiple of a step, e.g. 37 with step 50 gives 0.
     *
     * @param value the value
     * @param step the step
     * @return the rounded value
     */
    public static double floorTo(double value, double step) {
        // Math.floor rounds toward negative infinity, so -37 with step 50 gives -50; a step of 0
        // gives NaN.
        return Math.floor(value / step) * step;
    }

    /**
     * Rounds a value up to a multiple of a step, e.g. 37 with step 50 gives 50.
     *
     * @param value the value
     * @param step the step
     * @return the rounded value
     */
    public static double cellingTo(double value, double step) {
        // -37 with step 50 gives -0.0, as the ceiling of -0.74 is -0.0.
        return Math.ceil(value / step) * step;
    }

    /**
     * Limits a value to a range.
     *
     * @param value the value
     * @param min the minimum
     * @param max the maximum
     * @return min when value is below it, max when above it, else value
     */
    public static double clamp(double value, double min, double max) {
        // If min exceeds max the result is min, since the outer max is applied last: value 3, min
        // 5, max 1 gives 5.
        return Math.max(min, Math.min(max, value));
    }
}
