package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.soldario.aiCharts.Annotations.ChartAnnotation;
import com.soldario.license.LicenseCreator;
import com.soldario.license.LicenseData;
import com.soldario.license.LicenseValidationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Chart visualization engine. */
public final class ChartEngine extends ChartElement {

	// state flags constants
	protected static final int NEED_LAYOUT = 0x01;
	/**
	 * These are bits ORed into m_stateFlags and tested by mask, so every value must stay a
	 * distinct power of two.
	 */
	protected static final int SERIES_CHANGED = 0x10;
	protected static final int POINTS_CHANGED = 0x20;
	protected static final int AREAS_CHANGED = 0x40;
	protected static final int LEGENDS_CHANGED = 0x100;
	protected static final int TITLES_CHANGED = 0x80;
	protected static final int ANNOTATIONS_CHANGED = 0x200;

	/** License validation public key. */
	private static final BigInteger PUBLIC_KEY = new BigInteger(
			"-38237767443290929755771687616655737277977834956743494307704555870155716054006743544037283304555584615241993806127994709421477135147530771461994997633532299934072995986298918162581354681925272734592041600130135994547665882750665054120658309628194352216258589390858999311860488408789759026056671788183102167150569419294068756928396724058738844195441371931387699133879215377180487176825476922328184034769552336187655331743854505342292262897346208264084888468117325497242040985285849032686748143684134513248294529307846242039915396219060988924407463879730166318585047206662705346950314366393418640158912074092311413176159543798943661011201179940809082639773663103669108392129315705373038622672942319173523880692859308218090110023561758662274654174550599621506750883780552957564885811488854105994391379388471061606968042246787512924257842574816299500629123923891102008862737863352329250905721949489764713052126930703531783023654218175205011456093167767376625288");

	/** Information about license. */
	public final LicenseData LICENSE = new LicenseData();

	private Rect m_bounds = new Rect();
	private int m_elemetsSpacing = 10;
	private ChartNamedCollection<ChartArea> m_areas = null;
	private ChartNamedCollection<ChartSeries> m_series = null;
	private ChartNamedCollection<ChartLegend> m_legends = null;
	private ChartCollection<ChartTitle> m_titles = null;

	private ArrayList<IInvalidateListener> m_invalidateListeners = new ArrayList<IInvalidateListener>();
	private boolean m_autoAlignAreas = true;
	private ChartPalette m_palette = ChartPalette.Rainbow;

	// make anti aliasing optional.
	private boolean m_antiAlias = true;

	private ChartCollection<ChartAnnotation> m_annotations;

	// pending invalidation flags, reset after drawing.
	private int m_stateFlags = 0;

	/**
	 * Create chart.
	 */
	public ChartEngine() {
		// The license is read only while LICENSE holds no data; any failure throws out of the
		// constructor before any collection exists.
		if (LICENSE.isEmpty()) {
			validateLicense();
		}

		// Each name string matches the XML tag that inflateBeginTag maps to that collection.
		m_areas = new ChartNamedCollection<ChartArea>(new AreasListener(), "area");
		m_series = new ChartNamedCollection<ChartSeries>(new SeriesListener(), "series");
		m_legends = new ChartNamedCollection<ChartLegend>(new LegendsListener(), "legend");

		ChartCollection.IChangeListener<ChartTitle> listener = new ChartCollection.IChangeListener<ChartTitle>() {
			/** {@inheritDoc} */
			@Override
			public void onChanged(final ChartTitle added, final ChartTitle removed, final int index) {
				// Titles take space in layout, so any change also forces NEED_LAYOUT.
				invalidate(TITLES_CHANGED | NEED_LAYOUT);
			}
		};

		m_titles = new ChartCollection<ChartTitle>(listener);

		m_annotations = new ChartCollection<ChartAnnotation>(new ChartCollection.IChangeListener<ChartAnnotation>() {
			/** {@inheritDoc} */
			@Override
			public void onChanged(ChartAnnotation added, ChartAnnotation removed, int index) {
				// Annotations are drawn after layout and take no space, so they do not set
				// NEED_LAYOUT.
				invalidate(ANNOTATIONS_CHANGED);
			}
		});
	}

	/**
	 * Initialize engine from pre-parsed XML resource.
	 * 
	 * @param res
	 *            - resource pools manager
	 * @param id
	 *            - identifier of the resource
	 */
	public ChartEngine(final Resources res, final int id) {
		this(res, res.getXml(id));
	}

	/**
	 * Initialize engine from XML data.
	 * 
	 * @param res
	 *            - resource pools manager
	 * @param parser
	 *            - source of incoming data
	 */
	public ChartEngine(final Resources res, final XmlPullParser parser) {
		// this() runs the license check and creates the collections before inflation adds to them.
		this();

		try {
			// move to first tag
			while (parser.next() != XmlPullParser.START_TAG) {
				// NOP
			}

			ChartElement.inflate(this, res, parser);
		} catch (XmlPullParserException e) {
			// Parse errors are only printed; the engine keeps whatever was inflated before the
			// error.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// region properties

	public void setAntiAlias(boolean value) {
		m_antiAlias = value;
	}

	public boolean getAntiAlias() {
		return m_antiAlias;
	}

	/**
	 * Areas collection.
	 */
	public ChartNamedCollection<ChartArea> getAreas() {
		return m_areas;
	}

	/**
	 * Series collection.
	 */
	public ChartNamedCollection<ChartSeries> getSeries() {
		return m_series;
	}

	public ChartNamedCollection<ChartLegend> getLegends() {
		return m_legends;
	}

	public ChartCollection<ChartTitle> getTitles() {
		return m_titles;
	}

	public ChartCollection<ChartAnnotation> getAnnotations() {
		return m_annotations;
	}

	/** Set chart display bounds. */
	public void setBounds(final Rect bounds) {
		// The values are copied into m_bounds, so later changes to the argument do not affect the
		// chart.
		m_bounds.set(bounds);
		m_stateFlags |= NEED_LAYOUT;
	}

	/** Set chart display bounds. */
	public void setBounds(final int width, final int height) {
		m_bounds.set(0, 0, width, height);
		m_stateFlags |= NEED_LAYOUT;
	}

	/** @return Chart display bounds. */
	public Rect getBounds() {
		return m_bounds;
	}

	/**
	 * Chart color palette.
	 */
	public void setPalette(final ChartPalette palette) {
		m_palette = palette;
		// Flag 0 marks no state but still notifies listeners, so views redraw with the new colors.
		invalidate(0);
	}

	/**
	 * Chart color palette.
	 */
	public ChartPalette getPalette() {
		return m_palette;
	}

	/**
	 * Spacing between elements.
	 */
	public void setSpacing(final int gap) {
		m_elemetsSpacing = gap;
	}

	/**
	 * Spacing between elements.
	 */
	public int getSpacing() {
		return m_elemetsSpacing;
	}

	/**
	 * The flag shows should areas be aligned, when one or multiple areas has
	 * legends on same side. so when you have two chart area and both have
	 * legend on the same side they are will be aligned.
	 */
	public boolean getAutoAlignAreas() {
		return m_autoAlignAreas;
	}

	/**
	 * The flag shows should areas be aligned, when one or multiple areas has
	 * legends on same side. so when you have two chart area and both have
	 * legend on the same side they are will be aligned.
	 * 
	 */
	public void setAutoAlignAreas(final boolean value) {
		// Listeners are notified only when the value actually changes.
		if (m_autoAlignAreas != value) {
			m_autoAlignAreas = value;

			invalidate(NEED_LAYOUT);
		}
	}

	// endregion

	// region public interface

	public void addInvalidateListener(final IInvalidateListener listener) {
		m_invalidateListeners.add(listener);
	}

	public void removeInvalidateListener(final IInvalidateListener listener) {
		m_invalidateListeners.remove(listener);
	}

	/**
	 * Draw chart on canvas.
	 * 
	 * @param canvas
	 */
	public void draw(final Canvas canvas) {
		// Layout runs lazily, only while NEED_LAYOUT is pending. Drawing order is areas, legends,
		// titles, annotations, so later ones paint over earlier ones.
		if ((m_stateFlags & ChartEngine.NEED_LAYOUT) != 0) {
			onLayout(m_bounds.left, m_bounds.top, m_bounds.right, m_bounds.bottom);
		}

		// draw all areas.
		for (ChartArea area : m_areas) {
			area.draw(canvas);
		}

		// draw all legends.
		for (ChartLegend legend : m_legends) {
			legend.draw(canvas);
		}

		// draw all titles.
		for (ChartTitle title : m_titles) {
			title.draw(canvas);
		}

		// draw annotations.
		for (ChartAnnotation annotation : m_annotations) {
			annotation.draw(canvas, this);
		}

		// reset the flags.
		m_stateFlags = 0;
	}

	/**
	 * Save chart into stream as PNG.
	 * 
	 * @param stream
	 *            - destination stream.
	 */
	public void save(OutputStream stream) {
		// The bitmap takes the size of m_bounds; a zero width or height makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bmp = Bitmap.createBitmap(m_bounds.width(), m_bounds.height(), Bitmap.Config.ARGB_8888);
		save(bmp, false);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
	}

	/**
	 * Save chart to bitmap.
	 * 
	 * @param bitmap
	 *            - destination bitmap.
	 * @param adoptBounds
	 *            - adopt chart size to provided bitmap size. If this flag is
	 *            false, you may loose part of the chart and drawing will be
	 *            performed using bounds that were provided with
	 *            {@link #setBounds(Rect)} method.
	 */
	public void save(Bitmap bitmap, boolean adoptBounds) {
		Canvas canvas = new Canvas(bitmap);

		if (adoptBounds) {
			// Layout is recomputed for the bitmap size, and a pending NEED_LAYOUT is cleared so draw
			// keeps it. NEED_LAYOUT is set again afterwards to restore the m_bounds layout on the
			// next draw.
			onLayout(0, 0, bitmap.getWidth(), bitmap.getHeight());
			m_stateFlags &= ~NEED_LAYOUT;
		} else {
			// Shifts the canvas so the top-left corner of m_bounds lands on the bitmap origin.
			canvas.translate(-m_bounds.left, -m_bounds.top);
		}

		draw(canvas);

		if (adoptBounds) {
			invalidate(ChartEngine.NEED_LAYOUT);
		}
	}

	/**
	 * Check if specific state flag(s) is set.
	 * 
	 * @param stateFlag
	 *            - state flags.
	 * 
	 * @return true will be returned if any of the flags is present.
	 */
	protected boolean isStateSet(final int stateFlag) {
		// True when any bit of the mask is set, not only when all of them are.
		return (m_stateFlags & stateFlag) != 0;
	}

	// endregion

	@Override
	protected ChartEngine getChart() {
		return this;
	}

	// region aligning functions

	private void onLayout(int left, int top, int right, int bottom) {
		Rect bounds = new Rect(left, top, right, bottom);
		// Leaves a margin of one spacing on each of the four sides.
		bounds.inset(m_elemetsSpacing, m_elemetsSpacing);

		// Titles are laid out before legends, so titles take the outer edges and legends sit
		// inside them. Both shrink bounds before any area is placed.
		layoutElements(m_titles, bounds);
		layoutElements(m_legends, bounds);

		// calculate area for chart areas
		int allAreasHeight = bounds.height() - (m_elemetsSpacing * (m_areas.size() - 1));
		int areaHeight = 0;
		if (m_areas.size() > 0) {
			areaHeight = allAreasHeight / m_areas.size();
		}

		int position = bounds.top;
		for (ChartArea area : m_areas) {
			// Areas with auto layout off are skipped and do not advance position, so the next area
			// takes their slot.
			if (area.isAutoLayout()) {
				Rect areaRect = new Rect(bounds);
				areaRect.top = position;
				areaRect.bottom = position + areaHeight;

				area.layout(areaRect);

				position += m_elemetsSpacing + areaHeight;
			}
		}

		// align areas

		if (m_autoAlignAreas) {
			// leftBound ends as the largest series left edge and rightBound as the smallest series
			// right edge over all areas, including those not auto laid out.
			int leftBound = 0;
			int rightBound = Integer.MAX_VALUE;

			// find bounds
			position = bounds.top;
			for (ChartArea area : m_areas) {
				Rect areaRect = new Rect(bounds);
				areaRect.top = position;
				areaRect.bottom = position + areaHeight;

				area.ensureRefresh();

				leftBound = (int) Math.max(leftBound, area.getSeriesBounds().left);
				rightBound = (int) Math.min(rightBound, area.getSeriesBounds().right);

				position += m_elemetsSpacing + areaHeight;
			}

			// align left and right side
			position = bounds.top;
			for (ChartArea area : m_areas) {
				if (area.isAutoLayout()) {
					Rect areaRect = new Rect(bounds);
					areaRect.top = position;
					areaRect.bottom = position + areaHeight;

					// Each area is narrowed by how far its series edges lie outside the common
					// edges, so the series edges line up. Example: series left 60 and leftBound 80
					// move the area's left edge 20 to the right.
					areaRect.left += (int) (leftBound - area.getSeriesBounds().left);
					areaRect.right -= (int) (area.getSeriesBounds().right - rightBound);

					area.layout(areaRect);

					position += m_elemetsSpacing + areaHeight;
				}
			}
		}
	}

	private void layoutElements(final Iterable<? extends ChartLayoutElement> collection, final Rect bounds) {
		// Every element is measured against the size of bounds on entry, not against the shrinking
		// remainder.
		int width = bounds.width();
		int height = bounds.height();

		Rect rect = new Rect();

		for (ChartLayoutElement element : collection) {
			if (element.getVisible()) {
				// The rect starts as the whole remaining space and only the docked side is cut to
				// the measured size; the other dimension spans the full remainder.
				rect.set(bounds);

				element.measure(width, height);

				switch (element.getDock()) {
				case Left:
					rect.right = bounds.left + element.getMeasureWidth();
					// bounds is changed in place, so the next element, and the caller, see only
					// the space left after this one plus spacing.
					bounds.left += element.getMeasureWidth() + m_elemetsSpacing;
					break;
				case Top:
					rect.bottom = bounds.top + element.getMeasuredHeight();
					bounds.top += element.getMeasuredHeight() + m_elemetsSpacing;
					break;
				case Right:
					rect.left = bounds.right - element.getMeasureWidth();
					bounds.right -= element.getMeasureWidth() + m_elemetsSpacing;
					break;
				case Bottom:
					rect.top = bounds.bottom - element.getMeasuredHeight();
					bounds.bottom -= element.getMeasuredHeight() + m_elemetsSpacing;
					break;
				}

				element.doLayout(rect);
			}
		}
	}

	// endregion

	/**
	 * Invalidate specific state of chart.
	 * 
	 * @param invalidateFlags
	 *            - flags of chart states such
	 *            {@link ChartEngine#AREAS_CHANGED},
	 *            {@link ChartEngine#TITLES_CHANGED}...
	 */
	protected void invalidate(final int invalidateFlags) {
		// Flags accumulate until the next draw; listeners are told on every call, whatever the
		// flags.
		m_stateFlags |= invalidateFlags;

		for (IInvalidateListener listener : m_invalidateListeners) {
			listener.onInvalidate();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void inflateAttributes(final Resources res, final String name, final int index, final AttributeSet attrs) {
		if ("palette".equalsIgnoreCase(name)) {
			// The palette attribute must reference an int array resource; -1 means it is not a
			// resource reference.
			int id = attrs.getAttributeResourceValue(index, -1);
			if (id != -1 && res != null) {
				setPalette(new ChartPalette(res.getIntArray(id)));
			}
		} else if ("spacing".equalsIgnoreCase(name)) {
			// The attribute keeps the current spacing when it holds no value.
			m_elemetsSpacing = attrs.getAttributeIntValue(index, m_elemetsSpacing);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected ChartElement inflateBeginTag(final String tagName) {
		if ("area".equalsIgnoreCase(tagName)) {
			// Each element is added before it is returned, so the collection listener attaches it
			// to this chart before its own attributes are inflated.
			ChartArea area = new ChartArea();
			m_areas.add(area);
			return area;
		} else if ("legend".equalsIgnoreCase(tagName)) {
			ChartLegend legend = new ChartLegend(new LegendItemsProvider.SmartItemsProvider());
			m_legends.add(legend);
			return legend;
		} else if ("series".equalsIgnoreCase(tagName)) {
			ChartSeries series = new ChartSeries();
			m_series.add(series);
			return series;
		}

		// Unknown tags return null, so inflate skips their content.
		return null;
	}

	/** Method to validate license. */
	private void validateLicense() throws LicenseValidationException {
		String str = "";
		try {
			// Only one read of up to 2048 bytes is made. A missing resource leaves stream null and
			// ends in the catch below.
			InputStream stream = ChartEngine.class.getResourceAsStream("/assets/license.lic");
			byte[] buffer = new byte[2048];
			int wereReaded = stream.read(buffer);
			str = EncodingUtils.getAsciiString(buffer, 0, wereReaded);
			stream.close();
		} catch (Exception e) {
			throw new LicenseValidationException("License file was not found by location /assets/license.lic");
		}

		// set public key
		LicenseCreator.setPublicKey(PUBLIC_KEY);
		// generate license
		LicenseCreator.generateLicenseData(new BigInteger(str), LICENSE);

		if (!LICENSE.isValid()) {
			// Expiry is told apart from other invalid states only for the message.
			if (LICENSE.isExpired()) {
				throw new LicenseValidationException("License is expired.");
			} else {
				throw new LicenseValidationException("License is not valid.");
			}
		}
	}

	// region listeners of observable elements.

	private class AreasListener implements ChartCollection.IChangeListener<ChartArea> {
		/** {@inheritDoc} */
		@Override
		public void onChanged(ChartArea added, ChartArea removed, int index) {
			if (added != null) {
				// An added element points back to this chart and a removed one drops it, so a
				// removed element no longer invalidates this chart. A replacement passes both.
				added.setChart(ChartEngine.this);
			}

			if (removed != null) {
				removed.setChart(null);
			}

			invalidate(AREAS_CHANGED | NEED_LAYOUT);
		}
	}

	private class SeriesListener implements ChartCollection.IChangeListener<ChartSeries> {
		/** {@inheritDoc} */
		@Override
		public void onChanged(ChartSeries added, ChartSeries removed, int index) {
			if (added != null) {
				added.setChart(ChartEngine.this);
			}

			if (removed != null) {
				removed.setChart(null);
			}

			// Series changes do not force a new layout.
			invalidate(SERIES_CHANGED);
		}
	}

	private class LegendsListener implements ChartCollection.IChangeListener<ChartLegend> {
		/** {@inheritDoc} */
		@Override
		public void onChanged(ChartLegend added, ChartLegend removed, int index) {
			if (added != null) {
				added.setChart(ChartEngine.this);
			}

			if (removed != null) {
				removed.setChart(null);
			}

			invalidate(LEGENDS_CHANGED | NEED_LAYOUT);
		}
	}

	// endregion
}
