/*
 * Wraps the Adjust SDK behind a singleton that init must create first. init builds the config,
 * registers an attribution listener that saves the attribution fields to an ini file, and starts
 * the SDK with Adjust.onCreate. Callers then use getInstance to track plain and revenue events and
 * to pass on pause and resume.
 */
package com.dorrolin.shihun.game;

import android.content.Context;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.dorrolin.shihun.update.UpdateEngineActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

public class AdjustAgent {

    private static AdjustAgent instance;
    private AdjustAgent(){}
    public static AdjustAgent getInstance()
    {
        // Returns null until init has run.
        return instance;
    }
    public static void init(final Context ctx)
    {
        instance = new AdjustAgent();
        Log.i("Adjust","Adjust - init");
        String appToken = "YOUR_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(ctx,appToken,environment);
        // Lets the SDK keep sending while the app is in the background.
        config.setSendInBackground(true);
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                Log.i("Adjust","Attribution callback called!");
                Properties properties = new Properties();
                // A field that the attribution lacks is left out.
                if (attribution.adid != null) properties.setProperty("adid",attribution.adid);
                if (attribution.network != null) properties.setProperty("network",attribution.network);
                if (attribution.trackerName != null) properties.setProperty("trackerName",attribution.trackerName);
                properties.setProperty("all",attribution.toString());
                try{
                    final String adjustWhereFile = UpdateEngineActivity.getAssetsOutDir() + "/artres/adjust.ini";
                    File adjustFile = new File(adjustWhereFile);
                    // createNewFile needs the artres folder to exist; if it does not, the
                    // exception is caught and only printed.
                    if(!adjustFile.exists())
                            adjustFile.createNewFile();
                    try (FileOutputStream out = new FileOutputStream(adjustFile)) {
                        properties.store(out,"[adjust]");
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        config.setLogLevel(LogLevel.INFO);

        long [] appSecretParts = {
                1,
                0x00000000,
                0x00000000,
                0x00000000,
                0x00000000
        };

        config.setAppSecret(
                appSecretParts[0],
                appSecretParts[1],
                appSecretParts[2],
                appSecretParts[3],
                appSecretParts[4]);


        // Starts the SDK with the finished config, so every setter above must run before this
        // call.
        Adjust.onCreate(config);
    }


    /**
     * Each constant holds a fixed string exposed through getTraceName. The names mark stages of
     * startup, SDK login, purchase and the update flows.
     */
    public enum EventTag{

        ADJUST_INIT_OVER("h0kmh4"),
        FLURRYMANAGER_INIT_OVER("bcuoap"),
        BUGLY_AND_POWERMANAGER_SET_OVER("hvxgc4"),
        AFTER_CALL_INIT_SDK("gkhow0"),
        AFTER_CALL_MONITORBATTERYSTATE("lchl1o"),
        SDK_INIT_FINISH("wc7rj6"),
        SDK_BEGIN_INIT("9hysxv"),
        SDK_LOGIN_SUCCESS("2si0t2"),
        UPDATE_BEGIN("8ub12y"),
        UPDATE_FINISH("d4hogo"),
        REGISTER_WHEN_SDKLOGIN_UNIQUE("hauxe5"),
        REGISTER_WHEN_SDKLOGIN("k1yhyc"),
        PURCHASE_SUCCESS("dstv6b"),
        START_SMALL_UPDATE("y1mj75"),
        END_SMALL_UPDATE("74bz7j"),
        START_PATCH_UPDATE("hpa6z7"),
        END_PATCH_UPDATE("8xwr8q");



        private String traceName;
        EventTag(String traceName)
        {
            this.traceName = traceName;
        }
        public String getTraceName()
        {
            return this.traceName;
        }
    }
    /**
     * The token passed here is the event token for AdjustEvent, not the app token set in init.
     */
    public void TrackEvent(String appToken)
    {
        Adjust.trackEvent(new AdjustEvent(appToken));
    }
    public void TrackRevenueEvent(String appToken,int revenue,String orderId,String currency)
    {
       // revenue is given in hundredths of the currency unit
       double finalRevenue = Double.valueOf(revenue)/Double.valueOf(100);
       AdjustEvent event = new AdjustEvent(appToken);
       event.setRevenue(finalRevenue,currency);
       // The order ID lets Adjust drop a repeated purchase that carries the same ID.
       event.setOrderId(orderId);
       Adjust.trackEvent(event);
    }
    /**
     * Meant to mirror the host activity's onPause and onResume, which Adjust uses to track
     * sessions.
     */
    public void onPause()
    {
        Adjust.onPause();
    }

    public void onResume()
    {
        Adjust.onResume();
    }
}
