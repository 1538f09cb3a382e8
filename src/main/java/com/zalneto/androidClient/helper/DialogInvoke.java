package com.zalneto.androidClient.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.fragments.HistoryLoginRecord;

public class DialogInvoke
{
	/**
	 * Public so it can be dismissed from outside. Each call to historyLoginUser replaces it.
	 */
	public static Dialog mHistoryUserDialog;

	private static ProgressDialog mLoadingDialog;

	/** A message with two buttons: the first button's text and listener, then the second's. */
	public static void customDialog(Context context, String message, String firstButton, String secondButton,
			DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener)
	{
		// The first button is the positive one and the second the negative one, so their placement
		// follows the theme.
		new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
				.setMessage(message)
				.setPositiveButton(firstButton, firstListener)
				.setNegativeButton(secondButton, secondListener)
				.show();
	}

	/** The list of the accounts that logged in on this device. */
	public static void historyLoginUser(MainActivity activity, HistoryLoginRecord adapter)
	{
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		mHistoryUserDialog = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert)
				.setView(list)
				.show();
	}

	public static void showLoadingDialog(Activity activity)
	{
		// Closing the earlier dialog first keeps at most one open, so closeLoadingDialog always
		// reaches the one on screen.
		closeLoadingDialog();
		// The strings are looked up by name at run time and must exist in the app's package; if
		// one is missing, getString throws. The dialog is indeterminate and cannot be cancelled.
		mLoadingDialog = ProgressDialog.show(activity,
				activity.getString(activity.getResources().getIdentifier("dialogValue_ShowProgress_Title", "string", activity.getPackageName())),
				activity.getString(activity.getResources().getIdentifier("dialogValue_ShowProgress_Message", "string", activity.getPackageName())),
				true, false);
	}

	public static void closeLoadingDialog()
	{
		if (mLoadingDialog != null)
		{
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}
}
