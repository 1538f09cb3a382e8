package com.huawei.haloService;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.huawei.haloService.svrController.BTBroadcastRcvr;

/**
 * Background service whose only work is to register a Bluetooth event receiver when it is created,
 * until it is destroyed.
 */
public class HaloService extends Service {
	private static final String TAG = "HaloService";
	Context context;
    BTBroadcastRcvr bt_rcv;
	// Binder given to clients
    IBinder mBinder;
    // Allows clients to call a method when they rebind.
    boolean mAllowRebind = false;
    int mStartMode = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    @Override
    public boolean onUnbind(Intent intent) {
        // All clients have unbound with unbindService()
        return mAllowRebind;
    }
    @Override
    public void onRebind(Intent intent) {
        // A client is binding to the service with bindService(),
        // after onUnbind() has already been called
    }

	@Override
	public void onCreate() {
		mAllowRebind = false;
		super.onCreate();
		Log.v(TAG, "~~~IN onCreate()");
		// The receiver is registered on the base context and keeps that context for its input
		// device lookups.
		context = this.getBaseContext();

		// start broadcast receiver for bluetooth device events
    	bt_rcv = new BTBroadcastRcvr();
    	bt_rcv.register_action(context);
    	
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Keeps the default start mode from Service. The intent is null when the system restarts
		// the service after killing it.
		int ret = super.onStartCommand(intent, flags, startId);
		if  (intent != null) {
		Log.v(TAG, "~~~IN onStartCommand()");
		}

		return ret;
	}
	@Override
	public void onDestroy() {
        Log.v(TAG, "!!!~IN onDestroy().");
		// The Bluetooth receiver goes with the service that registered it.
		context.unregisterReceiver(bt_rcv);
		super.onDestroy();
	}

}
