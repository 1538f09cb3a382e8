package com.zalneto.androidClient.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Files on the shared storage that keep the guest account id across installs and across the
 * games that carry the SDK.
 */
public class AccountRecord
{
	public static String logFile = "LedoGameAccount.log";

	public static String otherFile = "LedoGameAccount.txt";

	private static AccountRecord mAccountRecord = null;

	private final File mDir;

	private AccountRecord()
	{
		// One folder on the shared storage, so any app that reads this path sees the same files.
		mDir = new File(Environment.getExternalStorageDirectory(), "LedoGameAccount");
	}

	/**
	 * The context is not used. Only the first call builds the instance, and GetAccountRecord
	 * returns null before that call.
	 */
	public static void CreateAccountRecord(Context context)
	{
		if (mAccountRecord == null)
		{
			mAccountRecord = new AccountRecord();
		}
	}

	public static AccountRecord GetAccountRecord()
	{
		return mAccountRecord;
	}

	public boolean testOtherText(String fileName)
	{
		return new File(mDir, fileName).exists();
	}

	/** The id kept in the file, or null when the file is missing or empty. */
	public String getOtherGameFileAccount(String fileName)
	{
		File file = new File(mDir, fileName);
		try
		{
			FileInputStream in = new FileInputStream(file);
			byte[] bytes = new byte[(int) file.length()];
			in.read(bytes);
			in.close();
			// The content is trimmed, so a file holding only whitespace or newlines also reads as
			// null.
			String value = new String(bytes, "UTF-8").trim();
			return value.isEmpty() ? null : value;
		}
		catch (Exception e)
		{
			// Any read failure, including a missing file, gives null, the same as an empty file.
			return null;
		}
	}

	public void deleteText(String fileName)
	{
		// A missing file is left as it is, with no error.
		new File(mDir, fileName).delete();
	}

	public void writerText(String value, String fileName)
	{
		try
		{
			// The folder is made on the first write. A failure is logged to logcat only, and the
			// value is then not kept.
			mDir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(mDir, fileName));
			out.write(value.getBytes("UTF-8"));
			out.close();
		}
		catch (Exception e)
		{
			LedoSdkLog.w("AccountRecord", "writerText::" + e, true, false);
		}
	}
}
