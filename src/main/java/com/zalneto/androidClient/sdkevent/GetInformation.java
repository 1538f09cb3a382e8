/*
 * Collects app, device, network and screen details as strings. The methods that need a Context
 * read the static gContext, which every constructor call overwrites, while createGetInformation
 * keeps the first instance and getGetInformation hands it out. Most methods catch their errors and
 * return gReturnCode, "Fail". The operator, network and resolution methods cast gContext to
 * Activity inside their try blocks, so a context of any other type also ends in "Fail".
 */
package com.zalneto.androidClient.sdkevent;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

/**
 *      基本信息获取类
 *      功能包括获取App版本号，设备类型及device id，本地IP地址
 *      运营商等各类信息
 *
 */
public class GetInformation {
    /**
     * Static, so every instance and method shares the context last passed to a constructor.
     */
    public static Context gContext = null;
    private static String gReturnCode = "Fail";
    private static GetInformation gGetInformation = null;

    /**
     * Overwrites gContext even when an instance already exists, so constructing directly replaces
     * the context the kept instance uses.
     */
    public GetInformation(Context context) {
        gContext = context;
    }

    public static void createGetInformation(Context context) {
        // Later calls keep the first instance and ignore their context.
        if (gGetInformation == null)
            gGetInformation = new GetInformation(context);
        return;
    }

    protected static GetInformation getGetInformation() {
        return gGetInformation;
    }

    public static void removeGetInformation() {
        // Drops the instance but leaves gContext set.
        if (gGetInformation != null)
            gGetInformation = null;
        return;
    }

    /**
     * 获取App版本号
     *
     * @return String    返回apk版本号 以字符串的形式
     */
    protected String getAppVersionNameCode() {
        String verName = "";
        int verCode = 0;
        try {
            // The 0 flag asks for no extra package details; any failure returns "Fail".
            PackageInfo packageinfo = gContext.getPackageManager().getPackageInfo(gContext.getPackageName(), 0);
            verName = packageinfo.versionName;
            verCode = packageinfo.versionCode;
        } catch (Exception e) {
            return gReturnCode;
        }

        // Only the version name is returned; a null or empty name gives an empty string.
        if (verName != null && verName.length() > 0)
            return verName;
        else
            return "";
    }

    /**
     * 获取设备类型 & 设备名称
     *
     * @return String    返回获取的设备类型及设备名称
     */
    protected String getDeviceTypeAndName() {
        String deviceTypeAndNameString = gReturnCode;
        try {
            // Avoids repeating the maker: with maker "X", model "X 10" is returned as is, while
            // model "Y1" becomes "X Y1". The prefix test is case-sensitive.
            deviceTypeAndNameString = android.os.Build.MODEL.startsWith(android.os.Build.MANUFACTURER)
                    ? Build.MODEL
                    : android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
        } catch (Exception e) {
            return gReturnCode;
        }
        return deviceTypeAndNameString;
    }

    /**
     * 获取 本地ip
     *
     * @return String  返回获取的本地IP地址
     */
    protected String getLocalIpAddress() {
        try {

            // Walks interfaces and their addresses in the order the system lists them and returns
            // the first that is neither loopback nor link-local, which may be IPv4 or IPv6. If
            // none qualifies, the result is "Fail".
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        String iPAddressString = inetAddress.getHostAddress().toString();
                        return iPAddressString;
                    }
                }
            }
        } catch (SocketException e) {
            return gReturnCode;
        }
        return gReturnCode;
    }

    /**
     * 获取 application 中指定的meta-data
     *
     * @param key meta-data的key
     * @return String  返回获取的设备配置值
     */
    protected String getMetaData(String key) {
        try {
            ApplicationInfo appInfo = gContext.getPackageManager().
                    getApplicationInfo(gContext.getPackageName(), PackageManager.GET_META_DATA);
            // If the app declares no meta-data, metaData is null and the failure code is returned.
            Object data = appInfo.metaData == null ? null : appInfo.metaData.get(key);
            if (data != null) {
                // Non-string values come back in their toString form, e.g. an integer value as its
                // decimal digits.
                return data.toString(); // 将metadata转换为String类型
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return gReturnCode;
        }
        // Reached when the key is not present or maps to null.
        return gReturnCode;
    }

    /**
     * 获取设备处的运营商
     *
     * @return String  返回获取设备所在区域的运营商
     */
    protected String getMobileOperator() {
        try {
            String operator = "other";
            // With no context this returns null rather than "Fail".
            if (gContext == null) {
                return null;
            }
            TelephonyManager telephonyManager = (TelephonyManager) ((Activity) (gContext)).getSystemService(Context.TELEPHONY_SERVICE);
            // Reading the subscriber id needs phone-state permission; a SecurityException lands in
            // the catch and gives "Fail".
            String IMSI = telephonyManager.getSubscriberId();
            // A null id is reported as "No Card"; any prefix not listed below keeps "other".
            if (IMSI == null) {
                return "No Card";
            }
            // IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002"))
                operator = "China mobile";
            else if (IMSI.startsWith("46001"))
                operator = "China unicom";
            else if (IMSI.startsWith("46003"))
                operator = "China telecom";

            return operator;
        } catch (Exception e) {
            return gReturnCode;
        }
    }

    /**
     * 获取设备网络类型
     *
     * @return String 返回获取的设备网络类型
     */
    protected String getNetworkType() {
        String networkType = "OTHER";
        try {
            if (gContext == null) {
                return null;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) ((Activity) (gContext)).getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取代表联网状态的NetWorkInfo对象
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network the result is a fixed message saying the network cannot be
            // reached, not a type name.
            if (networkInfo == null)
                return "无法连接网络";

            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Only the listed subtypes map to a generation; any other subtype, such as
                // NETWORK_TYPE_EDGE, keeps "OTHER".
                int networkClass = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getSubtype();
                switch (networkClass) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = "2G";

                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "4G";
                        break;
                    default:
                        break;
                }
            }
            // Wi-Fi is checked on its own, so other connection types such as Ethernet stay
            // "OTHER".
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WIFI";
            }
        } catch (Exception e) {
            return gReturnCode;
        }
        return networkType;
    }

    /**
     * 获取设备的独立id
     *
     * @param input 未使用
     * @return String 返回随机生成的UUID
     */
    protected String getOnlyAddress(String input) {
        // Nothing is stored, so two calls give different ids and nothing ties the value to the
        // device.
        try {
            String uuid = UUID.randomUUID().toString();
            return uuid;
        } catch (Exception e) {
            return gReturnCode;
        }
    }

    /**
     * 获取分辨率
     *
     * @return String 返回设备的分辨率
     */
    protected String getResolution() {
        try{
            if (gContext == null) {
            return null;
        }
        Display display = ((Activity) (gContext)).getWindowManager().getDefaultDisplay();
        DisplayMetrics smallest = new DisplayMetrics();
        display.getMetrics(smallest);
        int widthPx = smallest.widthPixels;
        int heightPx = smallest.heightPixels;
        // Height comes first: a 1080 by 1920 pixel portrait display gives "1920*1080", as
        // DisplayMetrics reports it for the default display.
        String sizeStr = heightPx + "*" + widthPx;
        return sizeStr;
    } catch (Exception e){
            return gReturnCode;
        }
    }

    /**
     * 获取系统版本
     *
     * @return String 返回设备系统版本
     */
    protected String getSystemVersion() {
        try {
            // The user-visible release string such as "11", not the numeric API level.
            return android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            return gReturnCode;
        }
    }


}
