/*
 * Keeps one temporary account id in the "ledoSdkTempAccount" preferences, in step with an account
 * file handled by AccountRecord. getTempAccount first moves a non-null account read from
 * AccountRecord.logFile into AccountRecord.otherFile when testOtherText reports
 * "LedoGameAccount.log". It then returns the stored id, or, when none is stored, takes one from
 * the file or from Installation.id and saves it in both places. CreateInstance must run before
 * getTempAccount, since it sets the activity passed to Installation.id.
 */
package com.zalneto.androidClient.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalneto.androidClient.helper.AccountRecord;
import com.zalneto.androidClient.helper.Installation;

public class TempAccountManager
{
	private SharedPreferences dataBase;
	
	private SharedPreferences.Editor editor;
	
	private static Activity mActivity;
	
	private static String tempAccount = "temp_account";
	
	private static String TAG = "TempAccountManager";
	
	private static TempAccountManager instance_;
	
	
	
	
	public TempAccountManager(Activity activity)
	{
		dataBase = activity.getSharedPreferences("ledoSdkTempAccount", Context.MODE_PRIVATE);
		editor = dataBase.edit();
		editor.apply();
	}
	
	public static TempAccountManager CreateInstance(Activity activity)
	{
		if(instance_ == null)
		{
			instance_ = new TempAccountManager(activity);
		}
		// The activity is replaced on every call, while the preferences stay those of the first
		// activity's instance.
		mActivity = activity;
		return instance_;
	}
	
	public static TempAccountManager GetTempAccountManager()
	{
		return instance_;
	}
	
	public static void RemoveInstance()
	{
		if(instance_ != null)
		{
			instance_ = null;
			mActivity = null;
		}
	}
	
	/**
	 * commit writes synchronously, so the id is stored before getTempAccount returns it.
	 */
	public void putTempAccount(String tempuid)
	{
		editor.putString(tempAccount, tempuid);
		editor.commit();
	}
	
	public String getTempAccount()
	{
		if(AccountRecord.GetAccountRecord().testOtherText("LedoGameAccount.log"))
		{
			String logFileAccount = AccountRecord.GetAccountRecord().getOtherGameFileAccount(AccountRecord.logFile);
			if(logFileAccount != null)
			{
				AccountRecord.GetAccountRecord().deleteText(AccountRecord.logFile);
				AccountRecord.GetAccountRecord().writerText(logFileAccount, AccountRecord.otherFile);
			}
		}
		// A stored id takes priority over the file: when both exist and differ, the file is
		// rewritten with the stored id.
		String tempuid = dataBase.getString(tempAccount, null);
		if(tempuid == null)
		{
			// With no stored id, a non-null account from the file is adopted; otherwise a new
			// installation id is written to the file and stored.
			if(AccountRecord.GetAccountRecord().testOtherText("LedoGameAccount.txt"))
			{
				String fileAccount = AccountRecord.GetAccountRecord().getOtherGameFileAccount(AccountRecord.otherFile);
				if(fileAccount == null)
				{
					String installationId = Installation.id(mActivity);
					AccountRecord.GetAccountRecord().writerText(installationId, AccountRecord.otherFile);
					putTempAccount(installationId);
					return installationId;
				}
				else
				{
					putTempAccount(fileAccount);
					return fileAccount;
				}
				
			}
			else
			{
				String installationId = Installation.id(mActivity);
				AccountRecord.GetAccountRecord().writerText(installationId, AccountRecord.otherFile);
				putTempAccount(installationId);
				return installationId;
			}
			
		}
		else
		{
			if(AccountRecord.GetAccountRecord().testOtherText("LedoGameAccount.txt"))
			{
				String fileAccount = AccountRecord.GetAccountRecord().getOtherGameFileAccount(AccountRecord.otherFile);
				if(fileAccount == null)
				{
					// The file has no account yet, so the stored id is written there and returned
					// below.
					AccountRecord.GetAccountRecord().writerText(tempuid, AccountRecord.otherFile);
				}
				else
				{
					if(tempuid.equals(fileAccount))
					{
						return tempuid;
					}
					else
					{
						AccountRecord.GetAccountRecord().deleteText(AccountRecord.otherFile);
						AccountRecord.GetAccountRecord().writerText(tempuid, AccountRecord.otherFile);
					}
				}
				
			}
			else
			{
				AccountRecord.GetAccountRecord().writerText(tempuid, AccountRecord.otherFile);
			}
			
		}
		return tempuid;
	}
}
