package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * Base element for building layouts.
 */
public abstract class ChartLayoutElement extends ChartElement {
	// region fields

	public enum Dock {
		Left, Right, Top, Bottom
	}

	public enum Alignment {
		Near, Center, Far, Stretch
	}

	// Rect where element is plotted.
	protected Rect m_bounds = new Rect();
	/**
	 * New elements dock at the bottom and center within their slot.
	 */
	protected Dock m_dock = Dock.Bottom;
	protected Alignment m_alignment = Alignment.Center;

	protected int m_measuredWidth = 0;
	protected int m_measuredHeight = 0;

	// parent chart
	protected ChartEngine m_chart = null;

	protected boolean m_isVisible = true;

	// endregion

	// region internal functions

	/** {@inheritDoc} */
	@Override
	protected void inflateAttributes(final Resources res, final String name, final int index, final AttributeSet attrs) {
		if ("visible".equalsIgnoreCase(name)) {
			// parseBoolean gives true only for "true" in any case; any other text, or a missing
			// value, hides the element.
			setVisible(Boolean.parseBoolean(attrs.getAttributeValue(index)));
		}

		super.inflateAttributes(res, name, index, attrs);
	}

	/**
	 * The default leaves the measured size at 0; a subclass sets m_measuredWidth and
	 * m_measuredHeight here before doLayout uses them.
	 */
	protected void measure(int widthLimit, int heightLimit) {
		// nothing
	}

	/**
	 * Set exact bounds on chart.
	 * 
	 * @param bounds
	 *            - Rect that contains bounds where part will be plotted.
	 */
	protected void doLayout(Rect bounds) {
		switch (m_alignment) {
		case Center:
			// Example: a slot spanning x 0 to 200 and a measured width of 50 give left 75 and
			// right 125.
			m_bounds.left = bounds.centerX() - m_measuredWidth / 2;
			m_bounds.top = bounds.centerY() - m_measuredHeight / 2;

			m_bounds.right = m_bounds.left + m_measuredWidth;
			m_bounds.bottom = m_bounds.top + m_measuredHeight;
			break;
		case Far:
			// Alignment applies on both axes at once, so Far pins the element to the bottom-right
			// corner of its slot.
			m_bounds.right = bounds.right;
			m_bounds.bottom = bounds.bottom;

			m_bounds.left = m_bounds.right - m_measuredWidth;
			m_bounds.top = m_bounds.bottom - m_measuredHeight;
			break;
		case Near:
			m_bounds.left = bounds.left;
			m_bounds.top = bounds.top;

			m_bounds.right = m_bounds.left + m_measuredWidth;
			m_bounds.bottom = m_bounds.top + m_measuredHeight;
			break;
		case Stretch:
			// Stretch ignores the measured size and fills the whole slot.
			m_bounds.set(bounds);
			break;
		}
	}

	// endregion

	// region properties

	/**
	 * Docking style.
	 */
	public Dock getDock() {
		return m_dock;
	}

	public void setDock(final Dock dock) {
		m_dock = dock;

		// While detached, nothing is invalidated; the new dock takes effect at the next layout
		// after attaching.
		if (m_chart != null) {
			m_chart.invalidate(ChartEngine.NEED_LAYOUT);
		}
	}

	/**
	 * The flag indicates that element should not be drawn and it will not
	 * participate in layout process.
	 */
	public void setVisible(boolean value) {
		// Listeners are invalidated only on a real change.
		if (m_isVisible != value) {
			m_isVisible = value;

			if (m_chart != null) {
				m_chart.invalidate(ChartEngine.NEED_LAYOUT);
			}
		}
	}

	/** @see ChartLayoutElement#setVisible */
	public boolean getVisible() {
		return m_isVisible;
	}

	public void setAlignment(final Alignment alignment) {
		m_alignment = alignment;

		if (m_chart != null) {
			m_chart.invalidate(ChartEngine.NEED_LAYOUT);
		}
	}

	public Alignment getAlignment() {
		return m_alignment;
	}

	public int getMeasureWidth() {
		return m_measuredWidth;
	}

	public int getMeasuredHeight() {
		return m_measuredHeight;
	}

	/**
	 * Bounds on rectangle where part plotted.
	 */
	public Rect getBounds() {
		// The live rect is returned, so changes to it alter where the element is drawn.
		return m_bounds;
	}

	// endregion

	/** {@inheritDoc} */
	@Override
	protected ChartEngine getChart() {
		return m_chart;
	}

	protected void setChart(ChartEngine chart) {
		m_chart = chart;
	}
}
