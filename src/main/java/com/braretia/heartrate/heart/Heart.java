/*
 * All state is static and shared by the whole app. Both beat methods hold the class lock and go
 * through nextBeat and then record. nextBeat either continues the current reading or resets
 * everything into a new one. record stores the beat, updates the running mean and maximum, copies
 * them into the reading and calls StorageManager.startStorage.
 */
package com.braretia.heartrate.heart;

import com.braretia.heartrate.activity.WrapZephyr;
import com.braretia.heartrate.db.DBManager;

import java.util.Date;

/**
 * The heart being measured: records beats, from taps or from the strap, into the current reading
 * and keeps its rates. The screens and StorageManager read the static fields.
 */
public class Heart {

	/**
	 * Names of HeartRateReadingQuery.getReadings' period codes 0 to 5, as the history shows them.
	 */
	public static final String[] PERIOD = { "All", "Last day", "Last week", "Older than a day",
			"Older than a week", "Older than a month" };

	/**
	 * Names of HeartRateReadingQuery.getReadings' sort codes 0 to 4.
	 */
	public static final String[] ORDER = { "Newest", "Highest maximum", "Highest average", "Name",
			"Oldest first" };

	/**
	 * Lower bound of each zone in percent of the maximum heart rate, ascending.
	 */
	public static final int[] ZONES_percent = { 50, 60, 70, 80, 90, 100 };

	/**
	 * A tap this soon after the previous beat (over 300 bpm) is not a heartbeat.
	 */
	public static final long MIN_BEAT_GAP = 200;

	/**
	 * A beat more than this long after the last one starts a new reading; StorageManager stops
	 * saving after the same time.
	 */
	public static final long READING_GAP = 5000;

	public static WrapZephyr zephyrManager;

	/**
	 * The reading's beats: the newest at recentBeats[pointer], null before any beat, the older
	 * ones before it.
	 */
	public static Beat[] recentBeats = new Beat[1000];
	/**
	 * Stays between 0 and recentBeats.length - 1, because nextBeat starts a new reading instead of
	 * moving past the last slot.
	 */
	public static int pointer = 0;

	public static int currentBeatsPerMinute;
	public static int maxBeatsPerMinute;
	/**
	 * Mean of the reading's nonzero beat rates.
	 */
	public static double aveBeatsPerMinute;
	/**
	 * Time of the last beat in epoch ms, 0 before any.
	 */
	public static long lastReading;
	/**
	 * The current reading, null before the first beat.
	 */
	public static HeartRateReading reading;

	/**
	 * Running sum and count of the nonzero rates, which keep the mean exact; startReading resets
	 * both.
	 */
	private static long rateSum;
	private static int rateCount;

	/**
	 * Records a tap made now. Its rate comes from the time since the previous beat.
	 * 
	 * @return true when the tap was recorded as a beat
	 */
	public static synchronized boolean beat(DBManager db) {
		long now = System.currentTimeMillis();
		// Before any beat, lastReading is 0, so the gap is huge and passes the check. Example:
		// taps 750 ms apart give 60000 / 750 = 80 bpm, while a tap 199 ms after the last is
		// dropped. A continuing reading has a gap of at most 5000 ms, so its rate is at least 12
		// bpm.
		long gap = now - lastReading;
		if (gap < MIN_BEAT_GAP) {
			return false;
		}
		// a reading's first beat has no previous beat to measure from
		int bpm = nextBeat(now) ? 0 : (int) (60000 / gap);
		record(db, now, bpm);
		return true;
	}

	/**
	 * Records a beat of the strap at the rate the strap measured.
	 * 
	 * @return true when the beat was recorded
	 */
	public static synchronized boolean beat(DBManager db, int bpm) {
		long now = System.currentTimeMillis();
		// Strap beats skip the MIN_BEAT_GAP check and keep the strap's rate, even on a reading's
		// first beat.
		nextBeat(now);
		record(db, now, bpm);
		return true;
	}

	/**
	 * Moves pointer to the new beat's place, starting a new reading after a pause or when the
	 * array is full.
	 * 
	 * @return true when the beat starts a new reading
	 */
	private static boolean nextBeat(long now) {
		// The first beat always lands here, since lastReading is 0. At pointer 999 the array is
		// full, so the 1000th beat of a reading starts a new reading at slot 0.
		if (now - lastReading > READING_GAP || pointer == recentBeats.length - 1) {
			startReading(now);
			return true;
		}
		pointer++;
		return false;
	}

	private static void record(DBManager db, long now, int bpm) {
		Beat beat = new Beat();
		beat.time = now;
		beat.bpm = bpm;
		// reading is non-null here because nextBeat always runs first and starts a reading on the
		// first beat. Example: 2500 ms after the start gives 2.5 seconds.
		beat.elapsed = (now - reading.getStart().getTime()) / 1000D;
		recentBeats[pointer] = beat;
		lastReading = now;

		currentBeatsPerMinute = bpm;
		// A zero rate, such as a reading's first tap, is shown as the current rate but left out of
		// the mean and the maximum.
		if (bpm > 0) {
			rateSum += bpm;
			rateCount++;
			aveBeatsPerMinute = (double) rateSum / rateCount;
			maxBeatsPerMinute = Math.max(maxBeatsPerMinute, bpm);
		}
		reading.setMaxHeartRate(maxBeatsPerMinute);
		// Truncated, so a mean of 72.6 is stored as 72.
		reading.setAveHeartRate((int) aveBeatsPerMinute);

		StorageManager.startStorage(db);
	}

	private static void startReading(long now) {
		reading = new HeartRateReading();
		reading.setStart(new Date(now));
		// A new array rather than a cleared one, so any holder of the old array keeps the old
		// reading's beats.
		recentBeats = new Beat[recentBeats.length];
		pointer = 0;
		currentBeatsPerMinute = 0;
		maxBeatsPerMinute = 0;
		aveBeatsPerMinute = 0;
		rateSum = 0;
		rateCount = 0;
	}

	/**
	 * @return ms since the current reading started, 0 before any beat
	 */
	public static long getElapsed() {
		return reading == null ? 0 : System.currentTimeMillis() - reading.getStart().getTime();
	}

	public static int getMaxHeartRate(int age) {
		// Example: an age of 40 gives 180.
		return 220 - age;
	}

	/**
	 * @return 0 under 50% of the maximum rate for the age, then one more for each 10% band, 5 from
	 *         90% up
	 */
	public static int getZoneIndex(int age, int bpm) {
		// Uses integer percent. Example: age 40 and 130 bpm give 13000 / 180 = 72; the loop passes
		// 50, 60 and 70 and stops at 80, so the zone is 3.
		int percent = bpm * 100 / getMaxHeartRate(age);
		int zone = 0;
		while (zone < ZONES_percent.length - 1 && percent >= ZONES_percent[zone]) {
			zone++;
		}
		return zone;
	}
}
