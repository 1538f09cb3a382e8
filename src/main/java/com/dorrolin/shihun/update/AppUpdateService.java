/*
 * Downloads an update package in a started service and reports progress and the result by
 * broadcast. onStartCommand picks the target file, registers the notification channel on Android O
 * and later, posts a "0%" notification, then starts an updateRunnable thread. The thread streams
 * AppUpdateManager.m_APKURL into that file and broadcasts an
 * "android.intent.action.UPDATE_RECEIVER" intent with flag DOWNLOADING for each progress step. It
 * then posts one message to a Handler, which broadcasts DOWNLOAD_COMPLETE (with the file Uri) or
 * DOWNLOAD_FAIL and stops the service. updateDir and updateFile are set before the thread starts
 * and are read by both the thread and the handler.
 */
package com.dorrolin.shihun.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dorrolin.shihun.game.FlurryManager;
import com.dorrolin.shihun.game.GameApp;
import com.dorrolin.shihun.game.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdateService extends Service {
	private File updateDir = null;
	private File updateFile = null;
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;

	private NotificationChannel channeldefault=null;
	private String channelId = "com.tencent.shihun.android";
	@Override
	public IBinder onBind(Intent arg0) {

		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String strName = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.local_apkName"));
		// Uses the external storage root when it is mounted; otherwise m_DownloadDir is treated as
		// a path on its own.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			updateDir = new File(Environment.getExternalStorageDirectory(), AppUpdateManager.m_DownloadDir);
			updateFile = new File(updateDir.getPath(), strName);
		}else{
			updateDir = new File(AppUpdateManager.m_DownloadDir);
			updateFile = new File(updateDir.getPath(), strName);
		}

		updateNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		updateNotification = new Notification();

		// Tapping the notification launches an activity of GameApp.getApp()'s runtime class.
		updateIntent = new Intent(this, GameApp.getApp().getClass());
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);

		updateNotification.icon = GameApp.getApp().getUpdateResourceId("R.drawable.icon");
		String strInfo = "Start Download";
		String strGameName = "Metal Slug : Commander";
		// The literal defaults stay in place if either resource lookup throws.
		try {
			strInfo = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_start_download"));
			strGameName = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_game_name"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		updateNotification.tickerText = strInfo;
		// Notification channels only exist from Android O on
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			channeldefault = new NotificationChannel(channelId, strGameName, NotificationManager.IMPORTANCE_DEFAULT);
			updateNotificationManager.createNotificationChannel(channeldefault);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
		    Notification notif = new Notification.Builder(this).setAutoCancel(true).setContentTitle(strGameName).setContentText("0%").setContentIntent(updatePendingIntent).setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getBaseContext().getResources(), R.drawable.ic_launcher))
                    .setWhen(System.currentTimeMillis()).setChannelId(channelId).build();
            updateNotificationManager.notify(0, notif);

        }
		else
        {
            Notification notif = new Notification.Builder(this).setAutoCancel(true).setContentTitle(strGameName).setContentText("0%").setContentIntent(updatePendingIntent).setSmallIcon(R.drawable.ic_launcher)
                    .setWhen(System.currentTimeMillis()).build();
            updateNotificationManager.notify(0, notif);
        }

		new Thread(new updateRunnable()).start();
		// Returns the default Service start mode; the service stops itself from the handler once
		// the download ends.
		return super.onStartCommand(intent, flags, startId);
	}
	public class updateRunnable implements Runnable {
		/**
		 * The handler is created while onStartCommand constructs the runnable, so it is bound to
		 * the main thread's looper, and stopSelf and the broadcasts run there rather than on the
		 * download thread.
		 */
		private Handler updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case updateRunnable.DOWNLOAD_COMPLETE:
						Uri uri = Uri.fromFile(updateFile);

						try {
							Intent localIntent = new Intent();
							localIntent.setAction("android.intent.action.UPDATE_RECEIVER");
							localIntent.putExtra("urifile", uri);
							localIntent.putExtra("flag", updateRunnable.DOWNLOAD_COMPLETE);
							sendBroadcast(localIntent);
						} catch (Exception e) {
						}

						FlurryManager.LogEvent("EVENT_APPUPDATESERVICE_HANDLEMESSAGE_DOWNLOAD_COMPLETE");

						stopSelf();
						break;
					case updateRunnable.DOWNLOAD_FAIL:
						try {
							Intent localIntent = new Intent();
							localIntent.setAction("android.intent.action.UPDATE_RECEIVER");
							localIntent.putExtra("flag", updateRunnable.DOWNLOAD_FAIL);
							FlurryManager.LogEvent("EVENT_APPUPDATESERVICE_HANDLEMESSAGE_DOWNLOAD_FAIL");
							sendBroadcast(localIntent);
						} catch (Exception e) {
						}
						stopSelf();
						break;
					default:
						stopSelf();
						break;
				}

			}
		};
		/**
		 * A single Message is obtained per runnable, and run sends it exactly once with what set
		 * to the outcome.
		 */
		Message message = updateHandler.obtainMessage();

		static public final int DOWNLOAD_COMPLETE = 0;
		static public final int DOWNLOAD_FAIL = 1;
		static public final int DOWNLOADING  = 2;
	

		/**
		 * Returns the number of bytes written. Any exception propagates to run, which reports
		 * DOWNLOAD_FAIL.
		 */
		public long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
			long totalSize = 0;
			int updateTotalSize = 0;
			HttpURLConnection httpConnection = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(downloadUrl);
				httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
				httpConnection.setConnectTimeout(60000);
				httpConnection.setReadTimeout(60000);
				httpConnection.setRequestProperty("Connection", "close");
				// The content length is read before the response code and is the denominator for
				// the progress percentage.
				updateTotalSize = httpConnection.getContentLength();
				// Any 4xx or 5xx status aborts the download before the file is opened.
				if (httpConnection.getResponseCode() / 100 == 4 || httpConnection.getResponseCode() / 100 == 5) {
					throw new Exception("fail!");
				}

				is = httpConnection.getInputStream();
				// Opening with append false truncates any earlier partial file.
				fos = new FileOutputStream(saveFile, false);
				byte buffer[] = new byte[4096];
				int readsize = 0;
				int readPer = 0;
				while ((readsize = is.read(buffer)) > 0) {


					fos.write(buffer, 0, readsize);
					totalSize += readsize;
					double curPer = totalSize * 100.0 / updateTotalSize;
					// readPer rises by one per chunk, so a broadcast goes out each chunk until
					// readPer catches up with curPer. For example, with 409600 bytes, the first
					// 4096-byte chunk gives curPer 1.0 ≥ 0, which sends "1%" and sets readPer to
					// 1.
					if (curPer >= readPer) {
						readPer += 1;
						// Clamps the text to 100 in case more bytes arrive than the reported
						// length.
						String strCurPer = Integer.toString((int) (curPer > 100 ? 100 : curPer));
						strCurPer = strCurPer+ "%";

						try {
							Intent localIntent = new Intent();
							localIntent.setAction("android.intent.action.UPDATE_RECEIVER");
							localIntent.putExtra("flag", updateRunnable.DOWNLOADING);
							localIntent.putExtra("progress", strCurPer);
							sendBroadcast(localIntent);


						} catch (Exception e) {
						}
					}
				}
			} finally {
				// Runs on success and on failure, so the connection and both streams are released
				// before the result reaches run.
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			}
			return totalSize;
		}

		@Override
		public void run() {

			message.what = updateRunnable.DOWNLOAD_COMPLETE;
			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				// A download that wrote zero bytes counts as a failure even without an exception.
				if (downloadUpdateFile(AppUpdateManager.m_APKURL, updateFile) > 0) {
					updateHandler.sendMessage(message);
				} else {
					message.what = updateRunnable.DOWNLOAD_FAIL;
					updateHandler.sendMessage(message);
				}




			} catch (Exception ex) {
				ex.printStackTrace();
				message.what = updateRunnable.DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);

			}


		} 

	}
}
