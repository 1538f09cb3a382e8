/*
 * Stores login accounts in the "ledoSDK" shared preferences: each saved account is one string
 * entry keyed by its save time in milliseconds, next to fixed last_* keys for the latest login and
 * temp_* keys for a temporary account. PutUserInfo saves an account and updates the last_* keys;
 * GetTokens rebuilds the account map from all other keys, newest first, keeps at most five and
 * deletes pruned entries from storage. All writes go through one shared editor and commit
 * synchronously.
 */
package com.zalneto.androidClient.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.helper.LedoSdkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DataManager
{
	
	private SharedPreferences dataBase;
	
	private SharedPreferences.Editor editor;
	
	private static DataManager instance_;
	
	private static String TAG = "DataManager";
	
	private static String last_username = "last_username";
	
	private static String last_token = "last_token";
	
	private static String last_userid = "last_userid";
	
	private static String last_usertype = "last_usertype";
	
	private static String temp_username = "temp_username";
	
	private static String temp_token = "temp_token";
	
	private static String temp_userid = "temp_userid";
	
	private static String temp_usertype = "temp_usertype";
	
	public DataManager(Activity activity)
	{
		dataBase = activity.getSharedPreferences("ledoSDK",Context.MODE_PRIVATE);
		editor = dataBase.edit();
		editor.apply();
	}
	
	/**
	 * The first activity passed decides the preferences file; later calls return the same instance
	 * and only log.
	 */
	public static DataManager CreateInstance(Activity activity)
	{
		if(instance_ == null)
		{
			instance_ = new DataManager(activity);
		}
		LedoSdkLog.i(TAG, "DataManager", true, true);
		return instance_;
	}
	
	public static DataManager GetDataManager()
	{
		return instance_;
	}
	
	public static void RemoveInstance()
	{
		if(instance_ != null)
		{
			instance_ = null;
		}
	}
	
	/**
	 * An inner, non-static class, so each instance needs an enclosing DataManager; GetTokens fills
	 * one from each stored entry.
	 */
	public class UserInfo
	{
		public String userUID; 
		public String userName;
		public String userToken;
		public String userType;
	}

	public void PutUserInfo(String uid,String token,String username,String userType)
	{
		// The current time is the entry key, so two saves in the same millisecond share a key and
		// the later one overwrites the earlier.
		String time = String.valueOf(System.currentTimeMillis());
		LedoSdkLog.i(TAG, "PutUserInfo", true, false);
		Map<String,UserInfo> tokens = GetTokens();
		Iterator<String> iterator = tokens.keySet().iterator();
		// An earlier entry with the same uid is removed first; GetTokens is called again for each
		// key and may prune entries itself.
		while(iterator.hasNext())
		{
			String key = iterator.next();
			if(uid.equals(GetDataManager().GetTokens().get(key).userUID))
			{
				RemoveUser(key);
			}
		}
		
		// The order name, uid, token, type matches the indexes GetTokens reads back after
		// SplitString.
		String userInfo = username + "!-/&" + uid + "!-/&" + token + "!-/&" + userType ;
		editor.putString(time, userInfo);
		editor.putString(last_username, username);
		editor.putString(last_userid, uid);
		editor.putString(last_token, token);
		editor.putString(last_usertype, userType);
		editor.commit();
		
	}
	
	public String GetLastToken()
	{
		return dataBase.getString(last_token, null);
		
	}
	
	public String GetLastUserid()
	{
		return dataBase.getString(last_userid, null);
		
	}
	
	public String GetLastUserName()
	{
		return dataBase.getString(last_username, null);
		
	}
	
	public String GetLastUserType()
	{
		return dataBase.getString(last_usertype, null);
		
	}
	
	public void PutTempAccount(String uid,String token,String username,String userType)
	{	
		editor.putString(temp_username, username);
		editor.putString(temp_userid, uid);
		editor.putString(temp_token, token);
		editor.putString(temp_usertype, userType);
		editor.commit();
	}
	
	public String GetTempToken()
	{
		return dataBase.getString(temp_token, null);
		
	}
	
	public String GetTempUserid()
	{
		return dataBase.getString(temp_userid, null);
		
	}
	
	public String GetTempUserName()
	{
		return dataBase.getString(temp_username, null);
		
	}
	
	public String GetTempUserType()
	{
		return dataBase.getString(temp_usertype, null);
		
	}
	
	public void ClearLastUserInfo()
	{	
		editor.remove(last_token);
		editor.remove(last_userid);
		editor.remove(last_username);
		editor.remove(last_usertype);
		editor.commit();
	}
	
	public void RemoveUser(String key)
	{
		editor.remove(key);
		editor.commit();
	}
	
	public Map<String, UserInfo> GetTokens()
	{
		LedoSdkLog.i(TAG, "Map", true, false);
		List<String> list = new ArrayList<String>();
		// Only the last_* and temp_* keys are stripped; each remaining value must be a string with
		// four separated fields, and an empty user type fails too, since split drops a trailing
		// empty field.
		Map<String,Object> map = (Map<String, Object>) dataBase.getAll(); 
		map.remove(last_token);
		map.remove(last_userid);
		map.remove(last_username);
		map.remove(last_usertype);
		map.remove(temp_token);
		map.remove(temp_userid);
		map.remove(temp_username);
		map.remove(temp_usertype);
		Set<String> keySet = map.keySet();
		TreeSet<String> tree = new TreeSet<String>();
		Map<String,UserInfo> resultMap = new HashMap<String,UserInfo>();
		Iterator<String> firstItertor = keySet.iterator();
		UserInfo userInfo = null;
		while(firstItertor.hasNext())
		{
			String key = firstItertor.next();
			tree.add(key);
		}
		// Keys compare as text, so for millisecond strings of equal length the descending order is
		// newest first.
		Iterator<String> it = tree.descendingIterator();
		while(it.hasNext())
		{
			String key = it.next();
			list.add(key);
			String value = (String) map.get(key);
			userInfo = new UserInfo();
			userInfo.userName = SplitString(value)[0];
			userInfo.userUID = SplitString(value)[1];
			userInfo.userToken = SplitString(value)[2];
			userInfo.userType = SplitString(value)[3];
			String ss = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("usertype_temp", "string", MainActivity.GetMainActivity().getPackageName()));
			// Past five entries, a temp-type account evicts the fifth kept one from the map and
			// storage, and any other older account is deleted. Example: with keys k7 down to k1,
			// k7 to k3 fill the map, normal k2 is deleted, and temp k1 evicts k3.
			if(resultMap.size() == 5 && userInfo.userType.equals(ss))
			{
				// list.get(4) is the key of the fifth entry in resultMap: the fifth key visited,
				// or the temp account that last took its place.
				resultMap.remove(list.get(4));
				RemoveUser(list.get(4));
				resultMap.put(key, userInfo);
				list.set(4, key);
			}
			else if(resultMap.size() == 5)
			{
				RemoveUser(key);
			}
			else
			{
				resultMap.put(key, userInfo);
			}
		}
		list.clear();
		return resultMap;
	}
	
	/**
	 * Counts every key, so a stored last_* or temp_* value alone makes this false.
	 */
	public boolean IsTokenPoolEmpty()
	{
		Map<String,?> map = dataBase.getAll();
		return map.isEmpty();
	}
	
	
	public String[] SplitString(String s)
	{
		return s.split("!-/&");
	}
}
