package com.dorrolin.shihun.game;

import android.os.Build;

import java.util.Locale;

/**
 * The device facts that the engine reports.
 */
public class AndroidSystemInfo {
	/** "WIFI" on Wi-Fi, as GameApp tells it. */
	public static String getCurNetWorkType() {
		return GameApp.getApp().getCurNetWorkType();
	}

	public static String getMacAddress() {
		return GameApp.getApp().getMacAddress();
	}

	public static String GetCountryCode() {
		return Locale.getDefault().getCountry();
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	public static String getSystemModel() {
		return Build.MODEL;
	}
}
