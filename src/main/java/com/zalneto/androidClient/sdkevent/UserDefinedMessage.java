/*
 * Builds a log record from event data plus app and device details taken from GetInformation,
 * URL-encodes it as a data query parameter, and sends it with an HTTPS GET on the AsyncTask thread
 * pool. Creating the singleton starts RecordEventUtil's timer, which calls back into
 * sendUserDefinedMessage. getUserDefinedMessageJson is synchronized on the instance while it fills
 * static fields that each call overwrites. getCurrentUrl can replace LogUrl with the "url" value
 * of a remote JSON file.
 */
package com.zalneto.androidClient.sdkevent;

import android.os.AsyncTask;

import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.helper.AsyncHttpsGetTask;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.manager.DataManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 创建事件Json
 */
public class UserDefinedMessage {
	private static UserDefinedMessage userDefinedMessage;
	// 应用信息
	private static String appKey;
	private static String appChannel;
	private static String appVersion;
	private static String appSystem;
	// 手机信息
	private static String deviceSystemVersion;
	private static String modelCode;
	private static String deviceResolution;
	private static String deviceCode;
	private static String operator;
	private static String ipAddress;
	private static String mobileNetType;
	// 数据
	private static String eventTime;
	private static String eventAmount;
	// 由GetInformation获取该 id;
	private static String onlyOneStartCode;
	// 发送日志的url
	private static String LogUrl = "log.sdk-stats.example";
	private GetInformation getInformation;

	private UserDefinedMessage() {
	}

	/**
	 * 单例
	 * 
	 * @return 返回该用户日志的单例
	 */
	public static UserDefinedMessage getUserDefinedMessage() {
		// After removeUserDefinedMessage, the next call creates a new instance and starts another
		// timer.
		if (userDefinedMessage == null) {
			userDefinedMessage = new UserDefinedMessage();
			// 启动定时器
			RecordEventUtil.eventTimerStart();
		}
		return userDefinedMessage;
	}

	public static void removeUserDefinedMessage() {
		if (userDefinedMessage != null) {
			userDefinedMessage = null;
		}
	}

	/**
	 * 获取发送日志的url
	 */
	private static void getCurrentUrl() {
		String finalUrl = "https://url.sdk-stats.example/aeee2a8c9952de7979ba9e2d4751c734.json";
		AsyncHttpsGetTask getCurrentUrlGetTask = new AsyncHttpsGetTask(
				finalUrl, null, new INetTaskListener() {

					@Override
					public String getResult(String result) {
						try {
							JSONObject jb = new JSONObject(result);
							String tempResult = jb.getString("url");
							// getString throws when the key is missing, so in that case LogUrl is
							// left unchanged.
							if (tempResult != null) {
								LogUrl = tempResult;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					public void onNetInterrupt() {
					}
				});
		getCurrentUrlGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * @param eventID
	 *            事件ID或页面名字 <br>
	 * @param eventAmount
	 *            触发事件次数.也是时长
	 * @param diaglogCode
	 *            日志类型代码
	 */
	protected synchronized void getUserDefinedMessageJson(String eventID,
			String eventAmount, String diaglogCode, String Key) {
		getInformation = GetInformation.getGetInformation();
		// The device code is fetched once and then reused by later calls.
		if (onlyOneStartCode == null) {
			onlyOneStartCode = getInformation.getOnlyAddress(null);
		}
		// 整合所有信息。

		// 应用信息
		appKey = Key;
		appChannel = getInformation
				.getMetaData("LEDOSDK_DOWNLOAD_CHANNEL");
		appVersion = getInformation.getAppVersionNameCode();
		appSystem = "Android";

		deviceSystemVersion = getInformation.getSystemVersion();
		// 手机信息
		modelCode = getInformation.getDeviceTypeAndName();
		deviceResolution = getInformation.getResolution();
		deviceCode = onlyOneStartCode;
		operator = getInformation.getMobileOperator();
		ipAddress = getInformation.getLocalIpAddress();
		mobileNetType = getInformation.getNetworkType();
		// 数据
		eventTime = DateUtil.getDateEN();
		UserDefinedMessage.eventAmount = eventAmount;

		// The order of the appendRaw calls fixes the order of the fields in the JSON.
		String json = new JsonUtil(eventID).appendRaw(appKey)
				.appendRaw(appChannel).appendRaw(appVersion)
				.appendRaw(appSystem).appendRaw(deviceSystemVersion)
				.appendRaw(modelCode).appendRaw(deviceResolution)
				.appendRaw(deviceCode).appendRaw(operator)
				.appendRaw(ipAddress).appendRaw(mobileNetType)
				.appendRaw(eventTime).appendRaw(diaglogCode)
				.appendRaw(UserDefinedMessage.eventAmount)
				.getJson("UserDefinedMessage");

		String stringWithEncoder = null;
		try {
			// Every Java platform supports UTF-8, so this catch is not expected to run.
			stringWithEncoder = URLEncoder.encode(json, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Only code "0004" uses LogUrl, and "stop" or null suppresses it. All other codes use the
		// log server that the "event_log_url" setting names.
		String finalUrl;
		if ("0004".equals(diaglogCode)) {
			if (LogUrl == null || "stop".equals(LogUrl)) {
				return;
			}
			finalUrl = "https://" + LogUrl + "?data="
					+ stringWithEncoder;
		} else {
			// Looks up the string resource by name at run time, so GetInformation.gContext must
			// already be set.
			finalUrl = GetInformation.gContext.getString(GetInformation.gContext.getResources().getIdentifier("event_log_url", "string", GetInformation.gContext.getPackageName())) + "?data="
					+ stringWithEncoder;
		}
		// Sent and forgotten: the reply and a failure are both ignored.
		new AsyncHttpsGetTask(finalUrl, null, new INetTaskListener() {
			@Override
			public String getResult(String result) {
				return null;
			}

			@Override
			public void onNetInterrupt() {
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 发送存储数据的方法
	 * 
	 * @param eventID
	 * @param eventAmount
	 */
	protected void sendUserDefinedMessage(String eventID, int eventAmount) {
		// Stored counts are sent as "0002"; page durations use "0003".
		String diaglogCode = "0002";
		String eventAmountToSend = String.valueOf(eventAmount);
		LedoCore ledoCore = LedoCore.GetInstance();
		String gameID = ledoCore.gameID_;
		// String.valueOf does not return null here, so only a missing game ID skips the send.
		if (eventAmountToSend != null && gameID != null) {
			getUserDefinedMessageJson(eventID, eventAmountToSend, diaglogCode,
					gameID);
		}
	}


	public void sendUserLog(String eventID, String message) {
		try {
			LedoCore ledoCore = LedoCore.GetInstance();
			String gameID = ledoCore.gameID_;
		} catch (Exception e) {

		}
		try {
			DataManager.GetDataManager().GetLastUserid();
		} catch (Exception e) {

		}
	}


}
