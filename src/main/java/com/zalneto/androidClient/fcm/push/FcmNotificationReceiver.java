/*
 * Handles the tap on a push notification; MyMessagingService points its notification at this
 * receiver. It collapses the notification shade, then brings the game activity forward in a new
 * task, clearing any activities above it. Both branches start the same activity and differ only
 * when that start throws. With no URL stored, the error is only logged. With a URL in
 * MyMessagingService.url, the app's launcher activity is started instead.
 */
package com.zalneto.androidClient.fcm.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.helper.LedoSdkLog;

import java.lang.reflect.Method;

public class FcmNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		collapseStatusBar(context);

		if(MyMessagingService.url==null||"".equals(MyMessagingService.url)) {
			try {
				Intent gameIntent = new Intent(context, LedoCore.gameActivity.getClass());
				// NEW_TASK is required because a receiver's context is not an activity; CLEAR_TOP
				// returns to an existing game instance.
				int flag_value = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
				gameIntent.setFlags(flag_value);
				LedoSdkLog.i("FcmNotificationReceiver", "changetogameactivity", false, false);
				context.startActivity(gameIntent);
			} catch (Exception e) {
				LedoSdkLog.w("FcmNotificationReceiver", "url为null" + e.toString(), false, false);
			}
		}else{
			// With a URL the game activity is started too; if that throws, such as with no game
			// activity yet, the app's launcher is started after the failure is logged.
			try {
				Intent gameIntent = new Intent(context, LedoCore.gameActivity.getClass());
				int flag_value = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
				gameIntent.setFlags(flag_value);
				context.startActivity(gameIntent);
			}
			catch (Exception e){
				LedoSdkLog.w("FcmNotificationReceiver", "url"+MyMessagingService.url+"::"+ e.toString(), false, false);
				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				int flag_value = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
				launchIntent.setFlags(flag_value);
				LedoSdkLog.i("FcmNotificationReceiver", "changetogameactivity", false, false);
				context.startActivity(launchIntent);
			}
	}
		}

	// collapses the notification shade through the hidden StatusBarManager API
	private static void collapseStatusBar(Context context){
		try {
			// Uses reflection on the status bar service; any failure is logged and the tap is
			// still handled.
			Object statusBarService = context.getSystemService("statusbar");
			Method method = statusBarService.getClass().getMethod("collapsePanels");
			method.invoke(statusBarService);
		} catch (Exception e) {
			LedoSdkLog.w("FcmNotificationReceiver",  "collapseStatusBar() " + e, false, false);
		}
	}
}
