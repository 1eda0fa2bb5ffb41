package com.soldario.aiCharts.Base;

/**
 * Listener told when a chart must be drawn again.
 */
public interface IInvalidateListener {

    /**
     * Called every time the chart is invalidated.
     */
    void onInvalidate();
}
