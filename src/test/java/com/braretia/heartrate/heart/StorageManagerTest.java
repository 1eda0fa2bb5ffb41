package com.braretia.heartrate.heart;

import static org.junit.Assert.assertEquals;

import com.braretia.heartrate.db.BeatQuery;
import com.braretia.heartrate.db.DBManager;
import com.braretia.heartrate.db.HeartRateReadingQuery;
import com.braretia.heartrate.db.TestDb;

import java.util.Collection;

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
		for (int wait = 0; beats.getReadings(Heart.reading.getId()).size() < 2 && wait < 40; wait++) {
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
		assertEquals(2, beats.getReadings(reading.getId()).size());
	}
}
