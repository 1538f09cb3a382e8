/*
 * Writes formatted messages to the Android log under one tag, filtered by a level threshold and a
 * production flag. Each method formats with LogCommon.formatString in the US locale. If formatting
 * throws, it logs the raw pattern and arguments as an error instead. setLogLevel changes both the
 * threshold and the flag until lockLogLevel is called, after which neither changes.
 * setLogLevelString parses a level name before handing it to setLogLevel.
 */
package com.dorrolin.shihun.clientlog;

import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

public class DebugLogger implements ILogger {
	/**
	 * When true, every method except warnInProduction returns without logging.
	 */
	private boolean isProductionEnvironment;

	private ILogger.LogLevel logLevel;

	private boolean logLevelLocked;

	private static String formatErrorMessage = "Error formating log message: %s, with params: %s";

	public DebugLogger() {
		isProductionEnvironment = false;
		logLevelLocked = false;
		// Starts at INFO with production mode off, until setLogLevel or setLogLevelString changes
		// it.
		setLogLevel(LogLevel.INFO, isProductionEnvironment);

	}

	@Override
	public void Assert(String message, Object... args) {
		if (isProductionEnvironment) {
			return;
		}
		// A message passes when the threshold's androidLogLevel is at or below the call's own
		// priority. For example, if the threshold maps to Log.INFO (4), then debug at Log.DEBUG
		// (3) is dropped and warn at Log.WARN (5) is printed.
		if (logLevel.androidLogLevel <= Log.ASSERT) {
			try {
				String formattedString = LogCommon.formatString(message, args);
				Log.println(Log.ASSERT, Constants.LOGTAG, formattedString);
			} catch (Exception e) {
				String errorMessage = LogCommon.formatString(formatErrorMessage, message, Arrays.toString(args));
				Log.e(Constants.LOGTAG, errorMessage);
			}
		}
	}

	public void debug(String message, Object... args) {
		if (isProductionEnvironment) {
			return;
		}
		if (logLevel.androidLogLevel <= Log.DEBUG) {
			try {
				String formattedString = LogCommon.formatString(message, args);
				Log.d(Constants.LOGTAG, formattedString);
			} catch (Exception e) {
				String errorMessage = LogCommon.formatString(formatErrorMessage, message, Arrays.toString(args));
				Log.e(Constants.LOGTAG, errorMessage);
			}
		}
	}

	public void error(String message, Object... args) {
		if (isProductionEnvironment) {
			return;
		}
		if (logLevel.androidLogLevel <= Log.ERROR) {
			try {
				String formattedString = LogCommon.formatString(message, args);
				Log.e(Constants.LOGTAG, formattedString);
			} catch (Exception e) {
				String errorMessage = LogCommon.formatString(formatErrorMessage, message, Arrays.toString(args));
				Log.e(Constants.LOGTAG, errorMessage);
			}
		}
	}

	public void info(String message, Object... args) {
		if (isProductionEnvironment) {
			return;
		}
		if (logLevel.androidLogLevel <= Log.INFO) {
			try {
				String formattedString = LogCommon.formatString(message, args);
				Log.i(Constants.LOGTAG, formattedString);
			} catch (Exception e) {
				String errorMessage = LogCommon.formatString(formatErrorMessage, message, Arrays.toString(args));
				Log.e(Constants.LOGTAG, errorMessage);
			}
		}
	}

	@Override
	public void lockLogLevel() {
		logLevelLocked = true;
	}

	public void setLogLevel(LogLevel logLevel, boolean shouldLimitLogs) {
		// After locking, the level and the production flag both stay fixed, including against
		// string-based changes.
		if (logLevelLocked) {
			return;
		}
		this.logLevel = logLevel;
		isProductionEnvironment = shouldLimitLogs;
	}

	public void setLogLevelString(String logLevelString, boolean shouldLimitLogs) {
		if (logLevelString != null) {
			try {
				// Upper-casing in Locale.US makes the match case-insensitive, so "debug" and
				// "Debug" both give DEBUG. An unknown name throws, is logged, and leaves the
				// current settings unchanged. A null string is ignored entirely.
				LogLevel logLevel = LogLevel.valueOf(logLevelString.toUpperCase(Locale.US));
				setLogLevel(logLevel, shouldLimitLogs);
			} catch (IllegalArgumentException e) {
				error("Malformed logLevel '%s', falling back to 'info'", logLevelString);
			}
		}
	}

	public void verbose(String message, Object... args) {
		if (isProductionEnvironment) {
			return;
		}
		if (logLevel.androidLogLevel <= Log.VERBOSE) {
			try {
				String formattedString = LogCommon.formatString(message, args);
				Log.v(Constants.LOGTAG, formattedString);
			} catch (Exception e) {
				String errorMessage = LogCommon.formatString(formatErrorMessage, message, Arrays.toString(args));
				Log.e(Constants.LOGTAG, errorMessage);
			}
		}
	}

	public void warn(String message, Object... args) {
		if (isProductionEnvironment) {
			return;
		}
		if (logLevel.androidLogLevel <= Log.WARN) {
			try {
				String formattedString = LogCommon.formatString(message, args);
				Log.w(Constants.LOGTAG, formattedString);
			} catch (Exception e) {
				String errorMessage = LogCommon.formatString(formatErrorMessage, message, Arrays.toString(args));
				Log.e(Constants.LOGTAG, errorMessage);
			}
		}
	}

	public void warnInProduction(String message, Object... args) {
		// Skips the production check, so this warning still prints when shouldLimitLogs is set, as
		// long as the threshold allows WARN.
		if (logLevel.androidLogLevel <= Log.WARN) {
			try {
				String formattedString = LogCommon.formatString(message, args);
				Log.w(Constants.LOGTAG, formattedString);
			} catch (Exception e) {
				String errorMessage = LogCommon.formatString(formatErrorMessage, message, Arrays.toString(args));
				Log.e(Constants.LOGTAG, errorMessage);
			}
		}
	}
}
