/*
 * Defines an abstract payment plugin whose subclass implements payForProduct. The subclass reads
 * order, item, role and server details from the params map under the _paykey_ keys declared here,
 * and reports the outcome to the PayResultListener stored by setResultListener. isSupportFunction
 * and releaseData are defaults for subclasses to override.
 */
package fendebex.framework.protocol;

import java.util.HashMap;

import fendebex.framework.listener.PayResultListener;

public abstract class OnlySDKIAP extends FendeBexProtocol {
   
	/**
	 * Both serviceName and serviceID are keys here, and PluginIAP reads only serviceID, so a
	 * caller must fill in the key that the subclass reads.
	 */
	public static final String _paykey_serviceName = "serviceName"; 
	
	public static final String _paykey_roleCreateTime = "roleCreateTime";
	public static final String _paykey_orderNo = "orderNo"; 
	public static final String _paykey_itemKind = "itemKind";
	public static final String _paykey_itemId = "itemId";
	public static final String _paykey_itemName = "itemName"; 
	public static final String _paykey_itemNum = "itemNum"; 
	public static final String _paykey_price = "price"; 
	public static final String _paykey_payType = "payType";
	public static final String _paykey_roleName = "roleName";
	public static final String _paykey_roleID = "roleID"; 
	public static final String _paykey_serviceID = "serviceID";
	public static final String _paykey_serverName = "serverName";
	
	public static final String _paykey_rate = "rate";
	public static final String _paykey_roleLevel = "roleLevel";
	/**
	 * Spelled "accessToken" with a capital T, unlike FendeBexUser's "accesstoken", so a map shared
	 * between the two plugins needs both keys.
	 */
	public static final String _paykey_accessToken = "accessToken";
	public static final String _paykey_authToken = "authToken";
	public static final String _paykey_payCallbackURL = "payCallbackURL";
	public static final String _paykey_openID = "openID";
	public static final String _paykey_appName = "appName";
	public static final String _paykey_userID = "userID";
	public static final String _paykey_money = "money";
	public static final String _paykey_currencyName = "currencyName";
	public static final String _paykey_payTime = "payTime";
	public static final String _paykey_remainGoods = "remainGoods";
	public static final String _paykey_totalGoods = "totalGoods";
	
	public static final String _paykey_vipLevel = "vipLevel";
	public static final String _paykey_wechatId = "wechatId";
	public static final String _paykey_factionName = "factionName";
	
	public static final String _paykey_extraGoods = "extraGoods";	
	
	/**
	 * Takes no argument, unlike the typed checks in the share and user plugins, and returns false
	 * unless overridden.
	 */
	public boolean isSupportFunction() {
		return false;
	}
	public abstract void payForProduct(HashMap<String, String> params);
	public void releaseData() {}
	
	/**
	 * Null until setResultListener runs; subclasses read it directly when a payment finishes.
	 */
	protected PayResultListener _listenerPayResult = null;
	public final void setResultListener(PayResultListener resultlistener) {
		_listenerPayResult = resultlistener;
	}
	public final PayResultListener getPayResultListener() {
		return _listenerPayResult;
	}
	
	@Override
	public String getPluginName() {
		return "IAPPlugin";
	}

}
