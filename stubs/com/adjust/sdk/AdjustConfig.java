// Stand-in for Adjust's ad-attribution SDK (see Adjust): the settings the game hands it.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";
    final Context context;
    OnAttributionChangedListener listener;

    public AdjustConfig(Context context, String appToken, String environment) {
        // Token and environment ignored; Adjust checks both.
        this.context = context;
    }

    public void setSendInBackground(boolean sendInBackground) {
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.listener = listener;
    }

    public void setLogLevel(LogLevel logLevel) {
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
    }
}
