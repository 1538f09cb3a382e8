/*
 * Registers the device for Google Cloud Messaging and reports its registration id to the app's
 * server. GetInstance keeps one shared helper, and RemoveInstance clears it so that the next
 * GetInstance builds a new one. openGcmPush takes one of three paths. When no id is stored it
 * starts GCM registration. When GCMRegistrar marks the id as already on the server it does
 * nothing. Otherwise it posts the id with the app and user ids in the background.
 */
package com.zalneto.androidClient.gcm.push;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.helper.AsyncHttpsPostTask;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.loggather.LogRecord;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmPushHelper {
	AsyncTask<Void, Void, Void> mRegisterTask;
	static private GcmPushHelper instance_ = null;
	private static Context mContext;

	/**
	 * Public, and it writes the static context, so building a helper directly also replaces the
	 * context that the shared instance uses.
	 */
	public GcmPushHelper(final Context context) {
		mContext = context;
	}

	public static GcmPushHelper GetInstance(final Context context) {
		if (instance_ == null) {
			instance_ = new GcmPushHelper(context);
		}
		return instance_;
	}

	public static void RemoveInstance() {
		instance_ = null;
	}

	public void openGcmPush(String appid, String userid) {
		String url = mContext.getResources().getString(mContext.getResources().getIdentifier("GCM_push_register_id", "string", mContext.getPackageName()));

		// 检查是否已经注册
		String regId = GCMRegistrar.getRegistrationId(mContext);
		// Logging calls toString on the ids, so LedoCore.gcmSenderID must be set before this
		// method runs, and appid and userid must be non-null whenever the upload branch is taken.
		LogRecord.GetLogRecord().WriterLog(this.toString() + "regId: ||| " + regId.toString());
		LogRecord.GetLogRecord().WriterLog(this.toString() + "senderId: ||| " + LedoCore.gcmSenderID.toString());

		if (regId.equals("")) {
			// 注册到GCM
			GCMRegistrar.register(mContext, LedoCore.gcmSenderID);
			LogRecord.GetLogRecord().WriterLog("regId = null" + "senderId: ||| " + LedoCore.gcmSenderID.toString());
		} else {
			if (GCMRegistrar.isRegisteredOnServer(mContext)) {
				LogRecord.GetLogRecord().WriterLog("GCMRegistrar.isRegisteredOnServer() ||| ");
				return;
			} else {
				LogRecord.GetLogRecord().WriterLog("userId = " + "||| " + userid.toString());
				LogRecord.GetLogRecord().WriterLog("appid  = " + "||| " + appid.toString());
				// 上传到服务器
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("gcmRegId", regId);
					jsonObject.put("appid", appid);
					jsonObject.put("userid", userid);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The post runs on the shared thread pool, and its listener only logs the reply or
				// the failure.
				new AsyncHttpsPostTask(url, jsonObject.toString(), new INetTaskListener() {
					public String getResult(String params) {
						System.out.println();
						LogRecord.GetLogRecord().WriterLog("getResult() ||| ");
						return null;
					}

					@Override
					public void onNetInterrupt() {
						LogRecord.GetLogRecord().WriterLog("onNetInterrupt() ||| ");
					}
  
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);					
			}
		}
	}

}
