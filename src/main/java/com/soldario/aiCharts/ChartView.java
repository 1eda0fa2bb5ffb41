package com.soldario.aiCharts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartCollection;
import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Base.ChartLegend;
import com.soldario.aiCharts.Base.ChartNamedCollection;
import com.soldario.aiCharts.Base.ChartPalette;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartTitle;
import com.soldario.aiCharts.Base.IInvalidateListener;
import com.soldario.aiCharts.Enums.CoordinateSystem;
import com.soldario.license.LicenseValidationException;

import org.xmlpull.v1.XmlPullParser;

/**
 * chart view.
 */
public class ChartView extends View {
  /** Pan in No directions. */
  public static final int PANNING_NONE = 0;
  /** Pan only along vertical axis. */
  public static final int PANNING_VERTICAL = 1;
  /** Pan only along horizontal axis. */
  public static final int PANNING_HORIZONTAL = 2;
  /** Pan in both direction. */
  public static final int PANNING_BOTH = PANNING_VERTICAL | PANNING_HORIZONTAL;

  /** The m_error toast. if this instance of a View failed initialization, value of this member
   * non-null. */
  private String mErrorToast = null;

  /**
   * chart wrapped by this {@link android.view.View}.
   */
  private ChartEngine m_chart = null;

  /**
   * Invalidate listener, bridge between {@link IInvalidateListener} and {@link View#invalidate()}
   * method.
   */
  private final IInvalidateListener m_invalidateListener = new IInvalidateListener() {
    @Override
    public void onInvalidate() {
      invalidate();
    }
  };

  /**
   * supported panning operations.
   */
  private int m_panning = PANNING_HORIZONTAL;

  /**
   * stores location of the last touch event.
   */
  private PointF m_touchPoint = new PointF();

  /**
   * Instantiates a new chart view.
   * 
   * @param context
   *          the context (cannot be null).
   * @param attrs
   *          the attrs.
   * @param defStyle
   *          the def style.
   */
  public ChartView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);

		// A license failure is caught here rather than thrown from the constructor. setChart
		// assigns and subscribes the engine before it checks the license, so the view still holds
		// an engine and draws it. The message is kept and shown as a toast once the window becomes
		// visible.
		try {
	    if (attrs != null) {
	      // The "chart" attribute is read with a null namespace. -1 means the attribute is absent,
	      // and a default engine is used instead.
	      int chartResource = attrs.getAttributeResourceValue(null, "chart", -1);
	      // if chart declaration specified
	      if (chartResource != -1) {
	        setChart(chartResource);
	      } else {
	      	setChart(new ChartEngine());
	      } 
	    } else {
	    	setChart(new ChartEngine());
	    }
	  } catch (LicenseValidationException e) {
	  	setErrorToast(e.getMessage());
		}
  	
  }
  
  /**
   * Sets the error toast.
   *
   * @param errorMessage the new error toast.
   */
  private void setErrorToast(final String errorMessage) {
  	mErrorToast = errorMessage;
  }

  /**
   * Instantiates a new chart view.
   * 
   * @param context
   *          the context (cannot be null).
   * @param attrs
   *          the attrs.
   */
  public ChartView(final Context context, final AttributeSet attrs) {
    // The two-argument constructor passes -1 as defStyle.
    this(context, attrs, -1);
  }

  /**
   * Instantiates a new chart view.
   * 
   * @param context
   *          the context (cannot be null).
   */
  public ChartView(final Context context) {
    this(context, null);
  }

  /**
   * Sets the kind of panning supported by this view.
   * 
   * @param panning
   *          kind of panning supported by this {@link ChartView}.
   */
  public void setPanning(final int panning) {
    m_panning = panning;
  }
  
  /**
   * Gets the chart.
   * 
   * @return the chart
   */
  public ChartEngine getChart() {
  	return m_chart;
  }
  
  /**
   * Sets the chart.
   * 
   * @param chart
   *          the new chart
   * @throws LicenseValidationException if licenses is not valid
   */
  public void setChart(final ChartEngine chart) throws LicenseValidationException {
  	if (chart == null) {
  		// The chart is rejected explicitly, so the view never holds a null engine through this
  		// setter.
  		throw new NullPointerException("chart"); 
  	}
  	
    // Setting the same instance again does nothing. The listener is not added twice and the
    // license is not checked again.
    if (m_chart != chart) {
      // unsubscribe from events on old chart.
      if (m_chart != null) {
        m_chart.removeInvalidateListener(m_invalidateListener);
      }

      // set new chart that this view will render.
      m_chart = chart;

      // subscribe to the invalidate events (view should be redrawn when chart 
      // have changed his visual representation).
      m_chart.addInvalidateListener(m_invalidateListener);
      
      // check is license is ever valid, if not throw exception
      if ((m_chart != null) && (m_chart.LICENSE.isValid() == false)) {
      	// When this throws, the new engine is already assigned and subscribed. The old engine has
      	// already been unsubscribed.
      	if (m_chart.LICENSE.isExpired()) {
      		throw new LicenseValidationException("License is expired.");
      	} else {
      		throw new LicenseValidationException("License is not valid.");
      	}
      }
    }
  }
  
  /**
   * Instantiates a new chart panel from declarative description.
   * 
   * @param declaration
   *          the declaration (layout xml file resource id).
   */
  public void setChart(final int declaration) {
    Resources resources = getResources();
    XmlPullParser parser = resources.getXml(declaration);

    setChart(new ChartEngine(resources, parser));
  }

  /**
   * Gets the palette used by this chart.
   * 
   * @return the palette
   */
  public ChartPalette getPalette() {
    // This and the other engine accessors return null, or do nothing, when no engine is set.
    return (m_chart != null) ? m_chart.getPalette() : null;
  }

  /**
   * Sets the palette used by this chart.
   * 
   * @param value
   *          the new palette
   */
  public void setPalette(final ChartPalette value) {
    if (m_chart != null) {
      m_chart.setPalette(value);
    }
  }

  /**
   * Adds the new area.
   * 
   * @return the newly added area.
   */
  public ChartArea addArea() {
    ChartArea area = null;

    if (m_chart != null) {
      area = new ChartArea();
      m_chart.getAreas().add(area);
    }

    return area;
  }

  /**
   * Get areas collections.
   * 
   * @return the areas.
   */
  public ChartCollection<ChartArea> getAreas() {
    return (m_chart != null) ? m_chart.getAreas() : null;
  }

  /**
   * Gets the series.
   * 
   * @return the series
   */
  public ChartNamedCollection<ChartSeries> getSeries() {
    return (m_chart != null) ? m_chart.getSeries() : null;
  }

  /**
   * Gets the legends.
   * 
   * @return the legends
   */
  public ChartCollection<ChartLegend> getLegends() {
    return (m_chart != null) ? m_chart.getLegends() : null;
  }

  /**
   * Gets the titles.
   * 
   * @return the titles
   */
  public ChartCollection<ChartTitle> getTitles() {
    return (m_chart != null) ? m_chart.getTitles() : null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.view.View#onTouchEvent(android.view.MotionEvent)
   */
  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    if (m_chart != null) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        m_touchPoint.x = event.getX();
        m_touchPoint.y = event.getY();
      } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        float x = event.getX();
        float y = event.getY();

        for (ChartArea area : m_chart.getAreas()) {
          // Only Cartesian areas that contain the touch point are panned. Overlapping areas that
          // both contain the point are all moved by the same gesture.
          if ((area.getCoordinateSystem() == CoordinateSystem.Cartesian) && area.getBounds().contains((int) x, (int) y)) {
            // check kind of supported panning 
            if ((m_panning & PANNING_HORIZONTAL) == PANNING_HORIZONTAL) {
              // project movement on selected axis
              ChartAxis axis = area.getDefaultXAxis();
              // The drag is expressed as a fraction of the axis width. For example, a 30 px drag
              // on a 300 px axis gives 0.1.
              float offset = (x - m_touchPoint.x) / axis.getBounds().width();

              moveAxis(axis, offset);
            }

            // check kind of supported panning 
            if ((m_panning & PANNING_VERTICAL) == PANNING_VERTICAL) {
              // project movement on selected axis
              ChartAxis axis = area.getDefaultYAxis();
              // The value is negated because screen y grows downward while the Y axis grows
              // upward.
              float offset = -(y - m_touchPoint.y) / axis.getBounds().height();

              moveAxis(axis, offset);
            }
          }
        }

        // The stored point is updated after every move, even when no area was hit. Each offset is
        // therefore the change since the previous event, not since touch-down.
        m_touchPoint.x = x;
        m_touchPoint.y = y;
      }
    }

    // Touch-down is taken while panning is on, so the moves that follow reach this view.
    return super.onTouchEvent(event) || ((m_chart != null) && (m_panning != PANNING_NONE));
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.view.View#onDraw(android.graphics.Canvas)
   */
  @Override
  protected void onDraw(final Canvas canvas) {
    if (m_chart != null) {
      m_chart.draw(canvas);
    }

    super.onDraw(canvas);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.view.View#onLayout(boolean, int, int, int, int)
   */
  @Override
  protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
    // Bounds are relative to the view, so the origin is 0,0 and the size is right-left by
    // bottom-top. They are reset only when the layout changed.
    if (changed && (m_chart != null)) {
      // set new chart bounds
      m_chart.setBounds(new Rect(0, 0, right - left, bottom - top));
    }

    super.onLayout(changed, left, top, right, bottom);
  }
  
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onWindowVisibilityChanged(int)
	 */
	@Override
	protected void onWindowVisibilityChanged(final int visibility) {
		super.onWindowVisibilityChanged(visibility);
		
		// The toast is shown every time the window becomes visible, not only once.
		if (visibility == View.VISIBLE && !TextUtils.isEmpty(mErrorToast)) {
			Toast.makeText(getContext(), mErrorToast, Toast.LENGTH_LONG).show();
		}
	}

	/**
   * Move axis.
   * 
   * @param axis
   *          the axis.
   * @param offset
   *          the offset as a fraction of the axis length
   */
  private void moveAxis(final ChartAxis axis, final float offset) {
    ChartAxisScale scale = axis.getScale();
    Double zoomSize = scale.getZoomSize();

    if (zoomSize != null) {
      // The fraction is scaled to the visible zoom span and negated so the content follows the
      // finger. An offset of 0.1 with a zoom size of 50 moves the zoom position by -5. A null zoom
      // size means the scale is not zoomed, and nothing scrolls.
      double aOffset = -offset * zoomSize;

      scale.scroll(scale.getZoomPosition() + aOffset);
    }
  }
}
