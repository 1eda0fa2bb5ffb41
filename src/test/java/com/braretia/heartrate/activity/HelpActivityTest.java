/*
 * Checks the help chart after drawing it into a bitmap. There must be one series per palette
 * entry, each a stacked area in the matching palette colour spanning x from 21 to 79. Each colour
 * must appear somewhere in the rendered pixels. The whole view is scanned into a set of colours
 * once, and every zone's colour is then looked up in it.
 */
package com.braretia.heartrate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.braretia.heartrate.R;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ShadowChartEngine;
import com.soldario.aiCharts.ChartView;
import com.soldario.aiCharts.Types.ChartTypes;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The help screen, begun behind the chart licence: the zones against age. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowChartEngine.class, instrumentedPackages = { "com.soldario.aiCharts", "com.braretia.heartrate" })
public class HelpActivityTest {

	@Test
	public void chartStacksOneSeriesPerZoneInZoneColours() {
		HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);
		ChartView chartView = (ChartView) activity.findViewById(R.id.chartView);
		int[] palette = activity.getResources().getIntArray(R.array.sleep_palette);
		assertEquals(palette.length, chartView.getSeries().size());
		Bitmap bitmap = Bitmap.createBitmap(chartView.getWidth(), chartView.getHeight(), Bitmap.Config.ARGB_8888);
		chartView.draw(new Canvas(bitmap));
		Set<Integer> shown = new HashSet<>();
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				shown.add(bitmap.getPixel(x, y));
			}
		}
		for (int zone = 0; zone < palette.length; zone++) {
			ChartSeries series = chartView.getSeries().get(zone);
			// The type is compared by class with what the registry returns for stackedarea, so any
			// instance of that class passes.
			assertEquals(ChartTypes.get("stackedarea").getClass(), series.getType().getClass());
			assertEquals(palette[zone], series.getColor());
			// An exact colour match is needed, so a band present only in blended edge pixels would
			// fail here.
			assertTrue("zone " + zone + " shows", shown.contains(palette[zone]));
			// A delta of 0 demands exact range ends on every series.
			assertEquals(21, series.getXRange().Minimum, 0);
			assertEquals(79, series.getXRange().Maximum, 0);
		}
	}
}
