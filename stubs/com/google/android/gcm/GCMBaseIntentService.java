// Stand-in for the legacy GCM client library (gcm.jar), which is not served here: it makes and
// keeps a registration id on the device and hands it, and messages, to the app's GCM intent
// service the way the push service would; it sends nothing anywhere.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    /** Registration answers go to onRegistered or onError; messages to onMessage, or onDeletedMessages when GCM dropped some. */
    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            // Every error goes to onError here; GCM first offers a recoverable one to
            // onRecoverableError and retries.
            String regId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
            if (regId != null) onRegistered(context, regId);
            else onError(context, intent.getStringExtra("error"));
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                onDeletedMessages(context, intent.getIntExtra("total_deleted", 0));
            } else {
                onMessage(context, intent);
            }
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected void onDeletedMessages(Context context, int total) {
    }

    /** Whether GCM should retry; a recoverable error is retried. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }
}
