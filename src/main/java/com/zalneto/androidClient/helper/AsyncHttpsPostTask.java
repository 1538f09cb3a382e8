package com.zalneto.androidClient.helper;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * POSTs the body to the url and hands the reply's body, or the failure, to the listener.
 */
public class AsyncHttpsPostTask extends AsyncTask<Integer, Void, String>
{
	/**
	 * In milliseconds, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 15000;

	protected final String mUrl;
	private final String mBody;
	private final INetTaskListener mListener;

	public AsyncHttpsPostTask(String url, String body, INetTaskListener listener)
	{
		mUrl = url;
		mBody = body;
		mListener = listener;
	}

	@Override
	protected String doInBackground(Integer... params)
	{
		return request(mUrl, "POST", mBody);
	}

	@Override
	protected void onPostExecute(String result)
	{
		// Only null takes the interrupt path. An empty reply body is "" and still goes to
		// getResult.
		if (result == null)
		{
			mListener.onNetInterrupt();
		}
		else
		{
			mListener.getResult(result);
		}
	}

	/** The reply's body, or null when the request fails or the status is not 2xx. */
	static String request(String url, String method, String body)
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection instanceof HttpsURLConnection)
			{
				((HttpsURLConnection) connection).setHostnameVerifier(new TrustAnyHostnameVerifier());
			}
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(method);
			// Only a request with a body is set up for output and marked as JSON; a GET passes
			// null and sends nothing.
			if (body != null)
			{
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = connection.getResponseCode();
			// Any status outside 200–299 is handled like an exception: the caller gets null.
			if (code < 200 || code >= 300)
			{
				LedoSdkLog.w("AsyncHttpsTask", url + " answered " + code, true, false);
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads until the end of the stream, 4 KB at a time.
			for (int n; (n = in.read(buffer)) > 0; )
			{
				reply.write(buffer, 0, n);
			}
			in.close();
			// The reply is decoded as UTF-8 whatever charset the server declares.
			return reply.toString("UTF-8");
		}
		catch (Exception e)
		{
			LedoSdkLog.w("AsyncHttpsTask", url + " " + e, true, false);
			return null;
		}
		finally
		{
			// Runs on every path, including the early null returns.
			if (connection != null)
			{
				connection.disconnect();
			}
		}
	}
}
