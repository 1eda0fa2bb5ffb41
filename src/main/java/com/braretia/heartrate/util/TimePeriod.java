/*
 * Splits a millisecond duration into months, weeks, days, hours, minutes and fractional seconds,
 * taking the largest unit first, then formats the parts as text. The toString variants and the
 * getters all route to toString(int, boolean, boolean). That method calls addElement once per
 * unit, appends the seconds last and caps the output at a maximum number of elements.
 */
package com.braretia.heartrate.util;

public class TimePeriod {

	public static final int 	MILLI 	= 0;
	public static final int 	SECOND 	= 1;
	public static final int 	MINUTE 	= 2;
	public static final int 	HOUR 	= 3;
	public static final int 	DAY 	= 4;
	public static final int 	WEEK 	= 5;
	public static final int 	MONTH 	= 6;

	/**
	 * Indexed by the unit constants above; an "s" is added to the long names for plurals.
	 */
	public static final String[] UNITS_LONG  = {"ms", "second", "minute", "hour", "day", "week", "month"};
	public static final String[] UNITS_SHORT = {"ms", "s", "m", "h", "d", "wk", "mn"};
	
	protected int 	months 	= 0;
	protected int 	weeks 	= 0;
	protected int 	days 	= 0;
	protected int 	hours 	= 0;
	protected int 	minutes = 0;
	protected float seconds = 0;

	public TimePeriod(long milliseconds) {
		long	ms = milliseconds;
		
		// Each step takes whole units and keeps the remainder; for example, 90,061,500 ms gives 1
		// day, 1 hour, 1 minute and 1.5 seconds.
		if (ms >= Constants.MONTH) {
			months = (int) (ms / Constants.MONTH);
			ms = ms % Constants.MONTH;
		}
		
		if (ms >= Constants.WEEK) {
			weeks = (int) (ms / Constants.WEEK);
			ms = ms % Constants.WEEK;
		}
		
		if (ms >= Constants.DAY) {
			days = (int) (ms / Constants.DAY);
			ms = ms % Constants.DAY;
		}
		
		if (ms >= Constants.HOUR) {
			hours = (int) (ms / Constants.HOUR);
			ms = ms % Constants.HOUR;
		}
		
		if (ms >= Constants.MINUTE) {
			minutes = (int) (ms / Constants.MINUTE);
			ms = ms % Constants.MINUTE;
		}
		
		// seconds drops below zero only for a negative input, since every larger step is then
		// skipped.
		seconds = ms / 1000f;
	}
	
	@Override
	public String toString() {
		// The example above prints "1d 1h 1m 1s", because seconds get no decimals once a larger
		// unit is shown.
		return toString(10, false, true);
	}

	public String toString(boolean showSeconds) {
		return toString(10, false, showSeconds);
	}

	public String toString(int maxTimeElements, boolean fullText, boolean showSeconds) {
		String 	result;
		
		if (seconds < 0) {
			result = "a moment";
		} else {
			StringBuffer	sb = new StringBuffer();
			int	number = 0;
			
			number = addElement(sb, number, maxTimeElements, months, 	MONTH, 	fullText); 
			number = addElement(sb, number, maxTimeElements,   weeks, 	WEEK,  	fullText); 
			number = addElement(sb, number, maxTimeElements,    days, 	DAY,   	fullText); 
			number = addElement(sb, number, maxTimeElements,   hours, 	HOUR,  	fullText); 
			number = addElement(sb, number, maxTimeElements, minutes, 	MINUTE, fullText); 

			// Seconds are written only if something precedes them or they are non-zero, so a zero
			// duration yields an empty string.
			if ((number > 0 || seconds > 0) && number < maxTimeElements) {
				int decimalPlaces = 0;
				
				if (number == 0) {
					// Seconds shown alone get one decimal when showSeconds is true, as in "1.5s".
					decimalPlaces = showSeconds ? 1 : 0;
				} else {
					sb.append(" ");
				}
				
				sb.append(Measurement.toDecimalPlaces(seconds, decimalPlaces));
				
				if (fullText) {
					sb.append(" " + UNITS_LONG[SECOND]);
					
					if (seconds > 1) {
						sb.append("s");
					}
				} else {
					sb.append(UNITS_SHORT[SECOND]);
				}

				number++;
			}
			
			result = sb.toString();
		}
		
		return result;
	}
	
	private static int addElement(StringBuffer sb, int number, int maxNumber, int unitNumber, int unit, boolean fullText) {
		
		// Leading zero units are skipped, but once one element is written, later zeros are kept,
		// as in "1h 0m 5s".
		if ((number > 0 || unitNumber > 0) && number < maxNumber) {
			
			if (number > 0) {
				sb.append(" ");
			}
			
			sb.append(unitNumber);

			if (fullText) {
				sb.append(" " + UNITS_LONG[unit]);
				
				if (unitNumber > 1) {
					sb.append("s");
				}
			} else {
				sb.append(UNITS_SHORT[unit]);
			}
			
			number++;
		}
		
		return number;
	}

	public String getRoughString() {
		// Returns only the largest non-zero unit, spelled out, such as "1 day" for the example
		// above.
		return toString(1, true, false);
	}

	public String getFullString() {
		return toString();
	}
	
	public String getApproxString() {
		return getApproximateString(0);
	}
	
	public String getApproximateString(int appStyle) {
		// Returns two elements in short form, such as "1d 1h".
		return toString(2, false, false);
	}
	
}
