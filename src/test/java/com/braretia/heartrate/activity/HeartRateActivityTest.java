/*
 * Drives the main screen with native graphics and the chart engine shadowed. The first test taps
 * the heart at set times on a controlled clock. It then checks the shown rates and zone, the
 * plotted points, and the colour of rendered pixels. The second test checks the options menu
 * without laying out the screen.
 */
package com.braretia.heartrate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.braretia.heartrate.R;
import com.braretia.heartrate.heart.Heart;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ShadowChartEngine;
import com.soldario.aiCharts.ChartView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The main screen, begun behind the chart licence: taps on the heart at known gaps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowChartEngine.class, instrumentedPackages = { "com.soldario.aiCharts", "com.braretia.heartrate" })
public class HeartRateActivityTest {

	private static String latest(HeartRateActivity activity, int switcher) {
		// Robolectric's view animator keeps its own current child, so setText writes into child 1
		return ((TextView) ((TextSwitcher) activity.findViewById(switcher)).getChildAt(1)).getText().toString();
	}

	@Test
	public void tapsShowRatesZoneAndChart() {
		// the clock starts near 0, as old as the "no beat yet" of Heart.lastReading
		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		// the beep: a 100 ms sound, ready at once
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		HeartRateActivity activity = Robolectric.setupActivity(HeartRateActivity.class);
		assertEquals("License is not valid.", ShadowToast.getTextOfLatestToast());

		View heart = activity.findViewById(R.id.switcher);
		// taps 800, 600, 500 and 400 ms apart, timed from the first: each frame moves the clock on
		long first = SystemClock.uptimeMillis();
		for (long at : new long[] { 0, 800, 1400, 1900, 2300 }) {
			// Each step advances by what is left to reach the first tap time plus the offset, so
			// time used by the previous frame is absorbed. For example, if the clock already
			// stands 30 ms past the first tap, the 800 step advances only 770 ms.
			ShadowSystemClock.advanceBy(Duration.ofMillis(first + at - SystemClock.uptimeMillis()));
			long now = SystemClock.uptimeMillis();
			// A single ACTION_DOWN at (10, 10) counts as a tap; no ACTION_UP is sent.
			heart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
			// Idling runs the work posted for this tap before the clock moves on.
			shadowOf(Looper.getMainLooper()).idle();
		}
		Heart.lastReading = 0; // lets the storage thread end

		// The gaps of 800, 600, 500 and 400 ms give 60000 / gap = 75, 100, 120 and 150. The last
		// rate is both current and highest, and their mean 445 / 4 = 111.25 is shown as 111.
		assertEquals("150", latest(activity, R.id.bpm));
		assertEquals("111", latest(activity, R.id.aveBpm));
		assertEquals("150", latest(activity, R.id.maxBpm));
		assertEquals("Aerobic zone", latest(activity, R.id.zone));

		assertEquals(View.VISIBLE, activity.findViewById(R.id.pulseChart).getVisibility());
		ChartView chartView = (ChartView) activity.findViewById(R.id.chartView);
		assertEquals(View.VISIBLE, chartView.getVisibility());
		ChartSeries series = chartView.getSeries().get(0);
		// Points are seconds since the first tap against the rate: the taps at 0.8, 1.4 and 1.9 s
		// carry 75, 100 and 120. Only these three are expected, without the 150 of the last tap.
		double[][] expected = { { 0.8, 75 }, { 1.4, 100 }, { 1.9, 120 } };
		assertEquals(expected.length, series.getPoints().size());
		for (int i = 0; i < expected.length; i++) {
			ChartPoint point = series.getPoints().get(i);
			assertEquals(expected[i][0], point.getX(), 1e-9);
			assertEquals(expected[i][1], point.getY(0), 1e-9);
		}

		// The series colour must equal the fourth palette entry. After drawing, at least one pixel
		// of exactly that colour must appear, so blended edge pixels do not count.
		int colour = activity.getResources().getIntArray(R.array.sleep_palette)[3];
		assertEquals(colour, series.getColor());
		Bitmap bitmap = Bitmap.createBitmap(chartView.getWidth(), chartView.getHeight(), Bitmap.Config.ARGB_8888);
		chartView.draw(new Canvas(bitmap));
		RectF area = series.getAreaInst().getSeriesBounds();
		int shown = 0;
		// The scan is bounded by the series plot rectangle, so the colour drawn outside it cannot
		// satisfy the check.
		for (int x = (int) area.left; x < area.right; x++) {
			for (int y = (int) area.top; y < area.bottom; y++) {
				if (bitmap.getPixel(x, y) == colour) {
					shown++;
				}
			}
		}
		assertTrue(shown > 0);
	}

	@Test
	public void menuOpensHelp() {
		// The activity is only constructed, not set up, so the menu is built on a PopupMenu's menu
		// without any layout.
		HeartRateActivity activity = Robolectric.buildActivity(HeartRateActivity.class).get();
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		// Four items are expected. Picking help must start HelpActivity, which is read back from
		// the shadow's next started intent.
		assertEquals(4, menu.size());
		activity.onOptionsItemSelected(menu.findItem(R.id.help));
		assertEquals(HelpActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
