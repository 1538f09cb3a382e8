/*
 * Wraps the Facebook app-event logger in a singleton that is created on demand. CreateInstance
 * must run before GetInstance returns anything but null. The constructor initializes the SDK
 * before it builds the logger that the instance methods write through. The static LogActivityApp
 * and LogEventsLogger calls activate and deactivate app-event tracking for an activity and swallow
 * any exception.
 */
package com.zalneto.androidClient.Interface;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class FaceBookDataAnalytics {

    private static FaceBookDataAnalytics instance_;
    /**
     * Static, so every instance logs through the logger made by the most recent constructor call.
     */
    private static AppEventsLogger mLogger;
    private static Activity mActivity;

    public FaceBookDataAnalytics(Activity activity) {
        mActivity = activity;
        try {
            // A failed initialization is only printed, and the logger below is still created.
            FacebookSdk.sdkInitialize(mActivity.getApplicationContext());   //初始化facebook sdk!!!
        } catch (Exception e) {
            e.printStackTrace();
        }

        mLogger = AppEventsLogger.newLogger(mActivity);
    }

    public static FaceBookDataAnalytics GetInstance() {
        return instance_;
    }

    public static void CreateInstance(Activity activity) {
        // A second call keeps the first instance and ignores the new activity.
        if (instance_ == null) {
            instance_ = new FaceBookDataAnalytics(activity);
        }
    }

    public static void RemoveInstance() {
        instance_ = null;
    }

    public static void LogActivityApp(Activity activity) {
        try {
            AppEventsLogger.activateApp(activity);
        } catch (Exception e) {

        }
    }

    public static void LogEventsLogger(Activity activity) {
        try {
            AppEventsLogger.deactivateApp(activity);
        } catch (Exception e) {

        }
    }

    public void LogCompletedTutorial() {
        mLogger.logEvent("fb_mobile_tutorial_completion");
    }

    public void LogLevelUp(String level) {
        Bundle params = new Bundle();
        params.putString("fb_mobile_level_achieved", level);
        mLogger.logEvent("fb_mobile_level_achieved", params);
    }

    public void LogPurchase(String currency, String type, String item, double cost) {
        Bundle params = new Bundle();
        params.putString("fb_currency", currency);
        params.putString("fb_content_type", type);
        params.putString("fb_content_id", item);
        // The cost becomes the event's value sum, and currency, type and item id travel as string
        // parameters.
        mLogger.logEvent("fb_mobile_add_to_cart", cost, params);
    }
}
