package com.zalneto.androidClient.helper;

/**
 * GETs the url, with the query params when there are any, and hands the reply's body, or the
 * failure, to the listener.
 */
public class AsyncHttpsGetTask extends AsyncHttpsPostTask
{
	public AsyncHttpsGetTask(String url, String params, INetTaskListener listener)
	{
		// Adds "&" when the url already has a query and "?" otherwise: "a?x=1" with "y=2" gives
		// "a?x=1&y=2". The null body means no request body is sent.
		super(params == null || params.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + params, null, listener);
	}

	@Override
	protected String doInBackground(Integer... params)
	{
		return request(mUrl, "GET", null);
	}
}
