package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.soldario.aiCharts.Enums.CoordinateSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing an Area.
 * Every chart that is being drawn uses this class as a drawing surface.
 * Chart Area contains the axii, series and base object that implements methods
 * to draw the chart on the screen.
 * 
 */
public final class ChartArea extends ChartElement implements INamedChartItem {

    /** Name of this chart area. */
    private String m_name = null;

    /** The m_default x axis. */
    private ChartAxis m_defaultXAxis = null;

    /** The m_default y axis. */
    private ChartAxis m_defaultYAxis = null;

    /** The m_axii. */
    private ChartCollection<ChartAxis> m_allAxes = null;

    /** The m_grid background. */
    private Drawable m_gridBackground = null;

    /** The m_primary series. */
    protected ChartSeries m_primarySeries = null;

    /** The m_visible series. */
    protected ArrayList<ChartSeries> m_visibleSeries = new ArrayList<ChartSeries>();

    /** The m_auto layout. */
    private boolean m_autoLayout = true;

    /** The m_bounds. */
    private Rect m_bounds = new Rect();

    /** The m_series bounds. */
    private RectF m_seriesBounds = new RectF(0, 0, 0, 0);

    /** The m_should refresh. */
    private boolean m_shouldRefresh = true;

    /** The m_need layout. */
    private boolean m_needLayout = true;

    /** The m_updating. */
    private boolean m_updating = false;

    /** The m_chart. */
    private ChartEngine m_chart = null;

    /** The cached left dimension. */
    private int m_cachedLeftDimension = 0;

    /** The cached right dimension. */
    private int m_cachedRightDimension = 0;

    /**
     * Instantiates a new chart area with axes.
     *
     * @param xAxis the x axis
     * @param yAxis the y axis
     */
    public ChartArea(ChartAxis xAxis, ChartAxis yAxis) {
        // The listener keeps each axis's area back-reference in step with membership: an added
        // axis points to this area, and a removed one is detached. It is installed before the
        // default axes are added, so they are attached too.
        m_allAxes = new ChartCollection<ChartAxis>(new ChartCollection.IChangeListener<ChartAxis>() {
            @Override
            public void onChanged(ChartAxis newItem, ChartAxis oldItem, int index) {
                if (newItem != null) {
                    newItem.setArea(ChartArea.this);
                }

                if (oldItem != null) {
                    oldItem.setArea(null);
                }
            }
        });

        // configure axii
        m_defaultXAxis = xAxis;
        m_defaultYAxis = yAxis;
        // Both default axes also live in the collection, so the drawing and layout loops reach
        // them along with any extra axes.
        m_allAxes.add(m_defaultXAxis);
        m_allAxes.add(m_defaultYAxis);
    }

    /**
     * Instantiates a new chart area.
     */
    public ChartArea() {
        this(new ChartAxis(ChartAxis.Position.Bottom), new ChartAxis(ChartAxis.Position.Left));
    }

    /**
     * Instantiates a new chart area with name.
     *
     * @param name the name of chart area
     */
    public ChartArea(String name) {
        // Runs the default constructor first. The chart is not attached yet, so setName skips name
        // validation here.
        this();

        this.setName(name);
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        // The name is checked against the chart's other areas only once this area belongs to a
        // chart.
        if (m_chart != null) {
            m_chart.getAreas().validateName(name);
        }
        m_name = name;

        invalidate(true);
    }

    /**
     * Sets or gets the drawable object that used for a background of grid.
     * */
    public void setGridbackground(Drawable drawable) {
        m_gridBackground = drawable;
    }

    /**
     * Gets the gridbackground.
     *
     * @return the gridbackground
     */
    public Drawable getGridbackground() {
        return m_gridBackground;
    }

    /**
     * Gets the default X axis.
     *
     * @return the default X axis
     */
    public ChartAxis getDefaultXAxis() {
        return m_defaultXAxis;
    }

    /**
     * Sets the default X axis.
     *
     * @param axis the new default X axis
     */
    public void setDefaultXAxis(ChartAxis axis) {
        // The new axis takes the old one's place in the axis collection too.
        m_allAxes.set(m_allAxes.indexOf(m_defaultXAxis), axis);
        m_defaultXAxis = axis;
    }

    /**
     * Gets the default Y axis.
     *
     * @return the default Y axis
     */
    public ChartAxis getDefaultYAxis() {
        return m_defaultYAxis;
    }

    /**
     * Sets the default Y axis.
     *
     * @param axis the new default Y axis
     */
    public void setDefaultYAxis(ChartAxis axis) {
        m_allAxes.set(m_allAxes.indexOf(m_defaultYAxis), axis);
        m_defaultYAxis = axis;
    }

    /**
     * Gets the area bounds.
     *
     * @return the bounds
     */
    public Rect getBounds() {
        // Returns the internal rectangle itself, so changes made by the caller affect layout.
        return m_bounds;
    }

    /**
     * Gets the series bounds.
     *
     * @return the series bounds
     */
    public RectF getSeriesBounds() {
        return m_seriesBounds;
    }

    /**
     * Sets the chart bounds.
     *
     * @param rect the new bounds
     */
    public void setBounds(Rect rect) {

        // A null rectangle returns the area to automatic layout. A non-null one fixes the bounds
        // and turns automatic layout off.
        if (rect == null) {
            m_autoLayout = true;
        } else {
            layout(rect);
            m_autoLayout = false;
        }

        if (m_chart != null) {
            m_chart.invalidate(ChartEngine.NEED_LAYOUT);
        }
    }

    /**
     * Returns collection with all axes of area.
     *
     * @return list of axis
     */
    public List<ChartAxis> getAxes() {
        return m_allAxes;
    }

    /**
     * Returns type of coordinate system
     * used in given area.
     */
    public CoordinateSystem getCoordinateSystem() {
        // Without a primary series the area has no coordinate system.
        return m_primarySeries == null ? CoordinateSystem.None : m_primarySeries.getType().getRequiredCoordinateSystem();
    }

    // ********************************************************************
    // Implementation

    /**
     * Layout area with arguments.
     *
     * @param rect the chart area view rect
     */
    protected void layout(Rect rect) {
        // Layout is marked as needed only when the bounds actually change, so repeated calls with
        // the same rectangle cost nothing.
        if (!m_bounds.equals(rect)) {
            m_bounds.set(rect);

            m_needLayout = true;
        }
    }

    /**
     * Checks if area is in auto layout mode.
     *
     * @return true, if is auto layout
     */
    protected boolean isAutoLayout() {
        return m_autoLayout;
    }

    /**
     * Draws the area.
     *
     * @param canvas the canvas
     */
    public void draw(Canvas canvas) {
        // Pending refresh and layout run first, so the primary series, axis ranges and series
        // bounds used below are current.
        ensureRefresh();

        if (m_primarySeries != null) {
            // draw background, grid and axes
            CoordinateSystem cs = m_primarySeries.getType().getRequiredCoordinateSystem();
            if (cs == CoordinateSystem.Cartesian) {
                // draw grid background
                if (m_gridBackground != null) {
                    Rect bounds = new Rect();
                    m_seriesBounds.roundOut(bounds);
                    m_gridBackground.setBounds(bounds);
                    m_gridBackground.draw(canvas);
                }

                // draw striplines and grid
                for (ChartAxis axis : m_allAxes) {
                    // draw
                    axis.drawStriplines(canvas, m_seriesBounds);

                    // draw grid lines
                    if (axis.getGridVisible()) {
                        axis.drawCartesianGrid(canvas, m_seriesBounds);
                    }
                }
            } else if (cs == CoordinateSystem.Polar) {
                // draw grid background
                if (m_gridBackground != null) {
                    Rect bounds = new Rect();
                    Path area = new Path();
                    // The radius is half the shorter side; for example, 300 by 200 bounds give a
                    // circle of radius 100.
                    float radius = 0.5f * Math.min(m_seriesBounds.width(), m_seriesBounds.height());
                    // clip to the largest circle that fits the series bounds

                    area.addCircle(m_seriesBounds.centerX(), m_seriesBounds.centerY(), radius, Path.Direction.CW);
                    // The clip is saved and restored around the background, so the circle does not
                    // restrict the grid or the series drawn later.
                    canvas.save(Canvas.CLIP_SAVE_FLAG);
                    canvas.clipPath(area);

                    m_seriesBounds.roundOut(bounds);
                    m_gridBackground.setBounds(bounds);
                    m_gridBackground.draw(canvas);

                    canvas.restore();
                }

                // draw grid lines
                for (ChartAxis axis : m_allAxes) {
                    if (axis.getGridVisible()) {
                        axis.drawPolarGrid(canvas, m_seriesBounds);
                    }
                }
            }

            // render all series types
            ChartRenderArgs[] seriesParams = new ChartRenderArgs[m_visibleSeries.size()];
            // Render arguments are built once per visible series and reused by both drawing passes
            // below.
            for (int i = 0; i < m_visibleSeries.size(); i++) {
                seriesParams[i] = ChartRenderArgs.create(canvas, m_visibleSeries.get(i), m_seriesBounds);
            }

            // draw series
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipRect(m_seriesBounds);
            {
                // All series are drawn before any markers, so no series body covers another
                // series' markers.
                for (ChartRenderArgs args : seriesParams) {
                    args.Type.draw(args);
                }
                // at the end draw markers
                for (ChartRenderArgs args : seriesParams) {
                    args.Type.drawMarkers(args);
                }
            }
            // Restoring the clip before the labels lets axis labels extend outside the series
            // bounds.
            canvas.restore();

            // draw final axes labels
            if (cs == CoordinateSystem.Cartesian) {
                for (ChartAxis axis : m_allAxes) {
                    axis.drawCartesian(canvas);
                }
            } else if (cs == CoordinateSystem.Polar) {
                for (ChartAxis axis : m_allAxes) {
                    // In polar mode only the default X axis is drawn as a polar axis; every other
                    // axis keeps its Cartesian rendering.
                    if (axis == m_defaultXAxis) {
                        axis.drawPolar(canvas);
                    } else {
                        axis.drawCartesian(canvas);
                    }
                }
            }
        }
    }

    /**
     * Refresh area.
     */
    public void refresh() {
        // The first series attached to this area becomes the primary one. Later series are shown
        // only if their type is compatible with it, so the order of the chart's series decides
        // which types appear.
        m_primarySeries = null;
        m_visibleSeries.clear();
        for (ChartSeries series : m_chart.getSeries()) {
            if (series.getAreaInst() == this) {
                if (m_primarySeries == null) {
                    m_primarySeries = series;
                    m_visibleSeries.add(m_primarySeries);
                } else if (series.getType().isCompatible(m_primarySeries.getType())) {
                    m_visibleSeries.add(series);
                }
            }
        }

        // compute metrics
        if (m_primarySeries != null && m_primarySeries.getType().getRequiredCoordinateSystem() != CoordinateSystem.None) {
            // Axis ranges are recomputed only for scales lacking an explicit bound, and only when
            // the primary series needs a coordinate system.
            for (ChartAxis axis : m_allAxes) {
                if (axis.getScale().isAuto()) {
                    computeAxisRange(axis);
                }
            }
        }
    }

    /**
     * Sets the chart.
     *
     * @param chart the new chart
     */
    protected void setChart(ChartEngine chart) {
        m_chart = chart;
        m_needLayout = true;
    }

    /**
     * Gets the attached to chart
     * instance of engine.
     *
     * @return the chart
     */
    @Override
    protected ChartEngine getChart() {
        return m_chart;
    }

    /**
     * Invalidate the global chart canvas.
     *
     * @param refreshAxes the refresh axes
     */
    protected void invalidate(boolean refreshAxes) {
        // Requests made while ensureRefresh is running are ignored, so changes caused by refresh
        // and layout do not schedule another pass.
        if (!m_updating) {
            // Flags are combined with OR, so a call with false never cancels a pending request.
            m_shouldRefresh |= refreshAxes;
            m_needLayout |= refreshAxes;

            if (m_chart != null) {
                m_chart.invalidate(ChartEngine.NEED_LAYOUT);
            }
        }
    }

    /**
     * Ensure refresh, just in time.
     *
     * Layout and refresh requests are not processed immediately and
     * only get scheduled for furthur refresh.
     */
    protected void ensureRefresh() {
        m_updating = true; // tell all sub-objects to postpone invalidation and auto layout
        // Refresh runs before layout because layout depends on the primary series and on the axis
        // ranges that refresh sets.
        if (m_shouldRefresh) { // ensure refresh
            refresh();
            m_shouldRefresh = false;
        }

        if (m_needLayout) { // ensure layout
            doLayout(m_bounds);
            m_needLayout = false;
        }
        m_updating = false;
    }

    /**
     * Do layout.
     *
     * @param bounds the bounding rect that declares area to fill with series
     */
    private void doLayout(Rect bounds) {
        // With no primary series the series bounds keep their previous value.
        if (m_primarySeries != null) {
            if (m_primarySeries.getType().getRequiredCoordinateSystem() == CoordinateSystem.Cartesian) {
                layoutCartesian(bounds.left, bounds.top, bounds.right, bounds.bottom);
            } else if (m_primarySeries.getType().getRequiredCoordinateSystem() == CoordinateSystem.Polar) {
                layoutPolar(bounds);
            } else {
                m_seriesBounds.set(bounds);
            }
        }
    }

    /**
     * Compute axis range.
     *
     * @param axis the axis
     */
    private void computeAxisRange(ChartAxis axis) {
        DoubleRange range = null;
        // A series contributes its X range when this is its X axis, otherwise its Y range when
        // this is its Y axis.
        for (ChartSeries series : m_visibleSeries) {
            if (series.getActualXAxis() == axis) {
                range = DoubleRange.union(range, series.getXRange());
            } else if (series.getActualYAxis() == axis) {
                range = DoubleRange.union(range, series.getYRange());
            }
        }

        // fall back to a unit range
        if (range == null) {
            // The range stays null when no visible series uses this axis.
            range = new DoubleRange(0, 1);
        }

        // fit axis
        axis.getScale().computeRange(range.Minimum, range.Maximum);
    }

    /**
     * Layout cartesian area.
     *
     * @param left the left border
     * @param top the top border
     * @param right the right border
     * @param bottom the bottom border
     */
    private void layoutCartesian(int left, int top, int right, int bottom) {
        // Axes are measured against the full unpadded size. Top and bottom axes shrink the bounds
        // directly, while left and right widths are summed first.
        int seriesWidth = right - left;
        int seriesHeight = bottom - top;
        // prior measure charts
        int paddingLeft = 0, paddingRight = 0;
        for (ChartAxis axis : m_allAxes) {
            // measure
            switch (axis.getPosition()) {
                case Left:
                    paddingLeft += axis.measureCartesian(seriesWidth, seriesHeight);
                    break;
                case Right:
                    paddingRight += axis.measureCartesian(seriesWidth, seriesHeight);
                    break;
                case Top:
                    top += axis.measureCartesian(seriesWidth, seriesHeight);
                    break;
                case Bottom:
                    bottom -= axis.measureCartesian(seriesWidth, seriesHeight);
                    break;
                case HorizontalCenter:
                    // Center axes are measured but take no space from the series bounds.
                    axis.measureCartesian(seriesWidth, seriesHeight);
                    break;
                case VerticalCenter:
                    axis.measureCartesian(seriesWidth, seriesHeight);
                    break;
            }
        }

        // if axes paddings changed - invalidate a canvas to update a visual
        // seriesWidth and seriesHeight references from axii
        if (paddingLeft != m_cachedLeftDimension || paddingRight != m_cachedRightDimension) {
            // Only the side paddings are cached; a change in the top or bottom measure does not
            // trigger this extra invalidation.
            m_cachedLeftDimension = paddingLeft;
            m_cachedRightDimension = paddingRight;

            m_chart.invalidate(ChartEngine.NEED_LAYOUT);
        }

        // shift series border to the padded value after measure loop
        left += paddingLeft;
        right -= paddingRight;

        // configure series border
        m_seriesBounds.set(left, top, right, bottom);

        // Axes are then placed outward from the series bounds, stacking several axes on one side.
        // For example, with the left edge at 0 and two left axes measuring 30 then 20 with
        // matching dimention, the series start at 50, the first axis spans 20 to 50 and the second
        // 0 to 20.
        for (ChartAxis axis : m_allAxes) {
            // layout
            switch (axis.getPosition()) {
                case Left:
                    axis.layoutCartesian(left - axis.dimention, m_seriesBounds.top, left, m_seriesBounds.bottom);

                    left -= axis.dimention;
                    break;

                case Right:
                    axis.layoutCartesian(right, m_seriesBounds.top, right + axis.dimention, m_seriesBounds.bottom);

                    right += axis.dimention;
                    break;

                case Top:
                    axis.layoutCartesian(m_seriesBounds.left, top - axis.dimention, m_seriesBounds.right, top);

                    top -= axis.dimention;
                    break;

                case Bottom:
                    axis.layoutCartesian(m_seriesBounds.left, bottom, m_seriesBounds.right, bottom + axis.dimention);

                    bottom += axis.dimention;
                    break;

                case HorizontalCenter:
                    axis.layoutCartesian(
                            m_seriesBounds.left,
                            m_seriesBounds.centerY(),
                            m_seriesBounds.right,
                            m_seriesBounds.centerY() + axis.dimention);
                    break;

                case VerticalCenter:
                    axis.layoutCartesian(
                            m_seriesBounds.centerX() - axis.dimention,
                            m_seriesBounds.top,
                            m_seriesBounds.centerX(),
                            m_seriesBounds.bottom);
                    break;
            }
        }
    }

    /**
     * Layout polar area.
     *
     * @param bounds the chart area view rect
     */
    private void layoutPolar(Rect bounds) {
        // x-axis
        float wh = m_defaultXAxis.measurePolar(bounds.width(), bounds.height());
        // wh is half the side of a square centred in the bounds. The polar X axis and, at the end,
        // the series bounds both use that square.
        m_defaultXAxis.layoutPolar(
                bounds.centerX() - wh,
                bounds.centerY() - wh,
                bounds.centerX() + wh,
                bounds.centerY() + wh
                );

        for (ChartAxis axis : m_allAxes) {
            if (axis != m_defaultXAxis) {
                ChartAxis.Position place = axis.getPosition();
                // Other axes are measured against half the area, since they run from the centre
                // outwards.
                float w = bounds.width() / 2f, h = bounds.height() / 2f;
                axis.measureCartesian(w, h);

                // Positions other than these four are measured but not laid out.
                switch (place) {
                    case Top:
                        axis.layoutCartesian(bounds.centerX(), bounds.centerY() - axis.dimention, bounds.centerX() + wh, bounds.centerY());
                        break;
                    case Left:
                        axis.layoutCartesian(bounds.centerX() - axis.dimention, bounds.centerY() - wh, bounds.centerX(), bounds.centerY());
                        break;
                    case Bottom:
                        axis.layoutCartesian(bounds.centerX(), bounds.centerY(), bounds.centerX() + wh, bounds.centerY() + axis.dimention);
                        break;
                    case Right:
                        axis.layoutCartesian(bounds.centerX(), bounds.centerY() - wh, bounds.centerX() + axis.dimention, bounds.centerY());
                        break;
                }
            }
        }

        // A new rectangle replaces the field here, whereas the Cartesian path updates the existing
        // one in place.
        m_seriesBounds = new RectF(bounds.centerX() - wh, bounds.centerY() - wh, bounds.centerX() + wh, bounds.centerY() + wh);
    }

    @Override
    protected ChartElement inflateBeginTag(String tagName)
    {
        // Only the two default axes can be inflated as children; any other tag yields null. Tag
        // names match ignoring case.
        ChartElement childElement = null;

        // axis
        if ("area.xaxis".equalsIgnoreCase(tagName))
        {
            childElement = m_defaultXAxis;
        }
        else if ("area.yaxis".equalsIgnoreCase(tagName))
        {
            childElement = m_defaultYAxis;
        }

        return childElement;
    }

    @Override
    protected void inflateAttributes(Resources res, String name, int index, AttributeSet attrs)
    {
        if ("name".equalsIgnoreCase(name))
        {
            // The name is assigned directly, without the name check and invalidation done by
            // setName.
            m_name = attrs.getAttributeValue(index);
        }
        else if ("grid".equalsIgnoreCase(name))
        {
            // -1 marks a missing resource. The background is loaded only when both a resource id
            // and Resources are present.
            int backId = attrs.getAttributeResourceValue(index, -1);

            if (backId != -1 && res != null)
            {
                m_gridBackground = res.getDrawable(backId);
            }
        }
    }
}
