/*
 * Holds one recorded heart-rate session: its database id, start time, name, and maximum and
 * average beats per minute, with helpers that format the start time for display. The static
 * methods remove sessions through the reading and beat queries, deleting each session's beats
 * before its row. cleanUp only triggers a removal once more than 5000 readings are stored.
 */
package com.braretia.heartrate.heart;

import com.braretia.heartrate.db.BeatQuery;
import com.braretia.heartrate.db.DBManager;
import com.braretia.heartrate.db.HeartRateReadingQuery;
import com.braretia.heartrate.util.TimePeriod;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class HeartRateReading {

	private long id;
	private Date start;
	private String name = "";

	private int maxHeartRate;

	private int aveHeartRate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMaxHeartRate() {
		return maxHeartRate;
	}

	public void setMaxHeartRate(int maxHeartRate) {
		this.maxHeartRate = maxHeartRate;
	}

	public int getAveHeartRate() {
		return aveHeartRate;
	}

	public void setAveHeartRate(int aveHeartRate) {
		this.aveHeartRate = aveHeartRate;
	}

	public String getWhen() {

		// Measures from now back to start, so start must be set first; the rough period text then
		// gets " ago" appended.
		TimePeriod period = new TimePeriod(System.currentTimeMillis()
				- start.getTime());

		return period.getRoughString() + " ago";
	}

	public String getStartedTimeString() {
		// A new formatter is built per call; this pattern gives 12-hour time with an AM/PM marker,
		// such as 3:07:09 PM.
		SimpleDateFormat format = new SimpleDateFormat("h:mm:ss a");
		return format.format(start);
	}
	
	public String getStartString(){
		return getStartedTimeString() + " " + getStartedDateString();		
	}

	public String getStartedDateString() {
		SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yy");	
		return format.format(start);
	}
	
	public static void delete(int deletePeriod, DBManager db, int limit){
		
		HeartRateReadingQuery query = new HeartRateReadingQuery(db);
		BeatQuery beatQuery = new BeatQuery(db);
		
		// A period of 0 wipes every beat and every reading with no limit applied.
		if (deletePeriod == 0){
			beatQuery.deleteAll();
			query.deleteAll();
		}else{
			// Otherwise period, the fixed 4 and limit go to the reading query, and each returned
			// reading is deleted after its own beats.
			Collection<HeartRateReading> readingList = query.getReadings(deletePeriod, 4, limit);
			
			Iterator<HeartRateReading> rit = readingList.iterator();

			while(rit.hasNext()){
				HeartRateReading hrr = rit.next();
				beatQuery.deleteAll(hrr.getId());		
				query.delete(hrr);
			}
		}		
	}
	
	public static void cleanUp(DBManager db){
		HeartRateReadingQuery query = new HeartRateReadingQuery(db);

		if (query.getCount() > 5000){
			
			// The limit passed is 0.
			HeartRateReading.delete(4, db, 0);
			

		}
	}
}
