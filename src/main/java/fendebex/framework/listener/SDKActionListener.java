package fendebex.framework.listener;

import java.util.HashMap;

import fendebex.framework.enumtype.SDKActionResultCode;

public interface SDKActionListener {
	/**
	 * An SDK action's outcome, with a message and a map of extra string values.
	 */
	void onSDKActionResult(SDKActionResultCode code, String msg, HashMap<String, String> info);
}
