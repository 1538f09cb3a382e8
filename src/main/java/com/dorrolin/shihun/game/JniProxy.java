/*
 * Connects the native game code to one channel platform SDK object, which is stored by initialize
 * and reached only through static methods. Calls that open SDK screens or start login, purchase or
 * account changes are posted to the activity's UI thread. Callbacks from the SDK, such as
 * onLogined, onLogout, PaySuc and PayParam, are queued onto the game thread through GameApp.mView
 * before they reach native code. String getters turn a null from the SDK into "". The platform ID
 * picks which server list file is downloaded. initialize must run before any method that uses the
 * SDK object or the activity.
 */
package com.dorrolin.shihun.game;

import android.app.Activity;
import android.util.Log;

import com.dorrolin.shihun.update.UpdateEngineActivity;

public class JniProxy {
	public static Activity currentActivity;
	
    /**
     * Maps the platform ID to a server list file and downloads serverstatus.bin asynchronously.
     * For example, "oppo" selects url_alliance.lst, while "" (a null ID) or any unlisted ID falls
     * through to url.lst.
     */
    public static void DownloadServerState() {
    	String platformID = getPlatformID();
    	if(platformID.equals("msdk"))//腾讯(qq 微信)
    		UpdateEngineActivity.DownloadOneFileByAsyn("url_tencent.lst","downloadUrl","serverstatus.bin", "serverlist");
    	else if(platformID.equals("ldad") || platformID.equals("ttap"))
    		UpdateEngineActivity.DownloadOneFileByAsyn("url_ledo.lst","downloadUrl","serverstatus.bin", "serverlist");
    	else if(platformID.equals("jinl") || platformID.equals("lnvn") || platformID.equals("hawi") || platformID.equals("oppo") || platformID.equals("viv3") || platformID.equals("copa") || platformID.equals("meiz"))
    		UpdateEngineActivity.DownloadOneFileByAsyn("url_alliance.lst","downloadUrl","serverstatus.bin", "serverlist");
    	else
    		UpdateEngineActivity.DownloadOneFileByAsyn("url.lst","downloadUrl","serverstatus.bin", "serverlist");
    }

    /**
     * Stores the activity used for runOnUiThread and the SDK object behind every forwarding call.
     * It must run before those calls, because they would otherwise dereference null.
     */
    public static void initialize(Activity activity, ChannelPlatformInterface instance) {
    	application = activity;
    	channelPlatformInterface = instance;
    }
    
    public static void autoLogin() {
    	
    }
    
    public static int GetRealNameAge()
    {
    	return channelPlatformInterface.GetRealNameAge();
    }
    
    public static void OpenSdkRealName()
    {
    	channelPlatformInterface.OpenSdkRealName();
    }
    
    public static boolean IsRealName()
    {
    	return channelPlatformInterface.IsRealName();
    }
    
    public static String GetSdkUserName()
    {
    	// The SDK may return null here, and callers always receive "" in its place.
    	String user = channelPlatformInterface.GetSdkUserName();
    	if(user == null)
    	{
    		return "";
    	}
    	return user;
    }
    
    public static int GetSdkUserType()
    {
    	return channelPlatformInterface.GetSdkUserType();
    }
    
    /**
     * The account switch is posted to the UI thread and runs later. The server list download below
     * starts at once, not after the switch finishes, from the same list as DownloadServerState.
     */
    public static void changeAccount() {
    	application.runOnUiThread(new Runnable() {
    		public void run() {
    			channelPlatformInterface.changeAccount();
    		}});
    	String platformID = getPlatformID();
    	if(platformID.equals("msdk"))
    		UpdateEngineActivity.DownloadOneFileByAsyn("url_tencent.lst","downloadUrl","serverstatus.bin", "serverlist");
    	else if(platformID.equals("ldad") || platformID.equals("ttap"))
    		UpdateEngineActivity.DownloadOneFileByAsyn("url_ledo.lst","downloadUrl","serverstatus.bin", "serverlist");
    	else if(platformID.equals("jinl") || platformID.equals("lnvn") || platformID.equals("hawi") || platformID.equals("oppo") || platformID.equals("viv3") || platformID.equals("copa") || platformID.equals("meiz"))
    		UpdateEngineActivity.DownloadOneFileByAsyn("url_alliance.lst","downloadUrl","serverstatus.bin", "serverlist");
    	else
    		UpdateEngineActivity.DownloadOneFileByAsyn("url.lst","downloadUrl","serverstatus.bin", "serverlist");
    }
    
    /**
     * 退出游戏。
     */
    public static boolean showExitScreen() {
    	// Returns the SDK's answer directly, on the calling thread.
    	return channelPlatformInterface.showExitScreen();
    }
    
    /**
     * 释放资源。
     */
    public static void release (){
    	FlurryManager.LogEvent("EVENT_EXIT_BY_JNIPROXYRELEASE");
    	// release is the only method that tolerates a missing SDK object. Exit events are logged
    	// even if initialize never ran.
    	if(channelPlatformInterface != null)
    	{
    		channelPlatformInterface.release();
    	}
    }
    
	public static native void nativeSetMAC( String mac );
    
    /**
     * 显示平台面板。
     */
    public static void showPauseScreen() {
    	    	channelPlatformInterface.showPauseScreen();
    }
 
    /**
     * 后台初始化之后回调。
     */
    public static void postinitializeGame() {
    	    	channelPlatformInterface.postinitializeGame();
    }

    /**
     * 是否已登录。
     */
    public static boolean isLogined() {
    	return channelPlatformInterface.isLogined();
    }

    /**
     * 登录平台。
     */
    public static void login(final String logintype) {
    	// The login call, enableEnterButton and the msdk check all run on the UI thread in this
    	// order. For msdk only, OnSelectQQOrWeixin is then queued to the game thread, so it runs
    	// after this Runnable has returned.
    	application.runOnUiThread(new Runnable() {
    		public void run() {
    			FlurryManager.LogEventOnce("EVENT_JNIPROXY_SHOWLOGIN");
    			channelPlatformInterface.login(logintype);
    			GameJNILib.enableEnterButton();
    			if(JniProxy.getPlatformID().equals("msdk"))
    			{
    				GameApp.mView.gameThreadQueueEvent(new Runnable() {
    					public void run() {
    						GameJNILib.OnSelectQQOrWeixin();
    						Log.d("weixin_qq","GameJNILib.OnSelectQQOrWeixin-----login");
    					}
    				});
    			}
    		}
    	});
    }
    
    
    public static void guestRegister() {
    	application.runOnUiThread(new Runnable() {
    		public void run() {
    			channelPlatformInterface.guestRegister();
    	}});
    }
    
    public static void onGuestRegistered(final int errcode){
    	// This calls native code directly on the calling thread, unlike onLogined and onLogout,
    	// which queue their calls to the game thread.
    	nativeOnGuestRegistered(errcode);
    }
    

    public static void loginQQ() {
    	application.runOnUiThread(new Runnable() {
    		public void run() {
    			FlurryManager.LogEventOnce("EVENT_JNIPROXY_SHOWLOGIN");
    			// loginQQ passes 1 and loginWeiXin passes 2. enableEnterButton below runs on the
    			// calling thread at once, possibly before this posted login has started.
    			channelPlatformInterface.loginQQorWeixin(1);
    	}});
    	GameJNILib.enableEnterButton();
    }
    
    public static void loginWeiXin() {
    	application.runOnUiThread(new Runnable() {
    		public void run() {
    			FlurryManager.LogEventOnce("EVENT_JNIPROXY_SHOWLOGIN");
    			channelPlatformInterface.loginQQorWeixin(2);
    	}});
    	GameJNILib.enableEnterButton();
    }
    
    public static void logoutPlatform() {
    	application.runOnUiThread(new Runnable() {
    		public void run() {
    			channelPlatformInterface.logoutPlatform();
    	}});
    }
    
    public static void loginGameCallback()
    {
    	channelPlatformInterface.loginGameCallback();
    }
    /**
     * 购买道具。
     */
    public static void purchase(final String _orderNo, final int _itemId, final String _itemName, final int _itemNum,
    							final float _price, final int _serviceID, final String _payType, final String _roleName,
    							final String _roleID, final String _rate) {
    	// Only the order, item, price and service fields are logged. The pay type, role and rate
    	// are passed on but not logged.
    	Log.d("91SDK", "Purchase: orderNo: " + _orderNo + " itemId: " + _itemId + " itemName: " + _itemName
    					+ " itemNum: " + _itemNum + " price: " + _price + " serviceID: " + _serviceID);
    	application.runOnUiThread(new Runnable() {
    		public void run() {
    			channelPlatformInterface.purchase(_orderNo, _itemId, _itemName, _itemNum, _price, _serviceID, _payType, _roleName, _roleID, _rate);
    	}});
    }
    
    public static void setAutoLogin(boolean value){
    	// This only stores the flag that isAutoLogin reads back. The empty autoLogin() method does
    	// not consult it.
    	autoLogin = value;
    }
    public static boolean isAutoLogin(){
    	return autoLogin;
    }
    /**
     * 获取用户 ID。
     */
    public static String getUserID() {
    	String userID = channelPlatformInterface.getUserID();
    	if (userID == null) userID = "";
    	return userID;
    }
    
    public static String getSDKVersion() {
    	String sdkVersion = channelPlatformInterface.getSDKVersion();
    	if (sdkVersion == null) sdkVersion = "";
    	return sdkVersion;
    }
    
    public static String getUserName() {
    	String UserName = channelPlatformInterface.getUserName();
    	if (UserName == null) UserName = "";
    	return UserName;
    }
    
    public static String getSessionId() {
    	String sessionId = channelPlatformInterface.getSessionId();
    	if (sessionId == null) sessionId = "";
    	return sessionId;
    }
    
    public static void setValues(String param)
    {
    	channelPlatformInterface.setValues(param);
    }
    
    public static void enterPlatformCenter()
    {
    	application.runOnUiThread(new Runnable() {
    		public void run() {
    			channelPlatformInterface.enterPlatformCenter();
    	}});
    }
    
    public static boolean hasPlatformCenter() {
    	return channelPlatformInterface.hasPlatformCenter();
    }
    
    public static String getPlatformCenterName() {
    	String name = channelPlatformInterface.getPlatformCenterName();
    	if (name == null) name = "";
    	return name;
    }
    
    public static void enterPlatformForum()
    {
    	application.runOnUiThread(new Runnable() {
    		public void run() {
    			channelPlatformInterface.enterPlatformForum();
    	}});
    }
    
    public static boolean hasPlatformForum() {
    	return channelPlatformInterface.hasPlatformForum();
    }
    
    public static String getPlatformForumName() {
    	String name = channelPlatformInterface.getPlatformForumName();
    	if (name == null) name = "";
    	return name;
    }
    
    public static void enterPlatformFeedback()
    {
    	application.runOnUiThread(new Runnable() {
    		public void run() {
    			channelPlatformInterface.enterPlatformFeedback();
    	}});
    }
    
    public static boolean hasFeedback() {
    	return channelPlatformInterface.hasFeedback();
    }
    
    public static String getPlatformFeedbackName() {
    	String name = channelPlatformInterface.getPlatformFeedbackName();
    	if (name == null) name = "";
    	return name;
    }
    
    public static int getPlatformName() {
    	return channelPlatformInterface.getPlatformName();
    }
    
    public static String getPlatformHockeyAppID() {
    	String id = channelPlatformInterface.getPlatformHockeyAppID();
    	if (id == null) id = "";
    	return id;
    }
        
    /**
     * 获取平台标识。
     */
    public static String getPlatformID() {
    	// DownloadServerState, changeAccount and login compare this value with literal IDs, so a
    	// null becomes "" to keep equals from failing.
    	String platformID = channelPlatformInterface.getPlatformID();
    	if (platformID == null) platformID = "";
    	return platformID;
    }
    
    private static native void nativeOnLogined(int sdk_user_type);
    private static native void nativeOnRealName();
    private static native void nativeOnLogout();
    private static native void nativeOnGuestRegistered(int errcode);

	public static void onLogined(final int state) {
		// Before the game view exists, the login result is dropped instead of being queued.
		if(GameApp.mView == null)
		{
			return;
		}
		// Any launch background music is stopped and ended before the native side learns of the
		// login.
		if (GameApp.getLaunchBGMp3() != null) {
			GameApp.getLaunchBGMp3().stopBackgroundMusic();
			GameApp.getLaunchBGMp3().end();
		}
		FlurryManager.LogEventOnce("EVENT_JNIPROXY_ONLOGINED");
		// nativeOnLogined runs on the game thread with the SDK's user type, not on the thread that
		// reported the login.
		GameApp.mView.gameThreadQueueEvent(new Runnable() {
            public void run() {
            	nativeOnLogined(state);
            }
        });
    }
	
	public static void onRealName() {
		nativeOnRealName();
    }
	
	public static void onLogout() {
		if(GameApp.mView == null)
		{
			return;
		}
		GameApp.mView.gameThreadQueueEvent(new Runnable() {
            public void run() {
            	nativeOnLogout();
            }
     });
    }
    
	
	public static boolean supportFeature(int featureID)
	{
		return channelPlatformInterface.supportFeature(featureID);
	}
	
    public static void onBuyFinished(final int resultCode) {
    	
    }
    
    public static void onSelectQQOrWeixin() {
    }
    
	public static void PaySuc(final String itemCode, int result)
	{
		// result is copied into a final local so the anonymous Runnable can capture it. The
		// parameter itself is not final.
		final int pay_state = result;
		if(GameApp.mView == null)
		{
			return;
		}
		GameApp.mView.gameThreadQueueEvent(new Runnable() {
            public void run() {
	        	GameJNILib.OnPaySuc(itemCode, pay_state);	        	
            }
		});
	}
	
	public static void PayParam(final String itemCode, final String itemId)
	{
		if(GameApp.mView == null)
		{
			return;
		}
		GameApp.mView.gameThreadQueueEvent(new Runnable() {
            public void run() {
            	GameJNILib.OnPayParam(itemCode,itemId);                
            }
		});
	}
	
	public static void SetPayParam(final String itemId)
	{
		if(GameApp.mView == null)
		{
			return;
		}
		GameApp.mView.gameThreadQueueEvent(new Runnable() {
            public void run() {
            	GameJNILib.SetPayParam(itemId);                
            }
		});
	}
	
	public static void submitExtendDataToSDK(int dataType, String serverId,
			int roleId, int level, String extension) {
		channelPlatformInterface.submitExtendDataToSDK(dataType, serverId, roleId, level, extension);
	}
	
    /**
     * Set only by initialize. It is the target of every runOnUiThread call in this class.
     */
    private static Activity application;
    private static ChannelPlatformInterface channelPlatformInterface;
    /**
     * Stays false until setAutoLogin is called.
     */
    private static boolean autoLogin;
    
    public static boolean usePlatformExit;
    public static String JniStrSn = "";
    public static String JniStrParam = "";
 
}
