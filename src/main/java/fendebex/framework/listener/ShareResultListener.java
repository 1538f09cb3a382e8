package fendebex.framework.listener;

import java.util.HashMap;

import fendebex.framework.enumtype.ShareResultCode;

public interface ShareResultListener {
	/**
	 * A share's outcome, with a message and a map of extra string values.
	 */
	void onShareResult(ShareResultCode code, String msg, HashMap<String, String> info);
}
