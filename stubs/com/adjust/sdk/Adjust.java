// Stand-in for Adjust's ad-attribution SDK, which is not served here: it keeps the config, answers
// with an organic attribution of this install, and logs the events that it would send.
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;

    public static void onCreate(final AdjustConfig adjustConfig) {
        config = adjustConfig;
        if (adjustConfig.listener == null) return;
        SharedPreferences prefs = adjustConfig.context.getSharedPreferences("adjust", Context.MODE_PRIVATE);
        String adid = prefs.getString("adid", null);
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adid", adid).apply();
        }
        // Organic is reported at every start, unlike Adjust, whose attribution comes from its
        // servers.
        final AdjustAttribution attribution = new AdjustAttribution();
        attribution.adid = adid;
        attribution.network = "Organic";
        attribution.trackerName = "Organic";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adjustConfig.listener.onAttributionChanged(attribution);
            }
        });
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "event " + event.token + (event.currency != null ? " revenue " + event.revenue + " " + event.currency + " order " + event.orderId : "")
                + (config == null ? " (not started)" : ""));
    }

    public static void onPause() {
        Log.i(TAG, "pause");
    }

    public static void onResume() {
        Log.i(TAG, "resume");
    }
}
