/*
 * Holds shared string constants for push messaging, including an intent extra key and a broadcast
 * action name.
 */
package com.zalneto.androidClient.gcm.push;

public final class CommonUtilities {

    public static final String TAG                    = "";
    public static final String EXTRA_MESSAGE          = "message";
    public static final String SENDER_ID              = "";
    public static final String DISPLAY_MESSAGE_ACTION = "ledo_sdk_gcm_push";
}
