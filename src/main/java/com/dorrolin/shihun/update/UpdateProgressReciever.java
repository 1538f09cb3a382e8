/*
 * Reacts to update broadcasts whose "flag" extra selects one of three
 * AppUpdateService.updateRunnable states. DOWNLOADING shows or updates a progress dialog with the
 * "progress" text. DOWNLOAD_COMPLETE dismisses it and offers to install the package found at the
 * "urifile" Uri. DOWNLOAD_FAIL dismisses it and offers one button that shuts the downloader down
 * and exits. Texts come from update resources, with English fallbacks, and every dialog is
 * attached to Utils.currentActivity.
 */
package com.dorrolin.shihun.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.dorrolin.shihun.game.GameApp;
import com.dorrolin.shihun.game.JniProxy;

import java.io.File;
import java.lang.reflect.Field;

public class UpdateProgressReciever extends BroadcastReceiver {

	/**
	 * Kept only while the same receiver instance handles later broadcasts; created on the first
	 * DOWNLOADING broadcast and reused after that.
	 */
	private ProgressDialog m_ProDialog;
	
	

	@Override
	public void onReceive(Context context, Intent intent) {

		
		// English fallbacks, each replaced by its update resource. A failed lookup abandons the
		// rest, so later strings keep these values.
		String STRINFO_GAME_NAME = "Metal Slug : Commander";
		String STRINFO_DOWNLOAD_FINISH_TIP = "DownLoad Successfully，Click ‘OK’ to install！";
		String STRINFO_SURE = "OK";
		String STRINFO_DOWNLOAD_FAIL = "Download Failed!";
		String STRINFO_NET_CONNECT_RETRY_TIP = "Check your net connection,restart the client to try again!";
		String STRINFO_UPDATING_TIP = "Is Updateing,please keep the client is openned.Progress:";
		try {
			STRINFO_GAME_NAME = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_game_name"));
			STRINFO_DOWNLOAD_FINISH_TIP = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_download_finish_tip2"));
			STRINFO_SURE = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_sure"));
			STRINFO_DOWNLOAD_FAIL = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_download_fail"));
			STRINFO_NET_CONNECT_RETRY_TIP = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_net_connect_retry_tip"));
			STRINFO_UPDATING_TIP = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_updating_tip"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Bundle bundle = intent.getExtras();
		// The intent must carry extras; an absent "flag" reads as 0.
		int state = bundle.getInt("flag");
		switch (state) {
			case AppUpdateService.updateRunnable.DOWNLOAD_COMPLETE:
				if (m_ProDialog != null) {
					m_ProDialog.dismiss();
				}
				Uri uri = (Uri) bundle.get("urifile");
				try {
					final Intent intentUpdate = new Intent(Intent.ACTION_VIEW);
					if(null != intent)
					{
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
						{
							intentUpdate.setDataAndType(uri, "application/vnd.android.package-archive");
						}
						else
						{
							intentUpdate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							File file = new File(uri.getPath());
							uri = FileProvider.getUriForFile(
									context,
									context.getPackageName() + ".fileprovider",
									file);
							intentUpdate.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							intentUpdate.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intentUpdate.setDataAndType(uri, "application/vnd.android.package-archive");
						}
					}
					else
					{
						return;
					}

					// Utils.currentActivity must point to a live activity when the broadcast
					// arrives, or the dialog can't be built.
					AlertDialog.Builder builder = new AlertDialog.Builder(Utils.currentActivity,android.R.style.Theme_Material_Light_Dialog_Alert);
					builder.setTitle(STRINFO_GAME_NAME);
					builder.setMessage(STRINFO_DOWNLOAD_FINISH_TIP);
					builder.setPositiveButton(STRINFO_SURE,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Utils.currentActivity.startActivity(intentUpdate);

								// 加个判断，若点击确定下载按钮则不关闭AlertDialog
								try {
									// getDeclaredField only sees fields declared by that exact
									// class, so the lookup moves from the dialog's class up to its
									// parent, where mShowing is expected.
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
									field.setAccessible(true);
									// 设置mShowing值，欺骗android系统
									field.set(dialog, false);
								} catch (NoSuchFieldException e) {
									e.printStackTrace();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								}
							}
						});
					// Not cancelable, so back presses and outside taps can't close it; the
					// positive button is the only way out.
					builder.setCancelable(false);

					builder.create().show();
				} catch (Exception e) {

				}
				break;
			case AppUpdateService.updateRunnable.DOWNLOAD_FAIL:
				if (m_ProDialog != null) {
					m_ProDialog.dismiss();
				}
	
				AlertDialog.Builder builder = new AlertDialog.Builder(Utils.currentActivity,android.R.style.Theme_Material_Light_Dialog_Alert);
				builder.setTitle(STRINFO_DOWNLOAD_FAIL);
				builder.setMessage(STRINFO_NET_CONNECT_RETRY_TIP);
				builder.setPositiveButton(STRINFO_SURE,
						new DialogInterface.OnClickListener() {
		
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Stops the downloader, releases the native side, finishes the app
								// and ends the process, in that order.
								AsynFileDownloader.ShutDown();
								JniProxy.release();
								GameApp.getApp().finish();
								System.exit(0);
							}
						});
				builder.setCancelable(false);
				builder.create().show();
				break;
			// The "progress" text is appended to the updating message.
			case AppUpdateService.updateRunnable.DOWNLOADING:
				String progress = bundle.getString("progress");
				if (null != m_ProDialog) {
					m_ProDialog.setMessage(STRINFO_UPDATING_TIP + progress);
				} else {
					m_ProDialog = ProgressDialog
							.show(Utils.currentActivity,
									"",
									STRINFO_UPDATING_TIP
											+ progress, true);
				}
				break;
			default:
				break;
		}
	}

}
