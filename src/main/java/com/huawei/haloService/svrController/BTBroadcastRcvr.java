/*
 * Listens for Bluetooth discovery, bonding and ACL connection broadcasts and logs them.
 * register_action builds the filter, keeps the given context and registers this receiver with it.
 * onReceive uses that stored context when a bond completes, so register_action must run before
 * that happens. On BOND_BONDED it also logs the descriptor of each input device present at that
 * moment, via InputManager. The ACL actions match no branch in onReceive, so they only produce the
 * first log line.
 */
package com.huawei.haloService.svrController;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.input.InputManager;
import android.util.Log;
import android.view.InputDevice;


public class BTBroadcastRcvr extends BroadcastReceiver {
	private final String _LOG_TAG = "halo_BT";
	private Context ctx;
	private ControllerContentProvider ccp = null;

    public BTBroadcastRcvr() {
    	// init content provider before first use
    	ccp = new ControllerContentProvider();
    }

 
   @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        Log.d(_LOG_TAG, "++++ in onReceive: " + action);

        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // The BluetoothDevice parcelable comes from the intent extras, under EXTRA_DEVICE.
            BluetoothDevice device = intent.getExtras().getParcelable(BluetoothDevice.EXTRA_DEVICE);
            Log.d(_LOG_TAG, "FOUND device: " + device.getName() + " state: "
                    + device.getBondState());
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            BluetoothDevice device = intent.getExtras().getParcelable(BluetoothDevice.EXTRA_DEVICE);
            // -1 is the default when the extra is missing; it matches none of the bond-state
            // branches below.
            int bond_st = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            int prev_bond_st = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
     
            Log.d(_LOG_TAG, "name=" + device.getName() + "  BONDED to device PREVIOUS_BOND_STATE: " + prev_bond_st);
            if (device.getUuids() != null)
            	Log.d(_LOG_TAG, "uuid: " + device.getUuids().toString());
            
            if (bond_st == BluetoothDevice.BOND_BONDED) {
            	String addr = device.getAddress();
            	Log.d(_LOG_TAG, "BONDED to device: " + device.getName() + " addr:" + addr + " state: "
            			+ device.getBondState());
            	// ccp is set in the constructor, so this block runs on every completed bond.
            	if (ccp != null) {
            		// ctx is the context saved by register_action.
            		Log.d("test", "!!! ctx=" + ctx.toString());
            		InputManager im =(InputManager)ctx.getSystemService(Context.INPUT_SERVICE);
            		// These are the ids present now. getInputDevice can return null for one
            		// removed between the two calls, hence the null check.
            		int [] deviceIds = im.getInputDeviceIds();
            		for (int i = 0; i < deviceIds.length; i++) {
            			InputDevice id = im.getInputDevice(deviceIds[i]);
            			if (id != null) {
                            Log.d("rcv_test", "!!! dev[" + i + "]=" + id.getDescriptor() + "  devid=" + deviceIds[i]);
            			}
            		}
            	}
            } else if (bond_st == BluetoothDevice.BOND_BONDING) {
                Log.d(_LOG_TAG, "BONDING to device: " + device.getName() + " state: "
                        + device.getBondState());
            } else if (bond_st == BluetoothDevice.BOND_NONE) {
            	Log.d(_LOG_TAG, "NO BOND to device: " + device.getName() + " state: "
            			+ device.getBondState());
            }
        }
    }

 
	public void register_action (Context ctx) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		// Register the BroadcastReceiver
		this.ctx = ctx;
		// The registration lasts until unregisterReceiver is called on this same context.
		ctx.registerReceiver(this, filter);
	}

}
