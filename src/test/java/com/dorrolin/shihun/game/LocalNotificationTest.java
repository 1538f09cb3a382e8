package com.dorrolin.shihun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.zalneto.androidClient.SdkTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.TimeZone;

/** The engine's local notifications: scheduled with the alarm service, posted when due. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    /**
     * Saved because one test changes the default zone. It is restored after each test.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        new GameTestSupport().started();
        // Set up before any alarm is registered.
        LocalNotificationManager.InitTuiSong();
        alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void dueAlarmPostsTheNotificationAndRemoveAllCancelsThem() throws Exception {
        // The month is given counting from 1: 5 is May, which is Calendar.MAY (value 4).
        LocalNotificationManager.RegistTuiSong(2030, 5, 1, 20, 30, 0, 0, "Your troops are ready");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(2030, when.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, when.get(Calendar.MONTH));
        assertEquals(20, when.get(Calendar.HOUR_OF_DAY));

        // Fires the pending intent as the alarm service would when the alarm is due.
        alarm.operation.send();
        SdkTestSupport.idle();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // posted without a channel, which a device shows only to an app that targets SDK 25 or less
        assertTrue(RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O);
        assertEquals("Your troops are ready", posted.extras.getString(Notification.EXTRA_TEXT));

        // A second alarm, so removeAllAlarm must cancel more than one.
        LocalNotificationManager.TuiAfterMinuteAt(7, 0, 9, 15, "Daily reward");
        LocalNotificationManager.removeAllAlarm();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void delayedNotificationAtNightWaitsForTheMorning() {
        // 23:30 here (a zone chosen for that, so the hour holds for half an hour), quiet hours from 22 to 8
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int utcMinutes = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        // Worked example: at 10:00 UTC (600 min), (1410 − 600 + 2160) % 1440 − 720 = −630, so
        // GMT-10:30, and local time is 23:30. Adding 36 h keeps the sum positive, and the offset
        // stays within ±12 h.
        int offset = ((23 * 60 + 30 - utcMinutes + 36 * 60) % (24 * 60)) - 12 * 60;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        // The delay ends inside the quiet hours, so the alarm moves to the next morning.
        LocalNotificationManager.TuiAfterMinute(3, 0, 8, 22, "Come back");
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
        // Held until 8:00 sharp.
        assertEquals(8, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, when.get(Calendar.MINUTE));
    }
}
