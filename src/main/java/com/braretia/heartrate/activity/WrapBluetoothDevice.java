/*
 * A plain holder with no checks: both fields start as null, and the setters accept any value, null
 * included.
 */
package com.braretia.heartrate.activity;

/**
 * The address and name of a paired device, as found by ZephyrManager.getPairing.
 */
public class WrapBluetoothDevice {
	private String address;
	private String name;

	public String getAddress() {
		return address;
	}

	public void setAddress(final String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}
}
