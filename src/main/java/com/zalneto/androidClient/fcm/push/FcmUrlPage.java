/*
 * Activity offering a non-cancellable spinner dialog whose title and message come from string
 * resources looked up by name. closeActivityDialog dismisses the dialog from the last show call,
 * so it must follow showActivityProgressDialog.
 */
package com.zalneto.androidClient.fcm.push;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

public class FcmUrlPage extends Activity {
	private ProgressDialog xh_pDialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



	public void showActivityProgressDialog()
	{
		String mModifyDialog = getResources().getString(getResources().getIdentifier("dialogValue_ShowProgress_Title", "string", getPackageName()));
		String mRetryInternet = getResources().getString(getResources().getIdentifier("dialogValue_ShowProgress_Message", "string", getPackageName()));
		// Each call builds a new dialog and replaces this reference, so only the latest dialog can
		// be dismissed.
		xh_pDialog = new ProgressDialog(this);
		xh_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		xh_pDialog.setTitle(mModifyDialog);
		xh_pDialog.setMessage(mRetryInternet);
		xh_pDialog.setIndeterminate(false);
		xh_pDialog.setCancelable(false);
		xh_pDialog.show();
	}

	public void closeActivityDialog()
	{
		xh_pDialog.dismiss();
	}
	
}
