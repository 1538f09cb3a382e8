package com.dorrolin.shihun.game;

/**
 * The channel SDK as the game reaches it through JniProxy. DefaultPlatform is the platform without
 * an SDK.
 */
public interface ChannelPlatformInterface {
	String getPlatformID();
	int getPlatformName();
	void postinitializeGame();
	void changeAccount();
	void loginGameCallback();
	void logoutPlatform();
	boolean isLogined();
	void login(String account);
	void loginQQorWeixin(int accountType);
	String getSessionId();
	String getUserID();
	String getUserName();
	boolean hasPlatformForum();
	void enterPlatformForum();
	String getPlatformForumName();
	boolean hasPlatformCenter();
	void enterPlatformCenter();
	String getPlatformCenterName();
	boolean hasFeedback();
	void enterPlatformFeedback();
	String getPlatformFeedbackName();
	void submitExtendDataToSDK(int dataType, String roleName, int roleLevel, int roleVipLevel, String subChannel);
	int purchase(String orderNo, int itemId, String itemName, int itemNum, float price, int serviceID, String payType, String roleName, String roleID, String rate);
	void guestRegister();
	void release();
	boolean supportFeature(int featureId);
	void showPauseScreen();
	boolean showExitScreen();
	int GetSdkUserType();
	boolean IsRealName();
	int GetRealNameAge();
	String GetSdkUserName();
	void OpenSdkRealName();
	String getSDKVersion();
	void setValues(String values);
	String getPlatformHockeyAppID();
}
