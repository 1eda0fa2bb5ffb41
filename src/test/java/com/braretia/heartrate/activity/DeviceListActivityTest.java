/*
 * Checks the device picker against Robolectric's Bluetooth shadows. Bonded devices are set on the
 * default adapter before the activity starts, and found devices arrive as broadcasts. Each list
 * row is expected to hold the name and address on two lines. A tap on a device row must finish the
 * activity with its address as the result, while a tap on the placeholder row must not.
 */
package com.braretia.heartrate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.braretia.heartrate.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
	private static final String ADDRESS = "00:11:22:33:AA:BB";

	/**
	 * Creates a remote device on the default adapter and names it through its shadow. Paired and
	 * found devices are made the same way.
	 */
	private static BluetoothDevice device(String address, String name) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}

	@Test
	public void listsPairedDeviceAndReturnsItsAddressOnTap() {
		// The bonded set is in place before the activity is set up, so the first paired list
		// already holds the device.
		shadowOf(BluetoothAdapter.getDefaultAdapter())
				.setBondedDevices(Collections.singleton(device(ADDRESS, "HXM012345")));
		DeviceListActivity activity = Robolectric.setupActivity(DeviceListActivity.class);
		ListView paired = activity.findViewById(R.id.paired_devices);
		assertEquals(1, paired.getCount());
		assertEquals("HXM012345\n" + ADDRESS, paired.getItemAtPosition(0));

		// A null view and id 0 are enough, since only the position matters to the list's click
		// listener.
		paired.performItemClick(null, 0, 0);
		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(ADDRESS, shadow.getResultIntent()
				.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
	}

	@Test
	public void scanListsUnpairedFoundDevicesAndNoneRowsAreNotDevices() {
		DeviceListActivity activity = Robolectric.setupActivity(DeviceListActivity.class);
		ListView paired = activity.findViewById(R.id.paired_devices);
		// With no bonded devices, the first paired row is the none_paired text, and tapping it
		// must leave the activity running.
		assertEquals(activity.getString(R.string.none_paired), paired.getItemAtPosition(0));
		paired.performItemClick(null, 0, 0);
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.button_scan).performClick();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		// This found device is marked bonded, and the found list must end up with only the
		// unbonded one, so a bonded device reported by the scan is expected to be left out.
		BluetoothDevice bonded = device("00:11:22:33:AA:CC", "bonded");
		shadowOf(bonded).setBondState(BluetoothDevice.BOND_BONDED);
		for (BluetoothDevice found : new BluetoothDevice[] { device(ADDRESS, "HXM0"), bonded }) {
			activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
					.putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		}
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// Idling the main looper delivers the queued broadcasts before the list and title are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView found = activity.findViewById(R.id.new_devices);
		assertEquals(1, found.getCount());
		assertEquals("HXM0\n" + ADDRESS, found.getItemAtPosition(0));
		assertEquals(activity.getString(R.string.select_device), activity.getTitle());
	}
}
