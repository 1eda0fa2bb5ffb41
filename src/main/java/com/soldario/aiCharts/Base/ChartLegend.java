/*
 * Sizes and draws a legend from the series that the items provider returns: measure adds up item
 * widths and line heights, and draw paints each series as a square swatch, as wide and tall as the
 * text size, followed by its name. Both walk the same list in the same order and step by the same
 * item width and gap, so the drawn items match the measured size. Dock, bounds, visibility and
 * chart come from the base layout element, and the name is checked for uniqueness among the
 * chart's legends once the legend has a chart.
 */
package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.List;

/**
 * Legend: a swatch of each series' colour beside its name, in a row when docked at the top or
 * bottom, else in a column.
 */
public final class ChartLegend extends ChartLayoutElement implements INamedChartItem {

    /** Gap in pixels between swatch, name and items. */
    private static final int c_spacing = 4;

    /** The m_name. */
    private String m_name = null;

    /** The m_items provider. */
    private final LegendItemsProvider m_itemsProvider;

    /** The m_text paint. */
    private final Paint m_textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The m_swatch paint. */
    private final Paint m_swatchPaint = new Paint();

    /**
     * Instantiates a new legend.
     *
     * @param itemsProvider gives the series listed
     */
    public ChartLegend(LegendItemsProvider itemsProvider) {
        m_itemsProvider = itemsProvider;
        m_textPaint.setColor(Color.BLACK);
    }

    @Override
    public String getName() {
        return m_name;
    }

    @Override
    public void setName(String name) {
        // Before the legend has a chart there is nothing to check against, so any name is kept;
        // once attached, a null, empty or taken name throws.
        if (m_chart != null) {
            m_chart.getLegends().validateName(name);
        }
        m_name = name;
    }

    /**
     * Draws the legend in its bounds.
     *
     * @param canvas the canvas
     */
    public void draw(Canvas canvas) {
        if (!m_isVisible) {
            return;
        }

        // The text size sets both the swatch side and the height of one item.
        float size = m_textPaint.getTextSize();
        float x = m_bounds.left, y = m_bounds.top;

        for (ChartSeries series : m_itemsProvider.getItems(m_chart)) {
            m_swatchPaint.setColor(series.getColor());
            canvas.drawRect(x, y, x + size, y + size, m_swatchPaint);
            // The baseline is raised by the descent so the bottom of the text lines up with the
            // bottom of the swatch.
            canvas.drawText(series.getName(), x + size + c_spacing, y + size - m_textPaint.descent(), m_textPaint);

            // In a row x moves past the item and one gap; in a column y moves down one line and
            // one gap.
            if (isRow()) {
                x += getItemWidth(series) + c_spacing;
            } else {
                y += size + c_spacing;
            }
        }
    }

    @Override
    protected void measure(int widthLimit, int heightLimit) {
        // Rounded up so the measured height covers a fractional text size.
        int size = (int) Math.ceil(m_textPaint.getTextSize());
        List<ChartSeries> items = m_itemsProvider.getItems(m_chart);
        int width = 0, height = 0;

        // Example in a row with text size 12 and names 30 and 40 pixels wide: item widths are 46
        // and 56, so width becomes 50 then 110, and 106 once the trailing gap is taken off below;
        // height is 12.
        for (ChartSeries series : items) {
            if (isRow()) {
                width += getItemWidth(series) + c_spacing;
                height = size;
            } else {
                width = Math.max(width, getItemWidth(series));
                height += size + c_spacing;
            }
        }

        // no gap after the last item
        if (!items.isEmpty()) {
            if (isRow()) {
                width -= c_spacing;
            } else {
                height -= c_spacing;
            }
        }

        // The measured size never exceeds the space offered.
        m_measuredWidth = Math.min(width, widthLimit);
        m_measuredHeight = Math.min(height, heightLimit);
    }

    /**
     * Tells whether items go in a row.
     *
     * @return true when docked at the top or the bottom
     */
    private boolean isRow() {
        // Any other dock value gives a column.
        return m_dock == Dock.Top || m_dock == Dock.Bottom;
    }

    /**
     * Gets the width of an item: swatch, gap and name.
     *
     * @param series the series
     * @return the width in pixels
     */
    private int getItemWidth(ChartSeries series) {
        // Swatch side plus gap plus name width, rounded up once: text size 12 and a name 30.5 wide
        // give 47.
        return (int) Math.ceil(m_textPaint.getTextSize() + c_spacing + m_textPaint.measureText(series.getName()));
    }

    @Override
    protected void inflateAttributes(Resources res, String name, int index, AttributeSet attrs) {
        // Only the name attribute is handled here; every other attribute goes to the base element.
        if ("name".equalsIgnoreCase(name)) {
            setName(attrs.getAttributeValue(index));
        } else {
            super.inflateAttributes(res, name, index, attrs);
        }
    }
}
