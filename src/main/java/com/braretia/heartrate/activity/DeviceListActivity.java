/*
 * Fills one list with the bonded devices when the screen is created, and a second list with the
 * unpaired devices that a scan finds through ACTION_FOUND broadcasts. Both lists share one click
 * listener, which takes the address from the tapped row's last line and returns it. Rows are
 * "name\naddress", while placeholder rows carry no address and are ignored on tap. The receiver is
 * registered in onCreate and removed in onDestroy, which also stops any scan still running.
 */
package com.braretia.heartrate.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.braretia.heartrate.R;

import java.util.Set;

/**
 * Lists the paired devices and, after a scan, the devices that discovery finds. A tap returns
 * that device's address under EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter adapter;
	/**
	 * Kept as a field because the broadcast receiver adds the devices it finds to it.
	 */
	private ArrayAdapter<String> newDevices;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Backing out returns no device.
		setResult(Activity.RESULT_CANCELED);

		// The button hides itself once tapped, so a scan can be started only once per screen.
		findViewById(R.id.button_scan).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				doDiscovery();
				v.setVisibility(View.GONE);
			}
		});

		final ArrayAdapter<String> pairedDevices = new ArrayAdapter<String>(this,
				R.layout.device_name);
		newDevices = new ArrayAdapter<String>(this, R.layout.device_name);

		final ListView pairedList = (ListView) findViewById(R.id.paired_devices);
		pairedList.setAdapter(pairedDevices);
		pairedList.setOnItemClickListener(deviceClick);
		final ListView newList = (ListView) findViewById(R.id.new_devices);
		newList.setAdapter(newDevices);
		newList.setOnItemClickListener(deviceClick);

		final IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Registered before any scan can start; unregistered in onDestroy.
		registerReceiver(receiver, filter);

		adapter = BluetoothAdapter.getDefaultAdapter();
		final Set<BluetoothDevice> bonded = adapter.getBondedDevices();
		// This placeholder row has no valid address, so tapping it returns nothing.
		if (bonded.isEmpty()) {
			pairedDevices.add(getString(R.string.none_paired));
		} else {
			findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
			for (BluetoothDevice device : bonded) {
				// This "name\naddress" row format is what deviceClick parses.
				pairedDevices.add(device.getName() + "\n" + device.getAddress());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Discovery runs across the whole adapter and would go on after this screen closes.
		adapter.cancelDiscovery();
		unregisterReceiver(receiver);
	}

	private void doDiscovery() {
		setTitle(R.string.scanning);
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
		// A scan already running is stopped so that a fresh one starts.
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		adapter.startDiscovery();
	}

	private final OnItemClickListener deviceClick = new OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View v,
				final int position, final long id) {
			// a row is "name\naddress"; the "none" rows hold no address
			final String row = (String) parent.getItemAtPosition(position);
			// Example: "Strap\n00:11:22:AA:BB:CC" gives "00:11:22:AA:BB:CC". A row with no newline
			// gives -1 + 1 = 0, the whole row, which the check below then rejects.
			final String address = row.substring(row.lastIndexOf('\n') + 1);
			if (!BluetoothAdapter.checkBluetoothAddress(address)) {
				return;
			}
			// Stopped before returning, since the caller connects next and discovery slows a
			// connection down.
			adapter.cancelDiscovery();
			final Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				final BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// paired ones are listed already
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					newDevices.add(device.getName() + "\n" + device.getAddress());
				}
			} else {
				setTitle(R.string.select_device);
				// The none_found row is added only when the scan found no unpaired device.
				if (newDevices.getCount() == 0) {
					newDevices.add(getString(R.string.none_found));
				}
			}
		}
	};
}
