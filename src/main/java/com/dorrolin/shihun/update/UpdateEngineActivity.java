package com.dorrolin.shihun.update;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.dorrolin.shihun.game.GameApp;
import com.dorrolin.shihun.game.GameJNILib;

import java.io.File;
import java.util.Properties;

/**
 * The update screen: checks the server for a newer APK and, when there is one, downloads it with
 * AppUpdateService while UpdateProgressReciever shows the progress and the install prompt;
 * otherwise it hands over to the game with the result 99999999. Its static members are the game's
 * files and the downloads that the engine asks for.
 */
public class UpdateEngineActivity extends Activity {
	public static final int RESULT_UPDATE_FINISHED = 99999999;

	/** True once the game's library is in place, so that the native side may be called. */
	public static boolean HasCopiedSo = false;

	private static UpdateEngineActivity sInstance;
	private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

	/** The server-list download that the engine asked for: 0 running or none, 1 done, -1 failed. */
	private static volatile int sStatus = 0;
	private static String sStatusFile = "";

	private TextView mProgressText;
	private UpdateProgressReciever mProgressReceiver;

	/** The game's writable root; made when first asked for. */
	public static String getAssetsOutDir() {
		File dir = new File(GameApp.getApp().getApplicationContext().getFilesDir(), "gamedata");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** Where the files that come with the APK are kept once out of it. */
	public static String getApkDir() {
		File dir = new File(getAssetsOutDir(), "apk");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** The app's private folder, ending in '/', where a downloaded game library goes. */
	public static String getAppPrivateDir() {
		return GameApp.getApp().getApplicationContext().getFilesDir().getAbsolutePath() + "/";
	}

	/** Deletes a file, or a folder with all it holds. */
	public static void RemoveDir(String path) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				RemoveDir(child.getAbsolutePath());
			}
		}
		file.delete();
	}

	/** The game's settings, config.ini in the APK's assets, or null without one. */
	public static Properties getmProperties() {
		return Utils.loadConfig(GameApp.getApp().GetInnerAssetFile("config.ini"));
	}

	/**
	 * Fetches the URL list from the update server, then the file under urlKey's URL into subDir
	 * of the writable root, in the background. GetStatus tells when it is over.
	 */
	public static void DownloadOneFileByAsyn(final String urlListFile, final String urlKey, final String fileName, final String subDir) {
		sStatus = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String out = getAssetsOutDir();
				String updateUrl = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.update_url"));
				String target = out + "/" + subDir + "/" + fileName;
				boolean done = false;
				new File(out, subDir).mkdirs();
				if (FileDownloader.DownloadOneFile(updateUrl + urlListFile, out + "/" + urlListFile, false, false, true, false)) {
					Properties urls = Utils.loadConfig(out + "/" + urlListFile);
					String url = urls == null ? null : urls.getProperty(urlKey);
					done = url != null && FileDownloader.DownloadOneFile(url + fileName, target, false, false, true, false);
				}
				sStatusFile = target;
				sStatus = done ? 1 : -1;
			}
		}).start();
	}

	/** Whether the server-list download is over. */
	public static boolean GetStatus() {
		return sStatus != 0;
	}

	/** Hands the downloaded file, or the failure, to the engine. */
	public static void loadStatus() {
		if (sStatus == 1) {
			GameJNILib.OnDownloadURLSuc(sStatusFile, 0);
		} else if (sStatus == -1) {
			GameJNILib.OnDownloadURLFailed(sStatusFile, -1);
		}
		sStatus = 0;
	}

	public static void NotifyStep(final int percent) {
		showProgress(percent + "%");
	}

	public static void NotifyDownLoadSize(final String size) {
		showProgress(size);
	}

	private static void showProgress(final String text) {
		sUiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (sInstance != null) {
					sInstance.mProgressText.setText(text);
				}
			}
		});
	}

	/** An engine-requested download is over: the engine hears of it on its thread. */
	public static void NotifyUrlDownloadSuc(final String key, final int index) {
		GameApp.mView.gameThreadQueueEvent(new Runnable() {
			@Override
			public void run() {
				GameJNILib.OnDownloadURLSuc(key, index);
			}
		});
	}

	public static void NotifyUrlDownloadFailed(final String key, final int index) {
		GameApp.mView.gameThreadQueueEvent(new Runnable() {
			@Override
			public void run() {
				GameJNILib.OnDownloadURLFailed(key, index);
			}
		});
	}

	public static void NotifyDownloadSuc(String key) {
		AsynFileDownloader.OnDownloadSuc(key);
	}

	public static void NotifyDownloadFailed(String key) {
		AsynFileDownloader.OnDownloadFailed(key);
	}

	public static void NotifyDownloadSize(int size, String key) {
		AsynFileDownloader.OnDownloadSizeChanged(size, key);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		Utils.currentActivity = this;
		mProgressText = new TextView(this);
		mProgressText.setText(getUpdateString("R.string.strinfo_updating_tip"));
		setContentView(mProgressText);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean newer = AppUpdateManager.hasNewVersion(UpdateEngineActivity.this);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (newer) {
							mProgressReceiver = new UpdateProgressReciever();
							registerReceiver(mProgressReceiver, new IntentFilter("android.intent.action.UPDATE_RECEIVER"));
							startService(new Intent(UpdateEngineActivity.this, AppUpdateService.class));
						} else {
							HasCopiedSo = true;
							new File(getAssetsOutDir(), "artres").mkdirs();
							setResult(RESULT_UPDATE_FINISHED);
							finish();
						}
					}
				});
			}
		}).start();
	}

	private String getUpdateString(String name) {
		return GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId(name));
	}

	@Override
	protected void onDestroy() {
		if (mProgressReceiver != null) {
			unregisterReceiver(mProgressReceiver);
		}
		if (sInstance == this) {
			sInstance = null;
		}
		super.onDestroy();
	}
}
