/*
 * Receives FCM messages, shows each one as a notification and reports its click id to the backend.
 * For each message, onMessageReceived builds the notification and stores the data fields url and
 * click_id in static fields, which FcmNotificationReceiver reads when the user taps. It then posts
 * the click id as JSON to the URL in the GCM_push_click string resource. notifyMessage wraps each
 * builder step in its own try, so one missing part of a message does not stop the others.
 */
package com.zalneto.androidClient.fcm.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.helper.AsyncHttpsPostTask;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessagingService extends FirebaseMessagingService {
	private static final String TAG = "MyMessagingService";
	/**
	 * A fixed notification id, so each new message replaces the notification still on screen.
	 */
	private static int status_code = 123;
	private Context context = null;
	public static   String  id  ;
	/**
	 * Overwritten on each message and read by FcmNotificationReceiver on tap; a message with no
	 * url key leaves it null.
	 */
	public static   String  url  ;

	@Override
	public void onCreate() {
		super.onCreate();
        try {
			context = this;
			LedoSdkLog.i("notifyMessage", "fcm消息接收服务", true, false);
        }
        catch (Exception e){
            LedoSdkLog.w("notifyMessage", "fcm消息接收服务", true, false);
        }
	}

	@Override
	public void onMessageReceived(final RemoteMessage remoteMessage) {
        try {
			LedoSdkLog.i("MyMessagingService", "remoteMessage:", true, false);

			context = this;
			notifyMessage(remoteMessage);
			url = remoteMessage.getData().get("url");
			id = remoteMessage.getData().get("click_id");
			LedoSdkLog.i("onMessageReceived", "click_id:"+ id, true, false);

        }
        catch (Exception e)
        {
            LedoSdkLog.w("TAG", "onMessageReceived"+"title" + remoteMessage.getNotification().getTitle() + ":" + remoteMessage.getNotification().getBody() +":"+remoteMessage.getFrom() , true, false);
        }
		// This post runs outside the try, so it is attempted for every message, even when reading
		// the data failed.
		int resourcesId_GCM_push_register_id = context.getResources().getIdentifier
				("GCM_push_click", "string", context.getPackageName());
		String mGCM_Push_Click = context.getResources().getString(resourcesId_GCM_push_register_id);
        String click_id = id;
		JSONObject jobj=new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so when id is null the posted body
			// is {}.
			jobj.put("click_id",click_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncHttpsPostTask postClickTask = new AsyncHttpsPostTask(mGCM_Push_Click, jobj.toString(), new INetTaskListener() {
			@Override
			public String getResult(String result) {
				LedoSdkLog.i("click_id_result", "click_id_result:"+result, true, false);
				return null;
			}

			@Override
			public void onNetInterrupt() {

			}
		});
		postClickTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void notifyMessage(RemoteMessage remoteMessage) {


        try
        {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(context.NOTIFICATION_SERVICE);
			Notification.Builder notificationBuilder = new Notification.Builder(context);
			// endsWith on the empty string is true only for an empty ticker; then the notification
			// body is used instead, when the message has one.
			if (remoteMessage.getData().get("ticker")!=null&&remoteMessage.getNotification()!=null&&"".endsWith(remoteMessage
					.getData().get("ticker")))
                notificationBuilder.setTicker(remoteMessage.getNotification().getBody());
            else
            {
                try
                {
                    // An absent ticker key gives a null ticker.
                    notificationBuilder.setTicker(remoteMessage.getData().get("ticker"));
                }
                catch (Exception e)
                {
                    LedoSdkLog.w("notifyMessage1", "ticker"+e.toString(), false, false);
                }

            }

            try
            {
                // With no notification payload, getNotification returns null; the exception is
                // logged and the title stays unset.
                notificationBuilder.setContentTitle(remoteMessage.getNotification().getTitle());
            }
            catch (Exception e)
            {
                LedoSdkLog.w("notifyMessage2", "title"+e.toString(), true, false);
            }
			try {
				notificationBuilder.setContentText(remoteMessage.getNotification().getBody());
			}
			catch (Exception e){
				LedoSdkLog.w("notifyMessage3", "getBody" + e.toString(), true, false);
			}
			try {
				// getIdentifier returns 0 if the app has no fcm_icon drawable.
				notificationBuilder.setSmallIcon(context.getResources().getIdentifier("fcm_icon", "drawable", context.getPackageName()));
			}
			catch (Exception e){
				LedoSdkLog.w("notifyMessage:", "setSmallIcon" + e.toString(), true, false);

			}
			LedoSdkLog.i("notifyMessage:", "setLargeIcon", false, false);
            notificationBuilder.setWhen(System.currentTimeMillis());
            // DEFAULT_ALL uses the default sound, vibration and lights.
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
            Intent responseIntent = new Intent(context, com.zalneto.androidClient.fcm.push.FcmNotificationReceiver.class);
			int flag_value=Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TOP;
			responseIntent.setFlags(flag_value);
            // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous pending intent and
            // creates a new one, so only the latest tap intent is live.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0, responseIntent,PendingIntent.FLAG_CANCEL_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
            // Auto-cancel removes the notification when it is tapped.
            notificationBuilder.setAutoCancel(true);
			notificationManager.notify(status_code, notificationBuilder.build());
        }
        catch (Exception e)
        {
            LedoSdkLog.w("notifyMessage4", e.toString(), true, false);
        }

	}


}
