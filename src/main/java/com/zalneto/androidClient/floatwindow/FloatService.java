/*
 * Android service that, on creation, sets up the floating-window singletons for the game activity
 * and requests the menu configuration; the float view is built only when the reply yields at least
 * one tab. Shared state lives in static fields, so setValue must supply the activity before the
 * service is created. Destroying the service removes the float layout from its window manager and
 * drops the window manager singleton.
 */
package com.zalneto.androidClient.floatwindow;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.manager.DataManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;

public class FloatService extends Service  {

    private static final String TAG = "FloatService";
    

    private static FloatWindowManager mFloatWindowManagerInstance;

    private static FloatAnimationManager mFloatAnimationManagerInstance;

    /**
     * Must be set by setValue before onCreate, since requestFloatTab passes it to every singleton.
     */
    public static Activity mGameActivity;
    
    /**
     * Set back to true by FloatAnimationManager when a tab spread ends.
     */
    public static boolean mSpreadIsClick = true;
    
    public static boolean mRetractIsClick;
    
    public static boolean mIsShowReply = false;
    
    public static boolean mIsTempUser = false;

    public static void setValue(Activity GameActivity) {
        mGameActivity = GameActivity;
    }
    
    private MyBinder myBinder = new MyBinder();
    
    /**
     * Hands bound clients the running service instance.
     */
    public class MyBinder extends Binder {
        public FloatService getService(){
            return FloatService.this;
        }
    }
    
    private void requestFloatTab() {
    	// Each CreateInstance keeps an existing instance, so a second service creation reuses the
    	// first activity.
    	FloatGetInformation.createGetInformation(FloatService.mGameActivity);
        FloatWindowManager.CreateInstance(mGameActivity, FloatService.this);
        FloatAnimationManager.CreateInstance(mGameActivity, FloatService.this);
        InvokeListener.CreateInstance(mGameActivity, FloatService.this);
        
        DataManager.CreateInstance(mGameActivity);

        LedoSdkLog.i(TAG, "requestFloatTab=", true,false);
	    // Send Post request from the server to obtain configuration information
        FloatGetInformation.getGetInformation().getFloatWindowConfig(FloatService.mGameActivity, new INetTaskListener() {
            
            @Override
            public String getResult(String buffer) {
                try {
                	FloatGetInformation.getGetInformation().handleFloatWindowConfig(buffer);
                	// A null mTabContent, when no reply with ret 4400 parsed, throws here and is
                	// only logged, so no float view is made.
                	if (FloatGetInformation.getGetInformation().mTabContent.length > 0) {
                        // These static references are assigned only here, so they stay null if the
                        // reply had no tabs.
                        mFloatWindowManagerInstance = FloatWindowManager.GetInstance();
                        mFloatAnimationManagerInstance = FloatAnimationManager.GetInstance();
                		// create suspension window
                        mFloatWindowManagerInstance.createFloatView();
                        // set viewListener
                        mFloatWindowManagerInstance.viewListener();
                        RecordEventUtil.ledoSdkRecordEvent("suspend_init",true);
                	}
                    LedoSdkLog.i(TAG, "mTabContent=" + FloatGetInformation.getGetInformation().mTabContent, true,true);
                } catch (Exception e) {
                    LedoSdkLog.w(TAG, "AsyncHttpsPostTask::Exception::" + e.toString(), true,true);
                }
                return null;
            }
            
            @Override
            public void onNetInterrupt() {                
            }
        });
    }
    
    /*
     * bind FloatService
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        LedoSdkLog.i(TAG, "Service is binded", true,false);
        return myBinder;
    }

    /**
     * create FloatService
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            LedoSdkLog.i(TAG, "onCreate", true,true);
            // Any failure during setup is logged and service creation still completes.
            requestFloatTab();
    	} catch (Exception e) {
            LedoSdkLog.w(TAG, "onCreate::Exception::" + e.toString(), true,true);
    	}
    }
    
    /*
     * destroy FloatService
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
        	stopSelf();
            // If no float view was ever built, the static reference is null; the resulting
            // exception is logged and nothing is removed.
            if (mFloatWindowManagerInstance.mFloatLayout != null) {
            	mFloatWindowManagerInstance.mWindowManager.removeView(mFloatWindowManagerInstance.mFloatLayout);
                // delete suspension window instance
                FloatWindowManager.RemoveInstance();
            	LedoSdkLog.i(TAG, "onDestroy", true,true);
            }
    	} catch (Exception e) {
            LedoSdkLog.w(TAG, "onDestroy::Exception::" + e.toString(), true,true);
    	}
    }
}
