/*
 * Builds JSON request bodies for login, registration, account binding, password recovery and
 * payment, posts them on AsyncTask's thread pool, and reads the JSON replies to store accounts in
 * DataManager, push the next fragment into the main container, or hand a token, pay result or bind
 * result back through MainActivity. CreateInstance keeps one shared instance that GetNetManager
 * returns. Its constructor resolves every JSON key, URL and user-type string once from string
 * resources, so later methods only read those fields. Request methods usually take a caller's
 * INetTaskListener, which receives the raw reply. Response methods take that reply text, read the
 * return code and pass it to XmlManager.handleResult; a positive code counts as success in most of
 * them.
 */
package com.zalneto.androidClient.manager;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.fragments.BindUserMailConfirm;
import com.zalneto.androidClient.fragments.BindUserMailPassword;
import com.zalneto.androidClient.fragments.BindUserRetrievePasswordVerifycode;
import com.zalneto.androidClient.fragments.HistoryLoginRecord;
import com.zalneto.androidClient.fragments.LoginCommon;
import com.zalneto.androidClient.fragments.LoginQuickly;
import com.zalneto.androidClient.fragments.RegisterMail;
import com.zalneto.androidClient.fragments.RegisterPhoneRegister;
import com.zalneto.androidClient.fragments.RegisterPhoneRegisterPassword;
import com.zalneto.androidClient.fragments.RetrievePasswordVerifyCode;
import com.zalneto.androidClient.helper.AsyncHttpsGetTask;
import com.zalneto.androidClient.helper.AsyncHttpsPostTask;
import com.zalneto.androidClient.helper.DialogInvoke;
import com.zalneto.androidClient.helper.GetChannel;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.MD5;
import com.zalneto.androidClient.helper.RandomValue;
import com.zalneto.androidClient.helper.SystemInfoHelper;
import com.zalneto.androidClient.helper.Tick;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类是管理所有的Http请求与返回的类
 */
public class NetTaskManager {

    /**
     * Shared instance, set by CreateInstance and cleared by RemoveInstance. It is null until
     * CreateInstance runs and again after RemoveInstance, and GetNetManager returns it as it
     * stands at that moment.
     */
    private static NetTaskManager instance_ = null;
    /**
     * 每次弹窗都用到的主窗体对象
     */
    public MainActivity mRoot;
    // 请求用的json key
    String jsonKeyDeviceOS;
    /**
     * With jsonKeyDeviceOS above and jsonKeyIdfa below, this names one of the three fields of the
     * nested device object. Most request methods fill that object from SystemInfoHelper: system
     * version, device type and name, and the idfa.
     */
    String jsonKeyDeviceInfo;
    String jsonKeyIdfa;
    String jsonKeyUserName;
    String jsonKeyPassword;
    String jsonKeyGameID;
    String jsonKeyRegistType;
    /**
     * Assigned twice in the constructor, first from jsonkey_device and later from
     * jsonkey_pay_device. The later assignment is the one left in place, so every request that
     * nests a device object uses the jsonkey_pay_device string as its key.
     */
    String jsonKeyDevice;
    String jsonKeyChannel;
    String jsonKeyVerifyCode;
    String jsonKeyOpenID;
    String jsonKeyAccessToken;
    String jsonKeyPlatform;
    /**
     * Shared by several different payloads: it carries the Weibo oauth code in RequestBindByWeibo
     * and RequestRegistByWeibo, the received code in RequestBindByMailStep2, and the reset code in
     * RetrievePasswordStep3.
     */
    String jsonKeyCode;
    String jsonKeyNewpasswd;
    /**
     * Platform key used by the bind requests. The third-party login requests and
     * RequestRegistByWeibo send their platform under jsonKeyPlatform instead.
     */
    String jsonKeyPlat;
    // 请求用的json值
    String jsonValueCurrentGameId;
    /**
     * Fixed login URL that RequestTokenByChallenge passes to RequestToken. The other request
     * methods take their URL as a parameter.
     */
    String jsonValueLoginUrl;
    /**
     * Together with the next field, holds the registration-type values sent under
     * jsonKeyRegistType. Phone registration sends this value, and mail registration sends the next
     * one.
     */
    String jsonValueRegisterByPhone;
    String jsonValueRegisterByMail;

    // 第三方的平台
    String jsonValuePlatfromWeibo;
    String jsonValuePlatformQQ;
    String jsonValuePlatFormGoogle;
    String jsonValuePlatFormFaceBook;
    /**
     * Endpoint for the Facebook, Google and QQ openid logins. Those three requests take no URL
     * argument and always post here.
     */
    String jsonValue3rdLoginUrl;

    String jsonValueAlipayNotifyUrl;
    String jsonValueYeepayCallbackUrl;
    String jsonValueFcallbackUrl;
    String jsonValueYeePayUrl;
    String jsonValueNotBackCardPayP8Url;
    String jsonValueNotBackCardPayUrl;
    // 容器资源id与返回结果的json key
    int jsonResContainerMain;
    /**
     * Keys read from server replies. jsonResultKeyUserID is also written into a request body by
     * RequestVerifytoken, so the request and the reply share that key name.
     */
    String jsonResultKeyChallenge;
    String jsonResultKeyReturnCode;
    String jsonResultKeyUserID;
    String jsonResultKeyToken;
    String jsonResultKeyUserType;
    String jsonResultKeyOpenID;
    String jsonResultKeyErrorCode;
    String jsonResultKeyAccessToken;
    String jsonResultKeyUID;
    String jsonResultKeyData;
    String jsonResultKeyEncryptkey;
    String jsonResultKeyCmd;
    String jsonResultKeyCode;
    String jsonResultKeyOrder;
    String jsonResultret;
    String jsonResultReturnMsg;
    // 支付与绑定用的json key
    String jsonKeyUid;
    /**
     * Carries the stored token in the balance and pay requests. In RequestVerifytoken it carries
     * the MD5 of the token instead.
     */
    String jsonKeyToken;
    String jsonKeyPayType;
    String jsonKeyAppid;
    String jsonKeyGameorder;
    String jsonKeyExt;
    String jsonKeyIp;
    String jsonKeyTimesTamp;
    String jsonKeyAmount;
    String jsonKeyCurrency;
    String jsonKeyProductId;
    String jsonKeyTempuser;
    String jsonKeyBinduser;
    String jsonKeyType;
    /**
     * Not the same field as jsonKeyGameID: it is loaded from jsonkey_bind_gameid and only
     * RequestBindByMailStep1 uses it.
     */
    String jsonKeyGameid;
    // 变量值
    String variableValueLEDO;
    /**
     * Name prefixes for stored accounts. variableValueLEDO goes in front of the user id for guest
     * accounts and this one for Weibo binds. For example, prefix P with id 42 gives the stored
     * name P42.
     */
    String variableValueWeibo;
    String variableValueQQ;
    /**
     * Not sent as it is. It is passed with mRoot to GetChannel.getMetaData, and that call's result
     * is what goes under jsonKeyChannel.
     */
    String userValueChannel;
    // 用户类型
    String UserTypeTemp;
    /**
     * Type strings compared with values in replies and history records. ResponseToken does not use
     * these fields: it tests the literals "1", "2" and "3".
     */
    String UserTypeWeibo;
    String UserTypeQQ;
    String UserTypeGoogle;
    String UserTypeFacebook;
    String UserTypeNormal;
    String UserTypeMail;
    String UserTypePhone;
    String ValueWelcome;
    /**
     * The only payment endpoint kept in a field. RequestGooglePlayPay posts here and takes no URL
     * parameter.
     */
    String urlGooglePay;

    private static String TAG = "NetTaskManager";

    /**
     * 构造方法
     *
     * @param root 主窗体
     */
    public NetTaskManager(MainActivity root) {
        // Every lookup below goes through root, so it must be a live activity. getIdentifier
        // returns 0 for a name with no resource, and getString(0) then throws
        // Resources.NotFoundException. A single missing string therefore aborts construction.
        mRoot = root;

        // 装填Json的KEY
        jsonKeyDeviceOS = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_deviceOS", "string",
                mRoot.getPackageName()));
        jsonKeyDeviceInfo = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_deviceInfo", "string",
                mRoot.getPackageName()));
        jsonKeyIdfa = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_idfa", "string",
                mRoot.getPackageName()));
        jsonKeyUserName = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_username", "string",
                mRoot.getPackageName()));
        jsonKeyPassword = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_password", "string",
                mRoot.getPackageName()));
        jsonKeyGameID = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_gameid", "string",
                mRoot.getPackageName()));
        jsonKeyRegistType = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_registtype", "string",
                mRoot.getPackageName()));
        jsonKeyDevice = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_device", "string",
                mRoot.getPackageName()));
        jsonKeyChannel = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_channel", "string",
                mRoot.getPackageName()));
        jsonKeyVerifyCode = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_verifycode", "string",
                mRoot.getPackageName()));
        jsonKeyOpenID = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_openid", "string",
                mRoot.getPackageName()));
        jsonKeyAccessToken = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_access_token", "string",
                mRoot.getPackageName()));
        jsonKeyPlatform = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_platform", "string",
                mRoot.getPackageName()));
        jsonKeyCode = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_code", "string",
                mRoot.getPackageName()));
        jsonKeyNewpasswd = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_newpasswd", "string",
                mRoot.getPackageName()));
        jsonKeyPlat = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_plat", "string",
                mRoot.getPackageName()));

        // Copied once, at construction time. A later reassignment of sGameID is not seen here.
        // RequestBbsUrl and RequestHistoryLoginRecord read LedoCore.gameID_ instead of this copy.
        jsonValueCurrentGameId = mRoot.sGameID;
        // 注册、登录处理URL

        jsonValueLoginUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("login_url", "string",
                mRoot.getPackageName()));
        jsonValueRegisterByPhone = mRoot.getResources().getString(mRoot.getResources().getIdentifier("registByPhone", "string",
                mRoot.getPackageName()));
        jsonValueRegisterByMail = mRoot.getResources().getString(mRoot.getResources().getIdentifier("registByMail", "string",
                mRoot.getPackageName()));

        // 第三方登录和绑定
        jsonValuePlatfromWeibo = mRoot.getResources().getString(mRoot.getResources().getIdentifier("platform_name_weibo", "string",
                mRoot.getPackageName()));
        jsonValuePlatformQQ = mRoot.getResources().getString(mRoot.getResources().getIdentifier("platform_name_qq", "string",
                mRoot.getPackageName()));
        jsonValuePlatFormGoogle = mRoot.getResources().getString(mRoot.getResources().getIdentifier("platform_name_google", "string",
                mRoot.getPackageName()));
        jsonValuePlatFormFaceBook = mRoot.getResources().getString(mRoot.getResources().getIdentifier("platform_name_facebook", "string",
                mRoot.getPackageName()));
        jsonValue3rdLoginUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("login_3rd_platfrom_url", "string",
                mRoot.getPackageName()));

        // 充值相关的接口
        jsonValueAlipayNotifyUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_Alipay_notify_url", "string",
                mRoot.getPackageName()));
        jsonValueYeepayCallbackUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_Yeepay_callback_url", "string",
                mRoot.getPackageName()));
        jsonValueFcallbackUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_Fcallback_url", "string",
                mRoot.getPackageName()));
        jsonValueYeePayUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_YeePay_url", "string",
                mRoot.getPackageName()));
        jsonValueNotBackCardPayP8Url = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_notbackcardpay_P8_url", "string",
                mRoot.getPackageName()));
        jsonValueNotBackCardPayUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_notbackcardpay_url", "string",
                mRoot.getPackageName()));

        // 装填Json的资源文件
        jsonResContainerMain = mRoot.getResources().getIdentifier("container_main", "id",
                mRoot.getPackageName());
        // 获取Json结果的KEY
        jsonResultKeyChallenge = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_challenge", "string",
                mRoot.getPackageName()));
        jsonResultKeyReturnCode = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_returncode", "string",
                mRoot.getPackageName()));
        jsonResultKeyUserID = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_userid", "string",
                mRoot.getPackageName()));
        jsonResultKeyToken = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_token", "string",
                mRoot.getPackageName()));
        jsonResultKeyUserType = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_usertype", "string",
                mRoot.getPackageName()));
        jsonResultKeyOpenID = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_openid", "string",
                mRoot.getPackageName()));
        jsonResultKeyErrorCode = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_error_code", "string",
                mRoot.getPackageName()));
        jsonResultKeyAccessToken = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_access_token", "string",
                mRoot.getPackageName()));
        jsonResultKeyUID = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_uid", "string",
                mRoot.getPackageName()));
        jsonResultKeyData = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_data", "string",
                mRoot.getPackageName()));
        jsonResultKeyEncryptkey = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_encryptkey", "string",
                mRoot.getPackageName()));
        jsonResultKeyCmd = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_Cmd", "string",
                mRoot.getPackageName()));
        jsonResultKeyCode = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_Code", "string",
                mRoot.getPackageName()));
        jsonResultKeyOrder = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_Order", "string",
                mRoot.getPackageName()));
        jsonResultret = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_Ret", "string",
                mRoot.getPackageName()));
        jsonResultReturnMsg = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_ReturnMsg", "string",
                mRoot.getPackageName()));
        // 装填支付的json
        jsonKeyUid = mRoot.getResources().getString(
                mRoot.getResources().getIdentifier("jsonkey_pay_uid", "string",
                        mRoot.getPackageName()));
        jsonKeyToken = mRoot.getResources().getString(
                mRoot.getResources().getIdentifier("jsonkey_pay_token", "string",
                        mRoot.getPackageName()));
        jsonKeyPayType = mRoot.getResources().getString(
                mRoot.getResources().getIdentifier("jsonkey_pay_type", "string",
                        mRoot.getPackageName()));
        jsonKeyAppid = mRoot.getResources().getString(
                mRoot.getResources().getIdentifier("jsonkey_pay_appid", "string",
                        mRoot.getPackageName()));
        jsonKeyGameorder = mRoot.getResources().getString(
                mRoot.getResources().getIdentifier("jsonkey_pay_gameorder", "string",
                        mRoot.getPackageName()));
        jsonKeyExt = mRoot.getResources().getString(
                mRoot.getResources().getIdentifier("jsonkey_pay_ext", "string",
                        mRoot.getPackageName()));
        jsonKeyIp = mRoot.getResources().getString(
                mRoot.getResources().getIdentifier("jsonkey_pay_ip", "string",
                        mRoot.getPackageName()));
        jsonKeyTimesTamp = mRoot.getResources().getString(
                mRoot.getResources().getIdentifier("jsonkey_pay_timestamp", "string",
                        mRoot.getPackageName()));
        jsonKeyAmount = mRoot.getResources().getString(
                mRoot.getResources().getIdentifier("jsonkey_pay_amount", "string",
                        mRoot.getPackageName()));
        jsonKeyCurrency = mRoot.getResources().getString(
                mRoot.getResources().getIdentifier("jsonkey_pay_currency", "string",
                        mRoot.getPackageName()));
        jsonKeyProductId = mRoot.getResources().getString(
                mRoot.getResources().getIdentifier("jsonkey_pay_productid", "string",
                        mRoot.getPackageName()));
        // Replaces the value read from jsonkey_device earlier in this constructor. From here on,
        // requests nest the device object under the jsonkey_pay_device string.
        jsonKeyDevice = mRoot.getResources().getString(
                mRoot.getResources().getIdentifier("jsonkey_pay_device", "string",
                        mRoot.getPackageName()));
        // 绑定相关的json key
        jsonKeyTempuser = mRoot.getResources().getString(
                mRoot.getResources().getIdentifier("jsonkey_bind_tempuser", "string",
                        mRoot.getPackageName()));
        jsonKeyBinduser = mRoot.getResources().getString(
                mRoot.getResources().getIdentifier("jsonkey_bind_binduser", "string",
                        mRoot.getPackageName()));
        jsonKeyType = mRoot.getResources().getString(
                mRoot.getResources().getIdentifier("jsonkey_bind_type", "string",
                        mRoot.getPackageName()));
        jsonKeyGameid = mRoot.getResources().getString(
                mRoot.getResources().getIdentifier("jsonkey_bind_gameid", "string",
                        mRoot.getPackageName()));

        // 变量名定义
        variableValueLEDO = mRoot.getResources().getString(mRoot.getResources().getIdentifier("variable_value_ledo", "string",
                mRoot.getPackageName()));
        variableValueWeibo = mRoot.getResources().getString(mRoot.getResources().getIdentifier("variable_value_weibo", "string",
                mRoot.getPackageName()));
        variableValueQQ = mRoot.getResources().getString(mRoot.getResources().getIdentifier("variable_value_qq", "string",
                mRoot.getPackageName()));
        userValueChannel = mRoot.getResources().getString(mRoot.getResources().getIdentifier("variable_value_channel", "string",
                mRoot.getPackageName()));

        // 用户类型
        UserTypeTemp = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_temp", "string",
                mRoot.getPackageName()));
        UserTypeWeibo = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_weibo", "string",
                mRoot.getPackageName()));
        UserTypeQQ = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_QQ", "string",
                mRoot.getPackageName()));
        UserTypeGoogle = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_Google", "string",
                mRoot.getPackageName()));
        UserTypeFacebook = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_Facebook", "string",
                mRoot.getPackageName()));
        UserTypeNormal = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_Normal", "string",
                mRoot.getPackageName()));
        UserTypeMail = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_mail", "string",
                mRoot.getPackageName()));
        UserTypePhone = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_phone", "string",
                mRoot.getPackageName()));
        ValueWelcome = mRoot.getResources().getString(mRoot.getResources().getIdentifier("value_welcome", "string",
                mRoot.getPackageName()));
        // google 支付的服务端验证地址
        urlGooglePay = mRoot.getResources().getString(mRoot.getResources().getIdentifier("Google_paly_verifygooglepayorder", "string",
                mRoot.getPackageName()));
    }

    /**
     * Only the first call creates the instance. Later calls keep the existing object and the
     * activity it was built with, even when a different root is passed. The log line still runs on
     * every call.
     */
    public static void CreateInstance(MainActivity root) {
        if (null == instance_) {
            instance_ = new NetTaskManager(root);
        }
        LedoSdkLog.i(TAG, "CreateInstance", true, true);
    }

    /**
     * Returns the shared instance and never creates one. The nested listeners in
     * ResponseBindUserRetrievePasswordVerifycode reach back through this method, so CreateInstance
     * must have run before them.
     */
    public static NetTaskManager GetNetManager() {
        return instance_;
    }

    /**
     * Drops the shared reference, so the next CreateInstance builds a new instance bound to the
     * activity it is given. Tasks already started are not cancelled here.
     */
    public static void RemoveInstance() {
        if (null != instance_) {
            instance_ = null;
        }
    }

    // 修改密码电子邮箱确认
    public void BindRetrievePasswordStep2(final String result, final String userName) {

        // Parses the reply to a retrieve-password request. handleResult receives every return
        // code. Only a positive code pushes BindUserRetrievePasswordVerifycode, preset with
        // userName, onto the back stack.
        try {
            JSONObject json = new JSONObject(result);
            String returnCode = json.getString(jsonResultKeyReturnCode);
            LedoSdkLog.i(TAG, "BindRetrievePasswordStep2", true, false);
            XmlManager.GetXmlManager().handleResult(returnCode);
            // Integer.parseInt sits in a block that catches only JSONException. A non-numeric code
            // such as "ok" therefore throws NumberFormatException out of this method.
            if (Integer.parseInt(returnCode) > 0) {
                BindUserRetrievePasswordVerifycode confirm = new BindUserRetrievePasswordVerifycode();
                confirm.setUserName(userName);
                FragmentManager fragmentManager = mRoot.getFragmentManager();
                // add keeps the current fragment underneath in the same container instead of
                // replacing it. addToBackStack(null) lets the Back key remove the new page and
                // show the previous one again.
                fragmentManager.beginTransaction().add(jsonResContainerMain, confirm).addToBackStack(null).commit();
                // Page time is recorded after the commit. The phone-registration step handlers
                // below skip this call.
                StatisticPageTime.getStatisticPageTime().statisticTime(null);
            }

        } catch (JSONException e) {

            e.printStackTrace();
            LedoSdkLog.w(TAG, "BindRetrievePasswordStep2::" + e.toString(), true, true);
        }
    }

    /**
     * 邮件注册第二步
     *
     * @param result 服务器返回结果
     */
    public void RegistByMailStep2(final String result, final String email) {
        // Same shape as BindRetrievePasswordStep2, but for mail registration. handleResult sees
        // every code, and a positive code opens RegisterMail carrying email so that page knows
        // which address it confirms.
        String returnCode = "";
        LedoSdkLog.i(TAG, "RegistByMailStep2", true, false);
        try {

            JSONObject json = new JSONObject(result);
            returnCode = json.getString(jsonResultKeyReturnCode);
            XmlManager.GetXmlManager().handleResult(returnCode);
            if (Integer.parseInt(returnCode) > 0) {
                RegisterMail confirm = new RegisterMail();
                confirm.setMailAddress(email);
                FragmentManager fragmentManager = mRoot.getFragmentManager();
                fragmentManager.beginTransaction().add(jsonResContainerMain, confirm).addToBackStack(null).commit();
                StatisticPageTime.getStatisticPageTime().statisticTime(null);
            }

        } catch (JSONException e) {

            e.printStackTrace();
            LedoSdkLog.w(TAG, "RegistByMailStep2::" + e.toString(), true, true);
        }
    }

    /**
     * 电话注册第二步 验证电话号码
     *
     * @param result 服务器返回结果
     */
    public void RegistByPhoneStep2(final String result, final String phoneNumber) {
        // On a positive code, opens RegisterPhoneRegister with the phone number and puts it on the
        // back stack. Unlike the mail step, no page time is recorded here.
        String returnCode = "";
        LedoSdkLog.i(TAG, "RegistByPhoneStep2", true, false);
        try {

            JSONObject json = new JSONObject(result);
            returnCode = json.getString(jsonResultKeyReturnCode);
            XmlManager.GetXmlManager().handleResult(returnCode);
            if (Integer.parseInt(returnCode) > 0) {
                RegisterPhoneRegister confirm = new RegisterPhoneRegister();
                confirm.setPhoneNUmber(phoneNumber);
                FragmentManager fragmentManager = mRoot.getFragmentManager();
                fragmentManager.beginTransaction().add(jsonResContainerMain, confirm).addToBackStack(null).commit();
            }

        } catch (JSONException e) {

            e.printStackTrace();
            LedoSdkLog.w(TAG, "RegistByPhoneStep2::" + e.toString(), true, true);
        }
    }

    /**
     * 电话注册第三步 验证指定的号码接收到的短信内容
     *
     * @param phoneNumberString :电话号码
     * @param verifyCodeString  :接收到的短信内容
     */
    public void RegistByPhoneStep3(final String phoneNumberString, final String verifyCodeString, String url, final INetTaskListener listener) {
        // Posts only the phone number and the SMS code. No device info, game id or channel is
        // added at this step, and the raw reply goes straight to listener.
        LedoSdkLog.i(TAG, "RegistByPhoneStep3", true, false);
        try {
            JSONObject json = new JSONObject();
            json.put(jsonKeyUserName, phoneNumberString);
            json.put(jsonKeyVerifyCode, verifyCodeString);

            AsyncHttpsPostTask task = new AsyncHttpsPostTask(url, json.toString(), listener);
            // The thread-pool executor lets this post run alongside other tasks, instead of
            // waiting behind them on AsyncTask's default serial executor. Every request in this
            // class starts its task the same way.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RegistByPhoneStep3::" + e.toString(), true, true);
        }
    }

    /**
     * 电话注册第四步 指定电话号码和密码
     *
     * @param result 服务器返回结果
     */
    public void RegistByPhoneStep4(final String result, final String phoneNumber) {
        // On a positive code, shows RegisterPhoneRegisterPassword for phoneNumber, where the
        // password is entered. handleResult is still called first, whatever the code.
        String returnCode = "";
        LedoSdkLog.i(TAG, "RegistByPhoneStep4", true, false);
        try {

            JSONObject json = new JSONObject(result);
            returnCode = json.getString(jsonResultKeyReturnCode);
            XmlManager.GetXmlManager().handleResult(returnCode);
            if (Integer.parseInt(returnCode) > 0) {
                RegisterPhoneRegisterPassword confirm = new RegisterPhoneRegisterPassword();
                confirm.setPhoneNumber(phoneNumber);
                FragmentManager fragmentManager = mRoot.getFragmentManager();
                fragmentManager.beginTransaction().add(jsonResContainerMain, confirm).addToBackStack(null).commit();
            }

        } catch (JSONException e) {

            e.printStackTrace();
            LedoSdkLog.w(TAG, "RegistByPhoneStep4::" + e.toString(), true, true);
        }
    }

    /**
     * Sends the final phone registration: MD5 of the password, game id, the phone registration
     * type from resources, device info and channel. The listener receives the raw reply.
     */
    public void RegistByPhoneStep5(final String phoneNumberString, final String passwd1, final String url,
                                   final INetTaskListener listener) {
        JSONObject json = new JSONObject();
        JSONObject device = new JSONObject();
        LedoSdkLog.i(TAG, "RegistByPhoneStep5", true, false);
        // Hashing runs before the try, so it happens even if building the JSON later fails. Only
        // the result of MD5.GetMD5Code, never passwd1 itself, is placed in the body.
        final String passwdMd5 = MD5.GetMD5Code(passwd1);
        try {
            device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            json.put(jsonKeyUserName, phoneNumberString);
            json.put(jsonKeyPassword, passwdMd5);
            json.put(jsonKeyGameID, jsonValueCurrentGameId);
            json.put(jsonKeyRegistType, jsonValueRegisterByPhone);
            json.put(jsonKeyDevice, device);
            // The channel comes from GetChannel at request time, looked up under the name held in
            // userValueChannel.
            json.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));

            final String jsonString = json.toString();
            AsyncHttpsPostTask task = new AsyncHttpsPostTask(url, jsonString, listener);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RegistByPhoneStep5::" + e.toString(), true, true);
        }
    }

    /**
     * 请求金币数量
     */
    public void RequestBalance(String url, final INetTaskListener listener) {
        // Reads the last user id and token from DataManager at call time. The balance is therefore
        // requested for whichever account was stored most recently. The currency value is the
        // literal "0".
        JSONObject json = new JSONObject();
        LedoSdkLog.i(TAG, "RequestBalance", true, false);
        try {
            json.put(jsonKeyUid, DataManager.GetDataManager().GetLastUserid());
            json.put(jsonKeyToken, DataManager.GetDataManager().GetLastToken());
            json.put(jsonKeyCurrency, "0");
            final String jsonString = json.toString();

            AsyncHttpsPostTask task = new AsyncHttpsPostTask(url, jsonString, listener);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestBalance::" + e.toString(), true, true);

        }

    }

    /**
     * 请求金币支付
     */
    public void RequestBalancePay(String url, String cpOrderId, String appext, String inGold,
                                  final INetTaskListener listener) {
        // Builds a gold payment with a fixed app id literal in place of the game id, currency "0"
        // and no pay type. Unlike RequestPay, the body is plain JSON and is not URL-encoded.
        JSONObject json = new JSONObject();
        JSONObject device = new JSONObject();
        LedoSdkLog.i(TAG, "RequestBalancePay", true, false);
        try {

            device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            json.put(jsonKeyUid, DataManager.GetDataManager().GetLastUserid());
            json.put(jsonKeyAppid, "10002");
            json.put(jsonKeyGameorder, cpOrderId);
            json.put(jsonKeyExt, appext);
            json.put(jsonKeyIp, SystemInfoHelper.getLocalIpAddress());
            // System.currentTimeMillis() is put as a long, so it is written as a JSON number.
            // amount stays the string the caller passed, so it is written as a JSON string.
            json.put(jsonKeyTimesTamp, System.currentTimeMillis());
            json.put(jsonKeyAmount, inGold);
            json.put(jsonKeyCurrency, "0");
            json.put(jsonKeyToken, DataManager.GetDataManager().GetLastToken());
            json.put(jsonKeyDevice, device);

            final String jsonString = json.toString();
            AsyncHttpsPostTask task = new AsyncHttpsPostTask(url, jsonString, listener);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestBalancePay::" + e.toString(), true, true);
        }

    }

    /**
     * 返回游戏内购买的结果
     */
    public void ResponseBalancePay(String result) {

        // ret keeps its empty default if the reply is not JSON or has no "ret" key. The game is
        // still notified, with "", because the call below sits outside the try.
        String ret = "";
        LedoSdkLog.i(TAG, "ResponseBalancePay", true, false);
        try {

            JSONObject json = new JSONObject(result);
            ret = json.getString("ret");

        } catch (JSONException e) {

            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseBalancePay::" + e.toString(), true, true);

        }
        // Runs on every path, so the game app always gets exactly one result call per reply
        // handled here.
        mRoot.ReturnPayResultToGameApp(ret);
    }

    /**
     * 请求支付，请求体为URL编码后的json
     */
    public void RequestPay(String url, String cpOrderId, String appext, String amount, String currency, String payType,
                           final INetTaskListener listener) {
        // Same fields as RequestBalancePay, plus the pay type. The app id is the current game id,
        // and amount and currency come from the caller.
        JSONObject json = new JSONObject();
        JSONObject device = new JSONObject();
        LedoSdkLog.i(TAG, "RequestPay", true, false);
        try {
            device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            json.put(jsonKeyUid, DataManager.GetDataManager().GetLastUserid());
            json.put(jsonKeyAppid, jsonValueCurrentGameId);
            json.put(jsonKeyGameorder, cpOrderId);
            json.put(jsonKeyExt, appext);
            json.put(jsonKeyIp, SystemInfoHelper.getLocalIpAddress());
            json.put(jsonKeyTimesTamp, System.currentTimeMillis());
            json.put(jsonKeyAmount, amount);
            json.put(jsonKeyCurrency, currency);
            json.put(jsonKeyToken, DataManager.GetDataManager().GetLastToken());
            json.put(jsonKeyPayType, payType);
            json.put(jsonKeyDevice, device);

            String jsonString;
            try {
                // JSONObject.toString escapes "/" as "\/". The replace restores plain slashes
                // before URL encoding. For example, the ext value a/b is written as "a\/b",
                // becomes "a/b", and is then sent as a%2Fb inside the encoded body.
                jsonString = URLEncoder.encode(json.toString().replace("\\/", "/"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "RequestPay::" + e.toString(), true, true);
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run. If it did run, an empty body would still be posted.
                jsonString = "";
            }
            AsyncHttpsPostTask task = new AsyncHttpsPostTask(url, jsonString, listener);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            // A JSONException here skips the post entirely. It is only printed, not logged through
            // LedoSdkLog as in the other handlers.
            e.printStackTrace();
        }
    }

    /**
     * BluePay支付，请求体为URL编码后的json
     */
    public void RequestBluePay(String url, String cpOrderId, String appext, String currency, String productId,
                               final INetTaskListener listener) {
        // Differs from RequestPay in two ways: it sends a product id instead of an amount and pay
        // type, and its outer catch takes every Exception. A failure from SystemInfoHelper or from
        // starting the task is therefore also caught and logged.
        JSONObject json = new JSONObject();
        JSONObject device = new JSONObject();
        LedoSdkLog.i(TAG, "RequestBluePay", true, false);
        try {
            device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            json.put(jsonKeyUid, DataManager.GetDataManager().GetLastUserid());
            json.put(jsonKeyAppid, jsonValueCurrentGameId);
            json.put(jsonKeyGameorder, cpOrderId);
            json.put(jsonKeyExt, appext);
            json.put(jsonKeyIp, SystemInfoHelper.getLocalIpAddress());
            json.put(jsonKeyTimesTamp, System.currentTimeMillis());
            json.put(jsonKeyCurrency, currency);
            json.put(jsonKeyToken, DataManager.GetDataManager().GetLastToken());
            json.put(jsonKeyProductId, productId);
            json.put(jsonKeyDevice, device);

            String jsonString;
            try {
                jsonString = URLEncoder.encode(json.toString().replace("\\/", "/"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "RequestBluePay::" + e.toString(), true, true);
                jsonString = "";
            }
            AsyncHttpsPostTask task = new AsyncHttpsPostTask(url, jsonString, listener);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestBluePay2::" + e.toString(), true, true);
        }
    }

    /**
     * 将Google Play的购买信息发给服务端验证
     */
    public void RequestGooglePlayPay(Purchase purchase, String payAmount, String developerPayload,
                                     final INetTaskListener listener) {
        // Forwards the Purchase's signature and original JSON unchanged, with the amount and game
        // id, for checking at urlGooglePay. The developerPayload key is left out entirely when the
        // payload is null.
        String url = urlGooglePay;
        LedoSdkLog.i(TAG, "RequestGooglePlayPay", true, false);
        JSONObject json = new JSONObject();
        try {
            json.put("datasignature", purchase.getSignature());
            json.put("purchasedata", purchase.getOriginalJson());
            json.put("payamount", payAmount);
            json.put("appid", jsonValueCurrentGameId);
            if (developerPayload != null) {
                json.put("developerPayload", developerPayload);
            }
        } catch (JSONException e) {
            // A JSONException here does not stop the request, unlike the other pay methods. The
            // body is built from whatever fields were added before the failure.
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestGooglePlayPay::" + e.toString(), true, true);
        }
        // Starts as null and stays null if encoding fails; that null is then handed to
        // AsyncHttpsPostTask.
        String jsonString = null;
        try {
            jsonString = URLEncoder.encode(json.toString().replace("\\/", "/"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestGooglePlayPay2::" + e.toString(), true, true);
        }
        AsyncHttpsPostTask task = new AsyncHttpsPostTask(url, jsonString, listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 关联Google账号到当前登录账号中
     */
    public void RequestSendGoogleID(String url, String idfaString, final INetTaskListener listener) {
        // Nests the last user id, the given idfa and the literal "android" in a PhoneInfo object.
        // The keys here are literals, not resource keys, and no device object or game id is sent.
        JSONObject json = new JSONObject();
        JSONObject info = new JSONObject();
        try {
            info.put("userid", DataManager.GetDataManager().GetLastUserid());
            info.put("idfa", idfaString);
            info.put("phonetype", "android");
            json.put("PhoneInfo", info);
            AsyncHttpsPostTask task = new AsyncHttpsPostTask(url, json.toString(), listener);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestSendGoogleID::" + e.toString(), true, true);
        }
    }

    /**
     * 请求游戏帮助页面的地址
     */
    public void RequestBbsUrl(String url, final INetTaskListener listener) {
        // Requests a link of type GAME_HELP. The app id is read from the static LedoCore.gameID_,
        // not from the copy this instance took at construction. checkmark is the fixed value
        // default_mark.
        LedoSdkLog.i(TAG, "[RequestGuideUrl]::Enter RequestChallenge", true, false);
        JSONObject json = new JSONObject();
        try {
            json.put("appid", LedoCore.gameID_);
            json.put("link_type","GAME_HELP");
            json.put("checkmark", "default_mark");

            AsyncHttpsPostTask task = new AsyncHttpsPostTask(url, json.toString(), listener);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG, "[RequestGuideUrl]::get url,", true, false);

        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestGuideUrl::" + e.toString(), true, true);
        }
    }
    /**
     * 用Facebook的openid请求ledo账号
     */
    public void RequestLoginByFaceBookPlus(final String oauth_code, final INetTaskListener listener) {
        // An empty oauth_code logs and returns before any request is made, so the listener is
        // never called for it. A null oauth_code throws NullPointerException from isEmpty.
        if (oauth_code.isEmpty()) {
            LedoSdkLog.i(TAG, "RequestLoginByFaceBookPlus", true, false);
            return;
        }
        JSONObject json = new JSONObject();
        JSONObject device = new JSONObject();
        try {
            device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            json.put(jsonKeyOpenID, oauth_code);
            // The access-token field is the fixed literal "111111", not a per-user value. The
            // caller's oauth_code goes under the openid key, and the platform value is the
            // Facebook name from resources.
            json.put(jsonKeyAccessToken, "111111");
            json.put(jsonKeyGameID, jsonValueCurrentGameId);
            json.put(jsonKeyPlatform, jsonValuePlatFormFaceBook);
            json.put(jsonKeyDevice, device);
            // 渠道
            json.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));
            final String postJsonString = json.toString();
            // 监听返回结果

            AsyncHttpsPostTask postTask = new AsyncHttpsPostTask(jsonValue3rdLoginUrl, postJsonString, listener);
            // Posts to jsonValue3rdLoginUrl rather than to a caller URL, so this and the Google
            // and QQ openid logins share one endpoint.
            postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestLoginByFaceBookPlus::" + e.toString(), true, true);
        }
    }

    /**
     * 用Google的openid请求ledo账号
     */
    public void RequestLoginByGooglePlus(final String oauth_code, final INetTaskListener listener) {
        // Builds the same body as the Facebook login, apart from the platform value, which here is
        // the Google name from resources. An empty oauth_code returns without calling listener.
        if (oauth_code.isEmpty()) {
            LedoSdkLog.i(TAG, "RequestLoginByGooglePlus", true, false);
            return;
        }
        JSONObject json = new JSONObject();
        JSONObject device = new JSONObject();
        try {
            device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            json.put(jsonKeyOpenID, oauth_code);
            json.put(jsonKeyAccessToken, "111111");
            json.put(jsonKeyGameID, jsonValueCurrentGameId);
            json.put(jsonKeyPlatform, jsonValuePlatFormGoogle);
            json.put(jsonKeyDevice, device);
            // 渠道
            json.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));
            final String postJsonString = json.toString();
            // 监听返回结果

            AsyncHttpsPostTask postTask = new AsyncHttpsPostTask(jsonValue3rdLoginUrl, postJsonString, listener);
            postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG, "RequestLoginByGooglePlus", true, false);
        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestLoginByGooglePlus::" + e.toString(), true, true);
        }
    }

    /**
     * @param tempUser     游客账号
     * @param bindUser     绑定用的账号邮箱地址
     * @param bindPassword 绑定用的密码，发送前再做一次MD5
     * @param url          请求地址
     */
    public void RequestBindByLedoUser(final String tempUser, final String bindUser, final String bindPassword,
                                      String url, final INetTaskListener listener) {
        // Binds tempUser to the account bindUser, with the type fixed to "mail". Unlike most
        // requests, the bind keys here are literal strings, while the game id and the device
        // object still use resource keys.
        JSONObject json = new JSONObject();
        JSONObject clientInfo = new JSONObject();
        LedoSdkLog.i(TAG, "RequestBindByLedoUser", true, false);
        // 将密码进行MD5
        final String passwordMD5 = MD5.GetMD5Code(bindPassword);
        try {

            // 装载客户端信息
            clientInfo.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            clientInfo.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            clientInfo.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());
            // 装载绑定用信息
            json.put("binduser", bindUser);
            json.put("tempuser", tempUser);
            json.put("password", passwordMD5);
            json.put("type", "mail");
            json.put(jsonKeyGameID, jsonValueCurrentGameId);
            json.put(jsonKeyDevice, clientInfo);

            final String jsonString = json.toString();
            AsyncHttpsPostTask task = new AsyncHttpsPostTask(url, jsonString, listener);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestGooglePlayPay::" + e.toString(), true, true);
        }
    }

    /**
     * 用微博的oauth_code绑定游客账号
     */
    public void RequestBindByWeibo(String url, final String oauth_code, final String platname, final String tempUser,
                                   final INetTaskListener listener) {
        // Sends the Weibo oauth code under jsonKeyCode and the caller's platname under
        // jsonKeyPlat, together with the guest account, game id and device info. No channel is
        // added.
        JSONObject json = new JSONObject();
        JSONObject device = new JSONObject();
        try {
            device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            json.put(jsonKeyCode, oauth_code);
            json.put(jsonKeyGameID, jsonValueCurrentGameId);
            json.put(jsonKeyPlat, platname);
            json.put(jsonKeyTempuser, tempUser);
            json.put(jsonKeyDevice, device);
            final String postJsonString = json.toString();
            // 监听返回结果

            AsyncHttpsPostTask postTask = new AsyncHttpsPostTask(url, postJsonString, listener);
            postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG, "RequestBindByWeibo", true, false);
        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestBindByWeibo::" + e.toString(), true, true);
        }
    }

    /**
     * 邮箱绑定 tempuserid要绑定成邮箱的游客账号 注册的账号type， mail/phone gameid 游戏的id binduser 要绑定的邮箱或者电话号码
     */
    public void RequestBindByMailStep1(String url, final String tempUserid, final String binduser, final String type,
                                       final INetTaskListener listener) {

        // Uses the bind-specific keys, including jsonKeyGameid rather than jsonKeyGameID. The type
        // string is sent exactly as the caller gave it.
        JSONObject json = new JSONObject();
        try {
            json.put(jsonKeyTempuser, tempUserid);
            json.put(jsonKeyBinduser, binduser);
            json.put(jsonKeyType, type);
            json.put(jsonKeyGameid, jsonValueCurrentGameId);

            final String jsonStringPost = json.toString();
            LedoSdkLog.i(TAG, "RequestBindByMailStep1", true, false);
            AsyncHttpsPostTask postTask = new AsyncHttpsPostTask(url, jsonStringPost, listener);
            postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestBindByMailStep1::" + e.toString(), true, true);
        }
    }

    /***
     * 电子邮箱绑定第二步 binduser string 要绑定的邮箱 code string 收到的验证码
     */
    public void RequestBindByMailStep2(String url, final String bindUser, final String code,
                                       final INetTaskListener listener) {
        // Sends only the bound address and the received code, under the generic user-name and code
        // keys. No game id or device info is added.
        JSONObject json = new JSONObject();
        LedoSdkLog.i(TAG, "RequestBindByMailStep2", true, false);
        try {
            json.put(jsonKeyUserName, bindUser);
            json.put(jsonKeyCode, code);
            final String jsonStrin = json.toString();
            AsyncHttpsPostTask postTask = new AsyncHttpsPostTask(url, jsonStrin, listener);
            postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestBindByMailStep2::" + e.toString(), true, true);
        }
    }

    /**
     * Registers registUser with an MD5 of registPassword, the caller's registration type, the game
     * id and device info. Unlike RequestRegister, no channel is sent.
     */
    public void RequestBindByMailStep3(String url, final String registUser, final String registPassword,
                                       final String registType, final INetTaskListener listener) {
        JSONObject json = new JSONObject();
        JSONObject device = new JSONObject();
        LedoSdkLog.i(TAG, "RequestBindByMailStep3", true, false);
        try {
            final String passwordMd5 = MD5.GetMD5Code(registPassword);
            device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            json.put(jsonKeyUserName, registUser);
            json.put(jsonKeyPassword, passwordMd5);
            json.put(jsonKeyGameID, jsonValueCurrentGameId);
            json.put(jsonKeyRegistType, registType);
            json.put(jsonKeyDevice, device);

            final String jsonString = json.toString();
            AsyncHttpsPostTask postTask = new AsyncHttpsPostTask(url, jsonString, listener);
            postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestBindByMailStep3::" + e.toString(), true, true);
        }
    }

    /**
     * 新浪微薄账号注册Ledo账号
     */
    public void RequestRegistByWeibo(String code, String url, final INetTaskListener listener) {
        // Registers through Weibo. It sends the oauth code, the Weibo platform name from
        // resources, the game id, device info and channel. The URL comes from the caller.
        JSONObject json = new JSONObject();
        JSONObject device = new JSONObject();
        LedoSdkLog.i(TAG, "RequestRegistByWeibo", true, false);

        try {
            // 装载设备信息
            device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            json.put(jsonKeyCode, code);
            json.put(jsonKeyPlatform, jsonValuePlatfromWeibo);
            json.put(jsonKeyGameID, jsonValueCurrentGameId);
            json.put(jsonKeyDevice, device);
            // 渠道
            json.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));
            final String postJsonString = json.toString();
            // 监听返回结果

            AsyncHttpsPostTask postTask = new AsyncHttpsPostTask(url, postJsonString, listener);
            postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestRegistByWeibo::" + e.toString(), true, true);
        }
    }

    /**
     * 邮箱注册第一步，提交邮箱地址
     */
    public void RequestRegistByMail(final String email, String url, final INetTaskListener listener) {
        // Sends only the address. On a JSONException, a long Toast with a fixed message is shown
        // on mRoot as well as logged. Toast.makeText needs a thread with a Looper, so this path
        // must run on one such as the main thread.
        JSONObject json = new JSONObject();
        LedoSdkLog.i(TAG, "RequestRegistByMail", true, false);
        try {
            json.put(jsonKeyUserName, email);
            AsyncHttpsPostTask postTask = new AsyncHttpsPostTask(url, json.toString(), listener);
            postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            Toast.makeText(mRoot, "\u6570\u636e\u5f02\u5e38", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestRegistByMail::" + e.toString(), true, true);
        }
    }

    /**
     * 邮箱注册第二步，提交邮箱和密码
     */
    public void RequestRegistByMainStep2(final String email, final String password, String url,
                                         final INetTaskListener listener) {
        // Mail registration body: the password is MD5-hashed inside the try, and the registration
        // type is the mail value from resources. No channel is sent.
        JSONObject json = new JSONObject();
        JSONObject device = new JSONObject();
        LedoSdkLog.i(TAG, "RequestRegistByMainStep2", true, false);
        try {
            final String passwordMd5 = MD5.GetMD5Code(password);
            device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            json.put(jsonKeyUserName, email);
            json.put(jsonKeyPassword, passwordMd5);
            json.put(jsonKeyGameID, jsonValueCurrentGameId);
            json.put(jsonKeyRegistType, jsonValueRegisterByMail);
            json.put(jsonKeyDevice, device);

            AsyncHttpsPostTask postTask = new AsyncHttpsPostTask(url, json.toString(), listener);
            postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestRegistByMainStep2::" + e.toString(), true, true);
        }
    }

    /**
     * 电话注册第一步，提交电话号码
     */
    public void RequestRegistByPhone(final String phoneNumber, String url, final INetTaskListener listener) {
        // Submits the number with the phone registration type. The log line comes after the task
        // is started, so it is skipped when building the JSON fails.
        JSONObject json = new JSONObject();
        try {
            json.put(jsonKeyUserName, phoneNumber);
            json.put(jsonKeyRegistType, jsonValueRegisterByPhone);
            AsyncHttpsPostTask postTask = new AsyncHttpsPostTask(url, json.toString(), listener);
            postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG, "RequestRegistByPhone", true, false);
        } catch (JSONException e) {
            Toast.makeText(mRoot, "\u6570\u636e\u5f02\u5e38", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestRegistByPhone::" + e.toString(), true, false);
        }
    }

    /**
     * 注册账号
     */
    public void RequestRegister(final String userName, final String password, String url, final String registType,
                                final INetTaskListener listener) {
        // General registration with a caller-given type. It sends the hashed password, device info
        // and channel. The idfa is computed once into deviceIdfa before being placed in the device
        // object.
        JSONObject json = new JSONObject();
        JSONObject device = new JSONObject();
        final String passwordMd5 = MD5.GetMD5Code(password);
        LedoSdkLog.i(TAG, "RequestRegister", true, false);
        try {
            final String deviceIdfa = SystemInfoHelper.makeDeviceIdfa();
            device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            device.put(jsonKeyIdfa, deviceIdfa);

            json.put(jsonKeyUserName, userName);
            json.put(jsonKeyPassword, passwordMd5);
            json.put(jsonKeyGameID, jsonValueCurrentGameId);
            json.put(jsonKeyRegistType, registType);
            json.put(jsonKeyDevice, device);
            json.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));

            AsyncHttpsPostTask postTask = new AsyncHttpsPostTask(url, json.toString(), listener);
            postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            Toast.makeText(mRoot, "\u6570\u636e\u5f02\u5e38", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestRegister::" + e.toString(), true, true);
        }
    }

    /**
     * Facebook绑定游客账号
     *
     * @param url      请求地址
     * @param openId   Facebook的openid
     * @param tempUser 游客账号
     * @param listener 返回结果监听
     */
    public void RequestBindByFaceBook(String url, final String openId,
                                      final String tempUser,
                                      final INetTaskListener listener) {
        // The bind body uses the literal "facebook" under jsonKeyPlat. The login requests instead
        // send the resource platform name under jsonKeyPlatform. The openid goes under
        // jsonKeyOpenID.
        JSONObject json = new JSONObject();
        JSONObject device = new JSONObject();
        try {
            device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            json.put(jsonKeyOpenID, openId);
            json.put(jsonKeyGameID, jsonValueCurrentGameId);
            json.put(jsonKeyPlat, "facebook");
            json.put(jsonKeyTempuser, tempUser);
            json.put(jsonKeyDevice, device);
            final String postJsonString = json.toString();
            // 监听返回结果

            AsyncHttpsPostTask postTask = new AsyncHttpsPostTask(url, postJsonString, listener);
            postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG, "RequestBindByFaceBook", true, false);
        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestBindByFaceBook::" + e.toString(), true, true);
        }
    }

    /**
     * Google绑定游客账号
     */
    public void RequestBindByGoogle(String url, final String openId,
                                    final String tempUser,
                                    final INetTaskListener listener) {
        // Mirrors RequestBindByFaceBook with the literal "google" as the platform. The caller's
        // URL, openid and guest account are sent unchanged.
        JSONObject json = new JSONObject();
        JSONObject device = new JSONObject();
        try {
            device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            json.put(jsonKeyOpenID, openId);
            json.put(jsonKeyGameID, jsonValueCurrentGameId);
            json.put(jsonKeyPlat, "google");
            json.put(jsonKeyTempuser, tempUser);
            json.put(jsonKeyDevice, device);
            final String postJsonString = json.toString();
            // 监听返回结果

            AsyncHttpsPostTask postTask = new AsyncHttpsPostTask(url, postJsonString, listener);
            postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG, "RequestBindByGoogle", true, false);
        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestBindByGoogle::" + e.toString(), true, true);
        }
    }

    // 历史登录账号 网络访问

    /**
     * History 历史记录 之前登陆过的账号
     */
    public void RequestHistoryLoginRecord(final String historyUrl, final INetTaskListener listener) {
        // Asks for the accounts tied to this device, using LedoCore.gameID_ and the idfa.
        // LedoCore.GetInstance() is called first and its result is discarded. The catch takes
        // every Exception, not just JSONException.
        LedoSdkLog.i(TAG, "RequestHistoryLoginRecord", true, false);
        JSONObject json = new JSONObject();
        try {
            LedoCore.GetInstance();
            json.put("gameid", LedoCore.gameID_);
            json.put("idfa", SystemInfoHelper.makeDeviceIdfa());
            final String PostJsonString = json.toString();
            AsyncHttpsPostTask postTask = new AsyncHttpsPostTask(historyUrl, PostJsonString, listener);
            postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestHistoryLoginRecord::" + e.toString(), true, true);
        }
    }

    // Challenge - 》token - verifyToken

    /**
     * 账号的第一步
     *
     * @param userName 用户名
     */
    public void RequestChallenge(final String userName, String AccountWhole, final INetTaskListener listener) {
        // First step of an account login: only the user name is posted, to the URL passed as
        // AccountWhole. The listener receives the reply, which ResponseChallenge can read.
        JSONObject json = new JSONObject();
        try {
            json.put(jsonKeyUserName, userName);
            final String PostJsonString = json.toString();
            AsyncHttpsPostTask postTask = new AsyncHttpsPostTask(AccountWhole, PostJsonString, listener);
            postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG, "RequestChallenge", true, false);
        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestChallenge::" + e.toString(), true, true);
        }
    }

    /**
     * 通过第一步获取的挑战码获取token，使用登录URL
     */
    public void RequestTokenByChallenge(final String userName, final String token, final INetTaskListener listener) {
        // Delegates to RequestToken with the login URL from resources. token is forwarded
        // unchanged and becomes the password field.
        LedoSdkLog.i(TAG, "RequestTokenByChallenge", true, false);
        String tokenUrl = jsonValueLoginUrl;

        RequestToken(userName, token, tokenUrl, listener);
    }

    /**
     * 递乐账号的第二步，请求token
     */
    public void RequestToken(final String userName, final String token, String accountWhole, final INetTaskListener listener) {
        // Builds the token request: user name, optional password, game id, device info and
        // channel. It posts to accountWhole.
        LedoSdkLog.i(TAG, "RequestToken", true, false);
        JSONObject json = new JSONObject();
        JSONObject device = new JSONObject();
        try {
            // 加入客户端信息
            device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            json.put(jsonKeyUserName, userName);
            // A null token leaves the password key out altogether. An empty string would still be
            // sent, as an empty password.
            if (!(null == token)) {
                json.put(jsonKeyPassword, token);
            }
            json.put(jsonKeyGameID, jsonValueCurrentGameId);
            json.put(jsonKeyDevice, device);
            json.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));

            final String PostJsonString = json.toString();
            AsyncHttpsPostTask postTask = new AsyncHttpsPostTask(accountWhole, PostJsonString, listener);
            postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestToken::" + e.toString(), true, true);
        }
    }

    /***
     * 第三步 通过token校验身份，token发送前做MD5
     */

    public void RequestVerifytoken(String userId, final String token, String url, final INetTaskListener listener) {
        JSONObject json = new JSONObject();
        JSONObject device = new JSONObject();
        // The token is MD5-hashed before sending. The user id is written under
        // jsonResultKeyUserID, a key loaded for reading replies, so both directions use that name.
        final String tokenEncodeMd5 = MD5.GetMD5Code(token);
        LedoSdkLog.i(TAG, "RequestVerifytoken", true, false);
        try {
            // 装载客户端信息
            device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());
            json.put(jsonResultKeyUserID, userId);
            json.put(jsonKeyToken, tokenEncodeMd5);
            json.put(jsonKeyGameID, jsonValueCurrentGameId);
            json.put(jsonKeyDevice, device);
            json.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));
            final String PostJsonString = json.toString();
            AsyncHttpsPostTask postTask = new AsyncHttpsPostTask(url, PostJsonString, listener);
            postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "4.RequestVerifytoken::" + e.toString(), true, true);
        }
    }

    /**
     * 0.获取挑战
     */

    public String ResponseChallenge(final String result) {

        // Returns the challenge only when the return code is positive. A non-positive code or a
        // JSON failure yields "", which callers check with isEmpty.
        String challenge = "";
        LedoSdkLog.i(TAG, "ResponseChallenge", true, false);
        try {
            JSONObject json = new JSONObject(result);
            String returnCode = json.getString(jsonResultKeyReturnCode);
            XmlManager.GetXmlManager().handleResult(returnCode);
            if (Integer.parseInt(returnCode) > 0) {
                // 获取challenge
                challenge = json.getString(jsonResultKeyChallenge);
            }
        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseChallenge::" + e.toString(), true, true);
        }
        return challenge;
    }

    /**
     * 1.获取token的结果
     *
     * @param result 服务器返回结果
     */

    public void ResponseToken(final String result, final String userName) {
        // All four fields are read in order inside one try. A missing key keeps the values read
        // before it and leaves the rest at "".
        String returnCode = "";
        String userID = "";
        String userToken = "";
        String userType = "";
        LedoSdkLog.i(TAG, "ResponseToken", true, false);
        try {
            JSONObject json = new JSONObject(result);
            returnCode = json.getString(jsonResultKeyReturnCode);
            userID = json.getString(jsonResultKeyUserID);
            userToken = json.getString(jsonResultKeyToken);
            userType = json.getString(jsonResultKeyUserType);
        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseToken::" + e.toString(), true, true);
        }
        // handleResult is called outside the try, so it also receives "" when parsing failed. The
        // parseInt that follows then throws NumberFormatException, because "" is not a number.
        XmlManager.GetXmlManager().handleResult(returnCode);
        // 将用户信息添加

        if (Integer.parseInt(returnCode) > 0) {
            // 普通用户
            if (userType.equals("1")) {
                // Only the literal types "1", "2" and "3" store the account and return the token
                // to the game. Another type with a positive code, for example "5", stores nothing
                // but still records ldlogin_success and page time.
                DataManager.GetDataManager().PutUserInfo(userID, userToken, userName, userType);
                mRoot.ReturnTokenToGameApp(userToken, userID);
            }
            // 微博
            if (userType.equals("2")) {
                DataManager.GetDataManager().PutUserInfo(userID, userToken, userName, userType);
                mRoot.ReturnTokenToGameApp(userToken, userID);
            }
            // QQ
            if (userType.equals("3")) {
                DataManager.GetDataManager().PutUserInfo(userID, userToken, userName, userType);
                mRoot.ReturnTokenToGameApp(userToken, userID);
            }
            RecordEventUtil.ledoSdkRecordEvent("ldlogin_success", true);
            // 统计登录过程的耗时
            StatisticPageTime.getStatisticPageTime().statisticTime(null);
        }

    }

    /**
     * 2.身份校验
     */

    public void ResponseVerifytoken(String value, final String userID, final String userToken, final String userName, final String userType) {

        // Only the return code is read from the reply. The user id, token, name and type all come
        // from the caller's arguments.
        String returnCode = "";
        try {
            JSONObject json = new JSONObject(value);
            returnCode = json.getString(jsonResultKeyReturnCode);
        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "5.RequestVerifytoken::" + e.toString(), true, true);
        }
        if (userType.equals(UserTypeWeibo)) {
        } else if (userType.equals(UserTypeQQ)) {

        }
        // The type is stored in XmlManager's static field before handleResult runs, so it is
        // already set during that call.
        XmlManager.mUsertype = userType;
        XmlManager.GetXmlManager().handleResult(returnCode);

        if (Integer.parseInt(returnCode) > 0) {

            // Success stores the caller's values, records page time, returns the token to the game
            // and records switch_ledo_click, in that order.
            DataManager.GetDataManager().PutUserInfo(userID, userToken, userName, userType);
            // 统计时间
            StatisticPageTime.getStatisticPageTime().statisticTime(null);
            mRoot.ReturnTokenToGameApp(userToken, userID);
            RecordEventUtil.ledoSdkRecordEvent("switch_ledo_click", true);
        }

    }

    /**
     * 3.创建游客帐号
     */

    public void ResponseQuickly(String value) {

        // Reads the result of guest-account creation: return code, user id and token.
        String returnCode = "";
        String userID = "";
        String userToken = "";
        LedoSdkLog.i(TAG, "ResponseQuickly", true, false);
        try {
            JSONObject json = new JSONObject(value);
            returnCode = json.getString(jsonResultKeyReturnCode);
            userID = json.getString(jsonResultKeyUserID);
            userToken = json.getString(jsonResultKeyToken);

        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseQuickly::" + e.toString(), true, true);
        }
        // Success returns early, so handleResult is never called with a positive code here, unlike
        // most response methods.
        if (Integer.parseInt(returnCode) > 0) {
            // The guest name is variableValueLEDO followed by the id. With prefix P and id 1001,
            // the stored name is P1001, and the type is UserTypeTemp.
            DataManager.GetDataManager().PutUserInfo(userID, userToken, variableValueLEDO + userID, UserTypeTemp);
            mRoot.ReturnTokenToGameApp(userToken, userID);
            return;
        }
        // On failure, a PlaceholderFragment is added to the container before handleResult runs, so
        // the default page is already queued when the result is handled.
        mRoot.getFragmentManager().beginTransaction().add(jsonResContainerMain, new MainActivity.PlaceholderFragment())
                .commit();
        XmlManager.GetXmlManager().handleResult(returnCode);

    }

    /**
     * 4.注册账号
     */
    public void ResponseRegister(final String value, final String userName) {

        // Stores the new account as UserTypeNormal under the name the caller registered with, then
        // returns the token to the game.
        String returnCode = "";
        String userID = "";
        String userToken = "";
        LedoSdkLog.i(TAG, "ResponseRegister", true, false);
        try {
            JSONObject json = new JSONObject(value);
            returnCode = json.getString(jsonResultKeyReturnCode);
            userID = json.getString(jsonResultKeyUserID);
            userToken = json.getString(jsonResultKeyToken);
        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseRegister::" + e.toString(), true, true);
        }
        XmlManager.GetXmlManager().handleResult(returnCode);
        if (Integer.parseInt(returnCode) > 0) {
            DataManager.GetDataManager().PutUserInfo(userID, userToken, userName, UserTypeNormal);
            mRoot.ReturnTokenToGameApp(userToken, userID);

        }
    }

    /**
     * 5.邮箱注册
     */
    public void ResponseRegisterByMail(final String result, final String userName) {

        // On success, records register_password_success and page time, then stores the account as
        // UserTypeMail and returns the token to the game.
        String returnCode = "";
        String userID = "";
        String userToken = "";
        LedoSdkLog.i(TAG, "ResponseRegisterByMail", true, false);
        try {
            JSONObject json = new JSONObject(result);
            returnCode = json.getString(jsonResultKeyReturnCode);
            userID = json.getString(jsonResultKeyUserID);
            userToken = json.getString(jsonResultKeyToken);

        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseRegisterByMail::" + e.toString(), true, true);
        }
        XmlManager.GetXmlManager().handleResult(returnCode);
        if (Integer.parseInt(returnCode) > 0) {

            RecordEventUtil.ledoSdkRecordEvent("register_password_success", true);
            // 统计跳转的耗时
            StatisticPageTime.getStatisticPageTime().statisticTime(null);

            DataManager.GetDataManager().PutUserInfo(userID, userToken, userName, UserTypeMail);
            mRoot.ReturnTokenToGameApp(userToken, userID);

        }
    }

    /**
     * 6.电话注册
     */
    public void ResponseRegisterByPhone(final String result, final String userName) {

        // Same steps as the mail handler, but the account is stored with UserTypePhone and no
        // event or page time is recorded.
        String returncode = "";
        String usreID = "";
        String userToken = "";
        LedoSdkLog.i(TAG, "ResponseRegisterByPhone", true, false);
        try {
            JSONObject json = new JSONObject(result);
            returncode = json.getString(jsonResultKeyReturnCode);
            usreID = json.getString(jsonResultKeyUserID);
            userToken = json.getString(jsonResultKeyToken);

        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseRegisterByPhone::" + e.toString(), true, true);
        }
        XmlManager.GetXmlManager().handleResult(returncode);
        if (Integer.parseInt(returncode) > 0) {
            DataManager.GetDataManager().PutUserInfo(usreID, userToken, userName, UserTypePhone);
            mRoot.ReturnTokenToGameApp(userToken, usreID);
        }

    }

    /**
     * 7.取得QQ的openid后请求第三方登录
     */
    public void ResponseRegisterByQQ(String result, final String accessToken, final INetTaskListener listener) {

        // Reads the QQ openid from result, then posts a third-party login to jsonValue3rdLoginUrl
        // with the QQ platform and the caller's access token. An empty or unreadable openid ends
        // the method silently, and listener is never called.
        LedoSdkLog.i(TAG, "ResponseRegisterByQQ", true, false);
        String qqUID = "";
        try {
            JSONObject json = new JSONObject(result);
            qqUID = json.getString(jsonResultKeyOpenID);
        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseRegisterByQQ::" + e.toString(), true, true);
        }
        if (qqUID.isEmpty()) {
            return;
        }

        JSONObject json = new JSONObject();
        JSONObject device = new JSONObject();
        try {

            device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            json.put(jsonKeyOpenID, qqUID);
            json.put(jsonKeyAccessToken, accessToken);
            json.put(jsonKeyGameID, jsonValueCurrentGameId);
            json.put(jsonKeyPlatform, jsonValuePlatformQQ);
            json.put(jsonKeyDevice, device);
            // 渠道
            json.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));
            final String postJsonString = json.toString();

            // 监听返回结果
            AsyncHttpsPostTask postTask = new AsyncHttpsPostTask(jsonValue3rdLoginUrl, postJsonString, listener);
            postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseRegisterByQQ2::" + e.toString(), true, true);
        }
    }

    /**
     * 8.找回密码验证码通过后，用挑战码把游客账号绑定到该账号
     */

    public void ResponseBindUserRetrievePasswordVerifycode(final String challenge, final String email, final String password,
                                                           final String challengePost, final String emailPost, final Tick tick, final IFragment listener) {

        // The first parameter holds the reply to the verify-code request, not a challenge string.
        // Its four fields are read in one try, as in ResponseToken.
        String returnCode = "";
        String userID = "";
        String userToken = "";
        String userType = "";
        try {
            JSONObject json = new JSONObject(challenge);
            returnCode = json.getString(jsonResultKeyReturnCode);
            userID = json.getString(jsonResultKeyUserID);
            userToken = json.getString(jsonResultKeyToken);
            userType = json.getString(jsonResultKeyUserType);
        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseBindUserRetrievePasswordVerifycode::" + e.toString(), true, true);
        }
        XmlManager.GetXmlManager().handleResult(returnCode);
        // Success starts a two-stage chain. The countdown is cancelled, the account is stored, and
        // a challenge is requested; a non-empty challenge then triggers a bind of this device's
        // guest account to email.
        if (Integer.parseInt(returnCode) > 0) {
            // 停止并释放掉 倒计时
            tick.cancel();
            // 将用户信息添加
            DataManager.GetDataManager().PutUserInfo(userID, userToken, email, userType);
            // 挑战
            LedoSdkLog.i(TAG, "ResponseBindUserRetrievePasswordVerifycode", true, false);
            // Computed once and reused as tempUser in every bind attempt, including retries from
            // the confirm dialog.
            final String deviceIdfa = SystemInfoHelper.makeDeviceIdfa();
            // The challenge request goes to challengePost. Its listener parses the reply with
            // ResponseChallenge and, on an interrupt, offers a retry dialog.
            NetTaskManager.GetNetManager().RequestChallenge(email, challengePost, new INetTaskListener() {

                @Override
                public String getResult(String value) {
                    // 处理Challenge请求 返回值
                    final String tempChallenge = NetTaskManager.GetNetManager().ResponseChallenge(value);
                    // 挑战码为空时终止请求
                    if (tempChallenge.isEmpty()) {
                        // An empty challenge closes the dialog and stops the chain. No bind
                        // request is sent.
                        listener.closeDialog();
                        return null;
                    }

                    // 得到成功的挑战之后，发送绑定请求.
                    final String m = MD5.GetMD5Code(password);
                    // The order matters: digest first, challenge second. RequestBindByLedoUser
                    // hashes this string again before sending it.
                    final String newbindpassword = m + tempChallenge;
                    NetTaskManager.GetNetManager().RequestBindByLedoUser(deviceIdfa, email, newbindpassword, emailPost, new INetTaskListener() {

                        @Override
                        public String getResult(String value) {
                            // 返回值后关闭对话
                            listener.closeDialog();
                            // 绑定处理
                            NetTaskManager.GetNetManager().ResponseBindByLedoUser(value, email);
                            return null;
                        }

                        @Override
                        public void onNetInterrupt() {
                            // this is captured so the retry reuses the same listener object, with
                            // the same email, password, challenge and URL.
                            final INetTaskListener retryListener = this;
                            listener.showConfirmDialog(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    NetTaskManager.GetNetManager().RequestBindByLedoUser(deviceIdfa, email, newbindpassword, emailPost, retryListener);
                                }
                            });

                        }

                    });
                    return tempChallenge;
                }

                @Override
                public void onNetInterrupt() {
                    // The retry repeats the challenge request with this same listener, so a
                    // successful retry continues into the bind step as before.
                    final INetTaskListener retryListener = this;
                    listener.showConfirmDialog(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NetTaskManager.GetNetManager().RequestChallenge(email, challengePost, retryListener);
                        }
                    });

                }
            });
        } else {
            // A non-positive code only closes the dialog. The countdown is cancelled only on the
            // success path above.
            listener.closeDialog();
        }

    }

    /**
     * 9.Facebook登录结果
     */

    public void ResponseLoginFromFaceBook(final String email, final String value) {
        // Fields are read in the order code, token, id, type. A missing later key keeps the
        // earlier values.
        String returnCode = "";
        String userID = "";
        String userToken = "";
        String userType = "";
        LedoSdkLog.i(TAG, "ResponseLoginFromFaceBook", true, false);
        try {
            JSONObject json = new JSONObject(value);
            returnCode = json.getString(jsonResultKeyReturnCode);
            userToken = json.getString(jsonResultKeyToken);
            userID = json.getString(jsonResultKeyUserID);
            userType = json.getString(jsonResultKeyUserType);
        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseLoginFromFaceBook::" + e.toString(), true, true);
        }

        // Success stores the account and returns the token without calling handleResult.
        // handleResult runs only in the else branch.
        if (Integer.parseInt(returnCode) > 0) {
            String emailLogin = email;
            Map<String, DataManager.UserInfo> map = DataManager.GetDataManager().GetTokens();
            // Each stored user with a different id and the same name adds one random letter, and
            // the loop then compares the longer name. For example, "a@b" matching entry X becomes
            // "a@bq", and only later entries are checked against "a@bq".
            for (String key : map.keySet()) {
                DataManager.UserInfo user = map.get(key);
                // 不同用户重名时追加随机字母
                if (!userID.equals(user.userUID)) {
                    if (emailLogin.equals(user.userName)) {
                        RandomValue random = new RandomValue();
                        emailLogin += random.getRandomLetter();
                    }
                }
            }
            // 将用户信息添加
            DataManager.GetDataManager().PutUserInfo(userID, userToken, emailLogin, userType);
            mRoot.ReturnTokenToGameApp(userToken, userID);
            return;
        } else {
            XmlManager.GetXmlManager().handleResult(returnCode);
        }

    }

    /**
     * 9.Google登录结果
     */

    public void ResponseLoginFromGoogle(final String email, final String value) {
        String returnCode = "";
        String userID = "";
        String userToken = "";
        String userType = "";
        String emailAddress = email;
        // A null email is replaced by "", so the name comparisons below do not throw and the
        // stored name is empty.
        if (null == emailAddress) {
            emailAddress = "";
        }
        LedoSdkLog.i(TAG, "ResponseLoginFromGoogle", true, false);
        try {
            JSONObject json = new JSONObject(value);
            returnCode = json.getString(jsonResultKeyReturnCode);
            userToken = json.getString(jsonResultKeyToken);
            userID = json.getString(jsonResultKeyUserID);
            userType = json.getString(jsonResultKeyUserType);

        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseLoginFromGoogle::" + e.toString(), true, true);
        }

        // Same success path as the Facebook handler: rename on collision, store, return the token.
        // handleResult runs only when the code is not positive.
        if (Integer.parseInt(returnCode) > 0) {
            String emailLogin = emailAddress;
            Map<String, DataManager.UserInfo> map = DataManager.GetDataManager().GetTokens();
            for (String key : map.keySet()) {
                DataManager.UserInfo user = map.get(key);
                // 不同用户重名时追加随机字母
                if (!userID.equals(user.userUID)) {
                    if (emailLogin.equals(user.userName)) {
                        RandomValue random = new RandomValue();
                        emailLogin += random.getRandomLetter();
                    }
                }
            }
            // 将用户信息添加
            DataManager.GetDataManager().PutUserInfo(userID, userToken, emailLogin, userType);
            mRoot.ReturnTokenToGameApp(userToken, userID);
            return;
        }
        XmlManager.GetXmlManager().handleResult(returnCode);

    }

    /**
     * 10.QQ登录结果，成功后获取QQ昵称
     */

    public void ResponseLoginFromQQ(final String result, final String access_token, final String open_id) {
        // open_id is itself a JSON text. It is parsed for openid and client_id, and both are used
        // in the profile request below.
        String returnCode = "";
        String userID = "";
        String userToken = "";
        String userType = "";
        String openID = "";
        String appid = "";
        LedoSdkLog.i(TAG, "ResponseLoginFromQQ", true, false);
        try {
            JSONObject json = new JSONObject(result);
            JSONObject openIdJson = new JSONObject(open_id);
            returnCode = json.getString(jsonResultKeyReturnCode);
            userToken = json.getString(jsonResultKeyToken);
            userID = json.getString(jsonResultKeyUserID);
            userType = json.getString(jsonResultKeyUserType);
            openID = openIdJson.getString(jsonResultKeyOpenID);

            appid = openIdJson.getString("client_id");
        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseLoginFromQQ::" + e.toString(), true, true);
        }
        // handleResult runs for every code. Only a positive code goes on to fetch the QQ profile.
        XmlManager.GetXmlManager().handleResult(returnCode);
        if (Integer.parseInt(returnCode) > 0) {

            String url = "";
            try {
                // Each query value is URL-encoded before being joined into the QQ user-info
                // request. If encoding fails, url stays "".
                url = "https://graph.qq.com/user/get_user_info?access_token=" + URLEncoder.encode(access_token, "UTF-8")
                        + "&oauth_consumer_key=" + URLEncoder.encode(appid, "UTF-8") + "&openid=" + URLEncoder.encode(openID, "UTF-8") + "&format=json";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "ResponseLoginFromQQ2::" + e.toString(), true, true);
            }
            // Copied into final locals so the anonymous listener below can capture them.
            final String mUserid = userID;
            final String mToken = userToken;
            final String mUsertype = userType;
            AsyncHttpsGetTask uploadTast = new AsyncHttpsGetTask(url, "", new INetTaskListener() {

                // A network interruption is ignored here: no token is returned and no retry is
                // offered.
                @Override
                public void onNetInterrupt() {

                }

                @Override
                public String getResult(String response) {
                    // An empty response ends the callback. The account is then not stored and no
                    // token reaches the game.
                    if (response.isEmpty()) {
                        return null;
                    }
                    String jsonstring = response.substring(response.indexOf("{"), response.indexOf("}") + 1) + ";";
                    String userName = "";
                    try {
                        JSONObject json = new JSONObject(response);

                        String ret = json.getString("ret");
                        // nickname is read only when ret is "0". Otherwise userName stays "", and
                        // the account below is stored with an empty name.
                        if (ret.equals("0")) {
                            userName = json.getString("nickname");
                        }

                        if (Integer.parseInt(ret) == 0) {
                            Map<String, DataManager.UserInfo> map = DataManager.GetDataManager().GetTokens();
                            for (String key : map.keySet()) {
                                DataManager.UserInfo user = map.get(key);
                                // 不同用户重名时追加随机字母
                                if (!mUserid.equals(user.userUID)) {
                                    if (userName.equals(user.userName)) {
                                        RandomValue random = new RandomValue();
                                        userName += random.getRandomLetter();
                                    }
                                }
                            }
                        }
                        // Storing and returning the token run for any numeric ret, as long as the
                        // reply parses as JSON.
                        DataManager.GetDataManager().PutUserInfo(mUserid, mToken, userName, mUsertype);
                        mRoot.ReturnTokenToGameApp(mToken, mUserid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LedoSdkLog.w(TAG, "ResponseLoginFromQQ3::" + e.toString(), true, true);
                    }

                    return null;
                }
            });
            uploadTast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

    }

    /**
     * 10.微博登录结果
     */

    public void ResponseLoginFromWeibo(final String value) {
        // screen_name is read last. A reply without it still yields code, token, id and type, with
        // an empty nickname.
        String returnCode = "";
        String userID = "";
        String userToken = "";
        String userType = "";
        String nickName = "";
        LedoSdkLog.i(TAG, "ResponseLoginFromWeibo", true, false);
        try {
            JSONObject json = new JSONObject(value);
            returnCode = json.getString(jsonResultKeyReturnCode);
            userToken = json.getString(jsonResultKeyToken);
            userID = json.getString(jsonResultKeyUserID);
            userType = json.getString(jsonResultKeyUserType);
            nickName = json.getString("screen_name");
        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseLoginFromWeibo::" + e.toString(), true, true);
        }
        XmlManager.GetXmlManager().handleResult(returnCode);
        if (Integer.parseInt(returnCode) > 0) {
            // Same collision renaming as the other login handlers, applied to the Weibo nickname,
            // before the account is stored with the server's type.
            String usernick = nickName;
            if (Integer.parseInt(returnCode) > 0) {
                Map<String, DataManager.UserInfo> map = DataManager.GetDataManager().GetTokens();
                for (String key : map.keySet()) {
                    DataManager.UserInfo user = map.get(key);
                    // 不同用户重名时追加随机字母
                    if (!userID.equals(user.userUID)) {
                        if (usernick.equals(user.userName)) {
                            RandomValue random = new RandomValue();
                            usernick += random.getRandomLetter();
                        }
                    }
                }
            }
            DataManager.GetDataManager().PutUserInfo(userID, userToken, usernick, userType);
            mRoot.ReturnTokenToGameApp(userToken, userID);

        }

    }

    /**
     * 11.重新发送注册验证码
     */

    public void ResponseResendByRegistercode(final String value) {
        // Only reports the return code through handleResult. No page change happens and nothing is
        // stored.
        LedoSdkLog.i(TAG, "ResponseResendByRegistercode", true, false);
        try {
            JSONObject json = new JSONObject(value);
            String returnCode = json.getString(jsonResultKeyReturnCode);
            XmlManager.GetXmlManager().handleResult(returnCode);
        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseResendByRegistercode::" + e.toString(), true, true);
        }

    }

    /**
     * 12.邮箱确认时，重新发送验证码
     */

    public void ResponseResendByMailBindcode(final String value) {
        // Like the other resend handlers, the code is passed to handleResult and nothing else
        // changes. Here the log line runs only after the code has been parsed.
        try {
            JSONObject json = new JSONObject(value);
            String returnCode = json.getString(jsonResultKeyReturnCode);
            LedoSdkLog.i(TAG, "ResponseResendByMailBindcode", true, false);
            XmlManager.GetXmlManager().handleResult(returnCode);
        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseResendByMailBindcode::" + e.toString(), true, true);
        }

    }

    /**
     * 13.找回密码时重新发送验证码
     */

    public void ResponseResendByRetrievecode(final String value) {
        // Reports the resend result for password retrieval through handleResult. A parse failure
        // is only logged.
        try {
            JSONObject json = new JSONObject(value);
            String returnCode = json.getString(jsonResultKeyReturnCode);
            LedoSdkLog.i(TAG, "ResponseResendByRetrievecode", true, false);
            XmlManager.GetXmlManager().handleResult(returnCode);
        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseResendByRetrievecode::" + e.toString(), true, true);
        }

    }

    /**
     * 找回密码第一步，提交用户名
     */
    public void RequestRetrievePassword(final String userName, String url, final INetTaskListener listener) {
        // lang is added only when LedoCore.setLanguage is non-null. Otherwise the server receives
        // no language key at all.
        JSONObject json = new JSONObject();
        LedoSdkLog.i(TAG, "RequestRetrievePassword", true, false);
        try {
            json.put(jsonKeyUserName, userName);
            if (LedoCore.setLanguage != null) {
                json.put("lang", LedoCore.setLanguage);
            }
            AsyncHttpsPostTask postTask = new AsyncHttpsPostTask(url, json.toString(), listener);
            postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestRetrievePassword::" + e.toString(), true, true);
        }
    }

    /**
     * 14.找回密码第一步的结果，进入验证码界面
     *
     * @param result 服务器返回结果
     */

    public void RetrievePasswordStep2(final String result, final String userName) {

        // On a positive code, shows RetrievePasswordVerifyCode for userName, puts it on the back
        // stack and records page time.
        String returnCode = "";
        try {

            JSONObject json = new JSONObject(result);
            returnCode = json.getString(jsonResultKeyReturnCode);
            LedoSdkLog.i(TAG, "RetrievePasswordStep2", true, false);
            XmlManager.GetXmlManager().handleResult(returnCode);
            if (Integer.parseInt(returnCode) > 0) {
                RetrievePasswordVerifyCode confirm = new RetrievePasswordVerifyCode();
                confirm.setUserName(userName);
                FragmentManager fragmentManager = mRoot.getFragmentManager();
                fragmentManager.beginTransaction().add(jsonResContainerMain, confirm).addToBackStack(null).commit();
                // 统计界面跳转的时间
                StatisticPageTime.getStatisticPageTime().statisticTime(null);
            }

        } catch (JSONException e) {

            e.printStackTrace();
            LedoSdkLog.w(TAG, "RetrievePasswordStep2::" + e.toString(), true, true);
        }
    }

    /**
     * 15.找回密码验证码的结果
     */

    public void ResponseRetrievePasswordVerifycode(String result, final String userName) {

        // A successful code signs the user straight in with the server's user type. It records
        // findcode_success and page time, then stores the account and returns the token to the
        // game.
        String returncode = "";
        String userID = "";
        String userToken = "";
        String userType = "";
        LedoSdkLog.i(TAG, "ResponseRetrievePasswordVerifycode", true, false);
        try {
            JSONObject json = new JSONObject(result);
            returncode = json.getString(jsonResultKeyReturnCode);
            userID = json.getString(jsonResultKeyUserID);
            userToken = json.getString(jsonResultKeyToken);
            userType = json.getString(jsonResultKeyUserType);

        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseRetrievePasswordVerifycode::" + e.toString(), true, true);
        }
        XmlManager.GetXmlManager().handleResult(returncode);
        if (Integer.parseInt(returncode) > 0) {

            RecordEventUtil.ledoSdkRecordEvent("findcode_success", true);
            // 统计跳转的耗时
            StatisticPageTime.getStatisticPageTime().statisticTime(null);

            DataManager.GetDataManager().PutUserInfo(userID, userToken, userName, userType);
            mRoot.ReturnTokenToGameApp(userToken, userID);
        }

    }

    /**
     * 16.修改密码
     */

    public void RetrievePasswordStep3(final String userName, final String code, String passwordString, String url, final INetTaskListener listener) {

        // The new password is hashed before the try and sent under jsonKeyNewpasswd, with the
        // code, game id, device info and channel.
        JSONObject json = new JSONObject();
        JSONObject device = new JSONObject();

        LedoSdkLog.i(TAG, "RetrievePasswordStep3", true, false);
        final String newPwd = MD5.GetMD5Code(passwordString);
        try {
            // 加入设备信息

            device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            json.put(jsonKeyUserName, userName);
            json.put(jsonKeyCode, code);
            json.put(jsonKeyNewpasswd, newPwd);
            json.put(jsonKeyGameID, jsonValueCurrentGameId);
            json.put(jsonKeyDevice, device);
            json.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));

            final String jsonString = json.toString();
            AsyncHttpsPostTask postTask = new AsyncHttpsPostTask(url, jsonString, listener);
            postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RetrievePasswordStep3::" + e.toString(), true, true);
        }
    }

    // 邮箱绑定第一步的结果，进入确认页
    public void ResponseBindByMailStep1(String result, final String email) {
        // Page time is recorded before the confirm page is created, the reverse of the order in
        // the other step handlers.
        String returnCode;
        try {
            JSONObject json = new JSONObject(result);
            returnCode = json.getString(jsonResultKeyReturnCode);
            XmlManager.GetXmlManager().handleResult(returnCode);
            LedoSdkLog.i(TAG, "ResponseBindByMailStep1", true, false);

            if (Integer.parseInt(returnCode) > 0) {
                // 统计时间
                StatisticPageTime.getStatisticPageTime().statisticTime(null);
                BindUserMailConfirm confirm = new BindUserMailConfirm();
                confirm.setMailAddress(email);
                FragmentManager fragmentManager = mRoot.getFragmentManager();
                fragmentManager.beginTransaction().add(jsonResContainerMain, confirm).addToBackStack(null).commit();
            }

        } catch (JSONException e) {

            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseBindByMailStep1::" + e.toString(), true, true);
        }
    }

    // 邮箱绑定第二步的结果，进入设置密码页

    public void ResponseBindByMailStep2(String result, final String email) {
        // On a positive code, opens BindUserMailPassword for email on the back stack. No page time
        // is recorded.
        String returnCode;
        try {
            JSONObject json = new JSONObject(result);
            returnCode = json.getString(jsonResultKeyReturnCode);
            XmlManager.GetXmlManager().handleResult(returnCode);
            LedoSdkLog.i(TAG, "ResponseBindByMailStep2", true, false);
            if (Integer.parseInt(returnCode) > 0) {
                BindUserMailPassword confirm = new BindUserMailPassword();
                confirm.setMailAddress(email);
                FragmentManager fragmentManager = mRoot.getFragmentManager();
                fragmentManager.beginTransaction().add(jsonResContainerMain, confirm).addToBackStack(null).commit();
            }

        } catch (JSONException e) {

            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseBindByMailStep2::" + e.toString(), true, true);
        }

    }

    // 邮箱绑定第三步的结果，保存绑定后的账号
    public void ResponseBindByMailStep3(String result, final String userName) {
        // The getString("tempuserid") result is discarded, so it only checks that the key exists.
        // If it is missing, a JSONException is logged, but code, id and token were already read.
        String returnCode = "";
        String userID = "";
        String userToken = "";
        LedoSdkLog.i(TAG, "ResponseBindByMailStep3", true, false);
        try {
            JSONObject json = new JSONObject(result);
            returnCode = json.getString(jsonResultKeyReturnCode);
            userID = json.getString(jsonResultKeyUserID);
            userToken = json.getString(jsonResultKeyToken);
            json.getString("tempuserid");

        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseBindByMailStep3::" + e.toString(), true, true);
        }

        if (Integer.parseInt(returnCode) > 0) {
            Map<String, DataManager.UserInfo> map = DataManager.GetDataManager().GetTokens();
            for (String key : map.keySet()) {
                DataManager.UserInfo user = map.get(key);
                // Removes any stored entry with the same user id and every guest-type entry. The
                // bound account is then stored as mail type.
                if (userID.equals(user.userUID)) {
                    DataManager.GetDataManager().RemoveUser(key);
                }
                // 删除之前的临时游客账号信息
                if (UserTypeTemp.equals(user.userType)) {
                    DataManager.GetDataManager().RemoveUser(key);
                }

            }
            DataManager.GetDataManager().PutUserInfo(userID, userToken, userName, UserTypeMail);
            // 统计设置密码成功的次数
            RecordEventUtil.ledoSdkRecordEvent("boundpassword_success", true);
        }
        // The game app gets the raw reply whatever the code, after the local store has been
        // updated on success.
        mRoot.ReturnBindResultToGameApp(result);
    }

    /**
     * Reads the bound id, token and type under literal keys. It branches on exact return codes
     * rather than on the sign.
     */
    public void ResponseBindByLedoUser(String result, final String bindEmail) {
        String returnCode = "";
        String bindUserID = "";
        String userToken = "";
        String userType = "";
        try {
            JSONObject json = new JSONObject(result);
            returnCode = json.getString(jsonResultKeyReturnCode);
            bindUserID = json.getString("binduserid");
            userToken = json.getString(jsonResultKeyToken);
            userType = json.getString("usertype");
            json.getString("tempuserid");

        } catch (JSONException e) {
            // 异常处理
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseBindByLedoUser::" + e.toString(), true, true);
        }
        // 绑定成功
        try {
            // 2700 stores the account with PutTempAccount rather than PutUserInfo. It then also
            // reaches the else branch below, so the game app is told as well.
            if (Integer.parseInt(returnCode) == 2700) {
                DataManager.GetDataManager().PutTempAccount(bindUserID, userToken, bindEmail, userType);
                StatisticPageTime.getStatisticPageTime().statisticTime(null);
            }
            // 绑定邮箱失败
            if (Integer.parseInt(returnCode) == -2703 || Integer.parseInt(returnCode) == -2705) {
                // -2703 and -2705 go only to handleResult. Every other code, 2700 included, is
                // passed raw to ReturnBindResultToGameApp.
                XmlManager.GetXmlManager().handleResult(returnCode);
            } else {
                mRoot.ReturnBindResultToGameApp(result);
            }


        } catch (Exception e) {
            // This broad catch also takes the NumberFormatException from parseInt when returnCode
            // is still "".
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseBindByLedoUser2::" + e.toString(), true, true);
        }
    }

    /**
     * Facebook绑定的结果
     */
    public void ResponseBindByFaceBook(String result, final String userName) {
        // The reply carries the id either as binduserid, together with tempuserid, or as userid.
        // has() decides which key is read.
        String returnCode = "";
        String userID = "";
        String userToken = "";
        LedoSdkLog.i(TAG, "ResponseBindByFaceBook", true, false);
        try {
            JSONObject json = new JSONObject(result);
            returnCode = json.getString(jsonResultKeyReturnCode);
            if (json.has("binduserid")) {
                userID = json.getString("binduserid");
                userToken = json.getString(jsonResultKeyToken);
                json.getString("tempuserid");
            } else {
                userID = json.getString("userid");
                userToken = json.getString(jsonResultKeyToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseBindByFaceBook::" + e.toString(), true, true);
        }
        // handleResult is wrapped in a try, so an exception from it cannot stop the store and
        // report steps below.
        try {
            XmlManager.GetXmlManager().handleResult(returnCode);
        } catch (Exception e) {
            // 提示失败时不影响后续处理
        }
        Log.e("ResponseBindByFaceBook", "ResponseBindByFaceBook: ret=" + returnCode);
        // Only 2200 counts as success here. Entries with the same id and all guest entries are
        // removed before the account is stored as UserTypeFacebook.
        if (Integer.parseInt(returnCode) == 2200) {
            Map<String, DataManager.UserInfo> map = DataManager.GetDataManager().GetTokens();
            for (String key : map.keySet()) {
                DataManager.UserInfo user = map.get(key);
                if (userID.equals(user.userUID)) {
                    DataManager.GetDataManager().RemoveUser(key);
                }
                // 删除之前的临时游客账号信息
                if (UserTypeTemp.equals(user.userType)) {
                    DataManager.GetDataManager().RemoveUser(key);
                }
            }
            DataManager.GetDataManager().PutUserInfo(userID, userToken, userName, UserTypeFacebook);
            RecordEventUtil.ledoSdkRecordEvent("bound_facebook_success", true);
        }
        // Runs for every code, so the game receives each bind reply exactly once.
        mRoot.ReturnBindResultToGameApp(result);
    }

    /**
     * Google绑定的结果
     */
    public void ResponseBindByGoogle(String result, String userName) {
        String returnCode = "";
        String userID = "";
        String userToken = "";
        // A null name is replaced by "", and the account is stored with an empty name.
        if (userName == null) {
            userName = "";
        }
        LedoSdkLog.i(TAG, "ResponseBindByGoogle", true, false);
        try {
            JSONObject json = new JSONObject(result);
            returnCode = json.getString(jsonResultKeyReturnCode);
            if (json.has("binduserid")) {
                userID = json.getString("binduserid");
                userToken = json.getString(jsonResultKeyToken);
                json.getString("tempuserid");
            } else {
                userID = json.getString("userid");
                userToken = json.getString(jsonResultKeyToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseBindByGoogle::" + e.toString(), true, true);
        }
        try {
            XmlManager.GetXmlManager().handleResult(returnCode);
        } catch (Exception e) {
            // 提示失败时不影响后续处理
        }
        Log.e("ResponseBindByGoogle", "ResponseBindByGoogle: ret=" + returnCode);
        // Same success handling as the Facebook bind, but the account is stored as UserTypeGoogle
        // and bound_google_success is recorded.
        if (Integer.parseInt(returnCode) == 2200) {
            Map<String, DataManager.UserInfo> map = DataManager.GetDataManager().GetTokens();
            for (String key : map.keySet()) {
                DataManager.UserInfo user = map.get(key);
                if (userID.equals(user.userUID)) {
                    DataManager.GetDataManager().RemoveUser(key);
                }
                // 删除之前的临时游客账号信息
                if (UserTypeTemp.equals(user.userType)) {
                    DataManager.GetDataManager().RemoveUser(key);
                }
            }
            DataManager.GetDataManager().PutUserInfo(userID, userToken, userName, UserTypeGoogle);
            RecordEventUtil.ledoSdkRecordEvent("bound_google_success", true);
        }
        mRoot.ReturnBindResultToGameApp(result);
    }

    /**
     * 微博绑定的结果
     */
    public void ResponseBindByWeibo(String result) {
        // Unlike the other bind handlers, this one removes only entries with the same id and keeps
        // guest entries. It stores the name as variableValueWeibo plus the id and does not report
        // to the game app.
        String returnCode = "";
        String userID = "";
        String userToken = "";
        String userType = "";
        LedoSdkLog.i(TAG, "ResponseBindByWeibo", true, false);
        try {
            JSONObject json = new JSONObject(result);
            returnCode = json.getString(jsonResultKeyReturnCode);
            userID = json.getString(jsonResultKeyUserID);
            userToken = json.getString(jsonResultKeyToken);
            userType = json.getString(jsonResultKeyUserType);
        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseBindByWeibo::" + e.toString(), true, true);
        }
        XmlManager.GetXmlManager().handleResult(returnCode);
        if (Integer.parseInt(returnCode) > 0) {
            Map<String, DataManager.UserInfo> map = DataManager.GetDataManager().GetTokens();
            for (String key : map.keySet()) {
                if (userID.equals(map.get(key).userUID)) {
                    DataManager.GetDataManager().RemoveUser(key);
                }
            }
            DataManager.GetDataManager().PutUserInfo(userID, userToken, variableValueWeibo + userID, userType);
        }
    }

    /**
     * 登陆历史帐号的处理函数,将登陆历史帐号记录加入到管理类中
     */
    public void ResponseHistoryLoginRecord(final String result) {
        // Parses the history reply. A positive code shows a history dialog that has a message
        // handler. Any other code goes straight to LoginQuickly.
        try {
            JSONObject json = new JSONObject(result);
            int ret = Integer.parseInt(json.getString(jsonResultKeyReturnCode));
            if (ret > 0) {
                // 返回值users 内容数量
                final JSONArray jsonUsers = json.getJSONArray("users");
                // The handler is passed to HistoryLoginRecord. Each message it receives uses what
                // to choose the page to open; its Bundle holds selectItem and, for case 2,
                // userName. new Handler() attaches to the calling thread's Looper.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // These two records run for every message, before the switch, even for
                        // unknown what values.
                        RecordEventUtil.ledoSdkRecordEvent("remoteList_option_click", true);
                        StatisticPageTime.getStatisticPageTime().statisticTime(null);
                        Bundle data = msg.getData();
                        // Read from DialogInvoke's static field when the message arrives, so it
                        // refers to the dialog shown by historyLoginUser below.
                        Dialog dialog = DialogInvoke.mHistoryUserDialog;
                        switch (msg.what) {
                            // google
                            case 24:
                                // The container id is looked up again here instead of using
                                // jsonResContainerMain; both resolve container_main.
                                mRoot.getFragmentManager().beginTransaction().add(mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName()),
                                        new MainActivity.PlaceholderFragment()).commit();
                                mRoot.HandleGoogleLoginBtnClicked(null);
                                break;
                            // facebook
                            case 23:
                                mRoot.getFragmentManager().beginTransaction().add(mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName()),
                                        new MainActivity.PlaceholderFragment()).commit();
                                mRoot.HandleFaceBookLoginBtnClicked(null);
                                break;
                            // 快速登录
                            case 4:
                                mRoot.getFragmentManager().beginTransaction().add(mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName()),
                                        new LoginQuickly()).commit();
                                break;
                            // 其他账号
                            case 0:
                                mRoot.getFragmentManager().beginTransaction().add(mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName()),
                                        new MainActivity.PlaceholderFragment()).commit();
                                RecordEventUtil.ledoSdkRecordEvent("remoteList_other_click", true);
                                break;
                            // 指定历史账号登录
                            case 2:
                                String userName = data.getString("userName");
                                mRoot.getFragmentManager().beginTransaction().add(mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName()),
                                        new MainActivity.PlaceholderFragment()).commit();
                                LoginCommon loginCommon = new LoginCommon();
                                // The user name reaches LoginCommon through a static field set
                                // before the commit. The fragment is tagged "LoginCommon" and
                                // stacked over a PlaceholderFragment.
                                LoginCommon.mSpecificUserName = userName;
                                mRoot.getFragmentManager().beginTransaction().add(mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName()),
                                        loginCommon, "LoginCommon").addToBackStack(null).commit();
                                break;
                            default:
                                break;
                        }
                        //取消对话
                        if (dialog != null) {
                            // The dialog is cancelled after the page change has been queued,
                            // whichever case ran.
                            dialog.cancel();
                        }
                        // 获取历史用户点击项
                        int historyUserIndex = data.getInt("selectItem");
                        // Bundle.getInt returns 0 when selectItem is missing, so such a message
                        // acts on the first entry. The users array is parsed again from result
                        // rather than taken from jsonUsers.
                        JSONArray array = null;
                        try {
                            array = new JSONObject(result).getJSONArray("users");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            LedoSdkLog.w(TAG, "ResponseHistoryLoginRecord1::" + e1.toString(), true, true);
                        }
                        // Stops when the index equals the array length or is 4 or more. With 3
                        // users, index 3 returns. With 6 users, indexes 4 and 5 return, so at most
                        // the first four entries are ever stored.
                        if (historyUserIndex == array.length() || (historyUserIndex >= 4))
                            return;
                        String userid = null, username = null, usertype = null;
                        try {
                            JSONObject jsonHistory = array.getJSONObject(historyUserIndex);
                            userid = jsonHistory.getString("userid");
                            username = jsonHistory.getString("username");
                            usertype = jsonHistory.getString("usertype");
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                            LedoSdkLog.w(TAG, "ResponseHistoryLoginRecord2::" + e2.toString(), true, true);
                        }
                        DataManager dataManager = DataManager.GetDataManager();
                        try {
                            for (String key : dataManager.GetTokens().keySet()) {
                                DataManager.UserInfo user = dataManager.GetTokens().get(key);
                                // Existing entries for the same id are removed, so the stored
                                // record is replaced rather than duplicated.
                                if (userid.equals(user.userUID)) {
                                    dataManager.RemoveUser(key);
                                }
                            }
                            // Guest entries get the prefixed name instead of the server's
                            // username. For example, prefix P and id 7 give P7.
                            if (usertype.equals(UserTypeTemp)) {
                                username = variableValueLEDO + userid;
                            }

                            if (usertype.equals(UserTypeFacebook)) {

                                String usernick = "Facebook" + userid;
                                // Math.random() lies in [0, 1), so (int)(Math.random() + 100) is
                                // always 100, and the token stored for each history account is the
                                // string "100". Facebook and Google accounts are named with the
                                // platform word followed by the id.
                                dataManager.PutUserInfo(userid, String.valueOf((int) (Math.random() + 100)), usernick, usertype);
                            } else if (usertype.equals(UserTypeGoogle)) {

                                String usernick = "Google" + userid;
                                dataManager.PutUserInfo(userid, String.valueOf((int) (Math.random() + 100)), usernick, usertype);
                            } else {
                                // Other types keep the username from the record, or the prefixed
                                // guest name set above.
                                dataManager.PutUserInfo(userid, String.valueOf((int) (Math.random() + 100)), username, usertype);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LedoSdkLog.w(TAG, "ResponseHistoryLoginRecord3::" + e.toString(), true, true);
                        }
                    }

                };
                // 加入历史登录界面
                HistoryLoginRecord fragment = new HistoryLoginRecord(mRoot, jsonUsers, handler);

                // 通过对话框显示
                DialogInvoke.historyLoginUser(mRoot, fragment);
            }
            // 没有历史记录的用户
            else {
                // commit throws IllegalStateException once the activity has saved its state. The
                // catch retries with commitAllowingStateLoss, which accepts that the change may be
                // lost if the state is restored.
                try {
                    mRoot.getFragmentManager().beginTransaction().add(mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName()),
                            new LoginQuickly()).commit();
                } catch (Exception e) {
                    // 提交失败时改用 commitAllowingStateLoss
                    mRoot.getFragmentManager().beginTransaction().add(mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName()),
                            new LoginQuickly()).commitAllowingStateLoss();

                    e.printStackTrace();
                    LedoSdkLog.w(TAG, "ResponseHistoryLoginRecord4::" + e.toString(), true, true);
                }
            }

        } catch (Exception e) {
            // 异常处理
            e.printStackTrace();
            // Catches a reply that is not JSON, a non-numeric code or a missing users array. In
            // those cases no page or dialog is shown.
            LedoSdkLog.w(TAG, "ResponseHistoryLoginRecord5::" + e.toString(), true, true);
        }
    }

}
