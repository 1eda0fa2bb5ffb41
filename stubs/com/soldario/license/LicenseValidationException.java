/*
 * Stand-in for the chart vendor's licence library, which can't be had here. Unchecked, as the
 * ChartEngine constructor does not declare it. No licence file ships, and nothing here validates.
 */
package com.soldario.license;

/** Thrown when the chart licence is missing, invalid or expired. */
public class LicenseValidationException extends RuntimeException {

	public LicenseValidationException(final String message) {
		super(message);
	}
}
