package com.dorrolin.shihun.clientlog;

import android.util.Log;

/**
 * The client log's own logcat logger.
 */
public interface ILogger {
	void verbose(String message, Object... args);

	void debug(String message, Object... args);

	void info(String message, Object... args);

	void warn(String message, Object... args);

	void warnInProduction(String message, Object... args);

	void error(String message, Object... args);

	void Assert(String message, Object... args);

	void setLogLevel(LogLevel logLevel, boolean shouldLimitLogs);

	void setLogLevelString(String logLevelString, boolean shouldLimitLogs);

	void lockLogLevel();

	/** The levels, each with the logcat priority that it lets through. */
	enum LogLevel {
		VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR), ASSERT(Log.ASSERT), SUPRESS(8);

		final int androidLogLevel;

		LogLevel(int androidLogLevel) {
			this.androidLogLevel = androidLogLevel;
		}
	}
}
