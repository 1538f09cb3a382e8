package com.zalneto.androidClient.helper;

import android.os.Build;

import com.zalneto.androidClient.manager.TempAccountManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class SystemInfoHelper
{
	public static String getSystemVersion()
	{
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceTypeAndName()
	{
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/** The first IPv4 address of this device that is not the loopback, or "". */
	public static String getLocalIpAddress()
	{
		try
		{
			// Interfaces in the order the system lists them. The first non-loopback IPv4 address
			// wins; IPv6 addresses are skipped.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses()))
				{
					if (!address.isLoopbackAddress() && address instanceof Inet4Address)
					{
						return address.getHostAddress();
					}
				}
			}
		}
		catch (Exception e)
		{
			// Logged to logcat only, then "" is returned, the same as when no address is found.
			LedoSdkLog.w("SystemInfoHelper", "getLocalIpAddress::" + e, true, false);
		}
		return "";
	}

	/** The device's guest account id, kept by TempAccountManager; "" before MainActivity made it. */
	public static String makeDeviceIdfa()
	{
		TempAccountManager manager = TempAccountManager.GetTempAccountManager();
		// null before the manager exists, which gives "".
		return manager == null ? "" : manager.getTempAccount();
	}
}
