/*
 * Downloads files to local storage and uploads local files to a COS bucket, and reports every
 * outcome to GameJNILib. DownloadFile fetches a URL into fileDir/fileName through one shared
 * AsyncHttpClient running on a pool of ten threads. UploadFile sends a local file with
 * putObjectAsync. Callbacks never call the native side directly; they queue a Runnable on
 * GameApp.mView's game thread. m_downloadFiles maps each file name to its full path so the
 * download callbacks, which only get the name as key, can find the file on disk.
 */
package com.dorrolin.shihun.game;

import android.widget.Toast;

import com.loopj.wanmei.android.http.AsyncHttpClient;
import com.loopj.wanmei.android.http.BinaryHttpResponseHandler;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class qiniumanager {
	
	/**
	 * Built once by initQiniu; while it is null, UploadFile does nothing and no upload callback
	 * ever fires.
	 */
	static CosXmlServiceConfig serviceConfig;
	static ThreadPoolExecutor m_QiniuThreadPool;
	static AsyncHttpClient m_httpClient;
	/**
	 * Keyed by file name, so a second download with the same name replaces the stored path; the
	 * callbacks remove the entry once an outcome is reported.
	 */
	static Map<String,String> m_downloadFiles = new HashMap<String, String>();
	static String appid = "YOUR_COS_APPID";
	static String region = "ap-guangzhou";
	static String localbucket = "YOUR_COS_BUCKET";
	static long keyDuration = 600*1000;
	
	/**
	 * The client and its headers are shared, so the timeout val set here also applies to every
	 * request made after this call.
	 */
	public static void DownloadFile(final String downloadUrl, final String fileDir, final String fileName, final int val){	
		m_downloadFiles.put(fileName, fileDir + "/" + fileName);
		// Pool and client are created on the first call and reused by all later downloads.
		if(m_QiniuThreadPool == null)
			m_QiniuThreadPool = (ThreadPoolExecutor)Executors.newFixedThreadPool(10);
		if(m_httpClient == null){
			m_httpClient = new  AsyncHttpClient();
		}
		m_httpClient.addHeader("Content-Type","application/octet-stream");
		m_httpClient.setThreadPool(m_QiniuThreadPool);
		m_httpClient.setTimeout(val);
		// The handler gets the name and the directory with a trailing slash, and it hands the name
		// back to the callbacks as key.
		m_httpClient.get(downloadUrl, new BinaryHttpResponseHandler(fileName,fileDir + "/"){
	        @Override
	        public void onFailure(Throwable error, String key) {
	        	Class objClass = error.getClass();
	        	// The class is compared exactly, so a subclass of IOException does not match; only
	        	// a plain IOException whose text contains "No space left on device" shows the
	        	// toast.
	        	if (IOException.class == objClass) {
	        		if(error.toString().indexOf("No space left on device") != -1) {
		        		String strNoSpace;
		        		try {
		        			// If the resource lookup throws, the built-in fallback text below is
		        			// shown instead.
		        			strNoSpace = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.no_space_tip"));
		        		} catch(Exception e) {
		        			e.printStackTrace();
		        			strNoSpace = "\u701b\u6a3a\u504d\u7ecc\u6d2a\u68ff\u6d93\u5d88\u51bb\u951b\ufffd";
		        		}
		        		Toast.makeText(GameApp.getApp(), 
		        				strNoSpace,
		        				Toast.LENGTH_SHORT).show();
	        		}
	        	}
	        	// With a null or empty key nothing is deleted, the map entry stays, and the native
	        	// side is not told.
	        	if (key != null && !key.isEmpty()) {
	        		if(m_downloadFiles.get(key) != null) {
	        			String strPath = m_downloadFiles.get(key);
	        			File file = new File(strPath);
						if(file.exists())
							file.delete();
	        		}
	        		m_downloadFiles.remove(key);
	        		NativeCrashManager.SDXLLog("StartDownloadUrl" + " onFailure error=" + error.toString() + ",key = " + key);
	        		GameApp.mView.gameThreadQueueEvent(new Runnable(){
	        			@Override
	                    public void run() {
	        			    // The failure code sent here is the error's hash code, not an HTTP
	        			    // status.
	        			    GameJNILib.OnQiniuDownloadFail(key, error.hashCode());
	                    }
	        		});
	        	}
	        }
	        @Override
	        public void onSuccess(int statusCode, String key) {
	        	// If no path is recorded for the key, the size check is skipped and success is
	        	// reported, e.g. a 150-byte file is deleted and reported as failed with
	        	// statusCode.
	        	if(m_downloadFiles.get(key) != null) {
	    			String strPath = m_downloadFiles.get(key);
	    			File file = new File(strPath);
	    			// Files of 200 bytes or less are treated as invalid and discarded, and the
	    			// engine hears of a failure
					if(file.exists() && file.length() <= 200){
						file.delete();
						m_downloadFiles.remove(key);
						GameApp.mView.gameThreadQueueEvent(new Runnable(){
							@Override
							public void run() {
								GameJNILib.OnQiniuDownloadFail(key, statusCode);
							}
						});
						return;
					}
	    		} 
	        	// Files over 200 bytes, or a path with no file on disk, end here and are reported
	        	// as success with the HTTP status.
	        	m_downloadFiles.remove(key);
	    		GameApp.mView.gameThreadQueueEvent(new Runnable(){
	    			@Override
	                public void run() {
	    			    GameJNILib.OnQiniuDownloadSeccess(key, statusCode);
	                }
	    		});
	        }
	    });
	}
	

	/**
	 * Builds a new CosXmlService for each call from the given temporary id, key, token and time
	 * window.
	 */
	public static void UploadFile(final String localFile, final String uploadPath,String ssecretId, String ssecretKey, String stoken, long startTime, long expiredTime){
		if(serviceConfig != null){
			MyCredentialProvider myProvider = new MyCredentialProvider(ssecretId, ssecretKey, stoken, startTime, expiredTime);
			CosXmlService cosXmlService = new CosXmlService(GameApp.getApp().getApplicationContext(),serviceConfig,myProvider);
			
			// The object goes into localbucket under the key uploadPath.
			PutObjectRequest putObjectRequest = new PutObjectRequest(localbucket, uploadPath, localFile);
			putObjectRequest.setProgressListener(new CosXmlProgressListener() {
				@Override
				public void onProgress(long progress, long max) {
					
				}
			});
			
			// The game hears of success as true and of failure as false.
			cosXmlService.putObjectAsync(putObjectRequest, new CosXmlResultListener() {
				@Override
				public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
					GameApp.mView.gameThreadQueueEvent(new Runnable(){
						@Override
	                    public void run() {
							GameJNILib.OnQiniuUploadResult(uploadPath,false);
	                    }
					});
				}

				@Override
				public void onSuccess(CosXmlRequest request, CosXmlResult result) {
					GameApp.mView.gameThreadQueueEvent(new Runnable(){
						@Override
	                    public void run() {
							GameJNILib.OnQiniuUploadResult(uploadPath,true);
	                    }
					});
				}
			}); 
		}
	}
	/**
	 * Safe to call repeatedly; the config is built only on the first call, from appid and region.
	 */
	public static void initQiniu(){
		if(serviceConfig == null){
			serviceConfig = new 
					CosXmlServiceConfig.Builder()
					.setAppidAndRegion(appid, region)
					.setDebuggable(true)
					.builder();
		}
	}
}
