/*
 * Implements the payment plugin for the "ldaz" channel. payForProduct reads the order from the
 * params map, logs each field in debug mode, fills in defaults for missing values and passes the
 * order number, item ID and item name to the SDK's pay call. The SDK's result callback maps its
 * answer to a PayResultCode and sends it to _listenerPayResult, so setResultListener and
 * setDefaultData must run before any payment.
 */
package sdkplugin.framework.protocol;

import android.os.Bundle;
import android.util.Log;

import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.Interface.LedoOnPayListener;

import java.util.HashMap;

import fendebex.framework.enumtype.PayResultCode;
import fendebex.framework.protocol.OnlySDKIAP;

public final class PluginIAP extends OnlySDKIAP
{
	/**
	 * 构造方法
	 */
	public PluginIAP() {
		_channelName = "ldaz";
	}
	
	@Override
	public String getPluginVersion()
	{
		return "1.0.3";
	}
	
	@Override
	public boolean isSupportFunction()
	{
		// Returns true to report payment support, overriding the base false.
		return true;
	}
	
	@Override
	public void releaseData()
	{
		super.releaseData();
	}
	
	@Override
	public void payForProduct(HashMap<String, String> params)
	{
		// A null map returns at once and calls no listener, so the caller gets no result for it.
		if(null == params)
		{
			return;
		}
		String str_orderNo = params.get(_paykey_orderNo);
		String str_itemId = params.get(_paykey_itemId);
		String str_itemName = params.get(_paykey_itemName);
		String str_itemNum = params.get(_paykey_itemNum);
		String str_price = params.get(_paykey_price);
		String str_serviceID = params.get(_paykey_serviceID);
		String str_payType = params.get(_paykey_payType);
		String str_roleName = params.get(_paykey_roleName);
		String str_roleID = params.get(_paykey_roleID);
		String str_rate = params.get(_paykey_rate);
		String str_roleLevel = params.get(_paykey_roleLevel);
		String str_userID = params.get(_paykey_userID);
		String str_accessToken = params.get(_paykey_accessToken);
		String str_payCallbackURL = params.get(_paykey_payCallbackURL);
		String str_appName = params.get(_paykey_appName);
		// Starts as "", but params.get gives null for a missing key, so the log below checks for
		// null.
		String str_itemKind = "";

		try {
			str_itemKind = params.get(_paykey_itemKind);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Logs only in debug mode. A missing key prints as "null", and the access token prints
		// only as "***" when present.
		if (_isDebugMode) {
			Log.d(_channelName, "payForProduct");
			if (str_orderNo == null) {
				Log.d(_channelName, "orderNo: " + "null");
			}else {
				Log.d(_channelName, "orderNo: " + str_orderNo);
			}
			if (str_itemId == null) {
				Log.d(_channelName, "itemId: " + "null");
			}else {
				Log.d(_channelName, "itemId: " + str_itemId);
			}
			if (str_itemName == null) {
				Log.d(_channelName, "itemName: " + "null");
			}else {
				Log.d(_channelName, "itemName: " + str_itemName);
			}
			if (str_itemNum == null) {
				Log.d(_channelName, "itemNum: " + "null");
			}else {
				Log.d(_channelName, "itemNum: " + str_itemNum);
			}
			if (str_price == null) {
				Log.d(_channelName, "price: " + "null");
			}else {
				Log.d(_channelName, "price: " + str_price);
			}
			if (str_serviceID == null) {
				Log.d(_channelName, "serviceID: " + "null");
			}else {
				Log.d(_channelName, "serviceID: " + str_serviceID);
			}
			if (str_payType == null) {
				Log.d(_channelName, "payType: " + "null");
			}else {
				Log.d(_channelName, "payType: " + str_payType);
			}
			if (str_roleName == null) {
				Log.d(_channelName, "roleName: " + "null");
			}else {
				Log.d(_channelName, "roleName: " + str_roleName);
			}
			if (str_roleID == null) {
				Log.d(_channelName, "roleID: " + "null");
			}else {
				Log.d(_channelName, "roleID: " + str_roleID);
			}
			if (str_rate == null) {
				Log.d(_channelName, "rate: " + "null");
			}else {
				Log.d(_channelName, "rate: " + str_rate);
			}
			if (str_roleLevel == null) {
				Log.d(_channelName, "str_roleLevel: " + "null");
			}else {
				Log.d(_channelName, "str_roleLevel: " + str_roleLevel);
			}
			if (str_userID == null) {
				Log.d(_channelName, "userID: " + "null");
			}else {
				Log.d(_channelName, "userID: " + str_userID);
			}
			if (str_accessToken == null) {
				Log.d(_channelName, "accessToken: " + "null");
			}else {
				Log.d(_channelName, "accessToken: " + "***");
			}
			if (str_payCallbackURL == null) {
				Log.d(_channelName, "payCallbackURL: " + "null");
			}else {
				Log.d(_channelName, "payCallbackURL: " + str_payCallbackURL);
			}
			if (str_appName == null) {
				Log.d(_channelName, "appName: " + "null");
			}else {
				Log.d(_channelName, "appName: " + str_appName);
			}
			if (str_itemKind == null) {
				Log.d(_channelName, "itemKind: " + "null");
			}else {
				Log.d(_channelName, "itemKind: " + str_itemKind);
			}
			
		}
		
		// A missing order number or item name becomes "", but the item ID goes to the SDK as read
		// and may be null.
		if (str_orderNo == null) {
			str_orderNo = "";
		}
		
		if (str_itemName == null) {
			str_itemName = "";
		}
		
		// Numeric fields are parsed only when present and non-empty, and otherwise stay 0. For
		// example, "3" gives 3 and "" gives 0, while "3.5" or "abc" throws NumberFormatException
		// and stops the payment before the SDK call.
		int int_itemNum = 0;
		if(str_itemNum != null && !str_itemNum.equals("")) {
			int_itemNum = Integer.valueOf(str_itemNum);
		}
		float float_price = 0.0f;
		// Float.valueOf turns "6.99" into 6.99f, and a non-numeric price throws in the same way.
		if(str_price != null && !str_price.equals("")) {
			float_price = Float.valueOf(str_price);
		}
		
		int int_serviceID = 0;
		if (str_serviceID != null && !str_serviceID.equals("")) {
			int_serviceID = Integer.valueOf(str_serviceID);
		}
		int int_roleLevel = 0;
		if (str_roleLevel != null && !str_roleLevel.equals("")) {
			int_roleLevel = Integer.valueOf(str_roleLevel);
		}
		
		// A missing callback URL becomes "".
		if (str_payCallbackURL == null) {
			str_payCallbackURL = "";
		}
		
		if (str_payCallbackURL.equals("")) {
		}
		// Only the order number, item ID and item name reach the SDK; the parsed numbers are not
		// used. The SDK's pay result, "0" for a paid order, goes on to _listenerPayResult.
		LedoCore.GetInstance().pay(_activity, str_orderNo, str_itemId, str_itemName, new LedoOnPayListener() {
			
			@Override
			public void onPayResult(Bundle bundle) {
				// Because the comparison uses "0".equals, a missing "PayResult" value (null)
				// counts as failure, and that null is still passed as the message.
				String result = bundle.getString("PayResult");
				_listenerPayResult.onPayResult("0".equals(result) ? PayResultCode.kPaySuccess : PayResultCode.kPayFail, result, null);
			}
		});
	}

	
}
