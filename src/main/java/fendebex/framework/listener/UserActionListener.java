package fendebex.framework.listener;

import java.util.HashMap;

import fendebex.framework.enumtype.UserActionResultCode;

public interface UserActionListener {
	/**
	 * A user action's outcome, with a message and a map of extra string values.
	 */
	void onUserActionResult(UserActionResultCode code, String msg, HashMap<String, String> info);
}
