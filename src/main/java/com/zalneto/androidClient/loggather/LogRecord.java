/*
 * Writes the SDK's log files under the app's external storage directory: a daily log kept open in
 * a static append stream, and a daily error log opened and closed on each write. CreateLogRecord
 * must run first to set the path; CreateFile then creates the directory, opens today's log and
 * deletes files dated before the day GetDate.getDateBeforeOrAfterDays(-6) gives. All state is
 * static, so every instance shares one path and stream.
 */
package com.zalneto.androidClient.loggather;

import android.content.Context;
import android.os.Environment;

import com.zalneto.androidClient.helper.SystemInfoHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogRecord
{
	private static LogRecord mLogRecord = null;
	
	private static FileOutputStream mText;
	
	private static FileOutputStream mErrorText;
	
	private static String mPath;
	
	public static void CreateLogRecord(Context context)
	{
		if(mLogRecord == null)
		{
			mLogRecord = new LogRecord();
		}
		
		// Recomputed on every call, even when the instance already exists.
		mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName()+ File.separator + "LedoSDKLog";
	}

	public static LogRecord GetLogRecord()
	{
		return mLogRecord;
	}

	public static void RemoveLogRecord()
	{
		if(mLogRecord != null)
		{
			mLogRecord = null;			
		}
	}

	/**
	 * The directory must exist before FileDelete lists it; any failure here is swallowed, so mText
	 * stays null when the day's file can't be opened.
	 */
	public void CreateFile()
	{
		try
		{
			File file = new File(mPath);
			if(!file.exists())
			{
				file.mkdirs();
			}
			// The day's file is opened first, so a failure in FileDelete leaves it open.
			CreateText();
			FileDelete();
		}
		catch(Exception e)
		{
			
		}
		
	}

	public void CreateText()
	{
		try
		{
			// Append mode, so reopening on the same day adds to the file instead of truncating it.
			File file = new File(mPath + File.separator + "LedoSDK" + GetDate.getTodayDate() + ".log");
			mText = new FileOutputStream(file,true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	public void FileDelete()
	{
		File file = new File(mPath);
		String[] fileName = file.list();
		for(int i = 0; i < fileName.length; i++)
		{
			if(fileName[i].contains("Error"))
			{
				// "Error" has 5 characters and "LedoSDK" 7, so a name "Error" + D + ".log" yields
				// D, which must parse as yyyy-MM-dd.
				String currentDate = fileName[i].substring(fileName[i].indexOf("Error") + 5, fileName[i].indexOf(".log"));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try
				{
					Date current = sdf.parse(currentDate);
					Date judge = sdf.parse(GetDate.getDateBeforeOrAfterDays(-6));
					// Strict comparison: a file dated on the cutoff day is kept, and one dated a
					// day earlier is deleted.
					if(current.getTime() < judge.getTime())
					{
						File deleteFile = new File(mPath + File.separator + fileName[i] );
						if(deleteFile.exists())
						{
							deleteFile.delete();
						}
					}
					
				}
				catch(ParseException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				try
				{
					// A name without "LedoSDK" or ".log" makes substring throw an unchecked
					// exception that this handler does not catch, so the scan ends inside
					// CreateFile's catch.
					String currentDate = fileName[i].substring(fileName[i].indexOf("LedoSDK") + 7, fileName[i].indexOf(".log"));
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date current = sdf.parse(currentDate);
					Date judge = sdf.parse(GetDate.getDateBeforeOrAfterDays(-6));
					if(current.getTime() < judge.getTime())
					{
						File deleteFile = new File(mPath + File.separator + fileName[i] );
						if(deleteFile.exists())
						{
							deleteFile.delete();
						}
					}
					
				}
				catch(ParseException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public void WriterDeviceImformation()
	{
		if(mText != null)
		{
			try
			{
				String systemVersion = SystemInfoHelper.getSystemVersion();
				String deviceType = SystemInfoHelper.getDeviceTypeAndName();
				String IFA = SystemInfoHelper.makeDeviceIdfa();
				mText.write((GetDate.getDateEN() + " MSC " + systemVersion + "\r\n").getBytes());
				mText.write((GetDate.getDateEN() + " MSC " + deviceType + "\r\n").getBytes());
				mText.write((GetDate.getDateEN() + " MSC " + IFA + "\r\n").getBytes());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void WriterErrorLog(String msg)
	{
		// Does not need CreateFile; each call opens the day's error file in append mode and closes
		// it after one line.
		File file = new File(mPath + File.separator + "Error" + GetDate.getTodayDate() + ".log");
		try
		{
			mErrorText = new FileOutputStream(file,true);
			if(mErrorText != null)
			{
				mErrorText.write((GetDate.getDateEN() + " MSC " + msg + "\r\n").getBytes());		
				mErrorText.close();
			}
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
	}

	public void WriterLog(String msg)
	{
		if(mText != null)
		{
			try
			{
				// Each line is the getDateEN text, " MSC ", the message and CRLF; nothing is
				// written while mText is null.
				mText.write((GetDate.getDateEN() + " MSC " + msg + "\r\n").getBytes());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}
	}

}
