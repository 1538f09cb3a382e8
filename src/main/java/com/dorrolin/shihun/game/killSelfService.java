package com.dorrolin.shihun.game;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * Relaunches the package named by "PackageName" after "Delayed" milliseconds, then stops.
 */
public class killSelfService extends Service {
	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent launch = getPackageManager().getLaunchIntentForPackage(intent.getStringExtra("PackageName"));
				if (launch != null) {
					launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(launch);
				}
				stopSelf(startId);
			}
		}, intent.getLongExtra("Delayed", 0));
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
