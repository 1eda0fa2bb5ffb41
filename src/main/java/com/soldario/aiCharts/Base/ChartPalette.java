/*
 * Holds the colour values that series pick by position: ChartSeries.getColor takes the value at
 * the series' index modulo the array length, so a seven-colour palette gives the eighth series the
 * first colour again.
 */
package com.soldario.aiCharts.Base;

/**
 * Colours given to the series of a chart: a series takes the colour at its index, the palette
 * repeating when there are more series than colours.
 */
public final class ChartPalette {

    /** Red, orange, yellow, green, blue, indigo and violet. */
    public static final ChartPalette Rainbow = new ChartPalette(new int[] {
        0xFFE0400A, 0xFFF08C1E, 0xFFF0D23C, 0xFF46B43C, 0xFF3278DC, 0xFF4B3CA0, 0xFFA03CBE });

    /** The m_values. */
    private final int[] m_values;

    /**
     * Instantiates a new palette.
     *
     * @param values the colours (at least one)
     */
    public ChartPalette(int[] values) {
        m_values = values;
    }

    /**
     * Gets the colours.
     *
     * @return the colours
     */
    public int[] getValues() {
        return m_values;
    }
}
