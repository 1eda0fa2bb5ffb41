package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Chart element. */
public abstract class ChartElement {

	/**
	 * Package-private constructor.
	 */
	ChartElement() {
		super();
	}

	/**
	 * Inflate all nested elements from XML parser.
	 * 
	 * @param res
	 *            - resources for this structure.
	 * @param parser
	 *            - XML Pull parser.
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	protected static void inflate(final ChartElement element, final Resources res, final XmlPullParser parser) throws XmlPullParserException,
			IOException {
		// The attributes of the current start tag go to the element before any child tag is read,
		// so the parser must stand on that start tag.
		final AttributeSet attrs = Xml.asAttributeSet(parser);

		final int attrCount = attrs.getAttributeCount();
		for (int i = 0; i < attrCount; i++) {
			element.inflateAttributes(res, attrs.getAttributeName(i), i, attrs);
		}

		int type;
		// Depth of this element's own start tag, used to tell when its subtree has been consumed.
		final int depth = parser.getDepth();

		// Iterate over the nodes...
		do {
			// Text, comments and other events are ignored; the loop stops at this element's own end
			// tag.
			type = parser.next();

			// handle start tags.
			if (type == XmlPullParser.START_TAG) {
				// A non-null child consumes its own subtree by recursion; null marks an unknown
				// tag whose content is skipped.
				final ChartElement child = element.inflateBeginTag(parser.getName());
				if (child != null) {
					inflate(child, res, parser);
				} else {
					// skip all nested elements.
					while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() != depth + 1) {
					}
				}
			}
		} while (type != XmlPullParser.END_TAG || parser.getDepth() != depth);
	}

	protected abstract ChartEngine getChart();

	/** Called when parsing of specific attribute in XML document is required. */
	protected void inflateAttributes(final Resources res, final String name, final int index, final AttributeSet attrs) {
		// NOP
	}

	/** Called when begin next tag element. */
	protected ChartElement inflateBeginTag(final String tagName) {
		return null;
	}
}
