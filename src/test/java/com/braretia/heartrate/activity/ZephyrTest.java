/*
 * Tests the strap wrapper against a shadowed Bluetooth socket. setUp pairs one named device and
 * takes the input feeder of a socket created on it. The tests rely on the wrapper using that
 * socket, so bytes written to strap reach its reader and closing the socket early makes connecting
 * fail. Each test connects, polls the main looper until the wanted state appears, and then checks
 * the heart rate, a lost or failed connection, the pairing choice or shutdown. The stop in
 * tearDown ends any threads still running.
 */
package com.braretia.heartrate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import java.io.OutputStream;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZephyrTest {
	private WrapZephyr zephyr;
	private BluetoothSocket socket;
	private OutputStream strap;

	@Before
	public void pairStrap() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:AA:BB");
		shadowOf(device).setName("HXM012345");
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		// The random UUID only serves to obtain the socket and its feeder from the shadow.
		socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
		strap = shadowOf(socket).getInputStreamFeeder();
		zephyr = new WrapZephyr(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		zephyr.stop();
	}

	private void connect() {
		// initialise is called before connect on every path here. getPairing supplies the bonded
		// device whose address is used.
		zephyr.initialise();
		zephyr.connect(WrapZephyr.getPairing().getAddress());
	}

	/** Runs the main looper until the condition holds, for at most 5 s. */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of 10 ms give the bound. On timeout it returns without failing, which is why
		// awaitState asserts the state again.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void awaitState(int state) throws InterruptedException {
		await(() -> zephyr.getState() == state);
		assertEquals(state, zephyr.getState());
	}

	/** STX, message id, length, payload with the heart rate at 11 after STX, CRC, ETX. */
	private static byte[] packet(int length, int heartRate) {
		// With length 55 the packet is 60 bytes. The heart rate is at index 12, the CRC byte at 58
		// stays 0, and ETX is at 59.
		byte[] p = new byte[length + 5];
		p[0] = 0x02;
		p[1] = 0x26;
		p[2] = (byte) length;
		p[12] = (byte) heartRate;
		p[p.length - 1] = 0x03;
		return p;
	}

	@Test
	public void connectsAndReadsHeartRate() throws Exception {
		connect();
		awaitState(WrapZephyr.CONNECTED);
		assertEquals("HXM012345", zephyr.zephyr.mConnectedDeviceName);
		// Sends 72 as the heart rate in a packet of payload length 55.
		strap.write(packet(55, 72));
		strap.flush(); // wakes the reader at once
		await(() -> zephyr.getHeartRate() == 72);
		assertEquals(72, zephyr.getHeartRate());
	}

	@Test
	public void skipsToStxIgnoresOtherLengthsAndLosesConnectionAtEnd() throws Exception {
		connect();
		awaitState(WrapZephyr.CONNECTED);
		// A stray byte before STX must be skipped, and the 55 length packet then sets 72. The 56
		// length packet, with an extra ETX at 59, must be ignored, so the rate is still 72 when
		// the closed stream loses the connection.
		strap.write(0x55);
		strap.write(packet(55, 72));
		byte[] other = packet(56, 150);
		other[59] = 0x03; // ETX where a 55 byte packet has it
		strap.write(other);
		strap.close();
		awaitState(WrapZephyr.CONNECTION_LOST);
		assertEquals(72, zephyr.getHeartRate());
	}

	@Test
	public void pairingSkipsABondedDeviceWithoutAName() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice strapDevice = adapter.getRemoteDevice("00:11:22:33:AA:BB");
		Set<BluetoothDevice> bonded = new LinkedHashSet<>();
		// The first device added has no name set, yet pairing must pick the named device that
		// follows it.
		bonded.add(adapter.getRemoteDevice("00:11:22:33:AA:CC"));
		bonded.add(strapDevice);
		shadowOf(adapter).setBondedDevices(bonded);
		assertEquals("00:11:22:33:AA:BB", WrapZephyr.getPairing().getAddress());
	}

	@Test
	public void failedConnectGivesConnectionFailed() throws Exception {
		// Closing the socket before connecting makes the connect attempt fail.
		socket.close();
		connect();
		awaitState(WrapZephyr.CONNECTION_FAILED);
	}

	@Test
	public void stopClosesSocketAndEndsBothThreads() throws Exception {
		connect();
		awaitState(WrapZephyr.CONNECTED);
		zephyr.stop();
		// Every live thread whose name has that prefix is joined for up to 5 s and must have
		// ended. Idling afterwards runs any main-thread work queued during shutdown before the
		// state and socket are checked.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Zephyr")) {
				t.join(5000);
				assertFalse(t.isAlive());
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WrapZephyr.NOT_CONNECTED, zephyr.getState());
		assertFalse(socket.isConnected());
	}
}
