/*
 * Firebase token-refresh service with an empty refresh hook; tokens are uploaded in
 * FcmPush.getRegId instead.
 */
package com.zalneto.androidClient.fcm.push;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyIDService extends FirebaseInstanceIdService {
	private static final String TAG = "MyIDService";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
	public void onTokenRefresh() {
	}

}
