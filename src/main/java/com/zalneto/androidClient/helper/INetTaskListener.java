package com.zalneto.androidClient.helper;

/**
 * Answer of an AsyncHttpsPostTask or AsyncHttpsGetTask, on the main thread.
 */
public interface INetTaskListener
{
	/** The reply's body. */
	String getResult(String result);

	/** No reply: the server could not be reached or answered with an error status. */
	void onNetInterrupt();
}
