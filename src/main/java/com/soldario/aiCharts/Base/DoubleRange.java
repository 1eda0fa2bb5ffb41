/*
 * Immutable pair of bounds that ChartSeries grows point by point through union, starting from null
 * when there is no data yet. Nothing checks that the minimum does not exceed the maximum.
 */
package com.soldario.aiCharts.Base;

/**
 * Closed range of double values.
 */
public final class DoubleRange {

    /** The minimum. */
    public final double Minimum;

    /** The maximum. */
    public final double Maximum;

    /**
     * Instantiates a new range.
     *
     * @param minimum the minimum
     * @param maximum the maximum
     */
    public DoubleRange(double minimum, double maximum) {
        Minimum = minimum;
        Maximum = maximum;
    }

    /**
     * Gets the smallest range that holds both ranges.
     *
     * @param a a range, or null
     * @param b a range, or null
     * @return the union; the other range when one is null, null when both are
     */
    public static DoubleRange union(DoubleRange a, DoubleRange b) {
        // A null start lets callers fold ranges without a first value: union(null, 2..2) gives
        // 2..2, and a union of that with 5..5 gives 2..5.
        if (a == null) {
            return b;
        }

        if (b == null) {
            return a;
        }

        return new DoubleRange(Math.min(a.Minimum, b.Minimum), Math.max(a.Maximum, b.Maximum));
    }
}
