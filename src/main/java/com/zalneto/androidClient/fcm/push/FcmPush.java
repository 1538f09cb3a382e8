/*
 * Sets up Firebase messaging and registers this device's token with the game's backend. init
 * builds the default FirebaseApp from the given application id unless one already exists, then
 * calls getRegId with the last user id and LedoCore.gameID_. getRegId posts a JSON body with
 * gcmRegId, appid and userid to the URL in the GCM_push_register_id string resource, off the
 * calling thread. The result is only logged.
 */
package com.zalneto.androidClient.fcm.push;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.helper.AsyncHttpsPostTask;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.manager.DataManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmPush {

	private static final String TAG = "FcmPush";

	public static void init(Context context, String app_id) {
		String uid = "";
		// A null context, a null app id or an empty app id skips everything.
		if (context != null && app_id != null)
			if (!"".equals(app_id)) {
				try {
					FirebaseOptions options = new FirebaseOptions.Builder()
							.setApplicationId(app_id)
							.build();
					// Initialising only when no app exists avoids creating the default app twice,
					// which FirebaseApp rejects.
					if(FirebaseApp.getApps(context).isEmpty()){
						FirebaseApp.initializeApp(context, options);
					}
					Log.i(TAG, "FirebaseAPP初始化完成");
					try {
						// If this throws, uid keeps its empty initial value and registration still
						// runs with that user id.
						uid = DataManager.GetDataManager().GetLastUserid();
					}
					catch (Exception e) {
						Log.i(TAG, "FirebaseAPP初始化获取uid失败");
					}
					if (uid != null && LedoCore.gameID_ != null) {
						getRegId(context, LedoCore.gameID_, uid);
					}
				}
				catch (Exception e){
					Log.w(TAG, "FirebaseAPP初始化异常"+e.toString());
				}
			}
	}

	public static void getRegId(Context appContext, String appId, String uid) {
		try {
			String regId = "";
			// With no Firebase app the token stays empty and nothing is posted.
			if (!FirebaseApp.getApps(appContext).isEmpty()) {
				regId = FirebaseInstanceId.getInstance().getToken();
			}
			int resourcesId_GCM_push_register_id = appContext.getResources().getIdentifier
					("GCM_push_register_id", "string", appContext.getPackageName());
			String mGCM_Push_RegisterUrl = appContext.getResources().getString(resourcesId_GCM_push_register_id);
			if (regId.equals("")) {
				Log.i(TAG, "注册regId为空");
			}
			else{
				Log.i(TAG, "appid  =  "+DataManager.GetDataManager().GetLastUserid().toString());
				Log.i(TAG, "注册regId  =  "+regId);
				JSONObject jobj=new JSONObject();
				try {
					jobj.put("gcmRegId",regId);
					jobj.put("appid",appId);
					jobj.put("userid",uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AsyncHttpsPostTask guavaTask = new AsyncHttpsPostTask(mGCM_Push_RegisterUrl, jobj.toString(), new INetTaskListener() {
					@Override
					public String getResult(String result) {
						System.out.println();
						Log.i(TAG,"上传结果result"+result.toString());
						return null;
					}

					@Override
					public void onNetInterrupt() {
						Log.i(TAG,"onNetInterrupt");
					}
				});
				// The thread-pool executor lets this post run alongside other AsyncTasks instead
				// of waiting in the serial queue.
				guavaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

		}
		catch (Exception e){

		}
	}

}
