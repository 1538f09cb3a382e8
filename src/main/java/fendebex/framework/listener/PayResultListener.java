package fendebex.framework.listener;

import java.util.HashMap;

import fendebex.framework.enumtype.PayResultCode;

public interface PayResultListener {
	/**
	 * The payment's outcome, with a message and a map of extra string values.
	 */
	void onPayResult(PayResultCode code, String msg, HashMap<String, String> info);
}
