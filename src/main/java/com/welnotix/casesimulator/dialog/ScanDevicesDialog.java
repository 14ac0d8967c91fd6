/*
 * Builds and shows a dialog that lists the bonded Bluetooth devices, then the ones a discovery
 * finds, each row as "name\naddress". A receiver registered on the activity adds found devices and
 * switches the title when discovery ends. A click takes the address from the row and hands it to
 * the activity's connectDevice, then dismisses. Any dismissal, by a pick or a cancel, runs
 * stopScan, which cancels discovery and unregisters the receiver once; onDestroyDialog does the
 * same and drops the dialog.
 */
package com.welnotix.casesimulator.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnotix.casesimulator.BluetoothTradeActivity;
import com.welnotix.casesimulator.R;
import com.welnotix.casesimulator.model.BicepsActivity;
import com.welnotix.casesimulator.model.BicepsDialog;

/**
 * Lists the paired devices and those a discovery scan finds, as "name\naddress". Picking one
 * connects the BluetoothTradeActivity to it.
 */
public class ScanDevicesDialog extends BicepsDialog
{
	/**
	 * Intent extra key the picked address travels under to connectDevice; the trade tests build
	 * their connect intents with it too.
	 */
	public static String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter bluetoothAdapter;
	private ArrayAdapter<String> devicesAdapter;
	private TextView title;
	private BroadcastReceiver receiver;

	/**
	 * The dialog is shown as soon as it is built. The activity must be a BluetoothTradeActivity,
	 * because the click handler casts it to one.
	 */
	public ScanDevicesDialog(BicepsActivity activity)
	{
		this.activity = activity;
		show();
	}

	private void show()
	{
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		myDialog = new Dialog(activity, R.style.DialogTheme);
		myDialog.setContentView(R.layout.dialog_scan_devices);
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);

		title = (TextView) myDialog.findViewById(R.id.title);
		title.setText(activity.getString(R.string.scan_devices_scanning));

		devicesAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		// Bonded devices go in first, so they head the list; finding one of them again adds
		// nothing, because addDevice skips duplicates.
		for (BluetoothDevice device : bluetoothAdapter.getBondedDevices())
			addDevice(device);

		ListView devicesList = (ListView) myDialog.findViewById(R.id.devicesList);
		devicesList.setAdapter(devicesAdapter);
		devicesList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				activity.playSound(R.raw.button_click);
				// The scan is stopped before the connection starts, and the receiver stays
				// registered until the dismiss below.
				bluetoothAdapter.cancelDiscovery();

				String info = devicesAdapter.getItem(position);
				Intent intent = new Intent();
				// The address is the text after the last newline, e.g. "Bob\n00:11:22:33:44:0B"
				// gives "00:11:22:33:44:0B", even when the name itself holds a newline.
				intent.putExtra(EXTRA_DEVICE_ADDRESS, info.substring(info.lastIndexOf('\n') + 1));
				((BluetoothTradeActivity) activity).connectDevice(intent, true);
				myDialog.dismiss();
			}
		});

		receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// ACTION_FOUND carries the device in EXTRA_DEVICE; the finished action only swaps
				// the "scanning" title for "select".
				if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction()))
					addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
				else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction()))
					title.setText(activity.getString(R.string.scan_devices_select));
			}
		};
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Registered on the activity, so it must be unregistered there; a non-null receiver field
		// marks it as registered.
		activity.registerReceiver(receiver, filter);

		// a dialog closed by a pick or a tap outside stops scanning too
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				stopScan();
			}
		});

		// A discovery already running is cancelled first, so the scan starts over.
		if (bluetoothAdapter.isDiscovering())
			bluetoothAdapter.cancelDiscovery();
		bluetoothAdapter.startDiscovery();

		myDialog.show();
	}

	private void addDevice(BluetoothDevice device)
	{
		// String concatenation turns a null name into "null", so the row still ends with the
		// address.
		String info = device.getName() + "\n" + device.getAddress();
		// getPosition compares rows with equals, so a device reported twice shows once.
		if (devicesAdapter.getPosition(info) < 0)
			devicesAdapter.add(info);
	}

	private void stopScan()
	{
		// The null check makes repeat calls do nothing: a dismiss followed by onDestroyDialog
		// unregisters only once, and a second unregister would throw IllegalArgumentException.
		if (receiver != null)
		{
			bluetoothAdapter.cancelDiscovery();
			activity.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public void onCreateDialog()
	{

	}

	@Override
	public void onDestroyDialog()
	{
		// The dismiss below fires the dismiss listener, whose stopScan is then a no-op.
		stopScan();
		if (myDialog != null)
		{
			myDialog.dismiss();
			myDialog = null;
		}
	}
}
