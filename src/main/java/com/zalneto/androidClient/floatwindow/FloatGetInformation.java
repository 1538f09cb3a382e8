/*
 * Holds the screen and bitmap measurements that size and place the floating window, and loads its
 * menu configuration from a server. A singleton built by createGetInformation keeps the context in
 * a static field; the display methods cast it to Activity and read the default display metrics,
 * and several methods fall back to fixed pixel values when the context is missing or a lookup
 * fails. getFloatWindowConfig posts a request whose reply the caller passes to
 * handleFloatWindowConfig, which fills the static mTabContent with allowed menu ids and bbsUrl
 * with the forum link. Page and launch sizes choose between portrait and landscape values through
 * isScreenOrientationPortrait.
 */
package com.zalneto.androidClient.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Display;

import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.helper.AsyncHttpsPostTask;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatGetInformation {

    private static final String TAG = "FloatGetInformation";
    
    private static FloatGetInformation mGetInformation = null;

    /**
     * Must be an Activity for getHeight, getWidth and the launch positions, which cast it.
     */
    public static Context mContext;
    
    /**
     * Menu ids kept from the server reply, in reply order; null until a reply with ret 4400
     * parses.
     */
    public static  int   mTabContent[];
    
    public static  String bbsUrl;

    public static boolean   mIsHasAward;

    public static  String mUserPhoneNumber;

    public static  String mUserIDcard;

    public static  String mUserMailAddress;

    private FloatGetInformation(Context context) {
        mContext = context;
    }

    /**
     * Only the first context is kept; removeGetInformation clears both singleton and context so a
     * new one can be set.
     */
    public static void createGetInformation(Context context) {
        if (mGetInformation == null) {
        	mGetInformation = new FloatGetInformation(context);
        }
    }

    public static FloatGetInformation getGetInformation() {
        if (mGetInformation == null) {
            return null;
        }
        return mGetInformation;
    }

    public static void removeGetInformation() {
        if (mGetInformation != null) {
        	mGetInformation = null;
        	mContext = null;
        }
    }

    /**
     * Decodes the whole bitmap on each call to read its height; unlike getLogoWidth it has no
     * fallback value.
     */
    public int getBackgroundHeight() {
        Bitmap BackgroundBitmap = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier(
                "ledo_float_window_123", "drawable", mContext.getPackageName() ));
        return BackgroundBitmap.getHeight();
    }
    
    public int getBackgroundWidth() {
        Bitmap BackgroundBitmap = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier(
                "float_window_transparent_background", "drawable", mContext.getPackageName() ));
        return BackgroundBitmap.getWidth();
    }

    /**
     * @Title: getFloatWindowConfig
     * @Function: 从服务端获取悬浮窗配置信息
     * @param activity 传入的activity
     * @param listener 获取网络数据后要处理的方法
     */
    public void getFloatWindowConfig(Activity activity, INetTaskListener listener) {
        // The endpoint address is a string resource looked up by name.
        String url = activity.getString(activity.getResources().getIdentifier("get_config", "string", activity.getPackageName() ));
        JSONObject jsonbody = new JSONObject();
        try {
            jsonbody.put("appid", LedoCore.gameID_);
            // The checkmark tells the server which region set to use: cn_mark on the mainland,
            // default_mark elsewhere.
            if (!LedoCore.isMainLand_) {
                jsonbody.put("checkmark", "default_mark");
            } else {
                jsonbody.put("checkmark", "cn_mark");
            }
            // 发送Post请求，从服务端获取配置信息
            AsyncHttpsPostTask JsonTask = new AsyncHttpsPostTask(url, jsonbody.toString(), listener);
            // Runs on the shared thread pool rather than the serial AsyncTask queue; the listener
            // receives the reply.
            JsonTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "getFloatWindowConfig::" + e.toString(), true,true);
        }
    }

    public int getFloatWindowPageHeight() {
    	int height;
    	try {
	    	// Both orientations give three quarters of the screen height, e.g. 1920 becomes 480 ×
	    	// 3 = 1440; the fixed 1300 or 800 are used only if that throws.
	    	if (isScreenOrientationPortrait(mContext)) {
	    		height = getGetInformation().getHeight();
	    		height = (height / 4) * 3;
	    		return height;
	    	}
	        height = getGetInformation().getHeight();
			height = (height / 4) * 3;
			return height;
    	} catch (Exception e) {
    		e.printStackTrace();
    		LedoSdkLog.w(TAG, "getFloatWindowPageHeight::" + e.toString(), true,true);
    		if (isScreenOrientationPortrait(mContext)) {
    			return 1300;
    		} else {
    			return 800;
    		}
    	}
    }

    public int getFloatWindowPageWidth() {
        int width;
    	try {
	    	// Portrait keeps about 25/26 of the width, e.g. 1080 / 26 = 41, × 25 = 1025; landscape
	    	// keeps three quarters, e.g. 1920 becomes 1440. Integer division rounds down first.
	    	if (isScreenOrientationPortrait(mContext)) {
	    		width = getGetInformation().getWidth();
	    		width = (width / 26) * 25;
	    		return width;
	    	}
	        width = getGetInformation().getWidth() ;
			width = (width / 4) * 3;
			return width;
    	} catch (Exception e) {
    		e.printStackTrace();
    		LedoSdkLog.w(TAG, "getFloatWindowPageWidth::" + e.toString(), true,true);
    		if (isScreenOrientationPortrait(mContext)) {
    			return 1000;
    		} else {
    			return 1600;
    		}
    	}
    }
    
    public int getHeight() {
        if (mContext == null) {
            return 0;
        }

        // Returns 0 with no context; otherwise the height in pixels from the activity's default
        // display.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        LedoSdkLog.i(TAG, "getHeight::height=" + height, false,false);
        return height;
    }

    /**
     * Fallbacks: 180 with no context, 20 or 180 by orientation if the lookup throws.
     */
    public int getLaunchXPosition() {
        if (mContext == null) {
            return 180;
        }
        try {
        	Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        	DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int x = metrics.widthPixels;
            // Portrait uses 1/45 of the width, e.g. 1080 gives 24; landscape uses 1/10, e.g. 1920
            // gives 192.
            if (isScreenOrientationPortrait(mContext)) {
                return x / 45;
            }
            return x / 10;
        } catch (Exception e) {
        	e.printStackTrace();
            LedoSdkLog.w(TAG, "getLaunchXPosition::" + e.toString(), true,true);
            if (isScreenOrientationPortrait(mContext)) {
            	return 20;
            } else {
            	return 180;
            }
        }
    }

    public int getLaunchYPosition() {
        if (mContext == null) {
            return 90;
        }
        try {
        	Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        	DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int y = metrics.heightPixels;
            // One thirty-fifth of the height, e.g. 1920 gives 54; 90 when there is no context or
            // the lookup throws.
            return y / 35;
        } catch (Exception e) {
        	e.printStackTrace();
            LedoSdkLog.w(TAG, "getLaunchYPosition::" + e.toString(), true,true);
        }
        return 90;
    }

    public int getLogoWidth() {
    	try {
	        Bitmap LaunchLogoBitmap = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier(
	                "float_window_transparent_logo", "drawable", mContext.getPackageName() ));
	        LedoSdkLog.i(TAG, "getLogoWidth", false,false);
	        return LaunchLogoBitmap.getWidth();
    	} catch (Exception e) {
    		e.printStackTrace();
            LedoSdkLog.w(TAG, "getLogoWidth::" + e.toString(), true,true);
    	}
        // Reached when the resource lookup or decoding throws.
        return 105;
    }
    
    public int getMoveSpeed() {
        double StandardValue, EndPosition;
        EndPosition = getWidth();
        // Half the width in 180 steps, times 4, e.g. 1080 gives 540 / 180 × 4 = 12; a width of 0
        // gives 0, so 20 is returned instead.
        StandardValue = ((EndPosition / 2) / 180) * 4;
        if (StandardValue > 0)
            return (int) StandardValue;

        return 20;
    }

    public int getTabWidth() {
    	try {
	        Bitmap BackgroundBitmap = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier(
	                "ledo_float_window_tab_bbs", "drawable", mContext.getPackageName() ));
	        LedoSdkLog.i(TAG, "getTabWidth", false,false);
	        return BackgroundBitmap.getWidth();
    	} catch (Exception e) {
    		e.printStackTrace();
    		LedoSdkLog.w(TAG, "getTabWidth::" + e.toString(), true,true);
    	}
        // Width of one tab; 95 if the bitmap cannot be read.
        return 95;
    }

    public int getWidth() {
        if (mContext == null) {
            return 0;
        }

        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        LedoSdkLog.i(TAG, "getWidth::width=" + width, false,false);
        return width;
    }

    public void handleFloatWindowConfig(String jstring) {
        LedoSdkLog.w(TAG, "handleFloatWindowConfig::" + jstring, true,false);
        JSONObject jsonGame = null;
        String ret;
        JSONArray menu;
        try {
            jsonGame = new JSONObject(jstring);
            // Any parse failure leaves ret empty, and Integer.parseInt then throws
            // NumberFormatException to the caller.
            ret = jsonGame.getString("ret");
        } catch (Exception e) {
            ret = "";
        }
        if (Integer.parseInt(ret) == 4400) {
            try {
            	// Only ids 101 and 102 become tabs; other ids are dropped.
            	List<Integer> mAllowedListList = Arrays.asList(101, 102);
            	List<Integer> mConfigContentList;
            	menu = jsonGame.getJSONArray("window_menu");
            	mConfigContentList = new ArrayList<Integer>();
            	int length = menu.length();
            	for (int i = 0; i < length; i++) {
            		// A repeated id is skipped, e.g. [101,101,102] gives [101,102].
            		final int currentInt = (Integer) menu.get(i);
            		// Avoid repeat records
            		if (mConfigContentList.contains(currentInt)) {
            			continue;
            		}
            		
            		if (mAllowedListList.contains(currentInt)) {
            			mConfigContentList.add(currentInt);
            		}
            	}
            	// The array is replaced only after the whole menu was read, so a failure partway,
            	// e.g. a non-integer element failing the cast, leaves the previous array in place.
            	mTabContent = new int[mConfigContentList.size()];
            	for (int i = 0; i < mConfigContentList.size(); i++) {
            		mTabContent[i] = mConfigContentList.get(i);
            	}
            } catch (Exception e) {
            	e.printStackTrace();
                LedoSdkLog.w(TAG, "handleFloatWindowConfig::window_menu::" + e.toString(), false,false);
            }
            try {
            	// Read in its own try so a bad menu does not prevent storing the link; a missing
            	// key leaves the previous bbsUrl.
            	bbsUrl = jsonGame.getString("bbs_link");
            } catch (Exception e) {
            	e.printStackTrace();
                LedoSdkLog.w(TAG, "handleFloatWindowConfig::is_bind_award::" + e.toString(), false,false);
            }
        }
    }

    /**
     * Returns false on error, which makes callers use their landscape value.
     */
    public boolean isScreenOrientationPortrait(Context context) {
    	int orientation;
    	try { 
    		orientation = context.getResources().getConfiguration().orientation;
            return orientation == Configuration.ORIENTATION_PORTRAIT;
    	} catch (Exception e) {
    		e.printStackTrace();
    		LedoSdkLog.w(TAG, "isScreenOrientationPortrait::" + e.toString(), true,true);
    		return false;
    	}
    }
}
