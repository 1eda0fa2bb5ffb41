/*
 * Works in three passes: measure, which works out the space across the axis and stores the label
 * size; layout, which stores the bounds; and draw, which reads both. It must therefore be called
 * in that order. Grid lines and strip lines are drawn separately over the series bounds. Cartesian
 * pixels, polar angles and polar grid radii all come from the scale's valueToCoeficient. The same
 * tick values drive the labels, the grid lines and the label-width measurement. Setters that
 * change the layout call invalidate, which reaches the owning area only after setArea.
 */
package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Axis of a chart area: its line, labels, title, grid lines and strip lines, and the scale that
 * maps values onto it.
 */
public final class ChartAxis extends ChartElement {

    /**
     * Places of an axis around the series.
     */
    public enum Position {
        /** Left of the series. */
        Left(true),
        /** Right of the series. */
        Right(true),
        /** Above the series. */
        Top(false),
        /** Below the series. */
        Bottom(false),
        /** Across the middle of the series, horizontally. */
        HorizontalCenter(false),
        /** Across the middle of the series, vertically. */
        VerticalCenter(true);

        /** True for an axis that runs up and down. */
        public final boolean IsVertical;

        /**
         * Instantiates a position.
         *
         * @param isVertical true for an axis that runs up and down
         */
        Position(boolean isVertical) {
            IsVertical = isVertical;
        }
    }

    /**
     * Which labels an axis shows.
     */
    public enum LabelsMode {
        /** A label at each visible interval of the scale. */
        Interval,
        /** No labels. */
        NoLabels
    }

    /**
     * How the values of an axis are shown.
     */
    public enum ValueType {
        /** As numbers. */
        Numeric,
        /** As dates, the values being milliseconds since 1970. */
        Date
    }

    /** Milliseconds in a minute and in a day, to choose a date pattern. */
    private static final double c_minute = 60000, c_day = 86400000;

    /** Size of the axis across its length, set when measured. */
    protected int dimention = 0;

    /** The m_position. */
    private final Position m_position;

    /** The m_area. */
    private ChartArea m_area = null;

    /** The m_scale. */
    private final ChartAxisScale m_scale;

    /** The m_title. */
    private String m_title = null;

    /** The m_labels mode. */
    private LabelsMode m_labelsMode = LabelsMode.Interval;

    /** The m_value type. */
    private ValueType m_valueType = ValueType.Numeric;

    /** Gap in pixels between the line, the labels and the title. */
    private int m_spacing = 4;

    /** The m_grid visible. */
    private boolean m_gridVisible = true;

    /** The m_inverted. */
    private boolean m_inverted = false;

    /** The m_strip lines. */
    private final ArrayList<ChartAxisStripLine> m_stripLines = new ArrayList<ChartAxisStripLine>();

    /** The m_bounds. */
    private final RectF m_bounds = new RectF();

    /** Size of the labels across the axis: the widest label, or the text height. */
    private int m_labelsSize = 0;

    /** The m_line paint. */
    private final Paint m_linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The m_label paint, also used for the title. */
    private final Paint m_labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The m_grid line paint. */
    private final Paint m_gridLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The m_number format. */
    private final DecimalFormat m_numberFormat = new DecimalFormat("0.######");

    /**
     * Instantiates a new axis.
     *
     * @param position the position
     */
    public ChartAxis(Position position) {
        m_position = position;
        // The scale is given this axis, so it can call back onScaleChanged.
        m_scale = new ChartAxisScale(this);

        m_linePaint.setColor(Color.GRAY);
        m_linePaint.setStyle(Paint.Style.STROKE);
        m_labelPaint.setColor(Color.BLACK);
        // In ARGB form, an alpha of 0x40 makes the grid a faint, mostly transparent grey.
        m_gridLinePaint.setColor(0x40808080);
        m_gridLinePaint.setStyle(Paint.Style.STROKE);
    }

    // ********************************************************************
    // Properties

    /**
     * Gets the area.
     *
     * @return the area, or null
     */
    public ChartArea getArea() {
        return m_area;
    }

    /**
     * Sets the area, as the area's axis collection changes.
     *
     * @param area the area, or null
     */
    protected void setArea(ChartArea area) {
        // Does not invalidate; the caller is the area that now owns the axis.
        m_area = area;
    }

    /**
     * Gets the position.
     *
     * @return the position
     */
    public Position getPosition() {
        return m_position;
    }

    /**
     * Gets the scale.
     *
     * @return the scale
     */
    public ChartAxisScale getScale() {
        return m_scale;
    }

    /**
     * Tells whether grid lines are drawn.
     *
     * @return true if grid lines are drawn
     */
    public boolean getGridVisible() {
        return m_gridVisible;
    }

    /**
     * Tells whether values grow downward or leftward.
     *
     * @return true if inverted
     */
    public boolean isInverted() {
        return m_inverted;
    }

    /**
     * Gets the bounds, set by layout.
     *
     * @return the bounds
     */
    public RectF getBounds() {
        // Returns the live rectangle, not a copy, so it changes with each layout.
        return m_bounds;
    }

    /**
     * Gets the strip lines drawn over the area.
     *
     * @return the strip lines
     */
    public List<ChartAxisStripLine> getStripLines() {
        // Returns the live list; adding a strip line does not invalidate the area.
        return m_stripLines;
    }

    /**
     * Sets the title.
     *
     * @param title the title, or null for none
     */
    public void setTitle(String title) {
        m_title = title;
        invalidate();
    }

    /**
     * Gets the paint of the line (and of the circle of a polar axis).
     *
     * @return the line paint
     */
    public Paint getLinePaint() {
        return m_linePaint;
    }

    /**
     * Gets the paint of the labels and the title.
     *
     * @return the label paint
     */
    public Paint getLabelPaint() {
        return m_labelPaint;
    }

    /**
     * Gets the paint of the grid lines.
     *
     * @return the grid line paint
     */
    public Paint getGridLinePaint() {
        return m_gridLinePaint;
    }

    /**
     * Sets the labels mode.
     *
     * @param mode the labels mode
     */
    public void setLabelsMode(LabelsMode mode) {
        m_labelsMode = mode;
        invalidate();
    }

    /**
     * Sets the gap between the line, the labels and the title.
     *
     * @param spacing the gap in pixels
     */
    public void setSpacing(int spacing) {
        m_spacing = spacing;
        invalidate();
    }

    /**
     * Sets how values are shown.
     *
     * @param valueType the value type
     */
    public void setValueType(ValueType valueType) {
        m_valueType = valueType;
        invalidate();
    }

    /**
     * Called by the scale when its range changed.
     */
    public void onScaleChanged() {
        invalidate();
    }

    // ********************************************************************
    // Cartesian

    /**
     * Measures the axis: the space it needs beside the series.
     *
     * @param width the width of the area
     * @param height the height of the area
     * @return the size across the axis, also kept in {@link #dimention}
     */
    public int measureCartesian(float width, float height) {
        // The text size, rounded up, serves as the height of horizontal labels and of the title.
        int textHeight = (int) Math.ceil(m_labelPaint.getTextSize());
        int size = m_spacing;

        if (m_labelsMode != LabelsMode.NoLabels) {
            // Vertical labels sit beside the line, so the widest one counts; horizontal labels
            // take one text height. Example: spacing 4, labels 30 px wide and a title at size 12
            // give 4 + 30 + 4 + 12 + 4 = 54.
            m_labelsSize = m_position.IsVertical ? getLabelsWidth() : textHeight;
            size += m_labelsSize + m_spacing;
        }

        if (hasTitle()) {
            size += textHeight + m_spacing;
        }

        dimention = size;
        return size;
    }

    /**
     * Places the axis.
     *
     * @param left the left
     * @param top the top
     * @param right the right
     * @param bottom the bottom
     */
    public void layoutCartesian(float left, float top, float right, float bottom) {
        // Only stores the bounds; the label size from the last measure is kept as it is.
        m_bounds.set(left, top, right, bottom);
    }

    /**
     * Draws the line, the labels and the title.
     *
     * @param canvas the canvas
     */
    public void drawCartesian(Canvas canvas) {
        boolean vertical = m_position.IsVertical;
        float edge = getEdge();
        int side = getSide();
        float textSize = m_labelPaint.getTextSize();

        if (vertical) {
            canvas.drawLine(edge, m_bounds.top, edge, m_bounds.bottom, m_linePaint);
        } else {
            canvas.drawLine(m_bounds.left, edge, m_bounds.right, edge, m_linePaint);
        }

        // distance from the line to the near side of the next text
        float offset = m_spacing;

        if (m_labelsMode != LabelsMode.NoLabels) {
            // Left-side labels are right-aligned so they end at the gap from the line; right-side
            // labels are left-aligned; horizontal labels are centred on their tick.
            m_labelPaint.setTextAlign(vertical ? (side < 0 ? Paint.Align.RIGHT : Paint.Align.LEFT) : Paint.Align.CENTER);

            for (double value : getTicks()) {
                float pixel = toPixel(value, m_bounds);
                if (vertical) {
                    // Text is drawn from its baseline, so adding a third of the text size roughly
                    // centres it on the tick; a size of 12 puts the baseline 4 px below.
                    canvas.drawText(getLabel(value), edge + side * offset, pixel + textSize / 3, m_labelPaint);
                } else {
                    // Below the line, the baseline is moved down a further text height, so the top
                    // of the text sits at the gap.
                    canvas.drawText(getLabel(value), pixel, side > 0 ? edge + offset + textSize : edge - offset, m_labelPaint);
                }
            }

            // The title then starts past the labels and a second gap, matching the sizes added in
            // measureCartesian.
            offset += m_labelsSize + m_spacing;
        }

        if (hasTitle()) {
            m_labelPaint.setTextAlign(Paint.Align.CENTER);

            if (vertical) {
                // Turned a quarter anticlockwise, the text lies left of its baseline x.
                float x = side < 0 ? edge - offset : edge + offset + textSize;
                // save and restore keep the rotation from affecting anything drawn after the
                // title.
                canvas.save();
                canvas.rotate(-90, x, m_bounds.centerY());
                canvas.drawText(m_title, x, m_bounds.centerY(), m_labelPaint);
                canvas.restore();
            } else {
                canvas.drawText(m_title, m_bounds.centerX(), side > 0 ? edge + offset + textSize : edge - offset, m_labelPaint);
            }
        }
    }

    /**
     * Draws a grid line across the series at each label value.
     *
     * @param canvas the canvas
     * @param bounds the series bounds
     */
    public void drawCartesianGrid(Canvas canvas, RectF bounds) {
        // Uses the same ticks as the labels, so each grid line meets a label.
        for (double value : getTicks()) {
            float pixel = toPixel(value, bounds);
            if (m_position.IsVertical) {
                canvas.drawLine(bounds.left, pixel, bounds.right, pixel, m_gridLinePaint);
            } else {
                canvas.drawLine(pixel, bounds.top, pixel, bounds.bottom, m_gridLinePaint);
            }
        }
    }

    /**
     * Draws the strip lines.
     *
     * @param canvas the canvas
     * @param bounds the series bounds
     */
    public void drawStriplines(Canvas canvas, RectF bounds) {
        for (ChartAxisStripLine stripLine : m_stripLines) {
            stripLine.draw(canvas, bounds, this);
        }
    }

    // ********************************************************************
    // Polar

    /**
     * Measures the axis as the circle of a polar area.
     *
     * @param width the width of the area
     * @param height the height of the area
     * @return the radius of the circle, leaving room for the labels around it
     */
    public float measurePolar(float width, float height) {
        float room = m_spacing;
        if (m_labelsMode != LabelsMode.NoLabels) {
            // Polar labels sit around the circle in every direction, so the larger of the text
            // height and the widest label is reserved. Example: a 400 by 300 area with spacing 4
            // and 30 px labels gives 150 - 38 = 112.
            m_labelsSize = Math.max((int) Math.ceil(m_labelPaint.getTextSize()), getLabelsWidth());
            room += m_labelsSize + m_spacing;
        }

        return Math.min(width, height) / 2 - room;
    }

    /**
     * Places the circle of a polar area.
     *
     * @param left the left of the square around the circle
     * @param top the top
     * @param right the right
     * @param bottom the bottom
     */
    public void layoutPolar(float left, float top, float right, float bottom) {
        m_bounds.set(left, top, right, bottom);
    }

    /**
     * Draws the circle and the labels around it.
     *
     * @param canvas the canvas
     */
    public void drawPolar(Canvas canvas) {
        // The bounds are the square around the circle, so half the width is the radius.
        float radius = m_bounds.width() / 2;
        canvas.drawCircle(m_bounds.centerX(), m_bounds.centerY(), radius, m_linePaint);

        if (m_labelsMode != LabelsMode.NoLabels) {
            // Each label's centre sits half a label size beyond the gap, so the whole label clears
            // the circle.
            float distance = radius + m_spacing + m_labelsSize / 2f;
            m_labelPaint.setTextAlign(Paint.Align.CENTER);

            for (double value : getTicks()) {
                // a label at the full turn would cover the first one
                if (m_scale.valueToCoeficient(value) < 1) {
                    double angle = toAngle(value);
                    canvas.drawText(getLabel(value),
                            (float) (m_bounds.centerX() + distance * Math.cos(angle)),
                            (float) (m_bounds.centerY() + distance * Math.sin(angle)) + m_labelPaint.getTextSize() / 3,
                            m_labelPaint);
                }
            }
        }
    }

    /**
     * Draws the polar grid: spokes at the label values of the area's X axis, circles at those of
     * the other axes.
     *
     * @param canvas the canvas
     * @param bounds the series bounds
     */
    public void drawPolarGrid(Canvas canvas, RectF bounds) {
        float cx = bounds.centerX(), cy = bounds.centerY();
        float radius = Math.min(bounds.width(), bounds.height()) / 2;
        // The area's default X axis draws spokes; any other axis draws circles.
        boolean angular = m_area.getDefaultXAxis() == this;

        for (double value : getTicks()) {
            if (angular) {
                double angle = toAngle(value);
                canvas.drawLine(cx, cy, (float) (cx + radius * Math.cos(angle)), (float) (cy + radius * Math.sin(angle)), m_gridLinePaint);
            } else {
                // Scaling the radius by the coefficient draws each circle at the same distance
                // that a point with that value gets.
                canvas.drawCircle(cx, cy, (float) (radius * m_scale.valueToCoeficient(value)), m_gridLinePaint);
            }
        }
    }

    // ********************************************************************
    // Implementation

    /**
     * Gets the pixel of a value along the axis.
     *
     * @param value the value
     * @param bounds the bounds the scale spans
     * @return the pixel: a y for a vertical axis, an x otherwise
     */
    float toPixel(double value, RectF bounds) {
        float coefficient = (float) m_scale.valueToCoeficient(value);

        if (m_position.IsVertical) {
            // Screen y grows downward, so a normal vertical axis counts up from the bottom.
            // Example: a coefficient of 0.25 on bounds from 0 to 200 gives 200 - 50 = 150.
            return m_inverted ? bounds.top + bounds.height() * coefficient : bounds.bottom - bounds.height() * coefficient;
        }

        return m_inverted ? bounds.right - bounds.width() * coefficient : bounds.left + bounds.width() * coefficient;
    }

    /**
     * Gets the angle of a value on a polar axis: clockwise from the top.
     *
     * @param value the value
     * @return the angle in radians
     */
    private double toAngle(double value) {
        double turn = 2 * Math.PI * m_scale.valueToCoeficient(value);
        // Subtracting a quarter turn puts zero at the top, and with screen y downward, growing
        // angles turn clockwise. Example: 0.25 gives 0, to the right, or -PI, to the left, when
        // inverted.
        return (m_inverted ? -turn : turn) - Math.PI / 2;
    }

    /**
     * Gets the values that have labels and grid lines: the multiples of the visible interval
     * within the visible range.
     *
     * @return the values, none when the interval is not positive
     */
    private double[] getTicks() {
        double interval = m_scale.getVisibleInterval();
        double first = MathUtils.cellingTo(m_scale.getVisibleMinimum(), interval);
        // A small tolerance keeps a last value that rounding puts just past the maximum.
        double count = Math.floor((m_scale.getVisibleMaximum() - first) / interval + 1e-9) + 1;

        // Written as a negation so that a NaN interval or count, which fails every comparison,
        // also returns no ticks.
        if (!(interval > 0 && count > 0)) {
            return new double[0];
        }

        double[] ticks = new double[(int) count];
        for (int i = 0; i < ticks.length; i++) {
            // Each tick is computed from the first one rather than by repeated adding, so rounding
            // errors do not build up.
            ticks[i] = first + i * interval;
        }

        return ticks;
    }

    /**
     * Gets the label of a value.
     *
     * @param value the value
     * @return the label
     */
    private String getLabel(double value) {
        if (m_valueType == ValueType.Date) {
            double interval = m_scale.getVisibleInterval();
            // Example: a 5-minute interval of 300000 ms is under a day but not under a minute, so
            // labels read "HH:mm". The format is built on each call, with the default locale and
            // time zone.
            String pattern = interval < c_minute ? "HH:mm:ss" : (interval < c_day ? "HH:mm" : "d MMM");
            return new SimpleDateFormat(pattern).format(new Date((long) value));
        }

        // adding 0 turns -0 into 0
        return m_numberFormat.format(value + 0.0);
    }

    /**
     * Gets the width of the widest label.
     *
     * @return the width in pixels
     */
    private int getLabelsWidth() {
        float width = 0;
        // Measures the same ticks that are drawn, so the width follows the scale's current visible
        // range.
        for (double value : getTicks()) {
            width = Math.max(width, m_labelPaint.measureText(getLabel(value)));
        }

        return (int) Math.ceil(width);
    }

    /**
     * Tells whether a title is set.
     *
     * @return true if there is a title to draw
     */
    private boolean hasTitle() {
        return m_title != null && m_title.length() > 0;
    }

    /**
     * Gets the line of the axis: its side toward the series.
     *
     * @return an x for a vertical axis, a y otherwise
     */
    private float getEdge() {
        // VerticalCenter shares Left's edge, and HorizontalCenter falls to the default and shares
        // Bottom's edge.
        switch (m_position) {
            case Left:
            case VerticalCenter:
                return m_bounds.right;
            case Right:
                return m_bounds.left;
            case Top:
                return m_bounds.bottom;
            default:
                return m_bounds.top;
        }
    }

    /**
     * Gets the side of the line on which labels and title go.
     *
     * @return -1 for left or above, 1 for right or below
     */
    private int getSide() {
        // HorizontalCenter is not listed, so it puts its labels below, like Bottom.
        return (m_position == Position.Left || m_position == Position.VerticalCenter || m_position == Position.Top) ? -1 : 1;
    }

    /**
     * Asks the area to lay its axes out again.
     */
    private void invalidate() {
        if (m_area != null) {
            m_area.invalidate(true);
        }
    }

    @Override
    protected ChartEngine getChart() {
        // Null until the axis belongs to an area.
        return m_area != null ? m_area.getChart() : null;
    }

    @Override
    protected void inflateAttributes(Resources res, String name, int index, AttributeSet attrs) {
        // Attribute names are matched ignoring case, and other names are ignored. Fields are set
        // directly without invalidate, and a value that cannot be read as a boolean leaves the
        // current setting.
        if ("title".equalsIgnoreCase(name)) {
            m_title = attrs.getAttributeValue(index);
        } else if ("grid".equalsIgnoreCase(name)) {
            m_gridVisible = attrs.getAttributeBooleanValue(index, m_gridVisible);
        } else if ("inverted".equalsIgnoreCase(name)) {
            m_inverted = attrs.getAttributeBooleanValue(index, m_inverted);
        }
    }
}
