package com.soldario.aiCharts.Annotations;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Base.ChartLegend;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartSeries;

/**
 * The Class ChartAnnotationPosition.
 */
public abstract class ChartAnnotationPosition {
  /**
   * Gets the pin.
   * 
   * @param engine
   *          the engine.
   * @return the pin
   */
  protected abstract PointF getPin(final ChartEngine engine);

  /**
   * Creates the new instance of annotation positioner fixed relative to the chart.
   * 
   * @param position
   *          the position.
   * @return the chart annotation position.
   */
  public static ChartAnnotationPosition absolute(final PointF position) {
    // A pin is a point in chart pixel coordinates. Subclasses return null when it cannot be
    // resolved, and callers then skip drawing.
    return new AbsoluteAnnotationPosition(position);
  }

  /**
   * Creates the new instance of annotation positioner fixed relative to the component (legend, area).
   * 
   * @param location
   *          the location.
   * @param areaName
   *          the area key.
   * @return the chart annotation position.
   */
  public static ChartAnnotationPosition absoluteByArea(final PointF location, final String areaName) {
    return new AbsoluteAnnotationPosition(location, areaName, AbsoluteAnnotationPosition.ABSOLUTE_BY_AREA);
  }

  /**
   * Creates the new instance of annotation positioner fixed relative to the component (legend, area).
   * 
   * @param location
   *          the location.
   * @param legendName
   *          the legend name.
   * @return the chart annotation position.
   */
  public static ChartAnnotationPosition absoluteByLegend(final PointF location, final String legendName) {
    return new AbsoluteAnnotationPosition(location, legendName, AbsoluteAnnotationPosition.ABSOLUTE_BY_LEGEND);
  }

  /**
   * Creates the new instance of annotation positioner relative to the series X, Y point.
   * 
   * @param seriesName
   *          the series key.
   * @param pointIndex
   *          the point index.
   * @return the chart annotation position.
   */
  public static ChartAnnotationPosition relativeToSeries(final String seriesName, final int pointIndex) {
    return new SeriesAnnotationPosition(seriesName, pointIndex);
  }

  /**
   * relative position to the series point represents generic point anchor of the wrapped annotation.
   */
  static class SeriesAnnotationPosition extends ChartAnnotationPosition {
    private String m_seriesName;
    private int m_pointIndex;

    /**
     * Instantiates a new series anchor positioner.
     * 
     * @param seriesName
     *          Name of the series.
     * @param pointIndex
     *          Index of the point.
     */
    public SeriesAnnotationPosition(final String seriesName, final int pointIndex) {
      this.m_seriesName = seriesName;
      this.m_pointIndex = pointIndex;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.soldario.aiCharts.Annotations.ChartAnnotationPosition#getPin(com.soldario.aiCharts
     * .ChartEngine)
     */
    @Override
    protected PointF getPin(final ChartEngine engine) {
      PointF pin = null;

      ChartSeries series = engine.getSeries().get((m_seriesName));
      // A negative or out-of-range index, or an unknown series name, leaves the pin null.
      if ((m_pointIndex >= 0) && (series != null) && (series.getPoints().size() > m_pointIndex)) {
        // locate point in the provided series
        ChartAxisScale xScale = series.getActualXAxis().getScale();
        ChartPoint point = series.getPoints().get(m_pointIndex);

        // The area is looked up by the series' area name, and its result is used without a null
        // check.
        ChartArea parentArea = engine.getAreas().get(series.getArea());
        RectF seriesBounds = parentArea.getSeriesBounds();

        pin = new PointF();
        // x = coefficient * width + left. For example, a coefficient of 0.25 on bounds 400 wide
        // starting at 20 gives 120.
        pin.x = (float) (xScale.valueToCoeficient(point.getX()) * seriesBounds.width() + seriesBounds.left);

        ChartAxisScale yScale = series.getActualYAxis().getScale();
        // y is measured up from the bottom edge, using the point's first Y value. A coefficient of
        // 0.25 with height 200 and bottom 250 gives 200.
        pin.y = (float) (seriesBounds.bottom - seriesBounds.height() * yScale.valueToCoeficient(point.getY(0)));
      }

      return pin;
    }
  }

  /**
   * absolute position represents fixed pin point on the chart.
   */
  static class AbsoluteAnnotationPosition extends ChartAnnotationPosition {
    /**
     * relative to chart type.
     */
    private static final int ABSOLUTE_BY_CHART = 0;
    /**
     * relative to area type.
     */
    private static final int ABSOLUTE_BY_AREA = 1;
    /**
     * relative to legend type.
     */
    private static final int ABSOLUTE_BY_LEGEND = 2;

    private PointF m_pinPoint;

    private String m_ownerName;

    private int m_ownerType;

    /**
     * Instantiates a new pin positioner.
     * 
     * @param pinPoint
     *          The pin point (cannot be null)
     * @param ownerName
     *          the owner (area or legend) key (cannot be null).
     * @param ownerType
     *          pin point type (ABSOLUTE_BY_AREA, ABSOLUTE_BY_LEGEND)
     */
    public AbsoluteAnnotationPosition(final PointF pinPoint, final String ownerName, final int ownerType) {
      this.m_pinPoint = pinPoint;
      this.m_ownerName = ownerName;
      this.m_ownerType = ownerType;
    }

    /**
     * Instantiates a new pin positioner relative to chart.
     * 
     * @param pinPoint
     *          The pin point (cannot be null)
     */
    public AbsoluteAnnotationPosition(final PointF pinPoint) {
      // A pin relative to the chart needs no owner name, so the name is null.
      this(pinPoint, null, ABSOLUTE_BY_CHART);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.soldario.aiCharts.Annotations.ChartAnnotationPosition#getPin(com.soldario.aiCharts
     * .ChartEngine)
     */
    @Override
    protected PointF getPin(final ChartEngine engine) {
      PointF retValue = null;

      switch (m_ownerType) {
        case ABSOLUTE_BY_CHART:
          // The stored PointF instance itself is returned, not a new one.
          retValue = m_pinPoint;

        break;
        case ABSOLUTE_BY_AREA: {
          ChartArea area = engine.getAreas().get(m_ownerName);

          if (area != null) {
            Rect bounds = area.getBounds();

            // The pin is an offset from the area's top-left corner. An unknown area name leaves
            // the result null.
            retValue = new PointF(bounds.left + m_pinPoint.x, bounds.top + m_pinPoint.y);
          }
        }
        break;

        case ABSOLUTE_BY_LEGEND: {
          ChartLegend legend = engine.getLegends().get(m_ownerName);

          if (legend != null) {
            Rect bounds = legend.getBounds();

            // The pin is an offset from the legend's top-left corner. An unknown legend name
            // yields null.
            retValue = new PointF(bounds.left + m_pinPoint.x, bounds.top + m_pinPoint.y);
          }
        }
        break;

        // Any other owner type yields no pin.
        default:
        break;
      }

      return retValue;
    }
  }
}
