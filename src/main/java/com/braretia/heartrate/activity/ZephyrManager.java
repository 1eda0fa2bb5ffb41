/*
 * Receives packets from a paired Bluetooth device through a BluetoothZephyrService and turns them
 * into public fields that WrapZephyr reads. Calls must come in order: the constructor only looks
 * up the adapter, initialise creates the service with mHandler, and connect then asks the service
 * to reach a device address. The service reports back through mHandler. State-change, failure and
 * loss messages set `state`, device-name messages set mConnectedDeviceName, and read messages go
 * through unpackMessage. unpackMessage checks the packet framing and updates battery, heart rate
 * and cadence.
 */
package com.braretia.heartrate.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.Set;

/**
 * Provides a framework for listening to data from a Bluetooth Zephyr. It does
 * not write data over the channel.
 * 
 */
class ZephyrManager {
	// Debugging
	private static final String TAG = "BluetoothZephyr";
	/**
	 * Turns on the debug and info logging in the constructor and the handler.
	 */
	private static final boolean D = true;

	// Message types sent from the BluetoothZephyrService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_connection_failed = 5;
	public static final int MESSAGE_connection_lost = 6;

	// Key names received from the BluetoothZephyrService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	// Name of the connected device
	public String mConnectedDeviceName = null;

	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;

	/**
	 * Latest decoded values. They start at 0 and keep their last value until a valid packet or a
	 * state message replaces them.
	 */
	public int cadence;
	public int heartRate;
	public int state;

	// Member object for the services
	private BluetoothZephyrService zephyrService = null;

	private Context context;

	public ZephyrManager(final Context context) {
		// No service exists yet; initialise must run before connect.
		if (D)
			Log.d(TAG, "setupChat()");
		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		this.context = context;

	}

	public static boolean isAvailable() {
		boolean ok = false;
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			ok = true;
		}
		return ok;
	}

	public static boolean isBluetoothEnabled() {
		boolean ok = true;
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// False both when the device has no adapter and when the adapter is switched off.
		if (adapter == null || (adapter != null && !adapter.isEnabled())) {
			ok = false;
		}
		return ok;
	}

	public static WrapBluetoothDevice getPairing() {

		WrapBluetoothDevice wrap = null;
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Returns the first bonded device whose name starts with "HXM". The break ignores any
		// later matches, and the result is null when none match.
		final Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
		for (final Iterator<BluetoothDevice> dit = pairedDevices.iterator(); dit
				.hasNext();) {
			BluetoothDevice device = dit.next();
			if (device.getName() != null && device.getName().startsWith("HXM")) {
				wrap = new WrapBluetoothDevice();
				wrap.setAddress(device.getAddress());
				wrap.setName(device.getName());
				break;
			}

		}
		return wrap;
	}

	public synchronized void initialise() {

		if (zephyrService == null) { // allow it to be initialised multiple times
										// safely
			try {

				// The service is given mHandler so its messages come back to handleMessage. If
				// construction fails, zephyrService stays null, so a later call to initialise
				// tries again.
				zephyrService = new BluetoothZephyrService(context, mHandler);
			} catch (Exception e) {
				Log.e("ZephyrManager", "init failed", e);
			}
		}
	}

	public void connect(final String address) {

		// Get the BLuetoothDevice object
		final BluetoothDevice device = mBluetoothAdapter
				.getRemoteDevice(address);
		// Attempt to connect to the device
		try {
			zephyrService.connect(device);
		} catch (Exception e) {
			Log.e("ZephyrManager", "connect failed", e);
		}
	}

	public void stop() {

		try {
			if (zephyrService != null)
				zephyrService.stop();
		} catch (Exception e) {
			Log.e("ZephyrManager", "stop failed", e);
		}

		Log.e(TAG, "--- ON DESTROY ---");
	}

	// The Handler that gets information back from the BluetoothZephyrService
	private final Handler mHandler = new Handler() {
		// Runs on the looper of the thread that created this manager, so every field update below
		// happens on that thread.
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE: {
				if (D)
					Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);

				// service states: 0 and 1 idle, 2 connecting, 3 connected
				switch (msg.arg1) {
				// Service states outside 0..3 leave `state` unchanged.
				case 0:
				case 1:
					state = WrapZephyr.NOT_CONNECTED;
					break;
				case 2:
					state = WrapZephyr.CONNECTING;
					break;
				case 3:
					state = WrapZephyr.CONNECTED;
					break;
				}

				break;
			}
			case MESSAGE_READ:
				// The message object carries the raw packet bytes. An exception while unpacking a
				// short buffer is logged, and later fields are left untouched.
				final byte[] readBuf = (byte[]) msg.obj;

				try {
					// unpack the message
					unpackMessage(readBuf);

				} catch (Exception e) {
					Log.e("ZephyrManager", "read failed", e);
				}
				break;
			case MESSAGE_WRITE:
				final byte[] writeBuf = (byte[]) msg.obj;
				new String(writeBuf);
				break;
			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				mConnectedDeviceName = msg.getData()
						.getString(DEVICE_NAME);
				break;
			case MESSAGE_connection_failed:
				// Failure and loss are set only by these messages; a later state-change message
				// overwrites them.
				state = WrapZephyr.CONNECTION_FAILED;

				final String failure = msg.getData().getString(TOAST);
				if (D)
					Log.i(TAG, failure);
				break;
			case MESSAGE_connection_lost:
				state = WrapZephyr.CONNECTION_LOST;

				final String lost = msg.getData().getString(TOAST);
				if (D)
					Log.i(TAG, lost);
				break;
			}
		}
	};
	/**
	 * elapsedRealtime value of the last cadence update, in milliseconds. It starts at 0.
	 */
	public long lastReading;
	/**
	 * Byte offsets into a packet. unpackMessage reads offsets 10 (battery), 11 (heart rate) and 53
	 * (strides); 58 is read directly as the end byte.
	 */
	private static final int INDEX_strides = 53;
	public int previousStrides;
	private static final int INDEX_battery = 10;
	public int batteryIndicator;
	private static final int INDEX_distance = 49;
	private static final int INDEX_heartRate = 11;
	private static final int INDEX_heartBeat = 12;
	private static final int INDEX_cadence = 55;
	private static final int INDEX_crc = 57;
	private static final int INDEX_messageId = 0;
	private static final int INDEX_messageLength = 1;
	private static final int INDEX_payLoadStart = 2;
	private static final int INDEX_payLoadEnd = 56;

	/**
	 * Checks that the packet sent to it has the expected payload length and
	 * end byte, then stores the battery level, the heart rate held in byte 11
	 * and the cadence derived from the stride count.
	 */
	public void unpackMessage(final byte[] readBuf) {
		String message = (readBuf[INDEX_messageId] & 0xFF) + "";
		int msgLength = 0xFF & ((int) readBuf[INDEX_messageLength]);

		int end = 0xFF & ((int) readBuf[58]);
		// A packet is used only if its length byte is 55, it has more than 57 bytes, and byte 58
		// equals 3. Any other packet changes nothing.
		if (msgLength == 55 && readBuf.length > 57 && end == 3) {
			batteryIndicator = 0xFF & ((int) readBuf[INDEX_battery]);

			int tempHeartRate = 0xFF & ((int) readBuf[INDEX_heartRate]);
			// The mask already makes the value 0..255, so in effect only 250..255 are dropped and
			// the previous rate is kept.
			if (tempHeartRate >= 0 && tempHeartRate < 250) {
				heartRate = tempHeartRate;
			}
			int strides = 0xFF & ((int) readBuf[INDEX_strides]);
			long currentTime = SystemClock.elapsedRealtime();
			long timeElapsed;
			// Cadence is recomputed at most once per 30-second window. Packets in between update
			// only battery and heart rate.
			if (lastReading + 30000 < currentTime) {
				// update every 30 seconds
				int newStrides = strides - previousStrides;
				timeElapsed = (currentTime - lastReading);

				if (strides < previousStrides) {
					// loop back around
					newStrides = (127 - previousStrides) + strides;
				}
				if (newStrides > 0 && timeElapsed > 0) {
					// timeElapsed / 1000 is long division. For 45 strides over 30500 ms: 30500 /
					// 1000 = 30, then 45 / 30 = 1.5, and 1.5 × 60 = 90 strides per minute.
					cadence = (int) ((float) newStrides / (timeElapsed / 1000) * 60.0);
				}

				previousStrides = strides;

				lastReading = currentTime;

			}
		}

	}

	/**
	 * Big-endian: b0 is the high byte. Bytes 0x01, 0x02 give 0x0102 = 258.
	 */
	public static final int unsignedShortToInt(final byte b0, final byte b1) {
		int i = 0;
		i |= b0 & 0xFF;
		i <<= 8;
		i |= b1 & 0xFF;
		return i;
	}

	public static int arr2int(final byte[] arr, final int start) {
		// Logs the unsigned little-endian value, but returns the signed short that ByteBuffer
		// reads from the same two bytes. For 0xFF, 0xFF it logs 65535 and returns -1.
		final int i = (arr[start] & 0xFF) | (arr[start + 1] & 0xFF) << 8;

		byte bytes[] = { arr[start], arr[start + 1] };

		String s = "";
		BigInteger bi = BigInteger.valueOf(i);
		s += bi.toString(2) + " " + bi.intValue();

		Log.i("bytes", s);

		final ByteBuffer buf = ByteBuffer.wrap(arr, start, 2);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		return buf.getShort();
	}

	/**
	 * XORs the running CRC with the new byte, then makes eight passes. Each pass shifts right one
	 * bit and XORs in 0x8C when the bit shifted out was 1.
	 */
	private byte crc8PushByte(final byte crc, final byte ch) {
		int i;
		byte b = (byte) (crc ^ ch);
		for (i = 0; i < 8; i++)
			b = ((b & 1) == 1) ? (byte) ((byte) (b >> 1) ^ 0x8C)
					: (byte) (b >> 1);
		return (b);
	}

	private byte calcCRC(final byte[] bytes, final int start, final int end) {
		// Starts from 0 and folds in each byte from start to end, with end included.
		byte crc = 0;
		for (int i = start; i <= end; i++)
			crc = crc8PushByte(crc, bytes[i]);
		return crc;
	}
}
