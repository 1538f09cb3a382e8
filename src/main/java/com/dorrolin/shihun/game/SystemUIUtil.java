/*
 * Static helpers the game calls for platform services: window dimming, screenshot requests and
 * gallery saving, network and version queries, dialogs, accelerometer readings, file downloads,
 * and a check on whether the device is on a listed local network segment. Most calls go through
 * m_activity, so setActivity must run before them; others use GameApp.getApp() instead. State is
 * shared through static fields. screenShootAndSaveToAlbum records the path that saveScreenShoot
 * later hands to the media store. registerGravity starts a listener whose latest reading
 * getGravityTheta reports until unregisterGravity stops it. CheckIsNeiWan chains getWifiIPAddress,
 * getWifiMask and IsSameNetworkSegment, which relies on isIpValid.
 */
package com.dorrolin.shihun.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.WindowManager;

import com.dorrolin.shihun.update.AsynFileDownloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

public class SystemUIUtil
{
    static float m_activityAlpha = 1;
    static Activity m_activity;
    static SensorManager m_SensorManager;
    static Sensor m_Sensor;
    static SensorEventListener m_SensorListener;
    /**
     * Latest accelerometer values, written by the listener from registerGravity and read by
     * getGravityTheta. They stay zero until the first sensor event and keep their last values
     * after unregistering.
     */
    static double xGravity = 0, yGravity = 0, zGravity = 0;


    /**
     * Empty until SetLastestResVersion stores a value, which GetLastestResVersion then returns
     * unchanged.
     */
    static String m_lastestResVersion = "";

    static public void setActivity(Activity ac)
   {
       m_activity = ac;
   }
    /**
     * Screenshot request state, set together by screenShootAndSaveToAlbum. strScreenShootSavePath
     * is the file that saveScreenShoot passes to the media store.
     */
    static boolean bScreenShootEnable = false;

    static String strScreenShootSavePath;//截屏图片存储路径
    static float screenShootQuality = 1;//截屏清晰度
    static boolean bNeedCreateImageset = false;
    /**
     * Rolling index in the range 0..19 used to name screenshot files, so names repeat after twenty
     * requests.
     */
    private static int m_imageNameIndex=0;


    /**
     * Runs on the UI thread because window attributes may only be changed there. Alpha maps
     * inversely to dimAmount: alpha 1 gives 0 (no dimming) and alpha 0.25 gives 0.75.
     * FLAG_DIM_BEHIND is what makes dimAmount take effect.
     */
    public static void setViewAlpha(final float alpha)
    {
        GameApp.getApp().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                WindowManager.LayoutParams lp = GameApp.getApp().getWindow()
                        .getAttributes();
                lp.dimAmount = 1 - alpha;
                GameApp.getApp().getWindow().setAttributes(lp);
                GameApp.getApp().getWindow()
                        .addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });

    }

    public static void screenShootAndSaveToAlbum(String path, float fScreenShootQuality, boolean createImageSet)
    {
        try {
            // Only records the request in static fields; no screenshot is taken here, and any
            // exception is swallowed.
            bNeedCreateImageset = createImageSet;
            int nImageIndex = m_imageNameIndex;
            // The index advances before it is used, so the first call writes index 1. After 19 it
            // wraps: (19+1)%20 = 0.
            nImageIndex = (nImageIndex+1)%20;
            m_imageNameIndex = nImageIndex;
            bScreenShootEnable = true;
            screenShootQuality = fScreenShootQuality;
            // Example: path "/sdcard/pics" with index 3 gives "/sdcard/pics/takephotoimage3.png".
            strScreenShootSavePath = String.format("%s%s%d%s", path, "/takephotoimage", nImageIndex, ".png");
        } catch (Throwable e) {

        }
    }

    public static String getTimeStr(long count){
        return "Time:00:00:00";
    }

    /**
     * Reports true for any connected active network, mobile included, not only Wi-Fi. Requires
     * setActivity to have been called first, because m_activity is dereferenced before the null
     * check.
     */
    static public boolean isWifiEnabled() {
        Context context = m_activity.getApplicationContext();
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if ((cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED))
                return true;
            else
                return false;
        }
        return false;
    }

    static public boolean is3GEnabled() {
        // Reports whether the mobile network type is available, not whether it is connected.
        // Returns false when the device reports no mobile network info. m_activity must already be
        // set.
        Context context = m_activity.getApplicationContext();
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (nInfo != null) {
                return nInfo.isAvailable();
            }
        }
        return false;
    }
    static public void openUrl(String url) {
        //跳转到网页的方法
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        // Hands the URL to whichever app handles ACTION_VIEW. startActivity throws
        // ActivityNotFoundException if none does.
        m_activity.startActivity(intent);
    }
    //获取内容版本信息
    public static String GetLastestResVersion(){
        return m_lastestResVersion;
    }
    public static void SetLastestResVersion(String lastestResVersion ){
         m_lastestResVersion=lastestResVersion ;
    }
    //获取版本信息
    public static String getVersionStr(){
        // Returns the manifest versionName, or "" when it is blank or when the lookup throws. The
        // lookup also throws, and so yields "", before setActivity has run.
        String versionName = "";
        try{

            PackageInfo mPackageInfo = m_activity.getApplicationContext().getPackageManager().getPackageInfo(m_activity.getApplicationContext().getPackageName(),
                    PackageManager.GET_META_DATA
            );

            //获取AndroidManifest.xml 中的VersionName
            if(mPackageInfo != null && !TextUtils.isEmpty(mPackageInfo.versionName))
            {
                versionName = mPackageInfo.versionName;
            }
        }catch (Exception e) {
        }
        return versionName;
    }

    //获取设备名称:
    public static String getProductModel(){
        return android.os.Build.MODEL;
    }

    static public void showExitAltert() {
        GameApp.getApp().showExitGametDialog();
    }

    public static void showDefaultAlert(String message) {
    }
    static public void showDialog(final String title, final String message, final String positiveButtonTitle, final DialogInterface.OnClickListener positiveButtonClickListener, final String negativeButtonTitle, final DialogInterface.OnClickListener negativeButtonClickListener, final Boolean cancelable) {
   
        // Builds and shows the dialog directly, without switching threads, so callers must already
        // be on the UI thread. cancelable is unboxed, so passing a null Boolean throws.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_activity,
                android.R.style.Theme_Material_Light_Dialog_Alert);
        dialogBuilder.setTitle(title);

        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(positiveButtonTitle, positiveButtonClickListener);
        dialogBuilder.setNegativeButton(negativeButtonTitle, negativeButtonClickListener);
        dialogBuilder.setCancelable(cancelable);
        // With a null listener, a button just dismisses the dialog.
        dialogBuilder.create().show();
    }

    //--------------------- gravity ----------------- //
    static public void registerGravity()
    {
        // The null check on the manager keeps a second call from registering a second listener.
        // unregisterGravity clears the manager, so a later call registers again.
        if(null == m_SensorManager)//防止被调用两次而开启两个监听器
        {
            m_SensorManager = (SensorManager)GameApp.getApp().getSystemService(Context.SENSOR_SERVICE);
            // getDefaultSensor returns null on devices without an accelerometer.
            m_Sensor = m_SensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            m_SensorListener = new SensorEventListener()
            {
                @Override
                public void onSensorChanged(SensorEvent event)
                {
                    // values[0..2] hold acceleration along the device x, y and z axes, gravity
                    // included.
                    xGravity = event.values[0];
                    yGravity = event.values[1];
                    zGravity = event.values[2];
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy)
                {

                }
            };
            m_SensorManager.registerListener(m_SensorListener, m_Sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    static public void unregisterGravity()
    {
        // Clearing m_SensorManager lets registerGravity register again and makes getGravityTheta
        // report its zero string.
        if(null != m_SensorManager && null != m_SensorListener)
            m_SensorManager.unregisterListener(m_SensorListener);
        m_SensorManager = null;
    }

    static public String getGravityTheta()
    {
        // The format is flag_x_y_z. It is "0_0.0_0.0_0.0" while unregistered; otherwise it looks
        // like "1_0.12_9.79_0.4", using Java's double-to-string form.
        if(null == m_SensorManager)
        {
            return "0_" + "0.0_" + "0.0_" + "0.0";
        }
        return "1"+"_"+xGravity + "_" + yGravity+ "_" + zGravity;
    }

    /**
     * Reads a w×h block from the framebuffer of the GL context current on the calling thread, so
     * it must run on the GL thread.
     */
    public static Bitmap createBitmapFromGLSurface(int x, int y, int w, int h, GL10 gl) {

        // One array receives raw GL pixels; the other receives the converted, vertically flipped
        // image.
        int bitmapBuffer[] = new int[w * h];
        int bitmapSource[] = new int[w * h];
        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        intBuffer.position(0);

        try {

            GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);
            int offset1, offset2;
            // GL rows run bottom to top, while Bitmap rows run top to bottom, so source row i
            // lands in row h-1-i. With h=4, row 0 goes to row 3.
            for (int i = 0; i < h; ++i) {
                offset1 = i * w;
                offset2 = (h - i - 1) * w;
                for (int j = 0; j < w; ++j) {
                    // The bytes R,G,B,A read as a little-endian int give 0xAABBGGRR. Blue is
                    // shifted down from bits 16-23 and red up from bits 0-7, while green stays.
                    // Example: 0x80112233 becomes 0xFF332211.
                    int texturePixel = bitmapBuffer[offset1 + j];
                    int blue = (texturePixel >> 16) & 0xff;
                    int red = (texturePixel << 16) & 0x00ff0000;
                    // RGBA to ARGB with the image flipped vertically and alpha forced opaque
                    int pixel = (texturePixel & 0x0000ff00) | red | blue | 0xff000000;
                    bitmapSource[offset2 + j] = pixel;
                }
            }
        } catch (GLException e) {
            // Returns null when the read raises GLException.
            return null;
        }

        return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);

    }

	/**
	 * Tries to insert the file at strScreenShootSavePath into the media store. On success it
	 * updates the entry's title, dates and MIME type and broadcasts a media scan for it. If
	 * insertImage returns null, it only requests a scan of jpgFileName, and only if that file
	 * exists.
	 */
	public static boolean saveScreenShoot(String jpgFileName) throws IOException {
        
        boolean bSuccess = true;
        
        try
        {
            String pathString = strScreenShootSavePath;
            
            // insertImage reads the file at pathString. A missing file throws
            // FileNotFoundException, which is caught below and turns the result false.
            String imageUri  = MediaStore.Images.Media.insertImage(m_activity.getApplicationContext().getContentResolver(), pathString, "screenshootpic.jpg",null);
            
            if(imageUri!=null)
            {
                Uri uri = Uri.parse(imageUri);
                
                if(uri != null )
                {
                    long temCurrentTime = System.currentTimeMillis();
                    String name="screenshootpic";
                    String currentTimeStr = String.valueOf(temCurrentTime);
                    ContentValues updateValues=new ContentValues();
                    // The title is "screenshootpic" followed by the current time in milliseconds.
                    updateValues.put(MediaStore.Images.ImageColumns.TITLE, name+currentTimeStr);
                    updateValues.put(MediaStore.Images.ImageColumns.DATE_ADDED, temCurrentTime);
                    updateValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, temCurrentTime);
                    updateValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, temCurrentTime);
                    updateValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        
                    m_activity.getApplicationContext().getContentResolver().update(uri, updateValues, null, null);
                    
                    Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scannerIntent.setData(uri);
    
                    m_activity.getApplicationContext().sendBroadcast(scannerIntent);
                }
            }
            else 
            {
	        	// Fallback path. A failure to send the broadcast is ignored, so the method still
	        	// returns true.
	        	File file = new File(jpgFileName);
	        	if(file!=null && file.exists())
	        	{
	        		Uri path = Uri.fromFile(file);
	        		if(path != null)
	        		{
	        			Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	        			scannerIntent.setData(path);

	        			try{
	        				m_activity.getApplicationContext().sendBroadcast(scannerIntent);
						}catch(Exception e){

						}
	        			
	        		}
	        	}
            }
        }
        catch (FileNotFoundException ex) {
            ex.printStackTrace();
            bSuccess = false;
        }catch(Exception e){
        	e.printStackTrace();
        	bSuccess = false;
        }
        
        // False when saving to the gallery threw; failures are also logged.
        return bSuccess;
    }

    public static void AsynDownloadOneFile(String key, String downloadurl, String savefilepath, int what, int handle)
    {
        AsynFileDownloader.StartDownloadUrl(key, downloadurl, savefilepath, what, handle);
    }

    public static void CheckIsSupportASTC(int nRet){
        // Only nRet 0 triggers the tip, which is shown on the UI thread; any other value does
        // nothing.
        if(nRet == 0){
            GameApp.getApp().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameApp.ShowCannotPlayGameTip();
                }
            });
        }

    }
    /**获取ip地址
     * 获取WIFI地址
     */
    public static String getWifiIPAddress()
    {
        WifiManager wifiManager = null;
        try
        {
            wifiManager = (WifiManager) GameApp.getApp().getSystemService(Context.WIFI_SERVICE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        WifiInfo info = null;
        if (wifiManager != null)
        {
            info = wifiManager.getConnectionInfo();
        }
        if (info != null)
        {
            return intToIp(info.getIpAddress());
        }
        return "";
    }


    /**
     * 获取WIFI的子网掩码
     */
    public static String getWifiMask()
    {
        WifiManager wifiManager = null;
        try
        {
            wifiManager = (WifiManager) GameApp.getApp().getSystemService(Context.WIFI_SERVICE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        DhcpInfo dhcpinfo = null;
        if (wifiManager != null)
        {
            dhcpinfo = wifiManager.getDhcpInfo();
        }
        if (dhcpinfo != null)
        {
            // The netmask uses the same int layout as the address and is converted the same way.
            return intToIp(dhcpinfo.netmask);
        }
        return "";
    }

    /**
     * 将ip的整数形式转换成ip形式
     */
    private static String intToIp(int i)
    {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) +
                "." + (i >> 24 & 0xFF);
    }


    /**
     * 获取外网的ip
     * http://pv.sohu.com/cityjson?ie=utf-8
     */
    public static String getWANIPAddress()
    {
        // A blocking HTTP GET to a fixed endpoint, so it must be called off the main thread. It
        // returns the first dotted IPv4 address found in the body, or "" on a non-200 status, no
        // match or an I/O error.
        String m_ip = "";
        HttpURLConnection con = null;
        InputStream input = null;
        BufferedReader reader = null;
        try
        {
            String path = "http://pv.sohu.com/cityjson?ie=utf-8";
            URL url = new URL(path);
            con = (HttpURLConnection) url.openConnection();
            if (con.getResponseCode() == 200)//响应成功
            {
                input = con.getInputStream();
                reader = new BufferedReader(new InputStreamReader(input, "utf-8"));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line + "\n");
                }

                // Each octet alternative accepts 0-255 as 25[0-5], 2[0-4]d, 1dd or [1-9]?d. find()
                // takes the first match anywhere in the text.
                String strip = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";
                Pattern p = Pattern.compile(strip);
                Matcher mc = p.matcher(sb.toString());
                if (mc.find())
                {
                    m_ip = mc.group();
                }
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // input is null when the response was not 200 or the connection failed; the
            // connection is let go all the same.
            try
            {
                if (input != null) input.close();
                con.disconnect();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return m_ip;
    }

    /**
     * 判断是否是合法的ip
     * 255.255.255.255
     */
    public static boolean isIpValid(String ip)
    {
        if (ip.equals(""))
        {
            return false;
        }
        String[] ipArr = ip.split("\\.");
        if (ipArr.length != 4)
        {
            return false;
        }
        for (int i = 0; i < ipArr.length; i++)
        {
            int num = Integer.parseInt(ipArr[i]);
            if (num > 255 || num < 0)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断两个ip是否是同一个网段的
     * ip:  ip地址
     * netmask: 子网掩码
     * segment: 同一网段的ip地址
     */
    public static boolean IsSameNetworkSegment(
            String ip, String netmask, String segment)
    {
        if (ip.equals("") || netmask.equals("") || segment.equals(""))
        {
            return false;
        }
        if (!isIpValid(ip) ||
                !isIpValid(segment) ||
                !isIpValid(netmask))
        {
            return false;
        }
        String[] ipArr = ip.split("\\.");
        String[] segmentArr = segment.split("\\.");
        String[] netmaskArr = netmask.split("\\.");
        for (int i = 0; i < 4; i++)
        {
            int num1 = Integer.parseInt(ipArr[i]);
            int num2 = Integer.parseInt(segmentArr[i]);
            int num3 = Integer.parseInt(netmaskArr[i]);
            int net1 = (num1 & num3);
            int net2 = (num2 & num3);
            if (net1 != net2)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否是内网环境
     */
    public static boolean CheckIsNeiWan()
    {
        //如果不是未wifi环境直接判定为外网
        String net_type = AndroidSystemInfo.getCurNetWorkType();
        // True only on Wi-Fi, with a nonzero address, when the address under the current mask
        // matches a built-in segment or an entry read from ipfilter.lst in the assets output
        // directory.
        if (!net_type.equals("WIFI"))
        {
            return false;
        }

        //当前ip是0.0.0.0判定为外网  断网或者未连接wifi
        String ip = getWifiIPAddress();
        if (ip.equals("0.0.0.0"))
        {
            return false;
        }

        String mask = getWifiMask();//子网掩码
        // Built-in segments separated by '#'; file entries are appended after them.
        String listIp = "10.237.73.0#10.237.248.0#10.237.249.0#10.237.250.0#10.237.251.0#";

        String filePath = GameApp.getAssetsOutDir() + "/ipfilter.lst";//ip白名单列表的文件路径
        File file = new File(filePath);

        //去ip白名单里获取
        if (file.exists())
        {
            BufferedReader reader = null;
            try
            {
                reader = new BufferedReader(new FileReader(file));
                String tempStr;
                while ((tempStr = reader.readLine()) != null)
                {
                    // Lines are joined with no separator, so each line of the file must end with
                    // '#' itself or it fuses with the next entry.
                    listIp += tempStr;
                }
                reader.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (IOException e1)
                    {
                    }
                }
            }
        }

        // split drops the trailing empty entry, and an empty entry in the middle is rejected by
        // IsSameNetworkSegment. A non-numeric entry makes isIpValid throw, and that exception
        // escapes this method.
        String[] data = listIp.split("#");
        for (int i = 0; i < data.length; i++)
        {
            if (IsSameNetworkSegment(ip, mask, data[i]))
            {
                return true;
            }
        }
        return false;
    }

    public static void SendASTCInfo(int nRet, String serverurl) {
        String pszErr = "";
        String szMac = "";
        String countryCode = "";
        String phoneBrand = "";
        String phoneModel = "";
        String phoneInfo = "";
        String osVersion = "";

        szMac = AndroidSystemInfo.getMacAddress();
        countryCode = AndroidSystemInfo.GetCountryCode();
        osVersion = AndroidSystemInfo.getSystemVersion();
        phoneBrand = AndroidSystemInfo.getDeviceBrand();
        phoneModel = AndroidSystemInfo.getSystemModel();
        phoneInfo = phoneBrand + " : " + phoneModel;


        // Hand-built JSON text of device details, the user ID and nRet. For example, nRet 1 yields
        // "isSupportASTC": "1".
        pszErr = "{\"UID+\" : \"" + JniProxy.getUserID() + "\",\"osVersion\": \" " + osVersion + "\",\"MACADRESS\": \" " + szMac + "\",\"countryCode\": \"" + countryCode+ "\",\"isSupportASTC\": \"" + String.valueOf(nRet) + "\",\"phoneInfo\": \"" + phoneInfo +"\"}";

        ClientFileDownload.GetSameGameInfo(serverurl, pszErr);
    }
}
