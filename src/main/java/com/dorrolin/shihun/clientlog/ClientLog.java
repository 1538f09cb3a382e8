/*
 * Keeps one lazily built LogSender behind static methods. OnCreate stores the context and upload
 * path and builds the sender; the other methods forward events, log levels and path changes to it.
 * OnCreate must run first, because the sender takes whatever context and path are stored when it
 * is first built.
 */
package com.dorrolin.shihun.clientlog;

import android.content.Context;

public class ClientLog {
	private static Context defaultContext;

	private static LogSender defaultLogSender;

	private static String uploadUrlPath;

	private ClientLog() {
	}

	public static void OnCreate(Context context, String uploadUrlPath) {
		ClientLog.uploadUrlPath = uploadUrlPath;
		defaultContext = context;
		getDefaultInstance();
	}

	public static void addLogEvent(String eventString) {
		getDefaultInstance().AddLogEvent(eventString);
	}

	public static Context getDefaultContext() {
		return defaultContext;
	}

	/**
	 * Synchronized so that concurrent first calls build only one sender. Once it exists, a later
	 * OnCreate does not replace it, so a new path reaches it only through setUploadUrlPath.
	 */
	public static synchronized LogSender getDefaultInstance() {
		if (defaultLogSender == null) {
			defaultLogSender = new LogSender(defaultContext, uploadUrlPath);
		}
		return defaultLogSender;
	}

	public static void setLogLevelString(String logLevelString, boolean shouldLimitLogs) {
		getDefaultInstance().setLogLevelString(logLevelString, shouldLimitLogs);
	}

	public static void setUploadUrlPath(String uploadUrlPath) {
		ClientLog.uploadUrlPath = uploadUrlPath;
		getDefaultInstance().SetUploadUrlPath(ClientLog.uploadUrlPath);
	}
}
