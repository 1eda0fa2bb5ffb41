package com.soldario.aiCharts.Annotations;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Enums.Alignment;

/**
 * The Class ChartTextAnnotation.
 */
public class ChartTextAnnotation extends ChartAnnotation {
  /** The Constant ROOT_OF_TWO. */
  private final static double ROOT_OF_TWO = Math.sqrt(2);

  /** The descriptioned m_text. */
  private String m_text;

  /** The m_drawable. */
  private Drawable m_drawable;

  /** The m_text paint. */
  private TextPaint m_textPaint;

  /** The m_connector paint. */
  private Paint m_connectorPaint;

  /** The m_horizontal alignment. */
  private Alignment m_horizontalAlignment;

  /** The m_vertical alignment. */
  private Alignment m_verticalAlignment;

  /** The m_draw connecting line. */
  private boolean m_drawConnectingLine;

  /** The m_smart position. */
  private boolean m_smartPosition;

  /**
   * Instantiates a new ChartTextAnnotation annotation.
   * 
   * @param drawable
   *          the background drawable (can be null).
   * @param text
   *          the text (cannot be null).
   * @param description
   *          the description (cannot be null).
   * @param horizontalAlignment
   *          the horizontal alignment.
   * @param verticalAlignment
   *          the vertical alignment.
   */
  public ChartTextAnnotation(final Drawable drawable, final String text, final String description, final Alignment horizontalAlignment, final Alignment verticalAlignment) {
    super();
    this.m_textPaint = new TextPaint();
    this.m_connectorPaint = new Paint();
    this.m_drawConnectingLine = true;
    this.m_smartPosition = true;

    this.m_drawable = drawable;
    this.m_text = text;
    this.m_description = description;
    this.m_verticalAlignment = verticalAlignment;
    this.m_horizontalAlignment = horizontalAlignment;
    this.m_textPaint.setAntiAlias(true);
    // Center alignment lets drawText use location.x as the horizontal middle of the text.
    this.m_textPaint.setTextAlign(Paint.Align.CENTER);
    this.m_textPaint.setFakeBoldText(true);

    this.m_connectorPaint.setColor(Color.WHITE);
    this.m_connectorPaint.setStrokeWidth(1);
  }

  /**
   * Instantiates a new ChartTextAnnotation annotation.
   * 
   * @param drawable
   *          the background drawable (can be null).
   * @param text
   *          the text (cannot be null).
   * @param description
   *          the description (cannot be null).
   */
  public ChartTextAnnotation(final Drawable drawable, final String text, final String description) {
    this(drawable, text, description, Alignment.Center, Alignment.Center);
  }

  /**
   * Instantiates a new ChartTextAnnotation annotation.
   * 
   * @param drawable
   *          the background drawable (can be null).
   * @param text
   *          the text (cannot be null).
   */
  public ChartTextAnnotation(final Drawable drawable, final String text) {
    // When no description is given, the empty string is used.
    this(drawable, text, "");
  }

  /**
   * Instantiates a new ChartTextAnnotation annotation.
   * 
   * @param text
   *          the text (cannot be null).
   * @param description
   *          the description (cannot be null).
   */
  public ChartTextAnnotation(final String text, final String description) {
    this(null, text, description);
  }

  /**
   * Instantiates a new ChartTextAnnotation annotation.
   * 
   * @param text
   *          the text (cannot be null).
   */
  public ChartTextAnnotation(final String text) {
    this(text, "");
  }

  /**
   * Sets the alignment both horizontal and vertical.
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
      this.m_verticalAlignment = alignment;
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
      this.m_horizontalAlignment = alignment;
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
   * Gets the text paint.
   * 
   * @return the text paint
   */
  public TextPaint getTextPaint() {
    return m_textPaint;
  }

  /**
   * Gets the color of the text paint.
   * 
   * @return the text paint color
   */
  public int getTextColor() {
    return m_textPaint.getColor();
  }

  /**
   * Sets the text color.
   * 
   * @param textColor
   *          the new text color
   */
  public void setTextColor(final int textColor) {
    if (m_textPaint.getColor() != textColor) {
      m_textPaint.setColor(textColor);
    }
  }

  /**
   * Gets the connector paint.
   * 
   * @return the connector line style.
   */
  public Paint getConnectorPaint() {
    return m_connectorPaint;
  }

  /**
   * Sets a value indicating whether [draw connector].
   * 
   * @param drawConnector
   *          the new draw connector
   */
  public void setDrawConnector(final boolean drawConnector) {
    if (m_drawConnectingLine != drawConnector) {
      m_drawConnectingLine = drawConnector;
    }
  }

  /**
   * Gets a value indicating whether [draw connector].
   * 
   * @return true, if [draw connector].
   */
  public boolean getDrawConnector() {
    return m_drawConnectingLine;
  }

  /**
   * Gets the text.
   * 
   * @return the text
   */
  public String getText() {
    return m_text;
  }

  /**
   * Gets the background.
   * 
   * @return the background
   */
  public Drawable getBackground() {
    return m_drawable;
  }

  /**
   * Sets a value indicating whether [smart position].
   * 
   * @param smartPosition
   *          the new smart position
   */
  public void setSmartPositioning(final boolean smartPosition) {
    if (m_smartPosition != smartPosition) {
      m_smartPosition = smartPosition;
    }
  }

  /**
   * Gets a value indicating whether [smart positioning].
   * 
   * @return true, if [smart position].
   */
  public boolean getSmartPositioning() {
    return m_smartPosition;
  }

  /**
   * Sets the background.
   * 
   * @param background
   *          the new background
   */
  public void setBackground(final Drawable background) {
    if (m_drawable != background) {
      m_drawable = background;
    }
  }

  /*
   * (non-Javadoc)
   * @see com.soldario.aiCharts.Annotations.ChartAnnotation#draw(android.graphics.Canvas,
   * com.soldario.aiCharts.Base.ChartEngine)
   */
  @Override
  public void draw(final Canvas canvas, final ChartEngine engine) {
    PointF pin = getPosition().getPin(engine);

    if (pin != null) {
      // m_offset is the requested gap between the pin and the background square.
      int offset = m_offset;
      // in case if we're point to some of the 'corners' (near-far), offset is 70% of requested
      // value (to make text look as we request 100%)
      if ((m_horizontalAlignment != Alignment.Center) && (m_verticalAlignment != Alignment.Center)) {
        // On diagonal placements, the offset is split across both axes so the diagonal gap stays
        // close to the requested value. For example, 10 / 1.414 gives 7 on each axis.
        offset = (int) (offset / ROOT_OF_TWO);
      }

      // get bounds of the chart engine (we would like to avoid situation when we will
      // draw annotation out-of-bounds of the parent)
      Rect chartbounds = engine.getBounds();

      // get text bounds
      Rect textBounds = new Rect();
      // The text must not be null, because its length is read here.
      m_textPaint.getTextBounds(m_text, 0, m_text.length(), textBounds);

      // calculate bounds of the annotation relative location (it is square)
      int halfBackground = (Math.max(textBounds.width(), textBounds.height()) + engine.getSpacing()) / 2;

      // calculate actual center location of the annotation background rect
      Point location = new Point((int) pin.x + halfBackground, (int) pin.y + halfBackground);

      // check horizontal alignment
      switch (m_horizontalAlignment) {
        // The background is a square whose side is the larger text dimension plus engine spacing.
        // location starts at the square's centre when its top-left sits on the pin. With 40x12
        // text and spacing 8, the half side is 24. Near then centres it at pin.x - 24 - offset, so
        // the right edge is offset px left of the pin. Far puts the left edge offset px right of
        // the pin, and Center puts the centre on the pin.
        case Near:
          location.x -= halfBackground * 2 + offset;

        break;

        case Far:
          location.x += offset;

        break;

        case Center:
          location.x -= halfBackground;

        break;
        default:
          break;
      }

      // check vertical alignment
      switch (m_verticalAlignment) {
        case Near:
          location.y -= halfBackground * 2 + offset;

        break;

        case Far:
          location.y += offset;

        break;

        case Center:
          location.y -= halfBackground;

        break;
        default:
          break;
      }

      // try to not draw out-of-bounds (check by width)
      if (m_smartPosition) {
        // An out-of-bounds centre is shifted by twice (offset + half side), which mirrors Near to
        // Far across the pin. Only the centre point is tested, and each axis flips at most once,
        // so the square can still overhang the edge.
        int positionCoercingValue = (offset + halfBackground) * 2;

        if (location.x < chartbounds.left) {
          location.x += positionCoercingValue;
        } else if (location.x > chartbounds.right) {
          location.x -= positionCoercingValue;
        }

        // try to not draw out-of-bounds (check by height)
        if (location.y < chartbounds.top) {
          location.y += positionCoercingValue;
        } else if (location.y > chartbounds.bottom) {
          location.y -= positionCoercingValue;
        }
      }

      // draw connecting line if required
      if (m_drawConnectingLine) {
        // The line runs from the pin to the square's centre. It is drawn before the background,
        // which covers its inner part.
        canvas.drawLine(pin.x, pin.y, location.x, location.y, m_connectorPaint);
      }

      // if no background, no need to draw it
      if (m_drawable != null) {
        // The background is sized to the square around the centre. Text is drawn last, with its
        // baseline half the text height below the centre, so it sits roughly centred on top.
        m_drawable.setBounds(location.x - halfBackground, location.y - halfBackground, location.x + halfBackground, location.y + halfBackground);
        m_drawable.draw(canvas);
      }

      // draw centered annotation m_text
      canvas.drawText(m_text, location.x, location.y + textBounds.height() / 2, m_textPaint);
    }
  }

}
