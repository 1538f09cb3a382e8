/*
 * Fetches a URL on a new background thread and parses the body as a JSON object. The result is
 * handed back through GameApp.mView.gameThreadQueueEvent so that OnRequestResult runs on the game
 * thread. Only the "maintain" key is acted on: it reads the field named by the packageType
 * property and forwards it, with the response code, to GameJNILib.OnHttpRequest.
 */
package com.dorrolin.shihun.game;

import android.util.Log;

import com.dorrolin.shihun.update.UpdateEngineActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class icefireHttpRequest {
	public static void AsynGetHttpRequest(final String key, final String url)
	{
		new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {

                        // The whole body is read into memory in 1 KB chunks. new String uses the
                        // platform default charset.
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                        // 利用HttpURLConnection对象,我们可以从网络中获取网页数据.
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        // 设置超时间为5秒
                        conn.setConnectTimeout(5 * 1000);
                        // 设置请求类型为Get类型
                        conn.setRequestMethod("GET");
                        // 获取远程返回的数据

                        InputStream inStream =  conn.getInputStream();

                        // 此处的根据RUL获取HTML的二进制数据
                        byte[] buffer = new byte[1024];
                        int len = -1;
                        while ((len = inStream.read(buffer)) != -1) {
                            outStream.write(buffer, 0, len);
                        }
                        inStream.close();
                        // Any failure, including a body that is not a JSON object, is only
                        // printed, and OnRequestResult is then never called.
                        final JSONObject json = new JSONObject(new String(outStream.toByteArray()));
                        GameApp.mView.gameThreadQueueEvent(new Runnable() {
                            @Override
                            public void run() {
                                OnRequestResult(key,json);
                            }
                        });


                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
	}

	public static JSONObject AsynPostHttpRequest(String key, String url,String data)
	{
		return new JSONObject();
	}

	public static void OnRequestResult(String key, JSONObject data)
	{
		// Other keys are ignored. A missing "code", or a missing field named by packageType,
		// throws JSONException, which is printed, and nothing is forwarded. A null packageType
		// also forwards nothing.
		if(key.equals("maintain")){
			try {
				Properties ppt = UpdateEngineActivity.getmProperties();
				if(ppt == null){
					Log.e("bxzw","");
					return;
				}
				String curTag = ppt.getProperty("packageType");
				if(curTag != null){
					int nRet =  data.getInt("code");
					String strData = data.getString(curTag);
					GameJNILib.OnHttpRequest("maintain", nRet, strData);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
