package com.dorrolin.shihun.game;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

import fendebex.framework.enumtype.PayResultCode;
import fendebex.framework.enumtype.ShareResultCode;
import fendebex.framework.enumtype.UserActionResultCode;
import fendebex.framework.listener.PayResultListener;
import fendebex.framework.listener.ShareResultListener;
import fendebex.framework.listener.UserActionListener;
import fendebex.framework.protocol.FendeBexAgent;
import fendebex.framework.protocol.FendeBexUser;
import fendebex.framework.protocol.OnlySDKIAP;
import sdkplugin.framework.protocol.PluginAgent;
import sdkplugin.framework.protocol.PluginIAP;
import sdkplugin.framework.protocol.PluginShare;
import sdkplugin.framework.protocol.PluginUser;

/**
 * The channel "ldaz": the game's platform calls go to the channel plugins, which reach the account
 * SDK, and their results come back to the game through JniProxy. What the plugins don't do is
 * DefaultPlatform's.
 */
public class LdazPlatform extends DefaultPlatform implements UserActionListener, PayResultListener, ShareResultListener {
	private static final String TAG = "LdazPlatform";

	private final FendeBexAgent mAgent;

	private String mOrderNo = "";

	public LdazPlatform(Activity activity) {
		super(activity);
		mAgent = new PluginAgent(new PluginUser(), new PluginIAP(), new PluginShare());
		mAgent.getUserPlugin().setActionListener(this);
		mAgent.getIAPPlugin().setResultListener(this);
		mAgent.getSharePlugin().setResultListener(this);
		String appId = activity.getString(GameApp.getApp().getUpdateResourceId("R.string.ldaz_app_id"));
		mAgent.initSDK(activity.getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_game_name")), appId, "", "", "",
				activity, true, false, null);
		HashMap<String, String> language = new HashMap<String, String>();
		language.put("language", GameApp.getCurrentLanguage());
		mAgent.setLanguage(language);
	}

	private FendeBexUser user() {
		return mAgent.getUserPlugin();
	}

	@Override
	public String getPlatformID() {
		return "ldaz";
	}

	@Override
	public void login(String account) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("loginType", account);
		user().login(params);
	}

	@Override
	public void logoutPlatform() {
		user().logout(null);
	}

	@Override
	public void changeAccount() {
		user().switchAccount(null);
	}

	@Override
	public void guestRegister() {
		user().doGuestRegister(null);
	}

	@Override
	public boolean isLogined() {
		return user().isLogined();
	}

	@Override
	public String getUserID() {
		return user().getUserID();
	}

	@Override
	public String getUserName() {
		return user().getUserName();
	}

	@Override
	public String getSessionId() {
		return user().getSessionId();
	}

	@Override
	public int GetSdkUserType() {
		return user().GetSdkUserType();
	}

	@Override
	public String GetSdkUserName() {
		return user().getSdkUserName();
	}

	@Override
	public boolean IsRealName() {
		return user().IsRealName();
	}

	@Override
	public int GetRealNameAge() {
		return user().GetRealNameAge();
	}

	@Override
	public void OpenSdkRealName() {
		user().OpenSdkRealName();
	}

	@Override
	public String getSDKVersion() {
		return mAgent.getSDKVersion();
	}

	@Override
	public int purchase(String orderNo, int itemId, String itemName, int itemNum, float price, int serviceID,
			String payType, String roleName, String roleID, String rate) {
		mOrderNo = orderNo;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(OnlySDKIAP._paykey_orderNo, orderNo);
		params.put(OnlySDKIAP._paykey_itemId, String.valueOf(itemId));
		params.put(OnlySDKIAP._paykey_itemName, itemName);
		params.put(OnlySDKIAP._paykey_itemNum, String.valueOf(itemNum));
		params.put(OnlySDKIAP._paykey_price, String.valueOf(price));
		params.put(OnlySDKIAP._paykey_serviceID, String.valueOf(serviceID));
		params.put(OnlySDKIAP._paykey_payType, payType);
		params.put(OnlySDKIAP._paykey_roleName, roleName);
		params.put(OnlySDKIAP._paykey_roleID, roleID);
		params.put(OnlySDKIAP._paykey_rate, rate);
		mAgent.getIAPPlugin().payForProduct(params);
		return 0;
	}

	@Override
	public void release() {
		mAgent.release();
	}

	@Override
	public void onUserActionResult(UserActionResultCode code, String msg, HashMap<String, String> info) {
		if (code == UserActionResultCode.kLoginSuccess) {
			JniProxy.onLogined(GetSdkUserType());
		} else if (code == UserActionResultCode.kLogoutSuccess) {
			JniProxy.onLogout();
		}
		Log.i(TAG, "user " + code);
	}

	@Override
	public void onPayResult(PayResultCode code, String msg, HashMap<String, String> info) {
		JniProxy.PaySuc(mOrderNo, code == PayResultCode.kPaySuccess ? 1 : 0);
		Log.i(TAG, "pay " + code + " " + msg);
	}

	@Override
	public void onShareResult(ShareResultCode code, String msg, HashMap<String, String> info) {
		Log.i(TAG, "share " + code + " " + info);
	}
}
