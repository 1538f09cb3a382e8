/*
 * Records analytics events by appending each distinct event id once to a tab-separated log file
 * under the assets output directory, and forwards some events and purchase revenue to AdjustAgent.
 * Every LogEvent overload returns silently until init has stored a context in m_context. All
 * logging paths end in flurryLogFile, which keeps shared static state: the set of ids already
 * written and the first and last write times. The first logged event in the process deletes the
 * previous log file. LogError and LogEventException build parameter maps, but only the event id
 * reaches the file.
 */
package com.dorrolin.shihun.game;

import android.content.Context;
import android.util.Log;

import com.dorrolin.shihun.update.UpdateEngineActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.apache.http.util.TextUtils;

public class FlurryManager {

    private static String flurryid;
    public static Context m_context = null;
    private static boolean FLURRY_ENABLE = true;

    private static String TAG = "FlurryAgent";
    private static boolean isFirstInstall = false;

    /**
     * Positions of errors already reported by LogError, used to suppress repeats when once is
     * true; this class adds entries but never removes them.
     */
    static Vector<String> vRepeat = new Vector<String>();
    private static ArrayList<String> onceArray = new ArrayList<String>();

    //第一次写入的时间
    private static long s_firstWriteTime = 0;
    //最后一次写入的时间
    private static long s_lastWriteTime = 0;
    //从第一次写入到现在的总时间
    private static long s_totalTime = 0;
    /**
     * Ids already written to the log file; while it is empty, the next write is treated as the
     * first one, which deletes the old file and resets the timers.
     */
    private static HashSet<String> flurryLogedEvent = new HashSet<String>();

    public static void LogLuaError(String eventString)
    {
    }

    public static void FlurryError(String errorId, String message, Throwable throwable) {
    }


    public static void LogError(String errorTitle, String errorDescription,
                                boolean once) {
        if (!errorTitle.isEmpty() && !errorDescription.isEmpty()) {
            // Drops the first 11 characters and uses the rest as the repeat key; a description of
            // exactly 11 characters gives an empty key, and a shorter one throws
            // StringIndexOutOfBoundsException out of this method.
            String lineAndPos = errorDescription.substring(11);

            // With once false the error is logged every time; with once true only the first time.
            if (!once || !vRepeat.contains(lineAndPos)) {
                // The key is stored even when once is false, so a later call with once true for
                // the same position is suppressed.
                vRepeat.add(lineAndPos);
                Map<String, String> params = new HashMap<String, String>();
                params.put("[LUA_ERROR]", errorDescription);
                // Only errorTitle is written to the file; this overload of LogEvent does not use
                // params.
                LogEvent(errorTitle, params);
                LogLuaError(errorDescription);
            }
        }
    }

    /**
     * The event id is written as by the other overloads; the params are not.
     */
    public static void LogEvent(String eventId, Map<String, String> params) {
        // Reads the context set by init; without it, nothing is written.
        Context context = m_context;

        if (FLURRY_ENABLE) {
            if (context == null) {
                return;
            }

            try {
                // The catch keeps any failure during the write from reaching the caller.
                StartSession(GameApp.getApp());
                flurryLogFile(eventId);
                EndSession(GameApp.getApp());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void LogEvent(String eventId, boolean timed) {
        Context context = m_context;

        if (FLURRY_ENABLE) {
            if (context == null) {
                return;
            }

            try {
                StartSession(GameApp.getApp());
                // Only this overload also prints the id to logcat, under the tag "umevent".
                Log.i("umevent",eventId);
                flurryLogFile(eventId);
                EndSession(GameApp.getApp());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void LogEventOnceOnly(String eventId) {
    }

    public static void LogEventOnce(String eventId) {
        if (m_context!= null) {
            String onceFlag = eventId + "_ONCE";
        }

        Context context = m_context;

        if (FLURRY_ENABLE) {
            if (context == null) {
                return;
            }

            try {
                StartSession(GameApp.getApp());
                flurryLogFile(eventId);
                EndSession(GameApp.getApp());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports an exception from its top stack frame. An empty stack trace or a null e throws
     * inside the try, so the exception is printed and nothing is logged.
     */
    public static void LogEventException(String Message, Throwable e) {
        if (!FLURRY_ENABLE) {
            return;
        }

        try {
            StackTraceElement[] stackTraceElements = e.getStackTrace();
            StackTraceElement stackTrace = stackTraceElements[0];
            String filename = stackTrace.getFileName();
            int line = stackTrace.getLineNumber();
            String methodName = stackTrace.getMethodName();
            String className = stackTrace.getClassName();

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("description", Message);
            params.put("file", filename);
            params.put("line", String.valueOf(line));
            params.put("classname", className);
            params.put("method", methodName);
            // Every exception uses the same id, "JAVA_EXCEPTION", and flurryLogFile writes each id
            // once, so only the first exception of the process reaches the file.
            LogEvent("JAVA_EXCEPTION", params);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public static void LogEvent(String eventId) {
        Context context = m_context;

        if (FLURRY_ENABLE) {
            if (context == null) {
                return;
            }

            try {
                StartSession(GameApp.getApp());
                flurryLogFile(eventId);
                EndSession(GameApp.getApp());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void LogEvent(String eventId, Map<String, String> params,
                                Boolean timed) {
        Context context = m_context;

        if (FLURRY_ENABLE) {
            if (context == null) {
                return;
            }

            try {
                StartSession(GameApp.getApp());
                flurryLogFile(eventId);
                EndSession(GameApp.getApp());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The Adjust call is skipped when there is no AdjustAgent instance, but the event is still
     * logged locally.
     */
    public static void LogEvent_Adjust(String eventName) {
        if (AdjustAgent.getInstance() != null) {
            AdjustAgent.getInstance().TrackEvent(eventName);
        }

        LogEvent(eventName);
    }

    /**
     * An amount of zero is skipped; negative amounts pass through. Revenue is never written to the
     * local file.
     */
    public static void LogRevenueEvent_Adjust(int money, String currency, String orderId) {
        if (money == 0) {
            return;
        }

        if (AdjustAgent.getInstance() != null) {
            AdjustAgent.getInstance().TrackRevenueEvent(AdjustAgent.EventTag.PURCHASE_SUCCESS.getTraceName(), money, orderId, currency);
        }
    }

    public static void EndLogEvent(String eventId) {
    }

    public static void StartSession(Context context) {
    }

    public static void EndSession(Context context) {
    }

    /**
     * Treats a missing artres folder under the assets output directory as a first install; the
     * flag is only ever set to true here.
     */
    public static void checkFirstInstall() {
        String outRes = UpdateEngineActivity.getAssetsOutDir() + "/artres";
        File outResFolder = new File(outRes);
        if (outResFolder.exists() == false) {
            isFirstInstall = true;
        }
    }

    /**
     * Must run before any LogEvent call, otherwise those calls return without writing.
     */
    public static void init(Context context) {
        m_context = context;
    }

    public static void OnResume(Context context) {
        if (AdjustAgent.getInstance() != null) {
            AdjustAgent.getInstance().onResume();
        }
    }

    public static void OnPause(Context context) {
        if (AdjustAgent.getInstance() != null) {
            AdjustAgent.getInstance().onPause();
        }
    }

    public static void onDestory() {

    }

    public static void onKillProcess(Context context) {

    }

    //把未记录过的event连同距上次写入的时间和总时间写入日志文件
    private static boolean flurryLogFile(String eventStr) {
        // A null or empty id returns false and leaves the timing state unchanged.
        if (eventStr == null || eventStr.equals(""))
            return false;

        long interval = 0;
        // First write of the process: the old file is deleted, both timestamps are set to now, and
        // interval and total are both 0.
        if (flurryLogedEvent.size() == 0) {
            openLogedFile();
            s_lastWriteTime = s_firstWriteTime = System.currentTimeMillis();
            //总时间清零
            s_totalTime = 0;
        } else {
            //记录现在距离上一次写入的时间
            long nowTime = System.currentTimeMillis();
            // Example: calls at 1000, 1500 and 2300 ms for A, B and C produce "0\t0\tA",
            // "500\t500\tB" and "800\t1300\tC". The timers also advance for ids that are already
            // logged and will not be written.
            interval = nowTime - s_lastWriteTime;

            s_totalTime = nowTime - s_firstWriteTime;
            s_lastWriteTime = nowTime;
        }

        // Locale.ENGLISH keeps the %d output in ASCII digits whatever the device locale is.
        String content = String.format(Locale.ENGLISH, "%d\t%d\t%s", interval, s_totalTime,  eventStr);
        // Returns true only for a new id. The id is recorded before the write, and a failed write
        // is swallowed, so that id is never retried.
        if (!flurryLogedEvent.contains(eventStr)) {
            flurryLogedEvent.add(eventStr);
            writeFlurryEventFile(content);
            return true;
        }

        return false;
    }

    //删除旧的日志文件
    private static void openLogedFile() {
        // This is the same path that writeFlurryEventFile appends to.
        String targetFilePath = UpdateEngineActivity.getAssetsOutDir() + "/flurryEventFile" + ".log";
        File targetFile = new File(targetFilePath);
        try {
            if (targetFile.exists()) {
                targetFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void writeFlurryEventFile(String content) {
        String targetFilePath = UpdateEngineActivity.getAssetsOutDir() + "/";
        File targetFilePathFile = new File(targetFilePath);
        // Creates any missing directories so that FileWriter can create the file.
        if (!targetFilePathFile.exists()) {
            targetFilePathFile.mkdirs();
        }

        File targetFile = new File(targetFilePath + "flurryEventFile" + ".log");

        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;

        try {
            // Opens in append mode, so lines accumulate within the process; only openLogedFile
            // starts a new file.
            fileWriter = new FileWriter(targetFile, true);
            bufferedWriter = new BufferedWriter(fileWriter);

            bufferedWriter.write(content);
            bufferedWriter.newLine();
            bufferedWriter.flush();

        } catch (Exception e) {
        } finally {
            try {
                if (fileWriter != null)
                    fileWriter.close();

                if (bufferedWriter != null)
                    bufferedWriter.close();
            } catch (Exception e2) {

            }
        }
    }

    /**
     * Returns JSON with "mac" set to the Wi-Fi MAC address and "device_id" set to the telephony
     * device id, or to the MAC if that id is empty, or to ANDROID_ID if both are empty. Returns
     * null if any call throws, for example when a permission is missing.
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);

            String mac =  wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            // The device id takes precedence over the MAC address when it is non-empty.
            if (TextUtils.isEmpty(device_id )== false ) {
                mac = device_id;
            }

            if( TextUtils.isEmpty(mac) )
            {
                device_id = android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
                mac = device_id;
            }

            json.put("device_id", mac);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
