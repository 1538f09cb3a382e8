/*
 * Measures how long one page stays open. A non-empty name starts timing, and a null or empty name
 * ends it and reports the elapsed whole seconds with code "0003", keyed by the game ID. The start
 * time and page name are static, so every instance shares one measurement.
 */
package com.zalneto.androidClient.sdkevent;

import com.zalneto.androidClient.Interface.LedoCore;

/**
 * 页面开启持续时间统计
 */
public class StatisticPageTime {
	private static StatisticPageTime mStatisticPageTime;
	private static long mTime;
	private static String mPageName;

	public static StatisticPageTime getStatisticPageTime() {
		if (mStatisticPageTime == null) {
			mStatisticPageTime = new StatisticPageTime();
		}
		return mStatisticPageTime;
	}

	public static void removeStatisticPageTime() {
		if (mStatisticPageTime != null) {
			mStatisticPageTime = null;
		}
	}

	/**
	 * 记录某个页面停留的时间
	 * 
	 * @param mPageName
	 *            页面名字，为空时表示结束记录
	 */
	public void statisticTime(String mPageName) {
		try {
			if (mPageName == null || "".equals(mPageName)) {
				long temp = System.currentTimeMillis();
				// Ending when no page was started does nothing.
				if (mTime != 0 && StatisticPageTime.mPageName != null) {
					temp -= mTime;
					// Integer division drops the remainder, so 4500 ms is reported as "4".
					long time = temp / 1000;
					String editTime = String.valueOf(time);
					LedoCore ledoCore = LedoCore.GetInstance();
					String gameID = ledoCore.gameID_;
					// When there is no game ID, no report is sent, but the state below is still
					// reset.
					if (gameID != null) {
						UserDefinedMessage userDefinedMessage = UserDefinedMessage
								.getUserDefinedMessage();
						userDefinedMessage.getUserDefinedMessageJson(
								StatisticPageTime.mPageName, editTime, "0003", gameID);
					}

					mTime = 0;
					StatisticPageTime.mPageName = null;

				}

			} else {
				// Starting a new page overwrites the previous one without reporting it.
				this.mPageName = mPageName;
				mTime = System.currentTimeMillis();
			}

		} catch (Exception e) {

		}
	}
}
