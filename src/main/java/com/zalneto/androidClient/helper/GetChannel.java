package com.zalneto.androidClient.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class GetChannel
{
	/** The application's manifest meta-data under key, or null. */
	public static String getMetaData(Context context, String key)
	{
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A value of any type, an integer for example, comes back as its toString. The result
			// is null when the app has no meta-data or the key is absent.
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? null : value.toString();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}
}
