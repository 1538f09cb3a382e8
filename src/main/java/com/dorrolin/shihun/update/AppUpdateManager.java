/*
 * Checks whether a newer APK exists by comparing the installed versionCode with a verCode read
 * from a JSON file on an update server. hasNewVersion drives the check: getLocalVersion fills
 * m_LocalVersion, then getServerVersion reloads the URL fields from string resources, fetches the
 * JSON and fills m_ServerVersion. The static fields keep these results between calls, and m_APKURL
 * is left pointing at the APK.
 */
package com.dorrolin.shihun.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dorrolin.shihun.game.FlurryManager;
import com.dorrolin.shihun.game.GameApp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUpdateManager {
	static private int m_ServerVersion;
	static private int m_LocalVersion;
	/**
	 * These defaults are replaced from string resources each time getServerVersion runs.
	 */
	static public String UPDATE_URL = "https://dir.game.example:9101/meta/online/android/apps/";
	static public String VER_NAME = "/ver.json";
	static public String m_APKURL = UPDATE_URL + "shihun.apk";
	static public String m_DownloadDir = "app/download";

	/**
	 * Returns true in every case; if the lookup throws, m_LocalVersion keeps its earlier value.
	 */
	static public boolean getLocalVersion(Context ctx) {
		try {
	        PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
	        m_LocalVersion = info.versionCode;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}

		FlurryManager.LogEvent("EVENT_APPUPDATEMANAGER_GETLOCALVERSION_SUCCESS");
		return true;
	}
	
	/**
	 * Unlike getLocalVersion, this sets the version to 0 when the lookup fails and returns the
	 * number.
	 */
	static public int LocalVersion(Context ctx) {
		try {
	        PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
	        m_LocalVersion = info.versionCode;
		}
		catch(Exception ex) {
			m_LocalVersion = 0;
			ex.printStackTrace();
		}

		return m_LocalVersion;
	}
	
	/**
	 * Returns false only when verCode cannot be parsed. Network, HTTP and JSON errors are logged
	 * and the method still returns true, with m_ServerVersion unchanged (0 if it was never set).
	 */
	private static boolean getServerVersion() {
		UPDATE_URL = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.update_url"));
		VER_NAME = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.verfile_name"));
		m_APKURL = UPDATE_URL + GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.apkName"));
		HttpURLConnection connection = null;
		String updateJsonName;
		try {			
			String needSelect = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.update_need_select"));
			String checkChannelId = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.channel_id_tiger"));
			String channelId = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.channel_id"));
			String channelType = "";
			if (!checkChannelId.equals("")) {
				channelType = "_" + checkChannelId;
			}
			String buid = "b";

			// The first name tried is plat_msc_b_cid_1_0.json, or plat_msc_s_cid_1_0.json when
			// update_need_select is "1".
			if (needSelect.equals("1")) {
				buid = "s";
			}

			updateJsonName = "plat_msc_" + buid + "_cid_1" + "_0.json";
			Log.d("UPDATE_JSON", updateJsonName);
			URL url = new URL(UPDATE_URL + updateJsonName);

			connection = (HttpURLConnection)url.openConnection();
			
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(20 * 1000);

			// Fall back to the channel-specific update file
			if (connection.getResponseCode() / 100 == 4 || connection.getResponseCode() / 100 == 5) {
				if (connection != null) connection.disconnect();
				// Only 4xx and 5xx codes lead here. For example, channel_id "7" with
				// channel_id_tiger "2" gives plat_msc_b_cid_7_2.json; an empty tiger id gives
				// plat_msc_b_cid_7.json.
				channelId += channelType;
				updateJsonName = "plat_msc_" + buid + "_cid_" + channelId + ".json";
				url = new URL(UPDATE_URL + updateJsonName);
				Log.d("DEFAULT_UPDATE_JSON", updateJsonName);
				connection = (HttpURLConnection)url.openConnection();
				
				connection.setConnectTimeout(10 * 1000);
				connection.setReadTimeout(20 * 1000);
				
				if (connection.getResponseCode() / 100 == 4 || connection.getResponseCode() / 100 == 5) {
					// A second 4xx or 5xx is caught below, so the method returns true without
					// reading a new server version.
					throw new Exception("fail!");
				}
			}

			InputStream is = connection.getInputStream();
			// The body is decoded as GBK, one character at a time.
			InputStreamReader in = new InputStreamReader(is,"gbk");
			int ch;
			String ret = "";
			
			while((ch = in.read()) != -1){
				ret += (char) ch;
			}
			JSONArray json = new JSONArray(ret);
			// Only the first array element is read; an empty array leaves m_ServerVersion as it
			// was.
			if (json.length() > 0) {
				JSONObject obj = json.getJSONObject(0);
				try {
					// verCode is a string that is parsed to an int, e.g. "15" becomes 15; a
					// non-numeric value sets -1 and returns false.
					m_ServerVersion = Integer.parseInt(obj.getString("verCode"));
				} catch (Exception e) {
					e.printStackTrace();
					m_ServerVersion = -1;
					m_APKURL = UPDATE_URL + GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.apkName"));
					return false;
				}
			}

		} catch (PackageManager.NameNotFoundException ex) {  
			ex.printStackTrace();
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex){
			ex.printStackTrace();
		} finally {
			// Disconnects whichever connection is current, including on the early return false.
			if (connection != null) connection.disconnect();
		}
		FlurryManager.LogEvent("EVENT_APPUPDATEMANAAGER_GETSERVERVERSION_RETURNTRUE");
		return true;
	}
	
	static public boolean hasNewVersion(Context ctx) {
		
		// && evaluates left to right, so the local version is read before the server call. For
		// example, server 15 and local 14 gives true; equal versions give false.
		return (getLocalVersion(ctx) && getServerVersion() && m_ServerVersion > m_LocalVersion);
	}
}
