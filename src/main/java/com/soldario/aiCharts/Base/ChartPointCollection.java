/*
 * Ties a series' point list to the series: the listener ignores which point changed and always
 * calls back, and the series then drops its sorted copy and invalidates its area and chart.
 */
package com.soldario.aiCharts.Base;

/**
 * Points of a series. Every change is passed on to the series, which invalidates its chart.
 */
public final class ChartPointCollection extends ChartCollection<ChartPoint> {

    /**
     * Instantiates a new point collection.
     *
     * @param series the owner series
     */
    ChartPointCollection(final ChartSeries series) {
        super(new IChangeListener<ChartPoint>() {
            @Override
            public void onChanged(ChartPoint added, ChartPoint removed, int index) {
                series.onPointsChanged();
            }
        });
    }
}
