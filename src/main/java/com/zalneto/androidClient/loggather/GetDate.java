package com.zalneto.androidClient.loggather;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class GetDate
{
	/** Today as yyyy-MM-dd, the date in the log files' names. */
	public static String getTodayDate()
	{
		return getDateBeforeOrAfterDays(0);
	}

	/** The day that lies the given number of days from today (before it when negative), as yyyy-MM-dd. */
	public static String getDateBeforeOrAfterDays(int days)
	{
		Calendar calendar = Calendar.getInstance();
		// Rolls over months and years: -1 on the first of a month gives the last day of the month
		// before.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		// Locale.US keeps ASCII digits in any device locale. A new formatter on each call means no
		// SimpleDateFormat is shared between threads. The time is in the device's default zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
	}

	/** Now as yyyy-MM-dd HH:mm:ss, the time stamp of a log line. */
	public static String getDateEN()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
	}
}
