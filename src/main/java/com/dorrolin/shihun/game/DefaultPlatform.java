/*
 * Implements the channel platform interface for builds with no external SDK. Login, payment,
 * forum, realname and reporting calls have empty bodies, and queries return fixed values or empty
 * strings. The channel ID is the one value taken from elsewhere, the application singleton. The
 * login flag is the only state, read by isLogined.
 */
package com.dorrolin.shihun.game;

import android.app.Activity;

//this is for the platform without any SDK
public class DefaultPlatform implements ChannelPlatformInterface {
	/**
	 * Starts false and is only ever assigned false in this class, so isLogined reports false here.
	 */
	private boolean isLogin = false;
	public DefaultPlatform(Activity activity){
	}

	public String getPlatformID() {
		return "addefault";
	}
	
	public int getPlatformName() {
		return 0;
	}
	
	public  String getChannelID() {
		// Delegates to the application singleton rather than returning a constant like the other
		// getters.
		return GameApp.getApp().getChannelId();
	}

    public void postinitializeGame()
    {
    }

	public void changeAccount() {		
	}

	public void loginGameCallback() {
		isLogin = false;
	}

	public void logoutPlatform() {
		isLogin = false;
	}

	public boolean isLogined() {
		return isLogin;
	}

	public void login(String account) {
	}
	  public void loginQQorWeixin(int accountType)
	    {
	    	
	    }
	public String getSessionId() {
		return "";
	}

	public String getUserID() {
		return "";
	}

	public String getUserName() {
		return "";
	}

	public boolean hasPlatformForum() {
		// The forum, center and feedback checks all return true, while their matching enter
		// methods have empty bodies.
		return true;
	}

	public void enterPlatformForum() {
	}

	public String getPlatformForumName() {
		return "default text";
	}

	public boolean hasPlatformCenter() {
		return true;
	}

	public void enterPlatformCenter() {
	}

	public String getPlatformCenterName() {
		return "default text";
	}
	
	public boolean hasFeedback() {
		return true;
	}

	public void enterPlatformFeedback() {
	}

	public String getPlatformFeedbackName() {
		return "问题反馈";
	}
	
	public void submitExtendDataToSDK(int dataType, String roleName, int roleLevel, int roleVipLevel, String subChannel)
	{
		
	}

	public int purchase(String orderNo, int itemId, String itemName, int itemNum,
			float price, int serviceID, String payType, String roleName,
			String roleID, String rate) {
		// Returns 0 for every order without contacting any payment service; none of the arguments
		// are read.
		return 0;
	}

	public void guestRegister() {		
	}

    public void release() {		
	}
    
	public boolean isGuest() {
		return false;
	}
	public boolean supportFeature(int featureId) {
		// Only feature id 1 is supported; any other id, including 0 or a negative value, gives
		// false.
		return featureId == 1;
	}
	public void showPauseScreen()
	{
		
	}
	public boolean showExitScreen()
	{
		return false;
	}
	public int GetSdkUserType() {
		return 0;
	}
	public boolean IsRealName() {
		return false;
	}
	public int GetRealNameAge() {
		return 0;
	}
	public String GetSdkUserName() {
		return "";
	}
	public void OpenSdkRealName() {
		
	}
	public String getSDKVersion() {
		return "";
	}
	public void enterService(String itemName, String itemType,String itemDesc) {
		
	}
	public void setValues(String values) {
	}
	
	public String getPlatformHockeyAppID()
	{
		return "YOUR_HOCKEYAPP_APP_ID";
	}
}
