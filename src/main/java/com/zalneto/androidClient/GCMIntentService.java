/*
 * Receives push messages from Google Cloud Messaging and turns each one into a status-bar
 * notification. The base class delivers registration, message and error callbacks to this service.
 * onMessage reads the text, title, click id and url from the message extras, stores the last two
 * in static fields and posts a notification whose tap sends a broadcast to
 * GcmNotificationReceiver. onRegistered reads the last user id and passes it, with the game ID
 * held in LedoCore, to GcmPushHelper so the server can keep the device registration. The other
 * callbacks only log.
 */
package com.zalneto.androidClient;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.gcm.push.GcmNotificationReceiver;
import com.zalneto.androidClient.gcm.push.GcmPushHelper;
import com.zalneto.androidClient.loggather.LogRecord;
import com.zalneto.androidClient.manager.DataManager;

/**
 * @描述:监听service,
 * @使用:这个service需要在manifast的application中配置
 * @注意: 如果需要消息推送的逻辑处理，需要在onMessage()中实现
 *      
 */
public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";
    /**
     * Holds the value from the most recent message; each onMessage overwrites it, and it becomes
     * null when a message has no such key.
     */
    public static String click_id="";
    public static String url="";
    public GCMIntentService() {
        // The sender ID is read from LedoCore when the service is built, so it must be set there
        // before any GCM callback arrives.
        super(LedoCore.gcmSenderID);
    }

    /* 生成Notification提示条
    @param Context context 上下文
    @param pushText 推送内容
    @param pushTitle 推送标题
     */
    private static void generateNotification(Context context, String pushText, String pushTitle) {
        //系统版本低于16时，一切操作忽略
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // Notification.Builder.build() exists only from API 16, so older devices get no
            // notification at all.
            return;
        }
        //调用NotificationManager，建立状态栏
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The icon is looked up by name in the app's drawables. If gcmPushpicture has no match,
        // resId is 0 and the small icon is invalid.
        int resId = context.getResources().getIdentifier(LedoCore.gcmPushpicture, "drawable", context.getPackageName());
        Notification.Builder builder = new Notification.Builder(context);

        builder.setSmallIcon(resId);
        builder.setTicker("123");
        builder.setContentTitle(pushTitle);
        builder.setContentText(pushText);
        builder.setWhen(System.currentTimeMillis());
        // DEFAULT_ALL turns on the default sound, vibration and lights.
        builder.setDefaults(Notification.DEFAULT_ALL);
        // Auto-cancel removes the notification when the user taps it.
        builder.setAutoCancel(true);
        //点击通知时发送给GcmNotificationReceiver的广播intent
        Intent intent = new Intent(context, GcmNotificationReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        //指定pendingIntent
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0,
                intent, 0);
        builder.setContentIntent(contentIntent);
        // The fixed id 123 makes each new push replace the previous notification instead of adding
        // another one.
        notificationManager.notify(123, builder.build());

    }

    @Override
    protected void onDeletedMessages(Context arg0, int arg1) {
        //如果收到过多的GCM消息，GCM会将旧的消息删除掉
        Log.i(TAG, "Received deleted messages notification");
    }

    @Override
    public void onError(Context arg0, String arg1) {
        Log.i(TAG, "Received error: " + arg1);
    }

    /**
     * 收到push通知时，该方法被调用
     *
     * @params[1] Bundle arguments 通过Bundle携带消息内容传递
     */
    @Override
    protected void onMessage(Context arg0, Intent arg1) {
        Log.i(TAG, "Received message");
        //收到消息所携带的消息内容参数
        String pushText = arg1.getExtras().getString("text");
        String pushTitle = arg1.getExtras().getString("title");
        click_id = arg1.getExtras().getString("click_id");
        url = arg1.getExtras().getString("url");

        // The notification is posted through the service's context, so it shows also while the game
        // activity is not running.
        generateNotification(arg0, pushText, pushTitle);
        // The log record is created with this context before GetLogRecord is used to write the
        // entry.
        LogRecord.CreateLogRecord(arg0);
        LogRecord.GetLogRecord().WriterLog("GCMINtentService: generateNotification() ||| " + arg0.toString() + "pushText = " + pushText + "pushTitle" + pushTitle);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // log message
        Log.i(TAG, "Received recoverable error: " + errorId);
        return super.onRecoverableError(context, errorId);
    }

    /**
     * 通过web在google server register以后，接收到registerId之后，的回调方法
     */
    @Override
    protected void onRegistered(Context arg0, String arg1) {
        Log.i(TAG, "Device registered: regId = " + arg1);
        // If GetLastUserid throws, userId stays "" and passes the null check below, so an empty
        // user id is sent to the server.
        String userId = "";
        try {
            //获取用户
            userId = DataManager.GetDataManager().GetLastUserid();
            // If GetLastUserid returns null, toString throws here, the catch swallows it, and
            // userId stays null, so the method returns below.
            LogRecord.GetLogRecord().WriterLog("GCMINtentService: onResgistered: userId = ||| " + userId.toString());
        } catch (Exception e) {
            //userId保持为空
        }
        // With no user or no game ID, the registration id is only logged and never sent to the
        // server.
        if (userId == null || LedoCore.gameID_ == null)
            return;
        //向server端保存deviceToken
        GcmPushHelper.GetInstance(LedoCore.gameActivity).openGcmPush(LedoCore.gameID_, userId);
        LogRecord.GetLogRecord().WriterLog("GCMINtentService: onResgistered: LedoCore.gameID_ = ||| " + LedoCore.gameID_.toString() + "  uid = " + userId.toString());
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
            // GCMRegistrar keeps a local flag for "registered on server"; when it is set, the
            // callback is only written to the log.
            if (GCMRegistrar.isRegisteredOnServer(context)) {
                LogRecord.GetLogRecord().WriterLog("GCMINtentService: onUnresgistered: userId = ||| ");
            } else {
                Log.i(TAG, "Ignoring unregister callback");
            }
        }
}
