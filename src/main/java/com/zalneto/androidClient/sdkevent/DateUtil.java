package com.zalneto.androidClient.sdkevent;

import com.zalneto.androidClient.loggather.GetDate;

public class DateUtil
{
	/** Now as yyyy-MM-dd HH:mm:ss, the time of an event. */
	public static String getDateEN()
	{
		// Same format as the log lines' time stamps.
		return GetDate.getDateEN();
	}
}
