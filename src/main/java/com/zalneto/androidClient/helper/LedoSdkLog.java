package com.zalneto.androidClient.helper;

import android.util.Log;

import com.zalneto.androidClient.loggather.LogRecord;

/**
 * The SDK's log: toLogcat prints the line to logcat, toFile writes it to the SDK's daily log file
 * (warnings to the error file) once LogRecord exists.
 */
public class LedoSdkLog
{
	public static void i(String tag, String msg, boolean toLogcat, boolean toFile)
	{
		if (toLogcat)
		{
			Log.i(tag, msg);
		}
		// File logging is skipped silently until LogRecord exists; logging to logcat works from
		// the start.
		if (toFile && LogRecord.GetLogRecord() != null)
		{
			LogRecord.GetLogRecord().WriterLog(tag + " " + msg);
		}
	}

	public static void w(String tag, String msg, boolean toLogcat, boolean toFile)
	{
		if (toLogcat)
		{
			Log.w(tag, msg);
		}
		if (toFile && LogRecord.GetLogRecord() != null)
		{
			LogRecord.GetLogRecord().WriterErrorLog(tag + " " + msg);
		}
	}
}
