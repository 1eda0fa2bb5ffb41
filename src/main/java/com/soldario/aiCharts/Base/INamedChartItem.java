package com.soldario.aiCharts.Base;

/**
 * Chart item that can be found by name in a {@link ChartNamedCollection}.
 */
public interface INamedChartItem {

    /**
     * Gets the name.
     *
     * @return the name
     */
    String getName();

    /**
     * Sets the name.
     *
     * @param name the new name
     */
    void setName(String name);
}
