/*
 * Defines an abstract account plugin that tracks login state and the current user's ID, name and
 * session, and declares the login, logout, account and platform-screen calls a subclass must
 * implement. String constants name keys for the params maps, and the gameFlowType values tell game
 * events apart. Results go out through the UserActionListener and ExitGameCallBack stored here.
 * The ID, name and session getters return empty strings until SetLoginState(true) is called, and
 * releaseData resets the login state and the float-window flag.
 */
package fendebex.framework.protocol;

import android.view.KeyEvent;

import java.util.HashMap;

import fendebex.framework.enumtype.UserFunctionType;
import fendebex.framework.listener.ExitGameCallBack;
import fendebex.framework.listener.UserActionListener;

public abstract class  FendeBexUser extends FendeBexProtocol {

	/**
	 * Keys under which role and server details go into the params maps.
	 */
	public static final String _userkey_roleName = "roleName";
	public static final String _userkey_roleID = "roleID";
	public static final String _userkey_roleLevel = "roleLevel";
	public static final String _userkey_serviceName = "serviceName";
	public static final String _userkey_zoneID = "zoneID";
	public static final String _userkey_zoneName = "zoneName"; 
	
	public static final String _userkey_balance = "balance";
	public static final String _userkey_vip = "vip";
	public static final String _userkey_partyid = "partyid";
	public static final String _userkey_partyname = "partyname";
	public static final String _userkey_partyroleid = "partyroleid";
	public static final String _userkey_partyrolename = "partyrolename";
	public static final String _userkey_friendlist = "friendlist";
	public static final String _userkey_roleCreateTime = "roleCreateTime";
	public static final String _userkey_power = "power";
	public static final String _userkey_professionid = "professionid";
	public static final String _userkey_profession = "profession";
	public static final String _userkey_professionroleid = "professionroleid";
	public static final String _userkey_professionrolename = "professionrolename";
	public static final String _userkey_loginTime = "loginTime";
	public static final String _userkey_loginType = "loginType";
	public static final String _userkey_msgType = "msgType";
	public static final String _userkey_userid = "userid";
	public static final String _userkey_accesstoken = "accesstoken";
	public static final String _userkey_newAccount = "newAccount";
	//进游戏、退游戏区分
	public static final String _userkey_type = "type";
	//用户性别
	public static final String _userkey_sex = "sex";
	public static final String _userkey_roleFactionName= "factionName";
	//扩展用字段
	public static final String _userkey_extra= "extra";
	
	//游戏流程字段
	public static final String _userkey_gameFlowType = "gameFlowType";
	//具体内容使用 _c_userkey_gameFlowType_ 开头的字段来判断
	//创建角色
	public static final String _c_userkey_gameFlowType_CreateRole = "createRole";
	//进入游戏
	public static final String _c_userkey_gameFlowType_enterWorld = "enterWorld";
	//角色升级
	public static final String _c_userkey_gameFlowType_UpgradeLevel = "upgradeLevel";
	//角色升级后到的等级
	public static final String _c_userkey_gameFlowType_UpgradeLevelTo = "upgradeLevelTo";
	//离开场景
	public static final String _c_userkey_gameFlowType_ExitGame = "exitGame";
	//游戏进入后台
	public static final String _c_userkey_gameFlowType_OnStop = "onstop";
	//退出账号
	public static final String _c_userkey_gameFlowType_OnLogout= "onlogout";
	//登录游戏
	public static final String _c_userkey_gameFlowType_LoginGame = "loginGame";
	
	//最后的操作事件
	public static final String _userkey_lastOperation= "lastOperation";
	public static final String _userkey_money= "money";
	public static final String _userkey_firstCurrency= "firstCurrency";
	public static final String _userkey_secondCurrency= "secondCurrency";
	public static final String _userkey_moneySum= "moneySum";
	//人物经验值
	public static final String _userkey_roleExp= "roleExp";
	//vip经验值
	public static final String _userkey_vipExp= "vipExp";
	//vip等级
	public static final String _userkey_vipLevel= "vipLevel";
	//角色总经验值
	public static final String _userkey_expSum= "expSum";
	public static final String _userkey_lastLogoutTime= "lastLogoutTime";
	public static final String _userkey_onlineTime= "onlineTime";
	public static final String _userkey_lastScene= "lastScene";
	//角色战力
	public static final String _userkey_fightpower= "fightpower";
	//角色综合排名
	public static final String _userkey_ranking= "ranking";
	//角色性别
	public static final String _userkey_gender= "gender";
	
	/**
	 * Read by isLogined and used to gate the user ID, name and session getters; only SetLoginState
	 * changes it.
	 */
	protected boolean  _isLogin  = false;
	/**
	 * Public and also written by SetUserID; getUserID still returns "" for it while _isLogin is
	 * false.
	 */
	public String   _strCurUserID = "";
	public String   _strCurUserName = "";
	/**
	 * Has no setter here, so it is set through the public field; getSessionId shows it only while
	 * logged in.
	 */
	public String   _strSessionID = "";
	/**
	 * Reset to false by releaseData.
	 */
	public  boolean    _isOpenedFloatWnd = false;
	
	protected UserActionListener _listenerUserAct  = null;
	protected ExitGameCallBack _exitGameCallBack = null;
	/**
	 * Defaults to 1 and is returned by GetSdkUserType unless that method is overridden.
	 */
	public int _userType = 1;
	/**
	 * Defaults for the guest and real-name checks: not a guest, age -1, real-name true, and
	 * OpenSdkRealName does nothing until a subclass overrides them.
	 */
	public boolean isGuest() { return false; }
	public int GetRealNameAge() { return -1; }
	public boolean IsRealName() { return true; }
	public int GetSdkUserType() { return _userType; }
	public void OpenSdkRealName() {}
	
	/**
	 * Returns false for every key event unless a subclass overrides it.
	 */
	public boolean showExitScreenAfterOnKeyDownBackPressEvent(KeyEvent event, HashMap<String, String> params) {
		return false;
	}
	
	/**
	 * Reports every feature as unsupported by default.
	 */
	public boolean isSupportFunction(UserFunctionType feature) {
		return false;
	}
	public final void setExitGameCallBack(ExitGameCallBack mExitGameCallBack) {
		_exitGameCallBack = mExitGameCallBack;
	}
	public final ExitGameCallBack getExitGameCallBack() {
		return _exitGameCallBack;
	}
	public abstract void login(HashMap<String, String> params);
	public abstract void switchAccount(HashMap<String, String> params);
	public abstract void showExitScreen(HashMap<String, String> params);
	public abstract void doGuestRegister(HashMap<String, String> params);
	public abstract void doRealNameRegister(HashMap<String, String> params);
	public abstract void doAntiAddictionQuery(HashMap<String, String> params);
	public abstract void enterPlatformCenter(HashMap<String, String> params);
	
	/**
	 * Does nothing by default, so extended data is dropped unless a subclass overrides this
	 * method.
	 */
	public void submitExtendDataToSDK(HashMap<String, String> params) {
		
	}

	//客服功能
	public abstract void enterService(HashMap<String, String> params);
	
	//论坛和反馈
	public abstract void enterPlatformFeedback(HashMap<String, String> params);
	
	public abstract void enterPlatformForum(HashMap<String, String> params);
	
	/**
	 * An override that does not call super leaves _isLogin and _isOpenedFloatWnd unchanged.
	 */
	public void releaseData() {
		SetLoginState(false);
		_isOpenedFloatWnd = false;
	}
	
	/**
	 * Setting false makes getUserID, getUserName and getSessionId return "" without clearing the
	 * stored values. For example, after SetUserID("42") and SetLoginState(false), getUserID
	 * returns ""; after SetLoginState(true) it returns "42" again.
	 */
	public final void SetLoginState(boolean isLogin) {
		_isLogin = isLogin;
	}
	public boolean isLogined() {
		return _isLogin;
	}
	public String getUserID() {
		return _isLogin?_strCurUserID:""; 
	}
	public String getUserName() {
		return _isLogin?_strCurUserName:""; 
	}
	
	/**
	 * Writes the ID even while logged out; getUserID shows it only once _isLogin is true.
	 */
	public final void SetUserID(String str){
		_strCurUserID = str;
	}
	
	/**
	 * Returns "" unless overridden, and is separate from getUserName, which reads _strCurUserName.
	 */
	public String getSdkUserName(){
		return "";
	}
	
	public String getSessionId() {
		return _isLogin?_strSessionID:"";
	}
	
	public final UserActionListener getActionListener() {
		return _listenerUserAct;
	}
	/**
	 * Passing null clears the listener; subclasses read _listenerUserAct directly.
	 */
	public final void setActionListener(UserActionListener actionListener)
	{
		_listenerUserAct = actionListener;
	}
	
	@Override
	public String getPluginName() {
		return "UserPlugin";
	}
	
	public abstract void showPauseScreen(HashMap<String, String> params);
	public abstract void logout(HashMap<String, String> params);
	public abstract void openSDKFloatWnd(HashMap<String, String> params);
}
