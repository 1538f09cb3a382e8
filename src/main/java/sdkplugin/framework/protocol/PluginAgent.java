/*
 * Acts as the channel agent for "ldaz". It passes the user, payment and share plugins to
 * FendeBexAgent, creates the SDK instance in initSDK, forwards the language setting to it and
 * removes it in release. The lifecycle and activity-result hooks do nothing here. setLanguage and
 * release both act on the SDK instance that initSDK creates.
 */
package sdkplugin.framework.protocol;

import android.app.Activity;
import android.content.Intent;

import com.zalneto.androidClient.Interface.LedoCore;

import java.util.HashMap;

import fendebex.framework.enumtype.EnumSDKType;
import fendebex.framework.enumtype.SDKActionResultCode;
import fendebex.framework.protocol.FendeBexAgent;
import fendebex.framework.protocol.OnlySDKIAP;
import fendebex.framework.protocol.FendeBexShare;
import fendebex.framework.protocol.FendeBexUser;

public final class PluginAgent extends FendeBexAgent {

	public PluginAgent(FendeBexUser userPlugin, OnlySDKIAP iapPlugin,
			FendeBexShare sharePlugin) {
		super(userPlugin, iapPlugin, sharePlugin);
		  
		_channelName = "ldaz";
		_agent = this;
	}
	
	@Override
	public int getSDKType() {
		return EnumSDKType.kSDKType_ldaz.ordinal();
	}

	@Override
	public String getSDKVersion() {
		return "1.0.3";
	}

	@Override
	public void initSDK(String gameName, String appId, String appKey,
			String appSecret, String privateKey, Activity activity,
			boolean isLandScape, boolean isBgTransparent, HashMap<String, String> extra) {
		
		// Runs the superclass setup first, then creates the SDK from appId and _activity. If a
		// listener is set, it receives kSDKActionInitSuccess with an empty message.
		super.initSDK(gameName, appId, appKey, appSecret, privateKey,
				 activity, isLandScape, isBgTransparent, extra);
				
		//初始化sdk
		LedoCore.CreateInstance(appId, _activity, true);
		
		if (this._listenerSDKAct != null) this._listenerSDKAct.onSDKActionResult(SDKActionResultCode.kSDKActionInitSuccess,"" , null);
	}
	
	@Override
	public void onStartHandle(HashMap<String, String> extra) {
	}

	@Override
	public void onStopHandle(HashMap<String, String> extra) {
	}

	@Override
	public void onPauseHandle(HashMap<String, String> extra) {
	}

	@Override
	public void onResumeHandle(HashMap<String, String> extra) {
	}
	
	@Override
	public void setDebugMode(boolean isDebug) {
		super.setDebugMode(isDebug);
	}
	
	@Override
	public void setLanguage(HashMap<String, String> extra) {
		
		String str = "";
		// Maps the language code: "zh" becomes "zh-Hant", "cn" becomes "zh-Hans", any other value
		// passes through unchanged, and a missing map or key becomes "" before it reaches the SDK.
		if (null != extra) {
			str = extra.get("language");
		}
		// Replaces a null from a missing key so the equals calls below cannot throw.
		if (str == null) {
			str = "";
		}
		
		if (str.equals("zh")) {
			str = "zh-Hant";
		}else if (str.equals("cn"))
		{
			str = "zh-Hans";
		}
		//sdk set language
		LedoCore.GetInstance().setLanguage(str);
	}
	
	
	@Override
	public void onActivityResultHandle(int requestCode, int resultCode, Intent data, HashMap<String, String> extra) {

	}
	@Override
	public void release() {
		super.release();
		// Removes the SDK instance only after the base release has finished.
		LedoCore.RemoveInstance();
	}
}
