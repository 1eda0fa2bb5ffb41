/*
 * Persists the live session from Heart's shared static state on a background thread. startStorage
 * starts at most one thread at a time: it first runs cleanUp, then saves once a second for as long
 * as the last reading lies within READING_GAP of now. When readings stop arriving, the loop ends
 * and clears the running flag so a later call can start again.
 */
package com.braretia.heartrate.heart;

import android.util.Log;

import com.braretia.heartrate.db.BeatQuery;
import com.braretia.heartrate.db.DBManager;
import com.braretia.heartrate.db.HeartRateReadingQuery;

/**
 * Used to save the current reading and beats into the database
 */
public class StorageManager {

	private static boolean running;

	protected static void startStorage(final DBManager db) {
		// A second call while the thread is alive does nothing.
		if (!running) {
			running = true;
			Thread updater = new Thread() {
				public void run() {
					
					try{
						HeartRateReading.cleanUp(db);
					} catch (Exception e){
						Log.e("HeartRate", "Clean up", e);
					}

					// Each loop pass sleeps before saving, so the first save comes about a second
					// after start.
					while (Heart.lastReading > System.currentTimeMillis() - Heart.READING_GAP) {						
						try {
							sleep(1000);
						} catch (Exception e) {
							Log.e("HeartRate", "Sleeping", e);
						}
						try{
							save(db, Heart.reading, Heart.recentBeats, Heart.pointer);
						}catch(Exception e){
							Log.e("HeartRate", "Save", e);
						}
					}
					
					running = false;
					Log.i("HeartRate", "Finished storage");
					
				}
			};

			updater.start();
			Log.i("HeartRate", "Started Pulsing");
		}

	}

	/**
	 * Synchronized, so two saves never overlap. A reading whose maximum is still 0 is not stored.
	 * An id of 0 means it has no row yet: it is inserted, then named from the id it holds after
	 * the insert. The update that follows runs on every pass and stores the latest values and that
	 * name.
	 */
	private static synchronized void save(DBManager db, HeartRateReading storeReading,
			Beat[] beats, int pointer) {
		
		if (storeReading.getMaxHeartRate() > 0){
			HeartRateReadingQuery query = new HeartRateReadingQuery(db);
			if (storeReading.getId() == 0){
				query.insert(storeReading);
				storeReading.setName("Reading " + storeReading.getId());
				Log.i("HeartRate","inserted reading");
				
			}
			query.update(storeReading);		

			BeatQuery bquery = new BeatQuery(db);

			// Only the first pointer entries of the beat array are examined, and only beats whose
			// id is still 0 are inserted.
			for(int i=0;i<pointer;i++){
				Beat beat = beats[i];
				
				if (beat.id == 0){
					bquery.insert(beat, storeReading.getId());
				}
			}
		}				
	}
}
