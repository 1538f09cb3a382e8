/*
 * Builds and caches the click handlers for the floating window's forum and share buttons.
 * CreateInstance stores a single instance in a static field, GetInstance reads it and
 * RemoveInstance clears it, while the activity and FloatService the handlers need are held
 * statically. Each handler acts only while both FloatService click flags are true. It then
 * highlights its button through FloatWindowManager, opens the page inside MainActivity when one
 * exists or through LedoCore otherwise, and records a click event.
 */
package com.zalneto.androidClient.floatwindow;

import android.app.Activity;
import android.view.View;

import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;

/**
 * 管理悬浮窗按钮的监听事件
 */
public class InvokeListener {
    private static String TAG = "InvokeListener";
    /**
     * Static, so every construction overwrites the activity and service that all handlers read,
     * including handlers built before.
     */
    private static Activity mActivity = null;
    private static FloatService mFloatService = null;
    private static InvokeListener mInstance = null;
    private View.OnClickListener mBbsListener;
    private View.OnClickListener mShareListener;

    public InvokeListener(Activity activity, FloatService floatService) {
        mActivity = activity;
        mFloatService = floatService;
    }

    /**
     * Creates the instance only while none exists; later calls keep the old activity and service
     * until RemoveInstance clears the field.
     */
    public static void CreateInstance(Activity mActivity, FloatService mFloatService) {
        if (mInstance == null) {
            mInstance = new InvokeListener(mActivity, mFloatService);
        }
    }

    public static InvokeListener GetInstance() {
        return mInstance;
    }

    public static void RemoveInstance() {
        mInstance = null;
    }

    /**
     * Built lazily and cached per instance, so repeated calls return the same listener object.
     */
    public View.OnClickListener invokeBbsListener() {
        if (mBbsListener==null){
            mBbsListener=new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (mFloatService.mSpreadIsClick && mFloatService.mRetractIsClick) {
                            FloatWindowManager.GetInstance().highlightSelectImageView(101);
                            if (MainActivity.GetMainActivity() == null) {
                                LedoCore.GetInstance().floatWindowPage(mActivity, "bbs");
                            } else {
                                MainActivity.GetMainActivity().startBBsFragment();
                            }
                            RecordEventUtil.ledoSdkRecordEvent("suspend_bbsBtn_click", true);
                        }
                    } catch (Exception e) {
                        // An exception from navigation is logged here rather than propagated out
                        // of onClick.
                        e.printStackTrace();
                        LedoSdkLog.w(TAG, "invokeBbsListener::" + e.toString(), true, true);
                    }
                }
            };
        }
        return mBbsListener;
    }

    public View.OnClickListener invokeShareListener() {
        if (mShareListener==null){
            mShareListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (mFloatService.mSpreadIsClick && mFloatService.mRetractIsClick) {
                            FloatWindowManager.GetInstance().highlightSelectImageView(102);
                            // Unlike the forum handler, sharing also retracts the tab window
                            // before navigating.
                            FloatWindowManager.GetInstance().retractFloatTabWindow();
                            if (MainActivity.GetMainActivity() == null) {
                                LedoCore.GetInstance().floatWindowPage(mActivity, "share");
                            } else {
                                MainActivity.GetMainActivity().ReturnSharePageToGameApp(true);
                            }
                            RecordEventUtil.ledoSdkRecordEvent("suspend_shareBtn_click", true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LedoSdkLog.w(TAG, "invokeShareListener::" + e.toString(), true, true);
                    }
                }
            };
        }

        return mShareListener;
    }
}
