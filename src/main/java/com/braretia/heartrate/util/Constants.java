/*
 * Holds shared constants: time spans in milliseconds, distances in metres, unit codes and labels,
 * date patterns and interval units. The arrays are indexed by the matching INDEX values.
 */
package com.braretia.heartrate.util;

public class Constants {

	public static final int MINUTES_IN_HOUR = 60;
	public static final int SECONDS_IN_MINUTE = 60;
	/**
	 * Equals 3600 seconds.
	 */
	public static final int SECONDS_IN_HOUR = SECONDS_IN_MINUTE * MINUTES_IN_HOUR;
	
	public static final long SECOND = 1000;
	public static final long MINUTE = SECOND * 60;
	public static final long HOUR   = MINUTE * 60;
	public static final long DAY    = HOUR * 24;
	public static final long WEEK   = DAY * 7;
	/**
	 * A month is a fixed 31 days, so TimePeriod counts months of 31 days.
	 */
	public static final long MONTH  = DAY * 31;
	
	/**
	 * Metres in one of each distance unit; FEET is the number of metres in one foot.
	 */
	public static final float METRIC_MILE = 1609.344f;
	public static final float NAUTICAL_MILE = 1852f;
	public static final float KILOMETRE = 1000f;
	public static final float FEET = 0.3048037f;
	
	public static final String UNIT_metric = "MET";
	public static final String UNIT_imperial = "IMP";
	public static final String UNIT_nautical = "NAU";
	
	public static final String UNITS_KPH = "kph";
	public static final String UNITS_MPH = "mph";
	public static final String UNITS_KTS = "kts";
	
	/**
	 * Positions in UNITS_DESC and SPEED_UNITS; for example, index 1 picks "Imperial" and "mph".
	 */
	public static final int UNITS_INDEX_METRIC = 0;
	public static final int UNITS_INDEX_IMPERIAL = 1;
	public static final int UNITS_INDEX_NAUTICAL = 2;
	
	public static final String[] UNITS_DESC = {"Metric", "Imperial", "Nautical"};
	public static final String[] SPEED_UNITS = {UNITS_KPH, UNITS_MPH, UNITS_KTS};
	
	/**
	 * In these date patterns, HH is a 24-hour hour, h is a 12-hour hour with a as the AM/PM
	 * marker, and z is the time-zone name.
	 */
	public static final String DATE_FORMAT = "HH:mm:ss z EEE, d MMM yy";
	public static final String DATE_NO_DAY_FORMAT = "d MMM yy";
	public static final String DATE_ONLY_FORMAT = "EEE, d MMM yy";
	public static final String TIME_ONLY_FORMAT = "h:mm:ss a";
	public static final String TZ_FORMAT = "z";

	/**
	 * Eight hours in milliseconds.
	 */
	public static final int MANILA_TIME_OFFSET = 3600000 * 8;
	
	public static final String INTERVAL_UNITS_seconds = "SEC";
	public static final String INTERVAL_UNITS_metres = "MTR";
	
	/**
	 * Positions in INTERVAL_UNITS_DESC.
	 */
	public static final int INTERVAL_UNITS_INDEX_seconds = 0;
	public static final int INTERVAL_UNITS_INDEX_metres = 1;
	
	public static final String[] INTERVAL_UNITS_DESC = {"Seconds", "Metres"};
	
}
