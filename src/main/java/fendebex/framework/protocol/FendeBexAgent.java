/*
 * Abstract base for a channel SDK adapter. It holds the game's app credentials, channel settings
 * and language, and owns a user plugin, an in-app purchase plugin and a share plugin. Each
 * constructor stores itself in the static _agent, so getAgent returns the most recently
 * constructed instance. initSDK copies its arguments into public fields, passes the activity and
 * display flags to the plugins, reads optional entries from the extra map by the _agentkey_ names,
 * and fills in defaults for missing or empty values. Subclasses supply the SDK type, version and
 * the pause, resume, start and stop handlers. setDebugMode and release pass their work on to
 * whichever plugins are non-null.
 */
package fendebex.framework.protocol;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.HashMap;

import fendebex.framework.enumtype.AgentFuncType;
import fendebex.framework.listener.SDKActionListener;

/**
 * SDK的管理与服务接口。
 */
public abstract class FendeBexAgent
{
	public abstract int getSDKType();
	public abstract String getSDKVersion();
	
	/**
	 * Calls all three plugins without a null check, so they must be set first, as the
	 * three-argument constructor does. The no-argument constructor leaves them null.
	 */
	public void initSDK( String strGameName, 
			 			 String strAppID, 
			 			 String strAppKey, 
			 			 String strAppSecret,
			 			 String strPrivateKey,
			 			 Activity activity,
			 			 boolean bScreenChangedRelatedToOrientation,
			 			 boolean bIsBgTransparent,
			 			 HashMap<String, String> extra)
	{
		_strAppName 		= strGameName;
		_strAppID 			= strAppID;
		_strAppKey 			= strAppKey;
		_strAppSecret 		= strAppSecret;
		_strPrivateKey 		= strPrivateKey;
		_activity 			= activity;
		// _isLandScape takes the value of bScreenChangedRelatedToOrientation.
		_isLandScape 		= bScreenChangedRelatedToOrientation;
		_isBgTransparent 	= bIsBgTransparent;
		
		_pUser.setDefaultData(activity, bScreenChangedRelatedToOrientation, bIsBgTransparent);
		_pIAP.setDefaultData(activity, bScreenChangedRelatedToOrientation, bIsBgTransparent);
		_pShare.setDefaultData(activity, bScreenChangedRelatedToOrientation, bIsBgTransparent);
		
		// When extra is null, the fields keep their earlier values, and those are still put
		// through the default checks below.
		if (extra !=null)
		{
			_strChannelID = extra.get(_agentkey_channelID);
			_strChannelIDName = extra.get(_agentkey_channelIDName);
			_strMerchantID = extra.get(_agentkey_merchantID);
			_strServerSeqNum = extra.get(_agentkey_serverSeqNum);
			_strSDKURL = extra.get(_agentkey_sdkURL);
			
			_strPayID = extra.get(_agentkey_payID);
			_strPayKey = extra.get(_agentkey_payKey);
			
			_strFloatWndID = extra.get(_agentkey_floatWndID);
			_strFloatWndSecret = extra.get(_agentkey_floatWndSecret);
			
			_strPayRsaPublic = extra.get(_agentkey_payRsaPublic);
			_strPayRsaPrivate = extra.get(_agentkey_payRsaPrivate);
			
			_strCPID = extra.get(_agentkey_cpID);
			_strGameID = extra.get(_agentkey_gameID);
			_strPushKey = extra.get(_agentkey_pushKey);
			_strqqAppId = extra.get(_agentkey_qqAppId);
			_strqqAppKey = extra.get(_agentkey_qqAppKey);
			_strwxAppId = extra.get(_agentkey_wxAppId);
			_strwxAppKey = extra.get(_agentkey_wxAppKey);
			_strmsdkAppkey = extra.get(_agentkey_msdkAppKey);
		}
		
		// A null or empty value gets a fixed default. For example, extra holding channelID "" or
		// no channelID key gives "1", and channelIDName gets "default".
		if (_strChannelID == null || _strChannelID.equals(""))
			_strChannelID = "1";
		if (_strChannelIDName == null || _strChannelIDName.equals(""))
			_strChannelIDName = "default";
		if (_strMerchantID == null || _strMerchantID.equals(""))
			_strMerchantID = "1";
		if (_strServerSeqNum == null || _strServerSeqNum.equals(""))
			_strServerSeqNum = "1";
		// Only null is replaced here, so an empty sdkURL stays empty; its default is "" as well.
		if (_strSDKURL == null)
			_strSDKURL = "";
		if (_strPayID == null || _strPayID.equals(""))
			_strPayID = "1";
		if (_strPayKey == null || _strPayKey.equals(""))
			_strPayKey = "1";
		if (_strFloatWndID == null || _strFloatWndID.equals(""))
			_strFloatWndID = "1";
		if (_strFloatWndSecret == null || _strFloatWndSecret.equals(""))
			_strFloatWndSecret = "1";
		if (_strPayRsaPublic == null || _strPayRsaPublic.equals(""))
			_strPayRsaPublic = "1";
		if (_strPayRsaPrivate == null || _strPayRsaPrivate.equals(""))
			_strPayRsaPrivate = "1";
		if (_strCPID == null || _strCPID.equals(""))
			_strCPID = "1";
		if (_strGameID == null || _strGameID.equals(""))
			_strGameID = "1";
		if (_strPushKey == null || _strPushKey.equals(""))
			_strPushKey = "1";
		if (_strqqAppId == null || _strqqAppId.equals(""))
			_strqqAppId = "1";
		if (_strqqAppKey == null || _strqqAppKey.equals(""))
			_strqqAppKey = "1";
		if (_strwxAppId == null || _strwxAppId.equals(""))
			_strwxAppId = "1";
		if (_strwxAppKey == null || _strwxAppKey.equals(""))
			_strwxAppKey = "1";
		if (_strmsdkAppkey == null || _strmsdkAppkey.equals(""))
			_strmsdkAppkey = "1";
	}
	
	/**
	 * A null extra keeps the current language and still checks it. The check is exact and
	 * case-sensitive, so "english" or "Polish" falls back to Chinese_Simple, as does a missing or
	 * empty entry.
	 */
	public void setLanguage(HashMap<String, String> extra) {
		if (extra !=null)
			_strCurLanguage 	= extra.get(_agentkey_Language);
		
		if (_strCurLanguage == null || _strCurLanguage.equals(""))
			_strCurLanguage = _c_lang_Chinese_Simple;
		if (!_strCurLanguage.equals(_c_lang_English)
				&& !_strCurLanguage.equals(_c_lang_German)
				&& !_strCurLanguage.equals(_c_lang_Portuguese)
				&& !_strCurLanguage.equals(_c_lang_French)
				&& !_strCurLanguage.equals(_c_lang_Spanish)
				&& !_strCurLanguage.equals(_c_lang_Italian)
				&& !_strCurLanguage.equals(_c_lang_Russian)
				&& !_strCurLanguage.equals(_c_lang_Turkish)
				&& !_strCurLanguage.equals(_c_lang_Thai)
				&& !_strCurLanguage.equals(_c_lang_Chinese_Simple)
				&& !_strCurLanguage.equals(_c_lang_Chinese_Tradition)
				&& !_strCurLanguage.equals(_c_lang_Japanese)
				&& !_strCurLanguage.equals(_c_lang_Korean)
		) {
			_strCurLanguage = _c_lang_Chinese_Simple;
		}
	}
	
	/**
	 * The base answers false for every parameter map; subclasses can override it.
	 */
	public boolean isFirstPlay(HashMap<String, String> hStrParam) {
		return false;
	}
	
	/**
	 * The base reports no function as supported, for every AgentFuncType.
	 */
	public boolean isSupportFunction(AgentFuncType eType) {
		return false;
	}

	
	/**
	 * The base returns true for every key and event.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}
	
	public void initializeGameForSDK() {
		
	}
	
	public void onBackPressed() {
		
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		
	}
	
	//////////////////////////////////////////////////////
	public void onBackPressedHandle(HashMap<String, String> hStrParam) {
		
	}
	
	public void onConfigurationChangedHandle(Configuration newConfig, HashMap<String, String> hStrParam) {
		
	}
	
	public void onWindowFocusChangedHandle(boolean hasFocus, HashMap<String, String> hStrParam) {
		
	}

	/**
	 * Subclasses must supply pause, resume, start and stop handlers. The other lifecycle hooks
	 * here default to empty bodies.
	 */
	public abstract void onPauseHandle(HashMap<String, String> hStrParam);
	
	public void onActivityResultHandle(int requestCode, int resultCode, Intent data, HashMap<String, String> hStrParam) {
		
	}
	
	public abstract void onResumeHandle(HashMap<String, String> hStrParam);
	
	public abstract void onStartHandle(HashMap<String, String> hStrParam);
	
	public abstract void onStopHandle(HashMap<String, String> hStrParam);
	
	public void onDestroyHandle(HashMap<String, String> hStrParam) {

	}
	
	public void onSaveInstanceStateHandle(Bundle outState, HashMap<String, String> hStrParam) {
		
	}
	
	public void onNewIntentHandle(Intent intent) {
		
	}
	
	public void onStopBeforeSuperHandle(HashMap<String, String> hStrParam) {

	}
	
	public void onRestart() {
		
	}
	
	public void onRequestPermissionsResultHandle(int requestCode,String[] permissions, int[] grantResults) {
		
	}

	//////////////////////////////////////////////////////
	public final FendeBexUser getUserPlugin() {
		return _pUser;
	}
	
	public final OnlySDKIAP getIAPPlugin() {
		return _pIAP;
	}
	
	public final FendeBexShare getSharePlugin() {
		return _pShare;
	}

	public final SDKActionListener getActionListener() {
		return _listenerSDKAct;
	}
	
	/**
	 * Takes any value without checks; passing null clears the listener that getActionListener
	 * returns.
	 */
	public final void setActionListener(SDKActionListener l) {
		_listenerSDKAct = l;
	}
	
	/**
	 * Returns "not known channel" unless a subclass assigns the protected _channelName.
	 */
	public final String getChannelName() {
		return _channelName;
	}
	
	
	/**
	 * Null until some agent has been constructed; each later constructor replaces it.
	 */
	public static final FendeBexAgent getAgent() {
		return _agent;
	}
	
	/**
	 * Leaves all three plugins null, so setDebugMode and release skip them until a subclass
	 * assigns them.
	 */
	public FendeBexAgent() {
		_agent = this;
	}

	public FendeBexAgent(FendeBexUser user, OnlySDKIAP iap, FendeBexShare share) {
		_pUser = user;
		_pIAP = iap;
		_pShare = share;
		_agent = this;
	}
	
	/**
	 * The flag is stored even when no plugin is set, and plugins assigned later do not receive it.
	 */
	public void setDebugMode(boolean bIsDebugMode) {
		_isDebugMode = bIsDebugMode;
		
		if (_pUser != null)
			_pUser.setDebugMode(_isDebugMode);
		if (_pIAP != null)
			_pIAP.setDebugMode(_isDebugMode);
		if (_pShare != null)
			_pShare.setDebugMode(_isDebugMode);
	}
	
	/**
	 * Releases only the plugins that are non-null. It does not clear _agent or the plugin fields.
	 */
	public void release() {
		if (_pUser != null)
			_pUser.releaseData();
		if (_pIAP != null)
			_pIAP.releaseData();
		if (_pShare != null)
			_pShare.releaseData();
	}
	
	/**
	 * Static single slot written by both constructors and read by getAgent.
	 */
	protected static FendeBexAgent _agent = null;
	
	protected FendeBexUser 		_pUser = null;
	protected OnlySDKIAP 		_pIAP = null;
	protected FendeBexShare 		_pShare = null;
	
	protected boolean 			_isDebugMode = false;
	
	protected String 			_channelName = "not known channel";
	
	protected SDKActionListener _listenerSDKAct = null;
	
	/**
	 * Every credential starts as "1", the same default initSDK uses for missing or empty entries.
	 */
	public  String				_strAppName = "1";
	public  String 				_strAppID = "1";
	public String 				_strAppKey = "1";
	public String 				_strAppSecret = "1";
	public String 				_strPrivateKey = "1";
	public String 				_strPayID = "1";
	public String 				_strPayKey = "1";
	public String 				_strFloatWndID = "1";
	public String 				_strFloatWndSecret = "1";
	public String 				_strPayRsaPublic = "1";
	public String 				_strPayRsaPrivate = "1";
	
	public Activity 			_activity = null;
	
	protected boolean 			_isLandScape = true;
	protected boolean 			_isBgTransparent = false;
	
	public String 				_strChannelID = "1";
	public String 				_strChannelIDName = "default";
	public String 				_strMerchantID = "1";
	public String 				_strServerSeqNum = "1";
	public String 				_strSDKURL = "";
	public String 				_strCPID = "1";
	public String 				_strGameID = "1";
	public String 				_strPushKey = "1";
	
	public String 				_strqqAppId = "1";
	public String 				_strqqAppKey = "1";
	public String 				_strwxAppId = "1";
	public String 				_strwxAppKey = "1";
	public String 				_strmsdkAppkey = "1";
	
	/**
	 * Chinese_Simple is both the starting value and the fallback setLanguage uses for unknown
	 * codes.
	 */
	public String _strCurLanguage = _c_lang_Chinese_Simple;
	
	/**
	 * These keys are looked up in the extra maps passed to initSDK and setLanguage.
	 */
	public final static String _agentkey_Language = "language";
	public final static String _agentkey_channelID = "channelID";
	public final static String _agentkey_channelIDName = "channelIDName";
	public final static String _agentkey_serverSeqNum = "serverSeqNum";
	public final static String _agentkey_merchantID = "merchantID";
	public final static String _agentkey_sdkURL = "sdkURL";
	public final static String _agentkey_cpID = "cpID";
	public final static String _agentkey_gameID = "gameID";
	public final static String _agentkey_pushKey = "pushKey";
	public final static String _agentkey_payID = "payID";
	public final static String _agentkey_payKey = "payKey";
	public final static String _agentkey_floatWndID = "floatWndID";
	public final static String _agentkey_floatWndSecret = "floatWndSecret";
	public final static String _agentkey_payRsaPublic = "payRsaPublic";
	public final static String _agentkey_payRsaPrivate = "payRsaPrivate";
	public final static String _agentkey_qqAppId = "qqAppId";
	public final static String _agentkey_qqAppKey = "qqAppKey";
	public final static String _agentkey_wxAppId = "wxAppId";
	public final static String _agentkey_wxAppKey = "wxAppKey";
	public final static String _agentkey_msdkAppKey = "msdkAppKey";
	public final static String _agentkey_permission = "permission";
	//语言代码
	public final static String _c_lang_English = "English";
	/**
	 * setLanguage accepts only these thirteen exact strings.
	 */
	public final static String _c_lang_German = "German";
	public final static String _c_lang_Portuguese = "Portuguese";
	public final static String _c_lang_French = "French";
	public final static String _c_lang_Spanish = "Spanish";
	public final static String _c_lang_Italian = "Italian";
	public final static String _c_lang_Russian = "Russian";
	public final static String _c_lang_Turkish = "Turkish";
	public final static String _c_lang_Thai = "Thai";
	public final static String _c_lang_Chinese_Simple = "Chinese_Simple";
	public final static String _c_lang_Chinese_Tradition = "Chinese_Tradition";
	public final static String _c_lang_Japanese = "Japanese";
	public final static String _c_lang_Korean = "Korean";
}
