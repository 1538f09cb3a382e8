/*
 * Receives the alarm broadcasts that LocalNotificationManager schedules and turns each one into a
 * status-bar notification. The extras "classname", "appname", "content", "index" and "iconid" are
 * read from the intent. Tapping the notification opens the named activity class within this
 * package. The "index" value serves as both the PendingIntent request code and the notification
 * ID, so a later alarm with the same index replaces the earlier notification.
 */
package com.dorrolin.shihun.game;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocalNotificationBroadcastReceiver extends 
BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String content = intent.getStringExtra("content");
		Log.i("ahlm", "receive: alarm content" + content);
		
		String className = intent.getStringExtra("classname");
		String appName = intent.getStringExtra("appname");
		String msg_content = intent.getStringExtra("content");
		int intent_id = intent.getIntExtra("index", 0);
		int icon_id = intent.getIntExtra("iconid", 0);
		// A missing class name or an icon ID of 0 (the default when "iconid" is absent) ends the
		// broadcast without a notification.
		if (className == null || className.equals("") || icon_id == 0) {
			return;
		}
		NotificationManager notificationManager;
		try {
			notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			Intent openIntent = new Intent();
			Log.i("ahlm", className);
			openIntent.setClassName(context.getPackageName(), className);
			// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code.
			PendingIntent pIntent = PendingIntent.getActivity(context, intent_id, openIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			// This object is filled in but never posted; shownNotification, with the launcher icon,
			// is the one shown.
			Notification notification = new Notification();
			notification.icon = icon_id;
			notification.defaults = Notification.DEFAULT_ALL;
			notification.tickerText = appName;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			Notification shownNotification = new Notification.Builder(context)
				.setAutoCancel(true)
				.setContentTitle(appName)
				.setContentText(msg_content)
				.setContentIntent(pIntent)
				.setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis()).
				build();
			// Any failure while building or posting is swallowed, so the broadcast finishes
			// quietly either way.
			notificationManager.notify(intent_id, shownNotification);

		} catch (Exception e) {
		}
	}
}
