package com.dorrolin.shihun.game;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the device's report to the game's server and hands the server's answer to the engine.
 */
public class ClientFileDownload {
	public static void GetSameGameInfo(final String url, final String jsonBody) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String answer = "";
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(5000);
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(jsonBody.getBytes("UTF-8"));
					out.close();
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0; ) {
						body.write(buffer, 0, n);
					}
					in.close();
					answer = body.toString("UTF-8");
				} catch (Exception e) {
					Log.e("ClientFileDownload", "GetSameGameInfo", e);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				final String pData = answer;
				GameApp.mView.gameThreadQueueEvent(new Runnable() {
					@Override
					public void run() {
						GameJNILib.OnSameGameInfo(pData);
					}
				});
			}
		}).start();
	}
}
