package com.braretia.heartrate.heart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braretia.heartrate.chart.BpmChart;
import com.braretia.heartrate.chart.PulseChart;
import com.soldario.aiCharts.Base.ChartPointCollection;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Types.ChartTypes;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** Taps on the heart at known times: Robolectric's clock stands in for System.currentTimeMillis. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.braretia.heartrate.heart", "com.braretia.heartrate.chart" })
public class HeartTest {

	@Before
	public void startFresh() {
		// the clock starts near 0, as old as the "no beat yet" of lastReading
		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		Heart.lastReading = 0;
		Heart.pointer = 0;
		Heart.recentBeats = new Beat[Heart.recentBeats.length];
		Heart.reading = null;
	}

	@After
	public void endStorage() {
		// lets the storage thread that a beat starts finish
		Heart.lastReading = 0;
	}

	private static boolean tapAfter(long ms) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		return Heart.beat(null);
	}

	@Test
	public void tapsGiveRateMaximumAverageAndZone() {
		assertNull(Heart.recentBeats[Heart.pointer]);
		assertEquals(0, Heart.getElapsed());
		assertTrue(tapAfter(0));
		assertEquals(0, Heart.currentBeatsPerMinute);
		assertTrue(tapAfter(600));
		assertTrue(tapAfter(500));
		assertTrue(tapAfter(400));

		assertEquals(3, Heart.pointer);
		Beat newest = Heart.recentBeats[Heart.pointer];
		assertEquals(150, newest.bpm);
		assertEquals(1.5, newest.elapsed, 1e-9);
		assertEquals(0, Heart.recentBeats[0].bpm);
		assertEquals(100, Heart.recentBeats[1].bpm);
		assertEquals(150, Heart.currentBeatsPerMinute);
		assertEquals(150, Heart.maxBeatsPerMinute);
		assertEquals(370 / 3.0, Heart.aveBeatsPerMinute, 1e-9);
		assertEquals(150, Heart.reading.getMaxHeartRate());
		assertEquals(123, Heart.reading.getAveHeartRate());
		assertEquals(1500, Heart.getElapsed());
		// 150 of a maximum of 200 at 20 is 75%
		assertEquals(3, Heart.getZoneIndex(20, Heart.currentBeatsPerMinute));
	}

	@Test
	public void tapUnder200msIsNoBeat() {
		tapAfter(0);
		tapAfter(500);
		assertFalse(tapAfter(199));
		assertEquals(1, Heart.pointer);
		assertEquals(120, Heart.currentBeatsPerMinute);
		assertTrue(tapAfter(1));
		assertEquals(2, Heart.pointer);
		// measured from the last recorded beat, not from the refused tap
		assertEquals(300, Heart.currentBeatsPerMinute);
	}

	@Test
	public void pauseOver5sStartsNewReading() {
		tapAfter(0);
		tapAfter(5000);
		HeartRateReading first = Heart.reading;
		assertEquals(12, Heart.currentBeatsPerMinute);
		assertTrue(tapAfter(5001));
		assertNotSame(first, Heart.reading);
		assertEquals(0, Heart.pointer);
		assertEquals(0, Heart.currentBeatsPerMinute);
		assertEquals(0, Heart.maxBeatsPerMinute);
		assertEquals(0, Heart.aveBeatsPerMinute, 0);
		assertEquals(0, Heart.recentBeats[0].elapsed, 0);
		assertNull(Heart.recentBeats[1]);
	}

	@Test
	public void fullArrayStartsNewReading() {
		for (int i = 0; i < Heart.recentBeats.length; i++) {
			tapAfter(300);
		}
		assertEquals(Heart.recentBeats.length - 1, Heart.pointer);
		HeartRateReading first = Heart.reading;
		tapAfter(300);
		assertNotSame(first, Heart.reading);
		assertEquals(0, Heart.pointer);
		assertEquals(0, Heart.recentBeats[0].bpm);
	}

	@Test
	public void strapBeatTakesTheRateGiven() {
		assertTrue(Heart.beat(null, 72));
		ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		assertTrue(Heart.beat(null, 80));
		assertEquals(1, Heart.pointer);
		assertEquals(72, Heart.recentBeats[0].bpm);
		assertEquals(80, Heart.currentBeatsPerMinute);
		assertEquals(76, Heart.aveBeatsPerMinute, 0);
	}

	@Test
	public void zoneBands() {
		assertEquals(200, Heart.getMaxHeartRate(20));
		assertEquals(0, Heart.getZoneIndex(20, 99));
		assertEquals(1, Heart.getZoneIndex(20, 100));
		assertEquals(2, Heart.getZoneIndex(20, 120));
		assertEquals(4, Heart.getZoneIndex(20, 179));
		assertEquals(5, Heart.getZoneIndex(20, 180));
		assertEquals(5, Heart.getZoneIndex(20, 250));
	}

	@Test
	public void chartsBuildPointsFromBeats() {
		tapAfter(0);
		tapAfter(500);
		tapAfter(500);
		tapAfter(500);
		ChartPointCollection points = new ChartSeries("s", ChartTypes.get("splinearea")).getPoints();

		BpmChart bpm = new BpmChart(0x7FE0400A, true);
		// beats before the newest, without the first one's rate of 0
		assertFalse(bpm.addChartPoints(points, Heart.recentBeats, Heart.pointer, bpm.getColor(), 10));
		assertEquals(2, points.size());
		assertEquals(0.5, points.get(0).getX(), 1e-9);
		assertEquals(120, points.get(1).getY(0), 1e-9);
		tapAfter(500);
		points.clear();
		assertTrue(bpm.addChartPoints(points, Heart.recentBeats, Heart.pointer, bpm.getColor(), 10));
		points.clear();
		assertFalse(bpm.addChartPoints(points, Heart.recentBeats, Heart.pointer, bpm.getColor(), 2));

		PulseChart pulse = new PulseChart(0xFFFFFFFF);
		points.clear();
		double elapsed = Heart.getElapsed() / 1000D;
		assertTrue(pulse.addChartPoints(points, Heart.recentBeats, Heart.pointer, elapsed, pulse.getColor()));
		// a baseline point at each end; beats 2, 3 and 4 fall in the last 2 s, the first of them
		// with the full shape
		assertEquals(2 + 7 + 7 + 7, points.size());
		assertEquals(elapsed - 2.35, points.get(0).getX(), 1e-9);
		assertEquals(1.4, points.get(5).getY(0), 1e-9);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		points.clear();
		assertFalse(pulse.addChartPoints(points, Heart.recentBeats, Heart.pointer, elapsed, pulse.getColor()));
		assertEquals(2, points.size());
	}
}
