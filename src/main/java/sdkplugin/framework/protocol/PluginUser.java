/*
 * Adapts a login SDK, reached through the LedoCore singleton, to the FendeBexUser plugin contract
 * for the game. login starts the SDK login, stores the returned user id, token and login flag in
 * the inherited fields, then reports success or failure through _listenerUserAct. doGuestRegister
 * parses the SDK's JSON bind result and passes it to native code on the game view's event queue.
 * GetSdkUserType queries the SDK only after a successful login has set _isLogin. Most other
 * platform entry points are empty, and logout only changes local state.
 */
package sdkplugin.framework.protocol;

import android.os.Bundle;
import android.util.Log;

import com.dorrolin.shihun.game.GameApp;
import com.dorrolin.shihun.game.GameJNILib;
import com.zalneto.androidClient.Interface.LedoBbsListener;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.Interface.LedoOnBindListener;
import com.zalneto.androidClient.Interface.LedoOnLoginListener;
import com.zalneto.androidClient.Interface.LedoOnLogoutListener;
import com.zalneto.androidClient.Interface.LedoShareListener;

import java.util.HashMap;

import fendebex.framework.enumtype.UserActionResultCode;
import fendebex.framework.enumtype.UserFunctionType;
import fendebex.framework.protocol.FendeBexUser;

import org.json.JSONException;
import org.json.JSONObject;

final public class PluginUser extends FendeBexUser
{
	/**
	 * Fills in placeholder user id and name until a successful login callback overwrites
	 * _strCurUserID.
	 */
	public PluginUser()
	{
		_strCurUserID = "ldaz用户";
		_strCurUserName = "ldaz用户";
		
		_channelName = "ldaz";		
	}
		
	final public int GetSdkUserType()
	{
		// Before login this returns 0 without calling the SDK, so 0 also stands for "not logged
		// in".
		if(_isLogin){
	    	int userType = LedoCore.GetInstance().GetUserType();
	        Log.i("msc", "GetSdkUserType userType="+userType);
	        return userType;
		}
       	return 0;
	}
	
	final public String getPluginVersion()
	{
		return "1.0.3"; 
	}

	final public void submitExtendDataToSDK(HashMap<String, String> cpInfo)
	{
        if(_isDebugMode){
        }
        
		if(cpInfo==null){
            return;
		}
		
		String roleID = cpInfo.get("roleID");
        String roleName = cpInfo.get("roleName");
        String roleLevel = cpInfo.get("roleLevel");
        String zoneID = cpInfo.get("zoneID");
        String zoneName = cpInfo.get("zoneName");
        if(_isDebugMode){
        }
	}

	/**
	 * Only login and guest registration report support; every other function type falls to the
	 * default and returns false.
	 */
	final public boolean isSupportFunction(UserFunctionType functionType)
	{
		boolean ret = false;
        switch (functionType) {
		case kUserFuncTypeLogIn:
			ret = true;
			break;
		case kUserFuncTypeGuestRegister:
			ret = true;
			break;
		default:
			break;
 	   }
       return ret;
	}

	final public void login(HashMap<String, String> afterLogin)
	{
		String strParams = null;
        boolean manualLogin = false;
        boolean bindSucceed = false;
        if (afterLogin != null) {
            strParams = afterLogin.get("loginType");
        }
        // A null map, a missing loginType or the value "manualLogin" all end with manualLogin
        // false. "moveRoleFailLogin" takes the bind path instead of logging in. Any other value,
        // for example "auto", sets manualLogin true.
        if (strParams!=null && !strParams.equals("manualLogin")) {
            if (strParams.equals("moveRoleFailLogin")) {
                bindSucceed = true;
            }else {
                manualLogin = true;
            }
        }else {
            manualLogin = false;
        }
        
        // The bind path tells the SDK the bind succeeded and returns without starting a login, so
        // login state and listeners stay as they were.
        if (bindSucceed) {
        	LedoCore.GetInstance().bindUserSucceed(_activity, new LedoOnLogoutListener() {
                @Override
                public void onLogoutResult(Bundle arg0) {
                }
            });
            return;
        }
        
        LedoCore.GetInstance().Login(_activity, false, manualLogin, new LedoOnLoginListener() {
            @Override
            public void onLoginResult(Bundle bundle) {
            	
            	// Missing keys give null id and token, and "login" defaults to false, which routes
            	// the result to the failure branch.
            	_strCurUserID = bundle.getString("userid");
            	_strSessionID = bundle.getString("token");
            	_isLogin = bundle.getBoolean("login", false);
            	if(_isLogin){
            		// Unlike logout, this does not check _listenerUserAct for null before calling
            		// it.
            		_listenerUserAct.onUserActionResult(UserActionResultCode.kLoginSuccess, "", null);

            		// The float window is opened only after the success callback has been sent.
            		LedoCore.GetInstance().openFloatWindow(_activity, new LedoBbsListener() {
						@Override
						public void onBbsResult(Bundle bundle) {
							bundle.getInt("bbs");
						}
					}, new LedoShareListener() {

						@Override
						public void onShareResult(Bundle arg0) {
							
						}
					});
            		
            	}else{
            		_listenerUserAct.onUserActionResult(UserActionResultCode.kLoginFail, "", null);
            	}
            }
        });
	}

	final public void logout(HashMap<String, String> afterLogout)
	{
		// The SDK is not called here; only the local flag is cleared, and the listener is notified
		// when one is set.
		_isLogin = false; 
        if( _listenerUserAct!=null ){
        	_listenerUserAct.onUserActionResult(UserActionResultCode.kLogoutSuccess, "", null);
        }
	}
	
	/**
	 * The same map goes to login, so its loginType entry decides which login mode the switch uses.
	 */
	final public void switchAccount(HashMap<String, String> afterLogout){
		logout(afterLogout);
		login(afterLogout);
	}
	
	@Override
	final public void releaseData()
	{
		super.releaseData();
	}

	final public void enterPlatformCenter(HashMap<String, String> info)
	{
	}
	
	public void showExitScreen(HashMap<String, String> exit)
	{
		
	}
	public void enterPlatformForum(HashMap<String, String> forum) {
		
	}
	public void enterPlatformFeedback(HashMap<String, String> feedback) {
	}
	//进入客服中心
	public void enterService(HashMap<String, String> feedback) {
		
	}
	//弹出浮动窗口
	public void openSDKFloatWnd(HashMap<String, String> float_wnd) {
	}
	public void doAntiAddictionQuery(HashMap<String, String> antiNfo)
	{
	}
	
	final public void doGuestRegister(HashMap<String, String> guestInfo) {
        LedoCore.GetInstance().bindUser(_activity, new LedoOnBindListener() {
            @Override
            public void onBindResult(Bundle bundle) {
            	try{
                    // A bundle without "BindResult" ends the callback silently, and native code is
                    // never told.
                    String jsonStr = bundle.getString("BindResult");
                    if(jsonStr==null){
                        return;
                    }

                    JSONObject obj = new JSONObject(jsonStr);
                    String bindstr = "";
                    // binduserid is optional and stays an empty string when absent.
                    if (obj.has("binduserid")) {
                        bindstr = obj.getString("binduserid");
                        if (bindstr == null) {
                            return;
                        }
                    }

                    // getString throws JSONException when "ret" is missing, and the catch below
                    // handles it, so "ret" is in effect required.
                    if( obj.getString("ret")==null ){
                    	return;
                    }
                    
                    // ret and usertype arrive as strings and are parsed to ints. For example,
                    // "ret":"0" with no usertype passes bindRes 0 and type 0.
                    final int bindRes = Integer.valueOf(obj.getString("ret"));
                    int type = 0;
                    if (obj.has("usertype")) {
                        type = Integer.valueOf(obj.getString("usertype"));
                    }
                    
                    // Copied into final locals so the Runnable below can capture them.
                    final String bindUserID = bindstr;
                    final int bindUserType = type;
                    
            		// The native call is not made from the SDK callback. It is queued as a
            		// Runnable on GameApp.mView, and GameJNILib.onBindResult runs when that queue
            		// processes it.
            		GameApp.mView.gameThreadQueueEvent(
                            new Runnable() {
                                public void run() {
                                	GameJNILib.onBindResult(bindRes, bindUserType, bindUserID);
                                }
                            }
                    );
            		
                    Log.i("msc", "onBindResult bindRes="+bindRes);
                    Log.i("msc", "onBindResult usertype="+type);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
	}

	@Override
	public void doRealNameRegister(HashMap<String, String> realNameInfo) {	
	}
	

	@Override
	public void showPauseScreen(HashMap<String, String> pause) {
	}
	
}
