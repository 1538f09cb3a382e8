/*
 * Implements the share plugin for the "ldaz" channel and maps two share types onto SDK calls, both
 * using the link from params: kShareTypeFacebookForText opens an invite, and
 * kShareTypeFacebookForLink opens a messenger share. Each SDK callback builds a shareInfo map that
 * names the share route and reports success or failure to _listenerShareResult.
 */
package sdkplugin.framework.protocol;

import android.os.Bundle;

import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.Interface.LedoOnFbInviteListener;
import com.zalneto.androidClient.Interface.LedoOnFbMessengerListener;

import java.util.HashMap;

import fendebex.framework.enumtype.ShareResultCode;
import fendebex.framework.enumtype.ShareType;
import fendebex.framework.protocol.FendeBexShare;

public final class PluginShare extends FendeBexShare
{
	/**
	 * 构造方法
	 */
	public PluginShare() {
		// 设置渠道名称
		_channelName = "ldaz";
	}

	// 获取插件的版本号
	@Override
	public String getPluginVersion() {
		return "1.0.3";
	}
	
	@Override
	public void releaseData() {
		super.releaseData();
	}
	
	@Override
	public void share(final ShareType shareType, HashMap<String, String> params)
	{
		// A null map returns without any result callback.
		if (null == params) {
			return;
		}
		String str_title = params.get(_sharekey_title);
		// Only the link reaches the SDK; a missing link is sent as "".
		String str_link = params.get(_sharekey_link);
		if (str_link == null) {
			str_link = "";
		}
		
		// Only these two types start an SDK call; for any other type the method returns without
		// calling the listener.
		if (shareType == ShareType.kShareTypeFacebookForText) {
			
			LedoCore.GetInstance().facebookInvite(_activity, str_link, new LedoOnFbInviteListener() {
				
				@Override
				public void onInviteResult(Bundle bundle) {
					HashMap<String, String> shareInfo = new HashMap<String, String>();
					shareInfo.put("shareType", "Facebook");
					// The SDK's FbInvite flag decides the code. A null _listenerShareResult throws
					// here.
					_listenerShareResult.onShareResult(bundle.getBoolean("FbInvite") ? ShareResultCode.kShareSuccess : ShareResultCode.kShareFail, "", shareInfo);
				}
			});
			
		}else if (shareType == ShareType.kShareTypeFacebookForLink) {
			
			LedoCore.GetInstance().facebookMessenger(_activity, str_link, new LedoOnFbMessengerListener() {
				
				@Override
				public void onMessengerResult(Bundle bundle) {
					HashMap<String, String> shareInfo = new HashMap<String, String>();
					shareInfo.put("shareType", "Messagenger");
					// Uses the same success rule with the FbMessenger flag. The label is spelled
					// "Messagenger", and a listener that compares strings must match that
					// spelling.
					_listenerShareResult.onShareResult(bundle.getBoolean("FbMessenger") ? ShareResultCode.kShareSuccess : ShareResultCode.kShareFail, "", shareInfo);
				}
			});
			
		}
	}

}
