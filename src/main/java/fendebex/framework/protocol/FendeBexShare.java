/*
 * Defines an abstract share plugin whose subclass implements share. Results go back through the
 * ShareResultListener stored by setResultListener, which the subclass reads from
 * _listenerShareResult. The _sharekey_ constants name the keys of the params map.
 */
package fendebex.framework.protocol;

import java.util.HashMap;

import fendebex.framework.enumtype.ShareType;
import fendebex.framework.listener.ShareResultListener;

public abstract class FendeBexShare extends FendeBexProtocol {

	public static final String _sharekey_content = "content";
	public static final String _sharekey_title = "title";
	public static final String _sharekey_subTitle = "subTitle";
	public static final String _sharekey_link = "link";
	public static final String _sharekey_picUrl = "picUrl";
	
 	/**
 	 * Reports every share type as unsupported unless a subclass overrides it.
 	 */
 	public boolean isSupportFunction(ShareType type) {
		return false;
	}
	
	public void releaseData() {}
	
 	public abstract void share(ShareType shareType, HashMap<String, String> params);
	
	protected ShareResultListener _listenerShareResult = null;
	public final void setResultListener(ShareResultListener resultlistener) {
		_listenerShareResult = resultlistener;
	}
	public final ShareResultListener getShareResultListener() {
		return _listenerShareResult;
	}

	@Override
	public String getPluginName() {
		return "SharePlugin";
	}
 
}
