package com.soldario.aiCharts.Annotations;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Enums.Alignment;

/**
 * annotation represents simple drawable as notation content.
 */
public class ChartDrawableAnnotation extends ChartAnnotation {
  /**
   * drawable, annotation content.
   */
  private Drawable m_drawable;
  /**
   * Alignment (horizontal) of the annotation relative to the pin point.
   */
  private Alignment m_horizontalAlignment = Alignment.Center;
  /**
   * Alignment (vertical) of the annotation relative to the pin point.
   */
  private Alignment m_verticalAlignment = Alignment.Center;

  /**
   * @see ChartAnnotation.
   * 
   * @param drawable
   *          drawable, annotation content (cannot be null). 
   */
  public ChartDrawableAnnotation(final Drawable drawable) {
    this(drawable, null);
  }
  
  /**
   * @see ChartAnnotation.
   * 
   * @param drawable
   *          drawable, annotation content (cannot be null). 
   * @param description
   *          description.
   */
  public ChartDrawableAnnotation(final Drawable drawable, final String description) {
    super();
    m_description = description;
    
    // The description is assigned before this check. The exception still prevents the object from
    // being returned.
    if (drawable == null) {
    	throw new NullPointerException("Drawable cannot be null");
    }
    this.m_drawable = drawable;
  }

  /**
   * Sets the alignment.
   * 
   * @param horizontalAlignment
   *          the horizontal alignment.
   * @param verticalAlignment
   *          the vertical alignment.
   */
  public void setAlignment(final Alignment horizontalAlignment, final Alignment verticalAlignment) {
    setHorizontalAlignment(horizontalAlignment);
    setVerticalAlignment(verticalAlignment);
  }

  /**
   * Sets the vertical alignment.
   * 
   * @param alignment
   *          the new vertical alignment
   */
  public void setVerticalAlignment(final Alignment alignment) {
    if (m_verticalAlignment != alignment) {
      m_verticalAlignment = alignment;
    }
  }

  /**
   * Gets the vertical alignment.
   * 
   * @return the vertical alignment
   */
  public Alignment getVerticalAlignment() {
    return m_verticalAlignment;
  }

  /**
   * Sets the horizontal alignment.
   * 
   * @param alignment
   *          the new horizontal alignment
   */
  public void setHorizontalAlignment(final Alignment alignment) {
    if (m_horizontalAlignment != alignment) {
      m_horizontalAlignment = alignment;
    }
  }

  /**
   * Gets the horizontal alignment.
   * 
   * @return the horizontal alignment
   */
  public Alignment getHorizontalAlignment() {
    return m_horizontalAlignment;
  }

  /**
   * Gets the drawable.
   * 
   * @return the drawable.
   */
  public Drawable getDrawable() {
    return m_drawable;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.soldario.aiCharts.Annotations.ChartAnnotation#draw(android.graphics.Canvas,
   * com.soldario.aiCharts.Base.ChartEngine)
   */
  @Override
  public void draw(final Canvas canvas, final ChartEngine engine) {
    PointF pin = getPosition().getPin(engine);

    if (pin != null) {
      // Pin coordinates are truncated to whole pixels.
      int x = (int) pin.x;
      int y = (int) pin.y;
      // The drawable is drawn at its intrinsic size.
      int annotationWidth = m_drawable.getIntrinsicWidth();
      int annotationHeight = m_drawable.getIntrinsicHeight();

      // determine horizontal position of the blurb marker 
      switch (m_horizontalAlignment) {
        case Near:
          // Near puts the drawable's right edge on the pin. Far and other values leave its left
          // edge on the pin.
          x = x - annotationWidth;
          break;

        case Center:
          // Integer division: a width of 31 shifts x by 15.
          x = x - annotationWidth / 2;
          break;
        default:
          break;
      }

      // determine vertical position of the blurb marker
      switch (m_verticalAlignment) {
        case Near:
          // Near puts the bottom edge on the pin. Far leaves the top edge on the pin.
          y = y - annotationHeight;
          break;

        case Center:
          y = y - annotationHeight / 2;
          break;
        default:
          break;
      }

      // draw marker
      m_drawable.setBounds(x, y, x + annotationWidth, y + annotationHeight);
      m_drawable.draw(canvas);
    }
  }
}
