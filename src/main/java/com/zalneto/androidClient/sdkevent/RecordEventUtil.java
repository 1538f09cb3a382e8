/*
 * Stores per-event counts in a database and sends them to the log sender on a two-second timer,
 * and sends once-only events whose state is kept in SharedPreferences. ledoSdkRecordEvent marks a
 * new event with count -2 or updates one that is already stored. The timer task posts a message to
 * a Handler, whose thread runs sendMessageAtInterval to send and then update or delete each row.
 * recordOneStartUp moves a startup flag from 0 to 1 to 2, and ledoSdkRecordOneTimeUntilEnd sends
 * an event only while that flag is 1, so the flag must be recorded first.
 */
package com.zalneto.androidClient.sdkevent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 事件相关的类
 */
public class RecordEventUtil {

	// 一次性事件的sp所用tag
	public static String ONETIMEEVENTTAG = "oneTimeEvent";

	// handler标志
	public static final int TIMERUN = 1;
	
	/**
	 * 记录数数事件的定时器启动，目前每隔两秒检查一次
	 */
	protected static void eventTimerStart() {
		// The Handler below is built without a Looper argument, so it binds to the calling
		// thread's Looper; a caller on a thread without one gets a RuntimeException from the
		// Handler constructor.
		Timer timer = new Timer();
		final UserDefinedMessage userDefinedMessage = UserDefinedMessage
				.getUserDefinedMessage();
		
		// 定时器通过handler发消息来处理相关数据
		final Handler handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == TIMERUN) {
					// Runs on the Handler's thread rather than the Timer thread, so the database
					// reads and the sends happen there.
					sendMessageAtInterval();
				}
			}
		};

		// 每两秒执行一次
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = TIMERUN;
				handler.sendMessage(message);
			}
		};
		// A delay of 0 and a period of 2000 ms give a first run at once and then one run every two
		// seconds.
		timer.schedule(task, 0, 2000);

	}

	/**
	 * 记录事件次数，调用一次次数加一。
	 * @param eventID  事件ID
	 * @param isSet 是否为更新已有事件
	 */
	public static void ledoSdkRecordEvent(String eventID, boolean isSet) {
		// Any exception ends the call with nothing recorded.
		try {
			// 如果数据库为空，直接返回
			if (DataBaseUtil.dbIsNull()) {
				return;
			}
			// isSet 为false表示调用addone，即次数集合
			if (isSet == false) {
				// A result of -500 means the store is full, 0 means the event is absent, and any
				// other value means it is already present.
				int addEvent = DataBaseUtil.selectEventByID(eventID);
				if (addEvent == -500) { // 超过最大元素个数
					return;
				} else if (addEvent == 0) { // addevent方法调用后，事件集合中无该事件
					// -2 marks an event that has not been sent yet; the next timer tick sends it
					// with amount 1.
					DataBaseUtil.insertEventWithID(eventID, -2);
				} else { // 调用addevent方法后，事件存在
					return;
				}

			} else {
				DataBaseUtil.updateEventToDB(eventID);
			}

		} catch (Exception e) {

		}

	}

	/**
	 * 记录query一次性事件
	 * 
	 * @param eventID
	 * @param context
	 */
	protected static void ledoSdkRecordOneTimeUntilEnd(String eventID,
			Context context) {

		// 用户定义事件实例
		UserDefinedMessage userDefinedMessage = UserDefinedMessage
				.getUserDefinedMessage();
		// 获取sharedpreferences,路径为oneTimeEvent
		SharedPreferences sharedPreferencesOneTimeEvent = context
				.getSharedPreferences(ONETIMEEVENTTAG, context.MODE_PRIVATE);
		// 获取eventid
		int eventIDValue = sharedPreferencesOneTimeEvent.getInt(eventID, 0);

		// Reads the flag that recordOneStartUp sets; while it is still 0, nothing is sent.
		int statisticsFirstStartUp = sharedPreferencesOneTimeEvent.getInt(
				"FristStartUp", 0);

		// 获取taglaunchtimes值,如果为1表示是第一次启动，若为2表示不是第一次启动
		if (statisticsFirstStartUp == 1) {

			// 不存在
			if (eventIDValue == 0) {
				SharedPreferences.Editor eventIDEditor = sharedPreferencesOneTimeEvent
						.edit();
				// The mark is committed before the send, so a second call in the same run finds
				// value 1 and sends nothing.
				eventIDEditor.putInt(eventID, 1);
				eventIDEditor.commit();
				userDefinedMessage.sendUserDefinedMessage(eventID, 1);
			}
			// 存在
			else {
				System.out.println("已经存在");
			}
		}
		// 不是第一次启动
		else if (statisticsFirstStartUp == 2) {
			System.out.println("非第一次启动。");
		}

	}

	/**
	 * 记录启动次数标志。
	 * 
	 * @param context
	 */
	protected static void recordOneStartUp(Context context) {

		UserDefinedMessage userDefinedMessage = UserDefinedMessage
				.getUserDefinedMessage();
		// 获取sharedpreferences,路径为oneTimeEvent
		SharedPreferences sharedPreferencesOneTime = context
				.getSharedPreferences(ONETIMEEVENTTAG, context.MODE_PRIVATE);
		// Advances 0 to 1 on the first startup and 1 to 2 on the second; at 2 it stays.
		int statisticsFirstStartUp = sharedPreferencesOneTime.getInt(
				"FristStartUp", 0);

		// 第一次启动，taglaunchtimes为0
		if (statisticsFirstStartUp == 0) {
			// 获取editor
			SharedPreferences.Editor editor = sharedPreferencesOneTime.edit();
			// 放入taglaunchtimes值1，表示已经启动
			editor.putInt("FristStartUp", 1);
			editor.commit();

		}
		// 不是第一次启动
		else if (statisticsFirstStartUp == 1) {
			// 获取editor
			SharedPreferences.Editor editor = sharedPreferencesOneTime.edit();
			// 放入taglaunchtimes值2，表示不是第一次启动了
			editor.putInt("FristStartUp", 2);
			editor.commit();
		}

	}

	/**
	 * 定时遍历数据库中的事件并发送。
	 */
	private static void sendMessageAtInterval() {
		List<EventType> allRecordFile = new ArrayList<EventType>();
		// 用户定义事件实例
		UserDefinedMessage userDefinedMessage = UserDefinedMessage
				.getUserDefinedMessage();
		// -500 is the store's error code, as in ledoSdkRecordEvent; then nothing is sent.
		int eventAmount = DataBaseUtil.selectEventAmount();
		// 数据库存放事件为0
		if (eventAmount == 0) {
			// NoEventRecord
			return;
		}
		// 数据库存放的事件超过容量
		else if (eventAmount == -500) {
			return;
		}

		// 还有数据,查询元素集合，遍历发送
		allRecordFile = DataBaseUtil.selectAllRecord();
		if (allRecordFile == null) {
			return;
		}

		// Example: rows (a,-2), (b,-1), (c,5) make a sent with 1 and then updated, b skipped, and
		// c sent with 5 and then deleted.
		for (EventType allEventType : allRecordFile) {
			// 如果数据为addset(count为-2)
			if (allEventType.getEventAmount() == -2) {
				// 调用addset方法
				userDefinedMessage.sendUserDefinedMessage(
						allEventType.getEventID(), 1);

				// 更新count为-1
				DataBaseUtil.updateEventToDB(allEventType.getEventID());
			} else if (allEventType.getEventAmount() == -1) {
				continue;
			} else {
				// 调用addone方法
				userDefinedMessage.sendUserDefinedMessage(
						allEventType.getEventID(), allEventType.getEventAmount());
				// 删除元素
				DataBaseUtil.deleteEventByID(allEventType.getEventID());

			}
		}
	}

}
