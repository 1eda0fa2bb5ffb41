package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * ChartAxisStripLine implements the class to create a strip line for an Axis.
 * StripLines can be used to create effects, such as shading regions, on a chart.
 * 
 */
public final class ChartAxisStripLine {

    /** The m_start, the m_end. */
    private double m_start = Double.NaN, m_end = Double.NaN;

    /** The m_width. */
    private double m_width = Double.POSITIVE_INFINITY;

    /** The m_period. */
    private double m_period = 0.0;

    /** The m_background. It has top priority. */
    private Drawable m_background = null;

    /** The m_paint. */
    private Paint m_paint = new Paint();

    /**
     * Instantiates a new chart axis strip line.
     */
    public ChartAxisStripLine() {
        // The default fill is white at alpha 100 of 255, so the grid behind it stays visible.
        m_paint.setColor(Color.argb(100, 255, 255, 255));
    }

    /**
     * Instantiates a new chart axis strip line.
     *
     * @param width the width
     * @param period the period
     */
    public ChartAxisStripLine(double width, double period) {
        this();
        m_width = width;
        m_period = period;
    }

    /**
     * Gets the start positon of strip line on axis.
     *
     * @return the start
     */
    public double getStart() {
        return m_start;
    }

    /**
     * Sets the start.
     *
     * @param start the start coordinate
     */
    public void setStart(double start) {
        m_start = start;
    }

    /**
     * Gets the end.
     *
     * @return the end coordinate
     */
    public double getEnd() {
        return m_end;
    }

    /**
     * Sets the end.
     *
     * @param end the end coordinate
     */
    public void setEnd(double end) {
        m_end = end;
    }

    /**
     * Gets the width.
     *
     * @return the strip item width
     */
    public double getWidth() {
        return m_width;
    }

    /**
     * Sets the width.
     *
     * @param width the strip item width
     */
    public void setWidth(double width) {
        m_width = width;
    }

    /**
     * Gets the period.
     *
     * @return the period
     */
    public double getPeriod() {
        return m_period;
    }

    /**
     * Sets the period.
     *
     * @param period the period
     */
    public void setPeriod(double period) {
        m_period = period;
    }

    /**
     * Gets the color.
     *
     * @return the color
     */
    public int getColor() {
        return m_paint.getColor();
    }

    /**
     * Sets the color.
     *
     * @param color the color
     */
    public void setColor(int color) {
        m_paint.setColor(color);
    }

    /**
     * Gets the background.
     *
     * @return the background
     */
    public Drawable getBackground() {
        return m_background;
    }

    /**
     * Sets the background - used for fancy stripe rendering.
     *
     * @param background the new background
     */
    public void setBackground(Drawable background) {
        m_background = background;
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////
    // implementation

    /**
     * Render strip items.
     *
     * @param canvas the canvas
     * @param bounds the canvas
     * @param axis the axis
     */
    protected void draw(Canvas canvas, RectF bounds, ChartAxis axis) {
        // Starts as a copy of the bounds, so each strip spans the full extent across the axis and
        // only the coordinates along the axis change.
        RectF cur = new RectF(bounds);
        boolean y = axis.getPosition().IsVertical;

        // normalize parameters
        final ChartAxisScale scale = axis.getScale();
        // A NaN start or end falls back to the visible edge of the scale. An infinite width makes
        // one strip cover the whole start-to-end span.
        final double start = Double.isNaN(m_start) ? scale.getVisibleMinimum() : m_start;
        final double end = Double.isNaN(m_end) ? scale.getVisibleMaximum() : m_end;
        final double stripWidth = Double.isInfinite(m_width) ? end - start : m_width;

        // Each strip starts one period after the previous one and is stripWidth wide in axis units.
        for (double cursor = start; cursor < end; cursor += m_period) {
            double f = scale.valueToCoeficient(cursor);
            double t = scale.valueToCoeficient(cursor + stripWidth);

            // calculate an area
            if (y) {
                if (axis.isInverted()) {
                    cur.top = (float) (bounds.top + bounds.height() * f);
                    cur.bottom = (float) (bounds.top + bounds.height() * t);
                } else {
                    // Vertical axes grow upward unless inverted. For example, with a bounds top of
                    // 0 and a height of 200, f of 0.25 and t of 0.5 give a bottom of 150 and a top
                    // of 100.
                    cur.bottom = (float) (bounds.bottom - bounds.height() * f);
                    cur.top = (float) (bounds.bottom - bounds.height() * t);
                }
            } else {
                if (axis.isInverted()) {
                    cur.right = (float) (bounds.right - bounds.width() * f);
                    cur.left = (float) (bounds.right - bounds.width() * t);
                } else {
                    cur.left = (float) (bounds.left + bounds.width() * f);
                    cur.right = (float) (bounds.left + bounds.width() * t);
                }
            }

            // clip; a strip outside the bounds is not drawn
            if (cur.intersect(bounds)) {
                // draw strip item
                if (m_background == null) {
                    // A background drawable, when set, is used instead of the paint.
                    canvas.drawRect(cur, m_paint);
                } else {
                    Rect rc = new Rect();
                    cur.round(rc);
                    m_background.setBounds(rc);
                    m_background.draw(canvas);
                }
            }

            // a zero period draws a single strip
            if (m_period == 0) {
                break;
            }
        }
    }
}
