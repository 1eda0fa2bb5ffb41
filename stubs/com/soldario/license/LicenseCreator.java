/*
 * Stand-in for the chart vendor's licence library, which can't be had here. It never validates a
 * licence: no licence file ships, and the data it generates is never valid.
 */
package com.soldario.license;

import java.math.BigInteger;

/** Reads licence data with the vendor's public key. */
public final class LicenseCreator {

	private static BigInteger s_publicKey;

	private LicenseCreator() {
	}

	public static void setPublicKey(final BigInteger key) {
		s_publicKey = key;
	}

	/** Fills data from an encoded licence; the result holds data and is not valid. */
	public static void generateLicenseData(final BigInteger licence, final LicenseData data) {
		data.setRead();
	}
}
