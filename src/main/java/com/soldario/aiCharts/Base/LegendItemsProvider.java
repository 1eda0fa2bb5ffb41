package com.soldario.aiCharts.Base;

import java.util.List;

/**
 * Gives a legend the series it lists.
 */
public abstract class LegendItemsProvider {

    /**
     * Gets the series to list.
     *
     * @param chart the legend's chart
     * @return the series
     */
    protected abstract List<ChartSeries> getItems(ChartEngine chart);

    /**
     * Lists every series of the chart, in order.
     */
    public static class SmartItemsProvider extends LegendItemsProvider {

        @Override
        protected List<ChartSeries> getItems(ChartEngine chart) {
            return chart.getSeries();
        }
    }
}
