/*
 * Runs the game as an Android activity. onCreate sets up logging, crash reporting, a wake lock,
 * the subclass SDK hook and battery monitoring. Its GameAppHandler then starts an update or
 * privacy activity, and only when that activity returns RESULT_UPDATE_FINISHED does initializeGame
 * build the GameView, the launch overlay, the text input and the native library. Most game-facing
 * work is queued onto the game thread with mView.gameThreadQueueEvent and reaches native code
 * through GameJNILib, gated by UpdateEngineActivity.HasCopiedSo and s_GameJniInited. Static fields
 * such as m_gameApp, mView and mHandler let the static helpers reach the live instance, while the
 * lifecycle callbacks pass pause, resume, foreground and background to native code and keep the
 * screen awake and full screen.
 */
package com.dorrolin.shihun.game;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import androidx.core.app.ActivityCompat;

import com.huawei.halo.GameController.ControllerHelper;
import com.dorrolin.shihun.clientlog.ClientLog;
import com.dorrolin.shihun.update.UpdateEngineActivity;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.util.EncodingUtils;

/**
 * Subclasses must supply initializeSDK and getUpdateResourceClass. The IcefireHelper listener
 * methods showDialog, showEditTextDialog and runOnGLThread route requests to mHandler or to the
 * game thread.
 */
public abstract class GameApp extends Activity implements IcefireHelper.IcefireHelperListener {

	// Member Fields
	private static GameApp m_gameApp = null;
	/**
	 * Becomes true in onActivityResult once the update step reports it has finished.
	 */
	public boolean m_hasUpdateEnded = false;
	/**
	 * These views form the launch overlay that sits above the GameView until onGameLaunched
	 * removes it.
	 */
	public static ImageView m_launchView;
	public static ImageView m_launchView_eye;
	public static ImageView m_launchView_mouth;
	public static ImageView m_launchView_loading;
	public static RelativeLayout m_launchLayout;
	/**
	 * Stays null until initializeGame runs, which is why many callbacks check it before queueing
	 * work.
	 */
	public static GameView mView;
	public static boolean isTouch;
	/**
	 * Created in initializeGame; the dialog helpers send messages to it and would fail if called
	 * before then.
	 */
	public static IcefireHandler mHandler;
	private static final int HIDE_LAUNCH_VIEW = 0;
	private PowerManager powerManager = null;
	public boolean canExit = false; // 是否可退出
	/**
	 * Not reference-counted (see onCreate), so the single release in onPause undoes any number of
	 * acquires from onCreate and onResume.
	 */
	private PowerManager.WakeLock wakeLock = null;
	private static final String TAG = "GameApp:";
	private static Context m_appContext = null;

	private static String clientLogUploadUrlPath;
	/**
	 * Collects one "ip#time@#@" entry per finished ping until the last outstanding ping hands the
	 * whole string to native code.
	 */
	public static String serverPingResult = "";
	/**
	 * Number of ping threads started by CalcServerPingNum that have not yet reported back.
	 */
	public static AtomicInteger pingIpCount = new AtomicInteger(0);
	private static Object pingResultLock = new Object();

	/**
	 * The no-argument Handler binds to the looper of the thread that runs the field initializer,
	 * which is the activity's main thread, so onGameLaunched can be called from any thread and the
	 * view changes still happen on the UI thread.
	 */
	private Handler m_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HIDE_LAUNCH_VIEW) {
				m_launchLayout.setVisibility(View.GONE);
				// Removing the children after hiding the layout drops the launch images from the
				// view tree as well.
				m_launchLayout.removeAllViews();
			}
			super.handleMessage(msg);
		}
	};

	public static String getApkAssetsOutDir()
	{
		return UpdateEngineActivity.getApkDir();
	}

	public static String getAssetsOutDir() {
		// The "/artres" subdirectory of the update engine's output; SetDefaultLanguageForGame
		// builds the same path and deleteArtresAndExit removes it.
		return UpdateEngineActivity.getAssetsOutDir() + "/artres";
	}

	/**
	 * Returns null on every call, so there is never a launch music track.
	 */
	public static IcefireMusic getLaunchBGMp3()
	{
		return null;
	}

	public static void LoginWithQQOrWX(int platformId)
	{
	}

	/**
	 * mHandler exists only after initializeGame.
	 */
	public static void showEditTextDialog() {
        // The EditBoxMessage is built with empty title and text and zero for input mode, flags,
        // return type and length.
        Message msg = new Message();
        msg.what = IcefireHandler.HANDLER_SHOW_EDITBOX_DIALOG;
        msg.obj = new IcefireHandler.EditBoxMessage("", "", 0, 0, 0, 0);
        mHandler.sendMessage(msg);
    }

	public static void showExitGametDialog() {
        Message msg = new Message();
        msg.what = IcefireHandler.HANDLER_SHOW_EXIT_DIALOG;
        msg.obj = new IcefireHandler.EditBoxMessage("", "", 0, 0, 0, 0);
        mHandler.sendMessage(msg);
    }

	public static String getCurrentLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getIceFirePackageName() {
		return "icefire";
	}

	/**
	 * Returns the ISO 639-2 code of the default locale, but remaps Chinese by country: zh_CN gives
	 * "zho" (country "CHN"), while zh_TW gives "zho" from the locale and then "chi" because its
	 * country is "TWN". Other languages pass through unchanged, e.g. "eng".
	 */
	public static String GetDefaultLanguage()
	{
		String lang = Locale.getDefault().getISO3Language();

		if (lang.equals("zho") || lang.equals("chi")) {
			String country = GameApp.GetDefaultCountry();
			if (country.equals("CHN") || country.equals("chn"))
				lang = "zho";
			else
				lang = "chi";
		}

		return lang;
	}

	public static String GetDefaultCountry()
	{
		return Locale.getDefault().getISO3Country();
	}

	public static void GetSomeAndroidInfoForLua() {
		// For a zh_CN device this builds "CHN@#@zho"; the Runnable runs later on the game thread
		// and drops the value if the native side is not yet initialized at that point.
		String final_str = GameApp.GetDefaultCountry() + "@#@" + GameApp.GetDefaultLanguage();
		mView.gameThreadQueueEvent(new Runnable() {
			public void run() {
				if (s_GameJniInited) {
					GameJNILib.OnJavaCallLuaFunctionByTag("AndroidInfo",
							final_str);
				}
			}
		});
	}

	public static void OnLuaCallJavaFunctionByTag(String tag) {
		// GETANDROIDINFO is the single tag handled; any other tag is ignored.
		if (tag.equals("GETANDROIDINFO")) {
			GetSomeAndroidInfoForLua();
		}
	}

	public static void ShowCannotPlayGameTip() {
		// Logs the event before the dialog appears, so it is recorded even if the user never
		// presses the button.
		SendClientLog(0, "ASTC|0");

		AlertDialog.Builder builder = new AlertDialog.Builder(getApp(),
				android.R.style.Theme_Material_Light_Dialog_Alert);
		String message = "";
		String title = "";
		String btn_text = "OK";
		builder.setTitle(title);
		// If either resource lookup throws, the message stays empty and the button keeps its "OK"
		// default, but the dialog is still shown.
		try {
			message = getApp().getString(
					getApp().getUpdateResourceId("R.string.astc_warning"));
			btn_text = getApp().getString(
					getApp().getUpdateResourceId("R.string.strinfo_sure"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		builder.setMessage(message);
		builder.setPositiveButton(btn_text,
				new DialogInterface.OnClickListener() {
					// The dialog cannot be cancelled, so this button is the way out: it releases
					// the JNI proxy, finishes the activity and ends the process.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JniProxy.release();
						getApp().finish();
						System.exit(0);
					}
				});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Returns {model, second value} from the first two lines of /proc/cpuinfo. Tokens from index 2
	 * on the first line are joined with trailing spaces: "Processor : AArch64 Processor rev 4"
	 * splits to six tokens and gives "AArch64 Processor rev 4 ". The second slot takes token 2 of
	 * the next line. An IOException leaves whatever was filled in so far.
	 */
	public String[] getCpuInfo() {
		String[] cpuInfos = {"",""};
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
		    BufferedReader br = new BufferedReader(fr, 8192);
		    String[] arrayOfString = br.readLine().split("\\s+");

		    for (int i = 2; i < arrayOfString.length; i++)
		    {
		    	cpuInfos[0] = cpuInfos[0] + arrayOfString[i] + " ";
		    }

		    arrayOfString = br.readLine().split("\\s+");
		    cpuInfos[1] = cpuInfos[1] + arrayOfString[2];
		    br.close();
		} catch (IOException e) {
		}
		return cpuInfos;
		 }

	public String getGPUName() {
		// Needs both mView and its renderer to exist, so it is usable only after initializeGame.
		return mView.mlordrender.getGPUName();
	}

	/**
	 * Returns the first number in /proc/meminfo, in kB. The first array element has every
	 * non-digit removed, so "MemTotal: 3827556 kB" yields 3827556. Returns 0 if the file cannot be
	 * read.
	 */
	private int getTotalMemory(){
		        String memInfoPath = "/proc/meminfo";
		        String firstLine="";
		        String[] arrayOfString;
		        int initial_memory = 0;
				try {
					FileReader localFileReader = new FileReader(memInfoPath);
			        BufferedReader localBufferedReader = new BufferedReader(
			            localFileReader, 8192);
			        firstLine = localBufferedReader.readLine();

			        arrayOfString = firstLine.split("//s+");
			        for (String num : arrayOfString) {
			            Log.i(firstLine, num + "/t");
			        }
			         initial_memory = Integer.valueOf(arrayOfString[0]
			                .replaceAll("\\D", "")).intValue();
			        localBufferedReader.close();
				} catch (IOException e) {
				}
		        return initial_memory;
		    }

	public int getCurFreeMemSize()
	{
		int result = 0;
		try {
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		    activityManager.getMemoryInfo(info);
		    // availMem is in bytes; dividing by 1 MiB gives whole megabytes, e.g. 1610612736 bytes
		    // becomes 1536, and anything under 1 MB is reported as 1.
		    result = (int) (info.availMem / (1024l * 1024l));

		    if (result < 1) {
					result = 1;
				}
			Log.i("getCurFreeMemSize", result + "MByte");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public int getBatteryLevel()
	{
		// A non-zero cached level is returned as is; otherwise the sticky battery intent saved at
		// registration is read, giving -1 if it has no level extra. The raw value is not scaled
		// here, unlike the level computed in the receiver.
		if (mCurBatteryLevel != 0) return mCurBatteryLevel;
		if (mBatteryStatusIntent != null) {
			mCurBatteryLevel = mBatteryStatusIntent.getIntExtra("level", -1);
		}
		return mCurBatteryLevel;
	}

	public int getBatteryTemperature()
	{
		// -1 means the receiver has not cached a value yet. The fallback reads the sticky intent,
		// whose temperature extra is in tenths of a degree Celsius, without caching it.
		if (mCurBatteryTemperature != -1)  return mCurBatteryTemperature;

		if (mBatteryStatusIntent != null)
		{
			return mBatteryStatusIntent.getIntExtra("temperature", -1);
		}
		return mCurBatteryTemperature;
	}

	public int getBatteryVolt()
	{
		// Same scheme as the temperature: a cached value from the receiver, or else the sticky
		// intent's voltage in millivolts, or -1.
		if (mCurBatteryVolt != -1) return mCurBatteryVolt;

		if (mBatteryStatusIntent != null)
		{
			return mBatteryStatusIntent.getIntExtra("voltage", -1);
		}

		return mCurBatteryVolt;
	}

    public static void terminateProcess() {
    	// Gives the analytics manager a chance to record the shutdown before the process ends.
    	FlurryManager.onKillProcess(GameApp.getApp().getApplicationContext());
    	System.exit(0);
    	android.os.Process.killProcess(android.os.Process.myPid());
    }

	/**
	 * Depth-first delete: children go first so each directory is empty by the time it is deleted.
	 * A missing path is a no-op.
	 */
	public void deleteFile(File file) {
		if (!file.exists())
			return;
		if (file.isDirectory()) {
			for (File f : file.listFiles())
				deleteFile(f);
		}
		file.delete();
	}

	public static void deleteArtresAndExit() {
		// Removes the directory named by getAssetsOutDir, then finishes the activity and ends the
		// process.
		UpdateEngineActivity.RemoveDir(getAssetsOutDir());
		getApp().finish();
		System.exit(0);
	}

	public static void ReStartApp() {
		// On Honeycomb and later the activity is recreated in place on the UI thread. The saved
		// state then reaches onCreate, which takes its restart branch.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getApp().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					getApp().recreate();
				}
			});
		}

		else {
			// On older systems killSelfService is given the package name and a 50 ms delay before
			// this process kills itself.
			Context pContext = getApp();
			Intent restartIntent = new Intent(pContext, killSelfService.class);
			restartIntent.putExtra("PackageName",
					pContext.getPackageName());
			restartIntent.putExtra("Delayed", 50L);
			pContext.startService(restartIntent);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * True only when an active network exists, reports connected and is in the CONNECTED state; a
	 * missing service or any exception gives false.
	 */
	public static boolean checkNetwork(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo networkInfo = connectivityManager
						.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) {
					if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception exception) {
		}
		return false;
	}

	/**
	 * 判断网络类型: WIFI 为wifi连接, EDGE 为EDGE网络, OTHERS 有网络但既不是wifi也不是EDGE,
	 * "no connection" 没有网络连接, "invalidResult" 查询失败, 无连接服务时返回空字符串
	 *
	 * @return
	 */
	public String getCurNetWorkType() {
		String retType = "";
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr == null) {
			return retType;
		}

		try {
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isConnected()) {
				retType = "no connection";
			} else if (networkInfo.getTypeName().equals("WIFI")) {
				retType = "WIFI";
			} else if (networkInfo.getTypeName().equals("EDGE")) {
				retType = "EDGE";
			} else {
				retType = "OTHERS";
			}

		} catch (Exception e) {
			e.printStackTrace();
			retType = "invalidResult";
		}

		return retType;
	}

	/**
	 * 0 and -1 act as "not yet known" markers for the battery getters; the receiver in
	 * monitorBatteryState overwrites temperature and voltage when they change.
	 */
	private int mCurBatteryLevel = 0;
	private int mCurBatteryStatus = 0;
	private int mCurBatteryTemperature = -1;
	private int mCurBatteryVolt = -1;
	/**
	 * The sticky ACTION_BATTERY_CHANGED intent returned by registerReceiver, used as a fallback by
	 * the battery getters.
	 */
	private Intent mBatteryStatusIntent = null;
	private IntentFilter batteryLevelFilter;
	private BroadcastReceiver batteryLevelRcvr;
	/**
	 * Holds "0" from the constructor until onCreate reads the channel_id string resource.
	 */
	private String m_channelID;

	public String getChannelId() {
		return m_channelID;
	}

	public static void SendClientLog(int logLevel, String tag)
	{
		// logLevel is not used; only the tag reaches ClientLog.
		ClientLog.addLogEvent(tag);
	}

	/**
	 * Handles any message the same way, whatever its code: it starts the privacy activity when
	 * checkCanShowPermission is true (no private_Permission.ini) and the update activity
	 * otherwise. Both are started for a result, so their outcome arrives in onActivityResult.
	 */
	private class GameAppHandler extends Handler {

		public void handleMessage(Message message) {
			getApp().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Intent updateIntent = null;
					if (!checkCanShowPermission()) {
						updateIntent = new Intent(getApp(),
								UpdateEngineActivity.class);
					} else {
						updateIntent = new Intent(getApp(),
								MSCPrivacyAuthority.class);
					}
					getApp().startActivityForResult(updateIntent, 0);
					// Zero enter and exit animations make the switch to the next activity happen
					// with no transition.
					GameApp.this.overridePendingTransition(0, 0);
				}
			});
		}
	}

	/**
	 * Must be called after onCreate has created the static handler. A background thread sleeps for
	 * splash_time milliseconds, read from a string resource, then posts to that handler; the
	 * handler ignores the message code 1.
	 */
	public void initializeApplication() {
		FlurryManager.LogEventOnce("EVENT_GAMEAPP_INITIALIZEAPPLICATION_NEW_THREADSTART");
		new Thread(new Runnable() {

			@Override
			public void run() {
				long splashTime = Integer.parseInt(GameApp.getApp().getString(getUpdateResourceId("R.string.splash_time")));
				try {
					Thread.sleep(splashTime);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Order matters here: mHandler comes first so dialogs work; setContentView must come before
	 * the edit text is added to mView's parent; the overlay is added after the GameView so it
	 * draws on top.
	 */
	private void initializeGame() {
		FlurryManager.LogEventOnce("EVENT_INITIALIZEGAMESTART");
		mHandler = new IcefireHandler(this);

		getSDCardPath();
		{
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(memoryInfo); // 获取未使用内存
			// availMem is in bytes, so dividing by 1024 stores kilobytes.
			MEM_UNUSED = (int) (memoryInfo.availMem / 1024); // kb
			M_maxmemory = getTotalMemory();
			m_CpuInfo = getCpuInfo()[0];
		}

		mView = new GameView(getApplication());
		m_launchView = new ImageView(this);
		m_launchView.setImageResource(R.drawable.gamelaunch);

		m_launchView_eye = new ImageView(this);
		m_launchView_mouth = new ImageView(this);

		m_launchView_loading = new ImageView(this);
		// loading1 is an animation resource; it is started in a posted Runnable so that start runs
		// after the view has been attached.
		m_launchView_loading.setImageResource(R.anim.loading1);// gif
		m_launchLayout = new RelativeLayout(this);
		LayoutParams layoutParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		m_launchLayout.setLayoutParams(layoutParam);
		m_launchLayout.setGravity(Gravity.CENTER);
		m_launchLayout.addView(m_launchView, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		layoutParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		m_launchLayout.addView(m_launchView_eye, layoutParam);
		m_launchLayout.addView(m_launchView_mouth, layoutParam);


		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// Places the loading indicator at the bottom right. Example for a 2400x1080 landscape
		// screen: margin = 0.02*1080 = 21; the ratio 2.22 is at least 1.78, so the 16:9 width is
		// 1922 and rightMargin = (2400-1922)*0.5+21+0.5 = 260, which keeps the indicator inside a
		// centered 16:9 area. A 1920x1080 screen has ratio 1.777, so both margins are 21. Portrait
		// screens get no margins.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screen_Width = dm.widthPixels;
		int screen_Height = dm.heightPixels;
		if (screen_Width > screen_Height)
		{
			if (screen_Height == 0)
			{
				// The 720 fallback avoids dividing by zero in the ratio when the height is
				// reported as 0.
				screen_Height = 720;
			}

			int oldMargin = (int) (0.02f * screen_Height);

			float fScreenRatio = 1.0f * screen_Width / screen_Height;

			if (fScreenRatio >= 1.78)
			{
				int width16x9 = (int) (1.78f * screen_Height);
				int semi_size = (int) ((screen_Width - width16x9) * 0.5f + oldMargin + 0.5f);
				param.rightMargin = semi_size;
				param.bottomMargin = oldMargin;
			}
			else
			{
				param.rightMargin = oldMargin;
				param.bottomMargin = oldMargin;
			}
		}

		m_launchLayout.addView(m_launchView_loading, param);
		setContentView(mView);

		m_launchView_loading.post(new Runnable() {

			@Override
			public void run() {

				AnimationDrawable loadingAnim = (AnimationDrawable) m_launchView_loading
						.getDrawable();
				loadingAnim.start();
			}
		});
		addContentView(m_launchLayout, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mView.setLordRenderer(new LordRender(getApplication()));
		// Wakeup data stored before the game existed is copied into final locals, because the
		// Runnables run later on the game thread, after the fields below are reset. Type and flag
		// are sent only when non-zero, while OnWakeUpHandle is always queued.
		if (m_wakeupDelay)
		{
			final int wakeupType = m_wakeupType;
			if (wakeupType != 0)
			{
				mView.gameThreadQueueEvent(new Runnable() {

					@Override
					public void run() {
						GameJNILib.SetWakeupType(wakeupType);

					}
				});
			}

			final int wakeupFlag = m_wakeupFlag;
			if (wakeupFlag != 0)
			{
				mView.gameThreadQueueEvent(new Runnable() {

					@Override
					public void run() {
						GameJNILib.SetWakeupFlag(wakeupFlag);

					}
				});
			}

			final int platform = m_wakeupPlatform;
			final int flag = m_wakeupFlag;
			final String openId = m_wakeupOpenId;
			final String messageExt = m_wakeupMessageExt;
			final String platformdata = m_wakeupPlatformData;
			final String gamedata = m_wakeupGameData;
			mView.gameThreadQueueEvent(new Runnable() {

				@Override
				public void run() {
					GameJNILib.OnWakeUpHandle(platform, flag, openId, messageExt,
							platformdata, gamedata);

				}
			});

			m_wakeupType = 0;
			m_wakeupFlag = 0;
			m_wakeupPlatform = 0;
			m_wakeupOpenId = "";
			m_wakeupMessageExt = "";
			m_wakeupPlatformData = "";
			m_wakeupGameData = "";

			// Clearing the flag means a later initializeGame will not send the same wakeup again.
			m_wakeupDelay = false;
		}
		ViewGroup.LayoutParams edittextParam = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		IcefireEditText edittext = new IcefireEditText(this);
		edittext.setLayoutParams(edittextParam);
		mView.setIcefireEditText(edittext);
		((ViewGroup) mView.getParent()).addView(edittext, 0);
		IcefireHelper.init(this, this);
		ControllerHelper.init_controller(this);
		GameJNILib.loadLib();
		setUpBreakpad(NativeCrashManager.getCrashesDir());
		FlurryManager.LogEventOnce("EVENT_GAMEAPP_INITGAME_END");

	    // From Android M on, write access to external storage must be granted at runtime, so it is
	    // requested here with request code 0 if not already held.
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
		{
			String[] mPermissionList = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
			if (GameApp.getApp().checkCallingOrSelfPermission(mPermissionList[0]) !=
					PackageManager.PERMISSION_GRANTED)
			{
				ActivityCompat.requestPermissions(GameApp.getApp(), mPermissionList, 0);
			}
		}

		SetDefaultLanguageForGame();
	}

	/**
	 * Runs only when languagelist.ini exists and language.ini does not. It looks up the device
	 * language code (for example "zho") as a key in the list and writes that key's value as the
	 * whole content of language.ini. If the key is absent, nothing is written, so the lookup is
	 * tried again on the next call. An existing language.ini is never overwritten.
	 */
	public static void SetDefaultLanguageForGame() {
		try {
			String languagelistFileName = UpdateEngineActivity.getAssetsOutDir()
					+ "/artres" + "/languagelist.ini";
			File languagelistFile = new File(languagelistFileName);
			if (!languagelistFile.exists()) {
				return;
			}

			String languageFileName = UpdateEngineActivity.getAssetsOutDir()
					+ "/artres" + "/language.ini";
			File languageFile = new File(languageFileName);
			if (!languageFile.exists()) {
				String lang = GameApp.GetDefaultLanguage();
				Properties p = new Properties();
				FileInputStream in = new FileInputStream(languagelistFile);
				p.load(in);
				in.close();
				if (!lang.isEmpty()) {
					String val = (String) p.get(lang);
					if (val != null) {
						FileOutputStream fos = new FileOutputStream(languageFile, false);
						fos.write(val.getBytes());
						fos.flush();
						fos.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void monitorBatteryState() {
		// The null check on the filter makes registration happen once per activity instance.
		if (batteryLevelFilter == null) {
			batteryLevelRcvr = new BroadcastReceiver() {
	            @Override
	            public void onReceive(Context context, Intent intent) {
	            	// Broadcasts arriving before the native library is copied, the view exists and
	            	// JNI is initialized are ignored.
	            	if (UpdateEngineActivity.HasCopiedSo && mView != null && s_GameJniInited)
					{
						int rawlevel = intent.getIntExtra("level", -1);
						int scale = intent.getIntExtra("scale", -1);

						int status = intent.getIntExtra("status", -1);
						int health = intent.getIntExtra("health", -1);
						int currentTemperature = intent.getIntExtra("temperature", -1);
						int volt = intent.getIntExtra("voltage", -1);
						int level = -1;
						// Converts to a percentage: raw 45 with scale 50 gives 90. A missing or
						// zero scale leaves -1.
						if (rawlevel >= 0 && scale > 0) {
							level = (rawlevel * 100) / scale;
						}
						// The level is sent on every broadcast, while temperature and voltage
						// below are sent only when they differ from the cached values, which also
						// feed the getters.
						GameJNILib.onBatteryPowerChange(level);

						if (currentTemperature != mCurBatteryTemperature) {
							mCurBatteryTemperature = currentTemperature;
							GameJNILib.onSetBatteryTemperature(mCurBatteryTemperature);
						}

						if (volt != mCurBatteryVolt) {
							mCurBatteryVolt = volt;
							GameJNILib.onSetBatteryVolt(mCurBatteryVolt);
						}
					}
	            }
	        };
	        batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	        // For this sticky broadcast, registerReceiver also returns the current battery intent
	        // right away, so the getters have data before the first callback.
	        mBatteryStatusIntent = registerReceiver(batteryLevelRcvr, batteryLevelFilter);

		}
	}

	/**
	 * Sends the body as UTF-8 form data with a 5 second connect timeout and returns true only for
	 * HTTP 200. It blocks the calling thread, which is why postHttpUrl runs it on its own thread.
	 */
	private static boolean sendPOSTRequest(String reqURL, String context)
			throws Exception {
		byte[] entitydata = EncodingUtils.getBytes(context, "UTF-8");
		boolean res = false;
		URL url = new URL(reqURL);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		conn.setRequestProperty("Content-Length", "" + entitydata.length);
		conn.connect();

		DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
		dos.write(entitydata);
		dos.close();

		int code = conn.getResponseCode();
		if (code == 200) {
			res = true;
			conn.disconnect();
		} else
			conn.disconnect();

		return res;
	}

	/**
	 * Fire and forget: the result is discarded and exceptions are only printed.
	 */
	private static void postHttpUrl(final String url, final String context)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
					try {
						sendPOSTRequest(url, context);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}).start();
	}

	public void InitBugly(String channelID) {
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
		strategy.setAppChannel(channelID);
		CrashReport.initCrashReport(this, BUGLY_APP_ID, true, strategy);
		// Once this is true, LogForBuglySDK sends messages to BuglyLog instead of
		// android.util.Log.
		m_isBuglyInited = true;
	}

	public static void CalcServerPingNum(String ipListStr, final int f_count, final int f_waitTime) {
		String[] ipList = ipListStr.split("@#@");
		serverPingResult = "";

		for(final String ip : ipList)
		{
			if (ip.isEmpty()) continue;
				pingIpCount.getAndIncrement();
				new Thread(new Runnable() {
					@Override
					public void run() {
						PingNetEntity ping = PingUtil.ping(new PingNetEntity(ip, f_count, f_waitTime));
						GetServerPingNum(ping.getIp(), ping.getPingTime());
					}
				}).start();
		}
	}

	public static void GetServerPingNum(String IpAddress, String pingTime) {
		synchronized( pingResultLock )
		{
			// Each result adds one entry, so two servers give something like "ipA#35@#@ipB#48@#@",
			// in whatever order the threads finish.
			serverPingResult += IpAddress +"#"+pingTime+"@#@";
		}
		// getAndDecrement returns the value before the decrement, so only the thread that finishes
		// the last outstanding ping sees 1 and forwards the combined result. The counter goes up
		// before each ping thread starts, so the count stays above zero while any ping is still
		// running.
		if(pingIpCount.getAndDecrement() == 1){
			// The batch is copied and the shared string cleared before queueing, so native code
			// gets the complete batch and the next round starts empty.
			final String f_pingResult = serverPingResult;
			serverPingResult ="";
			mView.gameThreadQueueEvent(new Runnable() {
				@Override
				public void run() {
					GameJNILib.RefreshServerPingNum (f_pingResult, "");
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		FlurryManager.LogEvent("EVENT_GAMEAPP_ONACTIVITYRESULT");

		super.onActivityResult(requestCode, resultCode, data);
		// The update step's end result: only then are the game view, the native library and the
		// orientation listener created.
		if (resultCode == UpdateEngineActivity.RESULT_UPDATE_FINISHED) {
			Log.d("gameapp", "initialize game!");
			this.m_hasUpdateEnded = true;
	  		FlurryManager.LogEventOnce("EVENT_UPDATEENGINEACTIVITYEND");
			initializeGame();

			JniProxy.currentActivity = this;
			// Reports which landscape side faces down. Readings of 81-99 degrees send 0 and
			// 261-279 send 1. m_orientation remembers the last value sent, so each side is sent
			// only once per change. Readings near 0 and 180, and the gaps between windows, leave
			// the last value in place.
			mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {

			    private int m_orientation = -1;

				@Override
				public void onOrientationChanged(int orientation) {

					if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
						return;
					}

					if(orientation > 350 || orientation < 10) // Near 0 degrees nothing is done
					{
					}
					else if(orientation > 80 && orientation < 100)
					{
						if (UpdateEngineActivity.HasCopiedSo && m_orientation != 0 && mView != null) {
							m_orientation = 0;
							mView.gameThreadQueueEvent(new Runnable() {
								@Override
			                    public void run() {
									GameJNILib.SetHomeOrientation(0);
			                    }
			                });
						}
					}
					else if(orientation > 170 && orientation < 190)
					{
					}
					else if(orientation > 260 && orientation < 280)
					{
						if (UpdateEngineActivity.HasCopiedSo && m_orientation != 1 && mView != null) {
							m_orientation = 1;
							mView.gameThreadQueueEvent(new Runnable() {
								@Override
			                    public void run() {
									GameJNILib.SetHomeOrientation(1);
			                    }
			                });
						}
					}
				}
			};

			// On devices without a usable sensor the listener is left disabled and no orientation
			// is ever sent.
			if (mOrientationListener.canDetectOrientation()) {
				mOrientationListener.enable();
			} else {
				mOrientationListener.disable();
			}
		}
	}

	@Override
	public void onBackPressed() {

		// The activity's default back handling is not called, so back never finishes the activity
		// here; native code and the optional platform exit screen decide what happens.
		mView.gameThreadQueueEvent(new Runnable() {

            @Override
            public void run() {
                GameJNILib.onBackPressed();
            }
        });

        if (JniProxy.usePlatformExit) {
		    JniProxy.showExitScreen();
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AdjustAgent.init(getApplicationContext());
		FlurryManager.LogEvent_Adjust(AdjustAgent.EventTag.ADJUST_INIT_OVER.getTraceName());
        clientLogUploadUrlPath = getString(getUpdateResourceId("R.string.client_log_url"));
        ClientLog.OnCreate(getApplicationContext(), clientLogUploadUrlPath);
        ClientLog.setLogLevelString("VERBOSE", false);
            // The no-title window feature has to be requested before any content view is set, so
            // it comes before super.onCreate and initializeGame.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The full startup runs only for a fresh launch in a process where it has not run yet. A
		// saved bundle (the process was restored, or ReStartApp recreated the activity) or a
		// second instance in the same process takes the else branch instead.
		if ((savedInstanceState == null) && !m_isStart) {
			SendClientLog(0, "start|A|"+Build.VERSION.RELEASE+"|"+Build.MODEL);
			m_isStart = true;

			m_appContext = getApplicationContext();
			FlurryManager.init(getApplicationContext());
			FlurryManager.checkFirstInstall();
			FlurryManager.LogEventOnce("EVENT_APPONCREATE");
			FlurryManager.LogEvent_Adjust(AdjustAgent.EventTag.FLURRYMANAGER_INIT_OVER.getTraceName());
			Log.i(TAG, "onCreate called");
			SetFullScreen();
			m_channelID = getString(getUpdateResourceId("R.string.channel_id"));
			InitBugly(m_channelID);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK , "my tag");
			// Without reference counting, the acquires in onCreate and every onResume are undone
			// by the single release in onPause.
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();
			FlurryManager.LogEvent_Adjust(AdjustAgent.EventTag.BUGLY_AND_POWERMANAGER_SET_OVER.getTraceName());
			JniProxy.currentActivity = this;
			// initializeApplication posts to this handler, so it must be created before that
			// method runs.
			handler = new GameAppHandler();
			// The subclass hook's return value is not used here.
			initializeSDK();
			qiniumanager.initQiniu();
			FlurryManager.LogEvent_Adjust(AdjustAgent.EventTag.AFTER_CALL_INIT_SDK.getTraceName());
			monitorBatteryState();
			FlurryManager.LogEvent_Adjust(AdjustAgent.EventTag.AFTER_CALL_MONITORBATTERYSTATE.getTraceName());

		} else {
			Log.e(TAG, "onCreate Restart!!-------------111111111111111111111111111111111------------");
			// Schedules this activity's launch intent 50 ms ahead through AlarmManager and then
			// ends the process, so the game restarts from a clean state instead of resuming with
			// saved state.
			final int PENDING_INTENT_TIME = 50;
			PendingIntent mRestartIntent = PendingIntent.getActivity(this, 0, this.getIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager mAlarmService = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
			mAlarmService.set(AlarmManager.RTC, System.currentTimeMillis() + PENDING_INTENT_TIME, mRestartIntent);
			getApp().finish();
			System.exit(0);
		}
	}

	private OrientationEventListener mOrientationListener;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		FlurryManager.LogEvent("EVENT_GAMEAPP_ONDESTROY", true);
		FlurryManager.onDestory();
		JniProxy.getPlatformID();
		JniProxy.logoutPlatform();
		getApp().finish();
		super.onDestroy();
		Log.i(TAG, "onDestroy called");
		FlurryManager.EndSession(this);
	}

	/**
	 * Safe to call from a non-UI thread because m_handler processes the message on the main
	 * looper.
	 */
	public void onGameLaunched() {
		Message msg = new Message();
		msg.what = HIDE_LAUNCH_VIEW;
		m_handler.sendMessage(msg);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
			ControllerHelper.onGenericMotionEvent(event);

			// The axis values are copied into final locals on the UI thread because the
			// MotionEvent may be reused once this method returns, while the Runnable runs later on
			// the game thread.
			final float LS_X = event.getAxisValue(MotionEvent.AXIS_X);
			final float LS_Y = event.getAxisValue(MotionEvent.AXIS_Y);
			final float RS_X = event.getAxisValue(MotionEvent.AXIS_Z);
			final float RS_Y = event.getAxisValue(MotionEvent.AXIS_RZ);
			final float LTRIGGER = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
			final float RTRIGGER = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);
			GameView f_mView = mView;
			if (f_mView != null) {
				f_mView.gameThreadQueueEvent(new Runnable() {

					@Override
					public void run() {
                        if (mView.mlordrender != null) {
                        	mView.mlordrender.handleMotionController(LS_X, LS_Y, RS_X, RS_Y, LTRIGGER, RTRIGGER);
                        }
					}
				});
			}
		// Every generic motion event is reported as consumed, whether or not the view exists.
		return true;
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		boolean handled = false;
		ControllerHelper.onKeyDown(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_A:
		case KeyEvent.KEYCODE_D:
		case KeyEvent.KEYCODE_S:
		case KeyEvent.KEYCODE_W:
		case KeyEvent.KEYCODE_SPACE:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_MUTE:
		case KeyEvent.KEYCODE_BUTTON_R1:
		case KeyEvent.KEYCODE_BUTTON_L1:
		case KeyEvent.KEYCODE_BUTTON_B:
		case KeyEvent.KEYCODE_BUTTON_Y:
		case KeyEvent.KEYCODE_BUTTON_A:
		case KeyEvent.KEYCODE_BUTTON_X:
		case KeyEvent.KEYCODE_HOME:
			// The listed keys are reported as handled even when mView is still null, so the system
			// never sees them.
			handled = true;
			GameView f_mView = mView;
			if (f_mView != null) {
				f_mView.gameThreadQueueEvent(new Runnable() {

					@Override
					public void run() {
                        if (mView.mlordrender != null) {
                        	mView.mlordrender.handleKeyDown(keyCode);
                        }
					}
				});
			}
			break;
			// Back is routed through onBackPressed and consumed, so the key up for back falls
			// through to the superclass.
			case KeyEvent.KEYCODE_BACK:
				this.onBackPressed();
				return true;
		}
		return handled || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(final int keyCode, KeyEvent event) {
		boolean handled = false;
		ControllerHelper.onKeyUp(keyCode, event);
		switch (keyCode) {
		// Compared with onKeyDown, digits 1 to 4 and SPACE are not in this list, so their key up
		// falls through to the superclass rather than reaching the renderer.
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_A:
		case KeyEvent.KEYCODE_D:
		case KeyEvent.KEYCODE_S:
		case KeyEvent.KEYCODE_W:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_MUTE:
		case KeyEvent.KEYCODE_BUTTON_R1:
		case KeyEvent.KEYCODE_BUTTON_L1:
		case KeyEvent.KEYCODE_BUTTON_B:
		case KeyEvent.KEYCODE_BUTTON_Y:
		case KeyEvent.KEYCODE_BUTTON_A:
		case KeyEvent.KEYCODE_BUTTON_X:
		case KeyEvent.KEYCODE_HOME:
			handled = true;
			GameView f_mView = mView;
			if (f_mView != null) {
				f_mView.gameThreadQueueEvent(new Runnable() {

					@Override
                     public void run() {
                         if (mView.mlordrender != null) {
                         	mView.mlordrender.handleKeyup(keyCode);
                         }
					}
				});
			}
		}
		return handled || super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		FlurryManager.OnPause(getApplicationContext());
		FlurryManager.LogEvent("EVENT_GAMEAPP_ONPAUSE", true);
		super.onPause();
		Log.i(TAG, "onPause called");
		// The native pause is queued with gameThreadPriorQueueEvent, unlike the other lifecycle
		// events here.
		if (UpdateEngineActivity.HasCopiedSo && mView!= null) {
			mView.gameThreadPriorQueueEvent(new Runnable() {

				@Override
				public void run() {
					GameJNILib.onPause();
				}
			});
		}
		// Balanced by the acquire in onResume.
		wakeLock.release();
		Log.w("onPause", "");
	}

	@Override
	protected void onRestart() {
		FlurryManager.LogEvent("EVENT_GAMEAPP_ONRESTART", true);
		super.onRestart();
		Log.i(TAG, "onRestarted called");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i(TAG, "OnRestoreInstanceState called");
	}

	@Override
	protected void onResume() {
		FlurryManager.OnResume(getApplicationContext());
		FlurryManager.LogEvent("EVENT_GAMEAPP_ONRESUME", true);
		super.onResume();
		Log.i(TAG, "onResume called");
		if (UpdateEngineActivity.HasCopiedSo && mView != null) {
			mView.gameThreadQueueEvent(new Runnable() {

				@Override
				public void run() {
					GameJNILib.onResume();
					// Re-sends the last known surface size to native code after resuming, but only
					// if the renderer has a non-zero width and JNI is initialized.
					if ((mView != null && mView.mlordrender != null) && (mView.mlordrender.mWidth != 0) && s_GameJniInited) {
						 GameJNILib.resetWindowSize(mView.mlordrender.mWidth, mView.mlordrender.mHeight);
					}
				}
			});
		}
        JniProxy.showPauseScreen();
        wakeLock.acquire();
        // Called again here because the system bars can come back while the activity is paused.
        SetFullScreen();
	}

	/**
	 * Hides the status and navigation bars in sticky immersive mode: a swipe shows them briefly
	 * and they hide again. It is called from onCreate, onResume and whenever the window regains
	 * focus.
	 */
	@SuppressLint("InlinedApi")
	public void SetFullScreen() {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Putting a key ensures the saved bundle is not empty; a non-null bundle in onCreate sends
		// it to the restart branch.
		outState.putBoolean("isCreated", true);
		super.onSaveInstanceState(outState);
		Log.i(TAG, "OnSaveInstanceState called");
	}

	@Override
	protected void onStart() {
		// Unlike onStop, this checks only that the view exists, not whether the native library was
		// copied.
		if (mView != null) {
			mView.gameThreadQueueEvent(new Runnable() {

				@Override
				public void run() {
					GameJNILib.onAppEnterForeground();
				}
			});
		}
		FlurryManager.LogEvent("EVENT_GAMEAPP_ONSTART", true);
		super.onStart();
		Log.e(TAG, "onStart called");
	}

	@Override
	protected void onStop() {
		if (UpdateEngineActivity.HasCopiedSo && mView != null) {
			mView.gameThreadQueueEvent(new Runnable() {

				@Override
				public void run() {
					GameJNILib.OnAppEnterBackground();
				}
			});
		}
		FlurryManager.LogEvent("EVENT_GAMEAPP_ONSTOP", true);
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			SetFullScreen();
		}
	}

	/**
	 * Returns null if the asset cannot be opened; the caller owns the returned stream and must
	 * close it.
	 */
	public InputStream GetInnerAssetFile(String fileName) {
		InputStream isInput = null;
		try {
			isInput = this.getResources().getAssets().open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isInput;
	}

	@Override
	public void runOnGLThread(Runnable r) {
		// Lets IcefireHelper run work on the game thread; mView must already exist.
		mView.gameThreadQueueEvent(r);
	}

	public GameApp() {
		m_gameApp = this;
		SystemUIUtil.setActivity(this);
		m_channelID = "0";
	}


	public static GameApp getApp() {
		return m_gameApp;
	}

	/**
	 * Called once from onCreate on the fresh-launch path, before battery monitoring starts.
	 */
	protected abstract GameAppInitType initializeSDK();

	/**
	 * The class searched when resource names such as "R.string.splash_time" are resolved by
	 * getUpdateResourceId.
	 */
	protected abstract Class<?> getUpdateResourceClass();

	public int getUpdateResourceId(String par) {
		return Utils.getResourceId(getUpdateResourceClass(), par);
	}

	private native void setUpBreakpad(String data_path);

	/**
	 * Filled in by initializeGame: free memory in kB, total memory from getTotalMemory in kB, and
	 * the CPU model string.
	 */
	public static int MEM_UNUSED;
	public static int M_maxmemory;
	public static String m_CpuInfo;
	public static int m_wakeupType = 0;
	public static int m_wakeupFlag = 0;
	public static int m_wakeupPlatform = 0;
	public static String m_wakeupOpenId = "";
	public static String m_wakeupMessageExt = "";
	public static String m_wakeupPlatformData = "";
	public static String m_wakeupGameData = "";
	/**
	 * When true, initializeGame sends the stored wakeup fields above to native code and then
	 * resets them all.
	 */
	public static boolean m_wakeupDelay = false;

	public static Boolean m_isBuglyInited = false;
	public static Boolean m_isStart = false;
	private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

	/**
	 * Set outside this class; it gates battery updates, resize and Android info calls into native
	 * code.
	 */
	public static boolean s_GameJniInited = false;
	private static GameAppHandler handler;

	/**
	 * Recursively copies an asset folder; pass "" for the root. Names containing a dot are treated
	 * as files and all others as folders. sWritePath must end with "/" because child paths are
	 * appended directly to it.
	 */
	private void CopyAssets(String sAssetPath, String sWritePath)
	{
		String[] fileNames;
		try
		{
			fileNames = getResources().getAssets().list(sAssetPath);
		}
		catch (IOException e)
		{
			return;
		}
		File f = new File(sWritePath);
		if (!f.exists())
		{
			f.mkdirs();
		}
		if (fileNames.length > 0)
		{
			for (int i = 0; i < fileNames.length; i++)
			{
				try
				{
					final String file_name = fileNames[i];
					if (file_name.contains("."))
					{
						// Names containing ".pfs" are cut at their first dot and given ".pfs":
						// "a.b.pfs" becomes "a.pfs" and "music.pfs.bak" becomes "music.pfs".
						final String int_file_name = file_name.contains(".pfs") ? file_name.substring(0,
								file_name.indexOf("."))
								+ ".pfs" : file_name;
						File outFile = new File(f, int_file_name);
						InputStream in = null;
						if (sAssetPath.length() != 0)
							in = getAssets().open(sAssetPath + "/" + file_name);
						else
							in = getAssets().open(file_name);

						Log.d("activity", "copy file " + file_name);
						// Opened in append mode, so an existing file with the same name grows
						// instead of being replaced.
						OutputStream out = new FileOutputStream(outFile, true);
						byte[] buffer = new byte[1024];
						int read;
						while ((read = in.read(buffer)) > 0)
						{
							out.write(buffer, 0, read);
						}
						in.close();
						out.close();
					}
					else
					{
						if (sAssetPath.length() == 0)
							CopyAssets(file_name, sWritePath + file_name + "/");
						else
							CopyAssets(sAssetPath + "/" + file_name, sWritePath + file_name + "/");
					}
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns "" when the Wi-Fi service or connection info is unavailable.
	 */
	public String getMacAddress() {
		String macAdress = "";
		WifiManager wifiManager = null;
		WifiInfo wifiInfo = null;
		try {
			wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (wifiManager != null) {
			wifiInfo = wifiManager.getConnectionInfo();
		}
		if (wifiInfo != null) {
			macAdress = wifiInfo.getMacAddress();
		}
		return macAdress;
	}

	public void getSDCardPath() {
		File sdcard_filedir;
		sdcard_filedir = Environment.getExternalStorageDirectory();
		sdcard_filedir.getAbsolutePath();
	}

	public String getScreenResolution() {
		String screenResolution = "";
		DisplayMetrics dm = new DisplayMetrics();
		try {
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Formatted as width then height, e.g. "2400x1080"; the result is empty if the metrics
			// query throws.
			screenResolution = dm.widthPixels + "x" + dm.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return screenResolution;
	}

	public String getScreenHeightInfo() {
		String screenHeight = "";
		DisplayMetrics dm = new DisplayMetrics();
		try {
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenHeight = dm.heightPixels+"";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return screenHeight;
	}

	public String getScreenWidthInfo() {
		String screenWidth = "";
		DisplayMetrics dm = new DisplayMetrics();
		try {
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels+"";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return screenWidth;
	}

	/**
	 * Checks that the package exists and logs its APK path. An unknown package raises a
	 * RuntimeException that aborts the caller.
	 */
	protected void setPackageName(String packageName) {
		PackageManager pm = this.getApplication().getPackageManager();
		ApplicationInfo info;
		try {
			info = pm.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(
					"Unable to locate assets, aborting...");
		}
		Log.w("apk path", info.sourceDir);
	}

	/**
	 * True when private_Permission.ini is absent; false when it exists or the check throws.
	 * GameAppHandler uses it to pick the privacy activity or the update activity.
	 */
	public boolean checkCanShowPermission()
	{
		try {
			String permission_fileName = UpdateEngineActivity.getAssetsOutDir()
					+ "/private_Permission.ini";
			File permissionFile = new File(permission_fileName);
			if (!permissionFile.exists())
			{
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Show dialog.
	 * @param title title of dialog.
	 * @param message message of dialog.
	 */
@Override
public void showDialog(String title, String message) {
	// Like the other dialog helpers, this needs mHandler, which exists only after initializeGame.
	IcefireHandler.DialogMessage msg = new IcefireHandler.DialogMessage(title, message);
	Message m = new Message();
	m.what = IcefireHandler.HANDLER_SHOW_DIALOG;
	m.obj = msg;
	mHandler.sendMessage(m);
}

@Override
public void showEditTextDialog(final String title, final String message, final int inputMode,
		final int inputFlag, final int returnType, final int maxLength) {
    IcefireHandler.EditBoxMessage msg = new IcefireHandler.EditBoxMessage(title, message, inputMode, inputFlag, returnType,
			maxLength);
	Message m = new Message();
	m.what = IcefireHandler.HANDLER_SHOW_EDITBOX_DIALOG;
	m.obj = msg;
	mHandler.sendMessage(m);
}

public static void SetFramebufferScale(final float factor) {
    // Only factors from 0.1 to 1.0 inclusive are applied, on the UI thread; other values are
    // silently ignored.
    if (factor < 0.1f || factor > 1.0f) return;
    GameApp.getApp().runOnUiThread(new Runnable() {
        public void run() {
            mView.setViewScale(factor);
        }
    });
}

    public static void ReplayCG() {
        Intent intent = new Intent(GameApp.getApp(), PlayVideoActivity.class);
        GameApp.getApp().startActivity(intent);
        // Suppresses the transition animation so the video starts without a visible switch.
        GameApp.getApp().overridePendingTransition(0, 0);
    }

    /**
     * Levels 0 to 3 map to debug, info, warn and error, and 4 also logs as error; other levels and
     * empty messages are dropped. The destination is BuglyLog once InitBugly has run, and
     * android.util.Log before that.
     */
    public static void LogForBuglySDK(String msg, int level) {
        if (msg.isEmpty()) return;
        if (m_isBuglyInited) {
            if (level == 0) {
                BuglyLog.d("BuglyLog", msg);
            } else if (level == 1) {
                BuglyLog.i("BuglyLog", msg);
            } else if (level == 2) {
                BuglyLog.w("BuglyLog", msg);
            } else if (level == 3) {
                BuglyLog.e("BuglyLog", msg);
            } else if (level == 4) {
                BuglyLog.e("BuglyLog", msg);
            }
        } else {
            if (level == 0) {
                Log.d("lordlog", msg);
            } else if (level == 1) {
                Log.i("lordlog", msg);
            } else if (level == 2) {
                Log.w("lordlog", msg);
            } else if (level == 3) {
                Log.e("lordlog", msg);
            } else if (level == 4) {
                Log.e("lordlog", msg);
            }
        }
    }

    public static int[][] GetLinkStrIndexAndSize(String messager) {
        int[][] params = new int[2][2];
        String lang = GetDefaultLanguage().toLowerCase();
		// [[0, 1], [2, 3]] first index is linkstart and the second index is linkend
		// 获取下划线在上标中的位置
        String lstr = "";
        String rstr = "";
        if (lang.equals("zho") || lang.equals("chi") || lang.equals("eng")) {
            lstr= "《";
            rstr = "》";
        }
        else if (lang.equals("jpn")) {
            lstr= "「";
            rstr = "」";
        }
        else if (lang.equals("kor")) {
            lstr= "\"";
            rstr = "\"";
        } else if (lang.equals("spa") || lang.equals("por")){
            lstr= "\"";
            rstr = "\"";
        }
        else {
            lstr = "《";
            rstr = "》";
        }

		// Example with 《》: in "x《ab》y《c》" the offsets are 1, 4, 6 and 8, giving [[1,4],[6,8]]. A
		// missing mark yields -1, and the next search then starts again at index 0. Where both
		// marks are the same quote character, starting each search one past the previous hit finds
		// the closing quote instead of the opening one.
		int _offset0 = messager.indexOf(lstr);
		int _offset1 = messager.indexOf(rstr,_offset0+1);
		int _offset2 = messager.indexOf(lstr,_offset1+1);
		int _offset3 = messager.indexOf(rstr,_offset2+1);

		params[0][0]=_offset0;
		params[0][1]=_offset1;
		params[1][0]=_offset2;
		params[1][1]=_offset3;
		return params;
    }

	/**
	 * index is 1-based: 1 returns the first string of the chosen array, and index 0 or past the
	 * end throws. Languages without their own branch use language_2, the same array as "eng".
	 */
	public static String GetPrivatePerssionStr(int index) {
		String[] stringArray = GameApp.getApp().getResources().getStringArray(R.array.language_2);
		String lang = GetDefaultLanguage().toLowerCase();
		if (lang.equals("zho")) {
			stringArray = GameApp.getApp().getResources().getStringArray(R.array.language_1);
		}
		else if (lang.equals("jpn")) {
			stringArray = GameApp.getApp().getResources().getStringArray(R.array.language_3);
		}
		else if (lang.equals("kor")) {
			stringArray = GameApp.getApp().getResources().getStringArray(R.array.language_5);
		}
		else if (lang.equals("chi")) {
			stringArray = GameApp.getApp().getResources().getStringArray(R.array.language_4);
		}
		else if (lang.equals("eng")) {
			stringArray = GameApp.getApp().getResources().getStringArray(R.array.language_2);
		}else if (lang.equals("por")) {
			stringArray = GameApp.getApp().getResources().getStringArray(R.array.language_7);
		}else if (lang.equals("spa")) {
			stringArray = GameApp.getApp().getResources().getStringArray(R.array.language_6);
		}
		List<String> privatePermission = new ArrayList<String>();
		for (String permission : stringArray) {
			privatePermission.add(permission);
		}
		return privatePermission.get(index-1);
	}

	public static void takePicture(float aspect){
		// The mode and aspect ratio are stored statically on CameraActivity before it starts, so
		// it can read them when it opens.
		CameraActivity.setSelectProperty(CameraActivity.TAKEPICTURE);
		CameraActivity.setAspect(aspect);
		Intent intent = new Intent(GameApp.getApp(),CameraActivity.class);
		GameApp.getApp().startActivity(intent);
	}

	public static void takePhoto(float aspect){
		CameraActivity.setSelectProperty(CameraActivity.TAKEPHOTO);
		CameraActivity.setAspect(aspect);
		Intent intent = new Intent(GameApp.getApp(),CameraActivity.class);
		GameApp.getApp().startActivity(intent);
	}

	public static void SetScreenRecordBar(boolean isOpen)
	{
		JniProxy.getPlatformID();
	}

	/**
	 * Tries the store app's scheme URI first and falls back to the web page. If no installed
	 * activity can handle either one, nothing is started.
	 */
	public static void LaunchAppDetail() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("market://details?id=com.zalneto.msc.android");
		intent.setData(uri);
		ComponentName resInfo = intent.resolveActivity(GameApp.getApp().getPackageManager());
		if (resInfo != null) {
			GameApp.getApp().startActivity(intent);
		} else {
			Uri china_uri = Uri.parse("https://play.google.com/store/apps/details?id=com.zalneto.msc.android");
			intent.setData(china_uri);
			resInfo = intent.resolveActivity(GameApp.getApp().getPackageManager());
			if (resInfo != null) {
				GameApp.getApp().startActivity(intent);
			}
		}
	}
}
