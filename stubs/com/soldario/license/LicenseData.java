/*
 * Stand-in for the chart vendor's licence library, which can't be had here. A licence held here
 * is never valid: no licence file ships, and nothing here validates.
 */
package com.soldario.license;

/** What a licence says. New, it is empty; once generated it holds data but is never valid. */
public class LicenseData {

	private boolean m_empty = true;

	public boolean isEmpty() {
		return m_empty;
	}

	public boolean isValid() {
		return false;
	}

	public boolean isExpired() {
		return false;
	}

	/** Marks that licence data was read into this instance. */
	void setRead() {
		m_empty = false;
	}
}
