/*
 * Downloads files over HTTP with AsyncHttpClient and forwards the results to UpdateEngineActivity
 * and to native code. Two paths share this state. StartDownloadUrl fetches a single URL tagged
 * with an index on its own lazily created pool. The batch path takes keys queued with
 * DownloadOneFileAsyn, sets the prefix and directory with InitUrlAndDestdir, and StartDownload
 * fetches each key on a second pool. OnDownloadSuc and OnDownloadFailed count results against the
 * batch size and report completion to native code when the count is reached.
 */
package com.dorrolin.shihun.update;

import android.util.Log;
import android.widget.Toast;

import com.dorrolin.shihun.game.FlurryManager;
import com.dorrolin.shihun.game.GameApp;
import com.dorrolin.shihun.game.NativeCrashManager;
import com.loopj.wanmei.android.http.AsyncHttpClient;
import com.loopj.wanmei.android.http.BinaryHttpResponseHandler;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class AsynFileDownloader {
	/**
	 * Pool for the batch path; created by StartDownload and released by ShutDown.
	 */
	static ThreadPoolExecutor 	m_ThreadPool		 = null;
	/**
	 * Pool for StartDownloadUrl; created on first use and released by DownLoadShutDown.
	 */
	static ThreadPoolExecutor 	m_DownLoadThreadPool		 = null;

	static int 		m_DownloadSucCnt 	 = 0;
	static int		m_DownloadFailCnt 	 = 0;
	static String 	m_UrlPrefix			 = null;
	static String 	m_DestDir			 = null;
	static int 		m_TotalCnt			 = 0;
	static int 		m_Index			 = 0;
	/**
	 * A synchronized list of URL keys for the next batch. Each key is appended to m_UrlPrefix to
	 * form the URL and is also used as the saved file's name.
	 */
	static Vector<String> m_DownloadList = new Vector<String>();

	static void InitUrlAndDestdir(String urlPrefix, String dir)
	{
		m_UrlPrefix = urlPrefix;
		m_DestDir 	= dir;
	}
	
	
    public static void StartDownloadUrl(String url, String destPath, String fileName, int timeout, int index) {
        if (null == m_DownLoadThreadPool) {
            m_DownLoadThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/octet-stream");
        client.setThreadPool(m_DownLoadThreadPool);
        client.setTimeout(timeout);
        // m_Index holds only the most recent call's index. The callbacks use the captured index
        // parameter, so overlapping downloads each report their own.
        m_Index = index;
        // A separator is appended because destPath is passed without a trailing slash.
        client.get(url, new BinaryHttpResponseHandler(fileName, destPath + "/") {
            @Override
            public void onSuccess(int statusCode, String urlKey) {
                UpdateEngineActivity.NotifyUrlDownloadSuc(urlKey, index);
            }

            @Override
            public void onFailure(Throwable error, String urlKey) {
                Class errorClass = error.getClass();
                // The check uses exact class equality, so subclasses of IOException do not trigger
                // the no-space tip.
                if (errorClass == IOException.class) {
                    if (error.toString().indexOf("No space left on device") != -1) {
                        // This default is shown only if the localized resource lookup throws.
                        String strTip = "\u701b\u6a3a\u504d\u7ecc\u6d2a\u68ff\u6d93\u5d88\u51bb\u951b\ufffd";
                        try {
                            strTip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.no_space_tip"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Toast.makeText(GameApp.getApp(), strTip, Toast.LENGTH_SHORT).show();
                    }
                }

                // A failure with no key is not reported to UpdateEngineActivity.
                if (urlKey != null && !urlKey.isEmpty()) {
                    NativeCrashManager.SDXLLog("StartDownloadUrl onFailure error=" + error.toString() + ",urlkey = " + urlKey);
                    UpdateEngineActivity.NotifyUrlDownloadFailed(urlKey, index);
                }
            }

        });
    }



	static void StartDownload(){
		m_DownloadFailCnt = 0;
		m_DownloadSucCnt = 0;
		// The batch size is fixed here, so keys added after this call are not counted toward
		// completion.
		m_TotalCnt = m_DownloadList.size();
		if (null == m_ThreadPool)
		{
			m_ThreadPool = (ThreadPoolExecutor)Executors.newFixedThreadPool(10);
		}	
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type","application/octet-stream");
		client.setThreadPool(m_ThreadPool);
	
		// All keys share one client and pool. Each key gets its own handler so that its callbacks
		// carry that key.
		for(String UrlKey : m_DownloadList)
		{
		
			Log.d("main", "download file url :" + m_UrlPrefix + UrlKey);
			client.get(m_UrlPrefix + UrlKey, new BinaryHttpResponseHandler(UrlKey, m_DestDir)
			{
				@Override
			    public void onSuccess(int statusCode, String key)
			    {
					
					UpdateEngineActivity.NotifyDownloadSuc(key);
			    }
				@Override
			    public void onFailure(Throwable error, String urlKey)
			    {
					Class errorClass = error.getClass();
					if (errorClass == IOException.class) {
						if (error.toString().indexOf("No space left on device") != -1) {
							String strTip = "\u701b\u6a3a\u504d\u7ecc\u6d2a\u68ff\u6d93\u5d88\u51bb\u951b\ufffd";
							try {
								strTip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.no_space_tip"));
							} catch (Exception e) {
								e.printStackTrace();
							}

							Toast.makeText(GameApp.getApp(), strTip, Toast.LENGTH_SHORT).show();
							FlurryManager.LogEvent("EVENT_NO_SPACE_LEFT_ON_DEVICE");
						}
					}

					if (urlKey != null && !urlKey.isEmpty()) {
						NativeCrashManager.SDXLLog("StartDownload onFailure error=" + error.toString() + ",urlkey = " + urlKey);
						UpdateEngineActivity.NotifyDownloadFailed(urlKey);
					}
			    }
				@Override
				public void onNotifySize(int size, String key)
				{
					
					UpdateEngineActivity.NotifyDownloadSize(size, key);
				}
			   });
		
	    }
	}

	static void Clear(){
		m_DownloadList.clear();
	}
	
	static void DownloadOneFileAsyn(String UrlKey){
		m_DownloadList.add(UrlKey);
	}
	
	static void DownLoadShutDown()
	{
		if(null != m_DownLoadThreadPool){
			m_DownLoadThreadPool.shutdown();
			m_DownLoadThreadPool = null;
		}
	}
	
 	/**
 	 * shutdown lets queued requests finish. Clearing the reference makes the next StartDownload
 	 * build a fresh pool.
 	 */
 	static void ShutDown(){
		if(null != m_ThreadPool){
			m_ThreadPool.shutdown();
			m_ThreadPool = null;
		}
	}
	
	static void OnDownloadSuc(String UrlKey)
	{
		m_DownloadSucCnt ++;
		
		Log.d("main", Thread.currentThread().getName() + " download success m_TotalCnt:" + m_TotalCnt  +  UrlKey +" cnt: " + m_DownloadSucCnt);
		nativeNotifyDownFileSuc(UrlKey);
		// Whichever callback brings successes plus failures up to m_TotalCnt reports completion.
		// For example, with 3 files, 2 successes and then 1 failure give 3 ≤ 3, and because a
		// failure occurred, the failed-completion call is made.
		if(m_TotalCnt <= m_DownloadSucCnt + m_DownloadFailCnt)
		{
			Log.d("main", "download completed ! cnt:  " + m_DownloadSucCnt + "failed: " + m_DownloadFailCnt);
		
			if (m_DownloadFailCnt > 0) {
				nativeNotifyCompletedFailed();
			}
			else
			{
				nativeNotifyCompleted();	
			}
			
		}
		
	}
	
	static void OnDownloadFailed(String UrlKey)
	{
		m_DownloadFailCnt ++;
		Log.d("main", "download failed m_TotalCnt:" + m_TotalCnt  + UrlKey +" cnt: " + m_DownloadFailCnt);
		nativeNotifyDownFileFail(UrlKey);
		// A batch with any failure always ends through nativeNotifyCompletedFailed.
		if(m_TotalCnt <= m_DownloadSucCnt + m_DownloadFailCnt)
		{
			Log.d("main", "download completed ! cnt:  " + m_DownloadSucCnt + "failed: " + m_DownloadFailCnt);
			nativeNotifyCompletedFailed();
		}
		
	}

	static void OnDownloadSizeChanged(int notifysize,String UrlKey)
	{
		
		Log.d("main", "download OnDownloadSizeChanged  notifysize:" + notifysize + " " + UrlKey);
		nativeNotifyDownSizeChanged(notifysize, UrlKey);
		
	}
	
	/**
	 * These methods are implemented in a native library and receive the per-file and batch
	 * results.
	 */
	static native void nativeNotifyDownFileSuc(String key);
	static native void nativeNotifyCompleted();
	static native void nativeNotifyCompletedFailed();
	static native void nativeNotifyDownFileFail(String key);
	static native void nativeNotifyDownSizeChanged(int notifysize,String UrlKey);

}
