/*
 * Schedules local notifications with AlarmManager, each firing a broadcast that
 * LocalNotificationBroadcastReceiver turns into a notification. Every scheduling path formats a
 * local time as "yyyyMMdd HH mm" and passes it to setAlarm, which parses it back. IDs below 1000
 * are supplied by the caller and recorded in dandianNotify. IDs from 1000 upward are issued by
 * RegistTuiSong through notifyNum. InitTuiSong must run first, because every alarm is built from
 * the stored activity.
 */
package com.dorrolin.shihun.game;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class LocalNotificationManager {
	static Activity activity;
	/**
	 * The next ID RegistTuiSong will use. It counts up from 1000, and removeNoramlAlarm resets it
	 * to 1000.
	 */
	static int notifyNum = 1000;
	static int MaxDandianNotifyNum = 1000;
	static String suffix = "bxzw";
	/**
	 * Caller IDs below 1000 that setAlarm has scheduled. An ID scheduled twice appears twice in
	 * the list.
	 */
	static ArrayList<Integer> dandianNotify = new ArrayList<Integer>();
	public static void InitTuiSong() {
		activity = GameApp.getApp();
	}
    	
    public static void RegistTuiSong(final int year, final int month, final int day, 
    					final int hour, final int minute, final int second, final int intent_id, final String content) {
    	// The month is 1-based, as the "yyyyMMdd HH mm" text that setAlarm parses.
    	final String text = getAlertTime(year, month, day, hour, minute, second);
    	// The counter is incremented first and its old value is used, so the first call schedules
    	// ID 1000 and the next schedules 1001.
    	notifyNum += 1;
    	setAlarm(text, notifyNum - 1, content);    	
    }
    
    public static void TuiAfterMinute(final int id, final int minute, final int zaoanhour, final int wanhour, final String content) {
    	// No more alarms are added once 1000 caller IDs have been recorded, counting duplicates.
    	if (dandianNotify.size() >= MaxDandianNotifyNum) {
    		return;
    	}
    	// An empty or reversed window (for example, 22 to 8) means nothing is scheduled.
    	if (zaoanhour >= wanhour) {
    		return;
    	}
    	Calendar c = Calendar.getInstance();
    	int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
    	long now = c.getTimeInMillis();
    	int tim = 0;
    	// tim is the number of minutes needed to move into the allowed window. At 05:30 with
    	// zaoanhour 8, tim = 480 - 330 = 150. At 23:10 with wanhour 22, tim = 60 - 10 + 480 =
    	// 530, which lands at 08:00 the next day. When hour equals wanhour, tim is 0.
    	if (hour < zaoanhour) {
    		tim = (zaoanhour) * 60 - (hour * 60 + min);
    	} else if (hour > wanhour) {
    		tim = (24 - hour) * 60 - min + zaoanhour * 60;
    	}
    	long tt = (long)minute * 60 * 1000;
    	// The delay is added after the window shift. At 05:30, with minute 10 and zaoanhour 8, the
    	// alarm lands at 08:10, because the text's minute precision drops seconds.
    	Date date = new Date(now + tt + tim * 60 * 1000);    	
    	SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH mm");
    	String text = format.format(date);
    	setAlarm(text, id, content);
    }
    
    public static void TuiAfterMinuteAt(final int id, final int minute, final int hour, final int min, final String content) {
    	if (dandianNotify.size() >= MaxDandianNotifyNum) {
    		return;
    	}
    	Calendar c = Calendar.getInstance();
    	long now = c.getTimeInMillis();
    	Calendar d = Calendar.getInstance();
    	// Seconds keep their current value, but the "HH mm" text discards them.
    	d.set(Calendar.HOUR_OF_DAY, hour);
    	d.set(Calendar.MINUTE, min); 
    	if (d.getTimeInMillis() < now) {//小于当前时间，第二天
    		// The calendar is lenient, so adding one to the last day of the year rolls over into
    		// the next year.
    		d.set(Calendar.DAY_OF_YEAR, d.get(Calendar.DAY_OF_YEAR) + 1);
    	}
    	Date date = new Date(d.getTimeInMillis());    	
    	SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH mm");
    	String text = format.format(date);
    	setAlarm(text, id, content);
    }
    
    public static String getAlertTime(final int year, final int month, final int day, 
    											final int hour, final int minute, final int second) {
    	// The second is not formatted. Month 3, day 5, hour 9 and minute 7 become "0305 09 07"
    	// after the four-digit year.
    	return String.format("%4d%02d%02d %02d %02d",year,month,day,hour,minute);
    }
    
    public static void removeAlarm(final int intent_id) {
    		try {
        		AlarmManager am = (AlarmManager)activity.getSystemService(Activity.ALARM_SERVICE);
        		Intent intent = new Intent(activity.getApplicationContext(), LocalNotificationBroadcastReceiver.class);
        		// Cancellation matches a PendingIntent only with the same receiver, action and
        		// request code as setAlarm. The extras play no part in that match.
        		intent.setAction(suffix + intent_id);
        		PendingIntent pi = PendingIntent.getBroadcast(activity.getApplicationContext(), intent_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    			am.cancel(pi);
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
    }
    
    public static void removeAllAlarm() {
    	removeNoramlAlarm();
    	removeDandianAlarm();
    }
    
    public static void removeDandianAlarm(){
    	for(int i:dandianNotify){
			removeAlarm(i);
		}
		dandianNotify.clear();
    }
    
    public static void removeNoramlAlarm(){
    	if(notifyNum <= MaxDandianNotifyNum) return;
		// Cancels each ID that RegistTuiSong has handed out since the last reset, from 1000 up to
		// notifyNum - 1.
		for(int i=MaxDandianNotifyNum; i < notifyNum; i++){
	    	removeAlarm(i);
		}
		notifyNum = MaxDandianNotifyNum;
    }
    
    /**
     * Schedules the notification for alert_time ("yyyyMMdd HH mm"); the receiver posts it with
     * the content. Ids below 1000 are the engine's single notifications.
     */
    public static void setAlarm(String alert_time, int intent_id, String content) {
    	try {
    		// The text is parsed in the device's default time zone. A parse failure is caught
    		// below, so nothing is scheduled or recorded.
    		long when = new SimpleDateFormat("yyyyMMdd HH mm").parse(alert_time).getTime();
    		Intent intent = new Intent(activity.getApplicationContext(), LocalNotificationBroadcastReceiver.class);
    		intent.setAction(suffix + intent_id);
    		intent.putExtra("classname", activity.getClass().getName());
    		intent.putExtra("appname", activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
    		intent.putExtra("content", content);
    		intent.putExtra("index", intent_id);
    		intent.putExtra("iconid", R.drawable.ic_launcher);
    		// The action suffix + intent_id keeps alarms with different IDs as distinct
    		// PendingIntents. FLAG_UPDATE_CURRENT makes a repeated ID replace both the earlier
    		// alarm and its extras.
    		PendingIntent pi = PendingIntent.getBroadcast(activity.getApplicationContext(), intent_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    		AlarmManager am = (AlarmManager)activity.getSystemService(Activity.ALARM_SERVICE);
    		am.set(AlarmManager.RTC_WAKEUP, when, pi);
    		if (intent_id < MaxDandianNotifyNum) {
    			dandianNotify.add(intent_id);
    		}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
}
