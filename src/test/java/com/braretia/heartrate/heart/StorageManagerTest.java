package com.braretia.heartrate.heart;

import static org.junit.Assert.assertEquals;

import com.braretia.heartrate.db.BeatQuery;
import com.braretia.heartrate.db.DBManager;
import com.braretia.heartrate.db.HeartRateReadingQuery;
import com.braretia.heartrate.db.TestDb;

import java.util.Collection;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageManagerTest {

	@Test
	public void beatsStoreTheReadingAndItsBeats() throws Exception {
		DBManager db = TestDb.open(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 3; i++) {
			Heart.beat(db);
			Thread.sleep(250);
		}
		// the storage thread saves a second after the first beat
		BeatQuery beats = new BeatQuery(db);
		for (int wait = 0; beats.getBeats(Heart.reading.getId()).size() < 2 && wait < 40; wait++) {
			Thread.sleep(100);
		}
		Heart.lastReading = 0;
		Collection<HeartRateReading> stored = new HeartRateReadingQuery(db).getReadings(0, 0, 0);
		assertEquals(1, stored.size());
		HeartRateReading reading = stored.iterator().next();
		assertEquals(Heart.reading.getId(), reading.getId());
		assertEquals("Reading " + reading.getId(), reading.getName());
		assertEquals(Heart.maxBeatsPerMinute, reading.getMaxHeartRate());
		// the beats before the newest one
		assertEquals(2, beats.getBeats(reading.getId()).size());
	}

	@Test
	public void openAfterCloseReopensTheDatabase() {
		DBManager db = TestDb.open(RuntimeEnvironment.getApplication());
		HeartRateReading reading = new HeartRateReading();
		reading.setStart(new Date());
		new HeartRateReadingQuery(db).insert(reading);
		db.close();
		DBManager reopened = DBManager.open(RuntimeEnvironment.getApplication());
		assertEquals(1, new HeartRateReadingQuery(reopened).getCount());
	}

	@Test
	public void storageRunRemovesReadingsOlderThanAWeekOnceOver5000() throws Exception {
		DBManager db = TestDb.open(RuntimeEnvironment.getApplication());
		HeartRateReadingQuery query = new HeartRateReadingQuery(db);
		long now = System.currentTimeMillis(), day = 24 * 3600000L;
		db.getDb().beginTransaction();
		for (int i = 0; i < 5001; i++) {
			HeartRateReading reading = new HeartRateReading();
			reading.setStart(new Date(now - (i < 4998 ? 8 * day : 6 * day)));
			query.insert(reading);
		}
		db.getDb().setTransactionSuccessful();
		db.getDb().endTransaction();

		// a storage run cleans up first; one still running from before is waited for
		Heart.lastReading = 0;
		for (int wait = 0; query.getCount() > 3 && wait < 300; wait++) {
			StorageManager.startStorage(db);
			Thread.sleep(100);
		}
		assertEquals(3, query.getCount());
		assertEquals(3, query.getReadings(2, 0, 0).size());
	}
}
