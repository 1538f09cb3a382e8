package com.zalneto.androidClient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.dorrolin.shihun.game.ShihunGame;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.fcm.push.MyMessagingService;
import com.zalneto.androidClient.gcm.push.GcmPushHelper;
import com.zalneto.androidClient.loggather.LogRecord;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push: the registration id reaches the server, a message posts a notification, and the click is reported. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private SdkTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport();
        GcmPushHelper.RemoveInstance();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) sdk.game.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void fcmRegistersItsTokenAndReportsAMessage() throws Exception {
        String userid = sdk.guestLogin().getString("userid");
        sdk.core().openFcmPush(sdk.game, "fcm-app");
        SdkTestSupport.await(() -> !sdk.server.requests("GCM_push_register_id").isEmpty());
        JSONObject registration = sdk.server.requests("GCM_push_register_id").get(0);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), registration.getString("gcmRegId"));
        assertEquals(userid, registration.getString("userid"));

        Intent message = new Intent().putExtra("gcm.notification.title", "Hi").putExtra("gcm.notification.body", "Come back")
                .putExtra("click_id", "c-1").putExtra("url", "http://127.0.0.1/news");
        Robolectric.buildService(MyMessagingService.class, message).create().startCommand(0, 1);
        assertEquals("Hi", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // a tap on a message with a url brings the game forward
        notifications().get(0).contentIntent.send();
        SdkTestSupport.idle();
        assertEquals(sdk.game.getClass().getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        SdkTestSupport.await(() -> !sdk.server.requests("GCM_push_click").isEmpty());
        assertEquals("c-1", sdk.server.requests("GCM_push_click").get(0).getString("click_id"));
    }

    @Test
    public void gcmRegistersAfterLoginAndATapReportsTheClick() throws Exception {
        sdk.core().openGcmPush("sender-1", sdk.game, "msc_fb");
        sdk.guestLogin();
        // Android starts the app's GCM service with the registration that the push service answered
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
        String regId = GCMRegistrar.getRegistrationId(sdk.game);
        // (a Firebase token may be registered too, by the login)
        SdkTestSupport.await(() -> sdk.server.requests("GCM_push_register_id").stream().anyMatch(r -> regId.equals(r.optString("gcmRegId"))));

        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Hi").putExtra("text", "Come back")
                .putExtra("click_id", "c-2").putExtra("url", "http://127.0.0.1/news");
        Robolectric.buildService(GCMIntentService.class, message).create().startCommand(0, 2);
        SdkTestSupport.await(() -> !notifications().isEmpty());
        notifications().get(0).contentIntent.send();
        SdkTestSupport.await(() -> !sdk.server.requests("GCM_push_click").isEmpty());
        assertEquals("c-2", sdk.server.requests("GCM_push_click").get(0).getString("click_id"));
        assertEquals(sdk.game.getClass().getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushInAProcessWithoutTheGameStillShowsReportsAndOpensTheGame() throws Exception {
        // the push service starts the app's process anew: the SDK has set up nothing yet
        LedoCore.gameActivity = null;
        LogRecord.RemoveLogRecord();
        Intent fcm = new Intent().putExtra("gcm.notification.title", "Hi").putExtra("click_id", "c-3").putExtra("url", "http://127.0.0.1/news");
        Robolectric.buildService(MyMessagingService.class, fcm).create().startCommand(0, 1);
        SdkTestSupport.await(() -> !sdk.server.requests("GCM_push_click").isEmpty());
        notifications().get(0).contentIntent.send();
        SdkTestSupport.idle();
        assertEquals(ShihunGame.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Again").putExtra("text", "Come back")
                .putExtra("click_id", "c-4").putExtra("url", "");
        Robolectric.buildService(GCMIntentService.class, gcm).create().startCommand(0, 2);
        // (it takes the FCM notification's place)
        SdkTestSupport.await(() -> "Again".equals(notifications().get(0).extras.getString(Notification.EXTRA_TITLE)));
        LogRecord.RemoveLogRecord();
        notifications().get(0).contentIntent.send();
        SdkTestSupport.await(() -> sdk.server.requests("GCM_push_click").stream().anyMatch(r -> "c-4".equals(r.optString("click_id"))));
        assertEquals(ShihunGame.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
