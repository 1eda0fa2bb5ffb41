/*
 * Runs the connection attempt on a ConnectThread, then hands the connected socket to a
 * ConnectedThread that splits the stream into packets and posts each one to the handler. Both
 * threads report back only through the synchronized methods connected and report, which first
 * check that the caller is still the current thread. A thread cancelled by connect or stop
 * therefore cannot post a stale result, and a socket that connects after cancellation is closed.
 * At most one of the two thread fields is set at a time, and both are guarded by this object's
 * lock.
 */
package com.braretia.heartrate.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Connects to a Zephyr HxM over an RFCOMM socket on one thread and reads its packets on another.
 * Everything is reported to the handler with ZephyrManager's message codes. Nothing is written to
 * the strap.
 */
class BluetoothZephyrService {
	private static final String TAG = "BluetoothZephyrService";

	/**
	 * The serial port profile, which the HxM speaks.
	 */
	private static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// Service states sent as arg1 of MESSAGE_STATE_CHANGE. 1 (listening) is never sent: the
	// service only connects out.
	private static final int STATE_NONE = 0;
	private static final int STATE_CONNECTING = 2;
	private static final int STATE_CONNECTED = 3;

	/**
	 * An HxM packet starts with STX and ends with ETX.
	 */
	private static final int STX = 0x02;

	private final BluetoothAdapter adapter;
	private final Handler handler;
	/**
	 * Null when no attempt is running, and also after a failure or a stop; the threads compare
	 * themselves against this field to know whether they are still current.
	 */
	private ConnectThread connectThread;
	private ConnectedThread connectedThread;

	public BluetoothZephyrService(final Context context, final Handler handler) {
		adapter = BluetoothAdapter.getDefaultAdapter();
		this.handler = handler;
	}

	/**
	 * The state goes in arg1; arg2 is not used and is always -1.
	 */
	private void sendState(final int state) {
		handler.obtainMessage(ZephyrManager.MESSAGE_STATE_CHANGE, state, -1)
				.sendToTarget();
	}

	/**
	 * Drops any link or attempt in progress and starts connecting to the device.
	 */
	public synchronized void connect(final BluetoothDevice device) {
		// Clearing the old threads first is what makes a late result from the earlier attempt fail
		// the current-thread check in connected or report.
		cancelThreads();
		connectThread = new ConnectThread(device);
		connectThread.start();
		// connect holds the lock, so connected and report cannot post CONNECTED or a failure ahead
		// of this message, even if the socket connects at once.
		sendState(STATE_CONNECTING);
	}

	/**
	 * Closes the socket and ends both threads. Neither reports a failure or loss after this.
	 */
	public synchronized void stop() {
		cancelThreads();
		sendState(STATE_NONE);
	}

	/**
	 * Called only with the lock held, from connect and stop; nulling the fields is what silences
	 * the cancelled threads' later reports.
	 */
	private void cancelThreads() {
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
	}

	/**
	 * Runs on the ConnectThread once its socket has connected, and takes ownership of the socket:
	 * it either hands it to a reader or closes it.
	 */
	private synchronized void connected(final ConnectThread from,
			final BluetoothSocket socket, final BluetoothDevice device) {
		if (from != connectThread) { // stopped or replaced meanwhile
			close(socket);
			return;
		}
		connectThread = null;
		connectedThread = new ConnectedThread(socket);
		connectedThread.start();

		// Handler messages arrive in the order they are sent, so the manager has the device name
		// before it sees STATE_CONNECTED.
		final Message msg = handler.obtainMessage(ZephyrManager.MESSAGE_DEVICE_NAME);
		final Bundle bundle = new Bundle();
		bundle.putString(ZephyrManager.DEVICE_NAME, device.getName());
		msg.setData(bundle);
		handler.sendMessage(msg);

		sendState(STATE_CONNECTED);
	}

	/**
	 * Reports a failure or loss unless the thread was cancelled. No state message follows, so the
	 * manager keeps the failure as its state.
	 */
	private synchronized void report(final Thread from, final int what,
			final String text) {
		// The thread was cancelled or replaced, so its failure is expected and not reported.
		if (from != connectThread && from != connectedThread) {
			return;
		}
		// Both fields are cleared, so a later connect or stop finds nothing to cancel; the failing
		// thread then ends on its own.
		connectThread = null;
		connectedThread = null;
		final Message msg = handler.obtainMessage(what);
		final Bundle bundle = new Bundle();
		bundle.putString(ZephyrManager.TOAST, text);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Close errors are logged and swallowed, so the cancel and cleanup paths never throw.
	 */
	private static void close(final BluetoothSocket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			Log.e(TAG, "close failed", e);
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice device;
		/**
		 * Volatile because cancel reads it on the caller's thread while run sets it on this
		 * thread.
		 */
		private volatile BluetoothSocket socket;

		ConnectThread(final BluetoothDevice device) {
			super("ZephyrConnect");
			this.device = device;
		}

		@Override
		public void run() {
			try {
				socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
				// discovery slows a connection down
				adapter.cancelDiscovery();
				// Blocks until the link is up or fails; closing the socket from cancel makes it
				// throw, and that failure is then ignored by report.
				socket.connect();
			} catch (IOException e) {
				Log.e(TAG, "connect failed", e);
				// The socket is null when createRfcommSocketToServiceRecord itself threw.
				if (socket != null) {
					close(socket);
				}
				report(this, ZephyrManager.MESSAGE_connection_failed,
						"Unable to connect device");
				return;
			}
			connected(this, socket, device);
		}

		/**
		 * If run has not yet created the socket, nothing is closed here; the attempt goes on, and
		 * connected closes the socket because this thread is no longer current.
		 */
		void cancel() {
			interrupt();
			if (socket != null) {
				close(socket);
			}
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket socket;

		ConnectedThread(final BluetoothSocket socket) {
			super("ZephyrRead");
			this.socket = socket;
		}

		/**
		 * Skips to each STX and sends what follows it: message id, length, that many payload
		 * bytes, CRC and ETX.
		 */
		@Override
		public void run() {
			try {
				final InputStream in = socket.getInputStream();
				// The interrupt flag is checked once per loop pass; a read blocked inside the
				// stream is ended by cancel closing the socket.
				while (!isInterrupted()) {
					// Bytes before an STX are dropped, so reading can start in the middle of the
					// stream.
					if (read(in) != STX) {
						continue;
					}
					final int id = read(in);
					// The length is one unsigned byte, from 0 to 255. Example: a length of 55
					// gives a 59-byte packet: id, length, 55 payload bytes, CRC and ETX.
					final int length = read(in);
					final byte[] packet = new byte[length + 4];
					packet[0] = (byte) id;
					packet[1] = (byte) length;
					for (int i = 2; i < packet.length; i++) {
						packet[i] = (byte) read(in);
					}
					// arg1 is the packet size and obj is the packet; a new array is made for each
					// packet, so the handler can keep it.
					handler.obtainMessage(ZephyrManager.MESSAGE_READ, packet.length,
							-1, packet).sendToTarget();
				}
			} catch (IOException e) {
				// A close from cancel also lands here, and report then drops it because the thread
				// is no longer current.
				Log.e(TAG, "read failed", e);
				report(this, ZephyrManager.MESSAGE_connection_lost,
						"Device connection was lost");
			}
		}

		/**
		 * InputStream.read returns -1 at end of stream; that is turned into an IOException, so the
		 * loop in run ends as a lost connection.
		 */
		private int read(final InputStream in) throws IOException {
			final int b = in.read();
			if (b < 0) {
				throw new IOException("end of stream");
			}
			return b;
		}

		void cancel() {
			interrupt(); // wakes a read that the closed socket does not
			close(socket);
		}
	}
}
