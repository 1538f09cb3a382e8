/*
 * Holds base state for plugins: the host activity, the orientation and background flags, the debug
 * flag and the channel name. Subclasses read these as protected fields, and _activity stays null
 * until setDefaultData runs.
 */
package fendebex.framework.protocol;

import android.app.Activity;

abstract public class FendeBexProtocol {

	public abstract String getPluginVersion();
	public abstract String getPluginName();
	
	protected Activity _activity = null;
	protected boolean  _isLandScape = true;
	protected boolean  _isBgTransparent = false;	
	protected boolean  _isDebugMode = false;
	protected String   _channelName = "not known channel";
	
	public final void setDefaultData(Activity activity, boolean isLandScape, boolean isBgTransparent) {
		_activity = activity;
		_isLandScape = isLandScape;
		_isBgTransparent = isBgTransparent;
	}
	public final String getChannelName() {
		return _channelName;
	}
	public final void setDebugMode(boolean isDebug) {
		_isDebugMode = isDebug;
	}
}
