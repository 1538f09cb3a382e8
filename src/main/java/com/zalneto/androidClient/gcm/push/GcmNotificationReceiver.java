package com.zalneto.androidClient.gcm.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zalneto.androidClient.GCMIntentService;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.helper.AsyncHttpsPostTask;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.loggather.LogRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a tap on a push notification: reports the click id and brings the game activity forward.
 */
public class GcmNotificationReceiver extends BroadcastReceiver {
	private String url;
	@Override
	public void onReceive(Context context, Intent intent) {
				
		
		// A tap may start the process anew, before the SDK has made its log.
		LogRecord.CreateLogRecord(context);
		LogRecord.GetLogRecord().WriterLog("GcmNotificationReceiver: onReceive: "+"||| ");
		// The report URL comes from the app's resources, so a tap is reported also after the game
		// activity is gone.
		url = context.getResources().getString(context.getResources().getIdentifier("GCM_push_click", "string", context.getPackageName()));
		JSONObject mjsonObject = new JSONObject();
		try {
			mjsonObject.put("click_id", GCMIntentService.click_id);
			LogRecord.GetLogRecord().WriterLog("GcmNotificationReceiver: onReceive: "+"||| "+"click_id : "+GCMIntentService.click_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The click report is sent and forgotten; the reply and any network failure are both
		// ignored.
		new AsyncHttpsPostTask(url, mjsonObject.toString(), new INetTaskListener() {


					@Override
					public String getResult(String params) {

						return null;
					}

					@Override
					public void onNetInterrupt() {
					}
				}).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
		
			// The game activity is started whether or not GCMIntentService.url is set.
			if(GCMIntentService.url != null && !"".equals(GCMIntentService.url)){
			context.startActivity(gameIntent(context).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}else{
			Intent i = gameIntent(context);
			// NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP reuses
			// the running game activity instead of stacking a new one.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		}
	}

	// The game activity, or the app's launcher when no game activity has been set in this process.
	private static Intent gameIntent(Context context) {
		if (LedoCore.gameActivity == null) return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return new Intent(context, LedoCore.gameActivity.getClass());
	}
}
