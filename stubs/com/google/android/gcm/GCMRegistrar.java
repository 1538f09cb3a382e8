// Stand-in for the legacy GCM client library (gcm.jar), which is not served here: it makes and
// keeps a registration id on the device and hands it, and messages, to the app's GCM intent
// service the way the push service would; it sends nothing anywhere.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.UUID;

public final class GCMRegistrar {
    private static final String PREFERENCES = "com.google.android.gcm";

    private GCMRegistrar() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The id kept on the device, or "" before registering. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString("regId", "");
    }

    /** Makes and keeps a registration id, and hands it to the app's service that takes REGISTRATION intents. */
    public static void register(Context context, String... senderIds) {
        // The id is made on the device, unlike GCM, whose id comes from its servers.
        String regId = UUID.randomUUID().toString();
        preferences(context).edit().putString("regId", regId).commit();
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) return;
        intent.setComponent(new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name));
        context.startService(intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId));
    }

    /** Whether the app told GCM that its server has the id; the app's code never does. */
    public static boolean isRegisteredOnServer(Context context) {
        return preferences(context).getBoolean("onServer", false);
    }
}
