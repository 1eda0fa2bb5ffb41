/*
 * Draws one fixed line of text centred horizontally in its bounds, sized by measure to the text
 * width and the paint's text size, each capped by the space offered. Docking, bounds and
 * visibility come from the base layout element, and the constructor docks the title at the top.
 */
package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Line of text docked at a side of the chart, at the top unless docked elsewhere.
 */
public final class ChartTitle extends ChartLayoutElement {

    /** The m_text. */
    private final String m_text;

    /** The m_paint. */
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Instantiates a new title.
     *
     * @param text the text
     */
    public ChartTitle(String text) {
        m_text = text;
        m_dock = Dock.Top;
        m_paint.setColor(Color.BLACK);
        m_paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Draws the text centred in its bounds.
     *
     * @param canvas the canvas
     */
    public void draw(Canvas canvas) {
        if (m_isVisible) {
            // The baseline sits one descent above the bottom, so descenders end at the bottom
            // edge; with centre alignment, x is the middle of the text.
            canvas.drawText(m_text, m_bounds.exactCenterX(), m_bounds.bottom - m_paint.descent(), m_paint);
        }
    }

    @Override
    protected void measure(int widthLimit, int heightLimit) {
        m_measuredWidth = Math.min((int) Math.ceil(m_paint.measureText(m_text)), widthLimit);
        m_measuredHeight = Math.min((int) Math.ceil(m_paint.getTextSize()), heightLimit);
    }
}
