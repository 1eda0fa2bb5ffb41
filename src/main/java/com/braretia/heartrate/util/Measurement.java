/*
 * Formats a number as text with a fixed count of decimals, comma thousands separators and a
 * leading minus sign; extra digits are cut off, not rounded.
 */
package com.braretia.heartrate.util;

public class Measurement {

	public static String toDecimalPlaces(double value, int dp) {
		// The padding zeros ensure enough digits exist after the point for the substring below.
		String	s = String.valueOf(Math.abs(value)) + "0000";
	
		int		c = (s.indexOf('.') + 1) + dp;
		
		if (dp == 0) {
			// With no decimals the point itself is dropped, so 72.5 keeps only "72".
			c--;
		}
		
		s = s.substring(0, c);
		char[]	ca = s.toCharArray();
		
		StringBuffer	sb = new StringBuffer();
		int				bufC = 0;
		
		boolean	decimalFound = s.indexOf('.') < 0;
		
		// Walk backwards, inserting a thousands separator every three integer digits
		for (int p = s.length() - 1; p >= 0; p--) {
			char	ch = ca[p];
			
			if (decimalFound) {
				bufC++;
			}
			
			if (ch == '.') {
				decimalFound = true;
			}

			// Example: walking back over "1234.5", the count starts after the point, and the
			// fourth integer digit triggers a comma, giving "1,234.5".
			if (bufC == 4) {
				bufC = 0;
				sb.insert(bufC, ',');
				bufC = 1;
			}
			
			sb.insert(0, ch);
		}
		
		String sign = "";
		
		if (value < 0) {
			sign = "-";
		}
		
		return sign + sb.toString();
	}
	
}
