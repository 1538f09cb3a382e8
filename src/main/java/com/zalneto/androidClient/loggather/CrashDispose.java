/*
 * Catches uncaught exceptions process-wide: it writes each throwable in the cause chain to the
 * error log through LogRecord, shows a toast, waits three seconds and kills the process.
 * CreateCrashDispose creates the single instance, and init on it installs the handler; the
 * previous default handler is used only when the throwable is null.
 */
package com.zalneto.androidClient.loggather;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashDispose implements Thread.UncaughtExceptionHandler
{
	private static CrashDispose mCrashDispose = null;
	
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	
	private static Context mContext;

	public static void CreateCrashDispose(Context context)
	{
		if(mCrashDispose == null)
		{
			mCrashDispose = new CrashDispose();
			mContext = context;
		}	
	}

	public static CrashDispose GetCrashDispose()
	{
		return mCrashDispose;
	}

	public static void RemoveCrashDispose()
	{
		if(mCrashDispose != null)
		{
			mCrashDispose = null;
		}
	}
	
	public void init(Context context)
	{
		mContext = context;
		// Saved before it is replaced, so a null throwable can still be passed on to it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		if(!CrashDispose(ex) && mDefaultHandler != null)
		{
			mDefaultHandler.uncaughtException(thread, ex);
		}
		else
		{
			try
			{
				Thread.sleep(3000);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
		
	}
	
	private Boolean CrashDispose(Throwable ex)
	{
		if(ex == null)
		{
			return false;
		}
		
		// A toast needs a Looper on its thread, so this thread prepares one and loops until the
		// process is killed.
		new Thread()
		{

			@Override
			public void run()
			{
				Looper.prepare();
				
				Toast.makeText(mContext, "出现异常情况,即将退出", Toast.LENGTH_SHORT).show();
				
				Looper.loop();
			}
			
		}.start();
		
		
		
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		Throwable cause = ex;
		while(cause != null)
		{	
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		// LogRecord.CreateLogRecord must have run first, or GetLogRecord returns null here.
		LogRecord.GetLogRecord().WriterErrorLog(info.toString());
		try
		{
			info.close();
			printWriter.close();	
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		return true;
	}

}
