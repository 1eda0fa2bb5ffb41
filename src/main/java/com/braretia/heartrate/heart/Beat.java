package com.braretia.heartrate.heart;

/**
 * Stores details about time and bpm for recorded beats
 */
public class Beat {
	
	/**
	 * An id of 0 means the beat has not yet been stored.
	 */
	public long id;
	public long time;
	public int bpm;
	public double elapsed;
	
}
