package com.dorrolin.shihun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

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
    private final TimeZone zone = TimeZone.getDefault();
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        new GameTestSupport().started();
        LocalNotificationManager.InitTuiSong();
        alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void dueAlarmPostsTheNotificationAndRemoveAllCancelsThem() throws Exception {
        LocalNotificationManager.RegistTuiSong(2030, 5, 1, 20, 30, 0, 0, "Your troops are ready");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(2030, when.get(Calendar.YEAR));
        assertEquals(20, when.get(Calendar.HOUR_OF_DAY));

        alarm.operation.send();
        SdkTestSupport.idle();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Your troops are ready", posted.extras.getString(Notification.EXTRA_TEXT));

        LocalNotificationManager.TuiAfterMinuteAt(7, 0, 9, 15, "Daily reward");
        LocalNotificationManager.removeAllAlarm();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void delayedNotificationAtNightWaitsForTheMorning() {
        // 23:xx here, with quiet hours from 22 to 8
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = ((23 - utcHour + 36) % 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        LocalNotificationManager.TuiAfterMinute(3, 0, 8, 22, "Come back");
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals(8, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, when.get(Calendar.MINUTE));
    }
}
