package com.braretia.heartrate.activity;

import android.content.Context;

/**
 * Thin front for ZephyrManager. The constructor creates one manager; the instance methods delegate
 * to it, and the getters read the public fields its handler updates. The static checks forward to
 * the manager's static methods.
 */
public class WrapZephyr {
	public static final int NOT_CONNECTED = 0;
	public static final int CONNECTING = 1;
	public static final int CONNECTED = 2;
	public static final int CONNECTION_FAILED = 3;
	public static final int CONNECTION_LOST = 4;
	/**
	 * Ordered to match the constants 0..4, so STATES[getState()] gives the label for the current
	 * state.
	 */
	public static String[] STATES = { "Not connected", "Connecting",
			"Connected", "Connection failed", "Connection Lost" };

	protected ZephyrManager zephyr = null;

	public WrapZephyr(final Context context) {
		// Setup a manager for the bluetooth Zephyr
		zephyr = new ZephyrManager(context);
	}

	public int getState() {
		return zephyr.state;
	}

	public int getHeartRate() {
		return zephyr.heartRate;
	}

	public int getCadence() {
		return zephyr.cadence;
	}

	public static boolean isAvailable() {
		// Any Throwable raised by the check is swallowed and reported as false.
		boolean ok = false;
		try {
			ok = ZephyrManager.isAvailable();
		} catch (Throwable e) {
			// ignore
		}
		return ok;
	}

	public static boolean isBluetoothEnabled() {
		return ZephyrManager.isBluetoothEnabled();
	}

	public static WrapBluetoothDevice getPairing() {
		return ZephyrManager.getPairing();
	}

	public synchronized void initialise() {
		zephyr.initialise();
	}

	public void connect(final String address) {
		zephyr.connect(address);
	}

	public void stop() {
		zephyr.stop();
	}

}
