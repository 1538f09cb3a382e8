/*
 * Entry point a game calls to drive the SDK. It is a singleton built once with the game id, and
 * its constructor sets up information gathering, the event database and the log file. Each user
 * action (login, logout, the pay variants, bind, Facebook invite and messenger, float-window
 * pages) stores the caller's listener, packs a command string and its arguments into an Intent for
 * MainActivity, and starts it. The static isLogin_ flag lets only one such request through at a
 * time: each launcher returns at once while the flag is false and clears it before launching, and
 * nothing in this class sets it back to true. Results come back through onFinishSDKWork, which
 * picks a listener by the keys present in the returned bundle.
 */
package com.zalneto.androidClient.Interface;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;

import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.fcm.push.FcmPush;
import com.zalneto.androidClient.floatwindow.FloatService;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.SharePostTask;
import com.zalneto.androidClient.loggather.LogRecord;
import com.zalneto.androidClient.manager.DataManager;
import com.zalneto.androidClient.sdkevent.DBHelper;
import com.zalneto.androidClient.sdkevent.DataBaseUtil;
import com.zalneto.androidClient.sdkevent.GetInformation;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.UserDefinedMessage;

// Ledo SDK core class
public class LedoCore {

    /**
     * Does no setup and always returns true; the real setup runs in the constructor through
     * CreateInstance.
     */
    public boolean Initialize(Activity activity){
        return true;
    }

    private static LedoCore instance_;

    /**
     * Static connection from the latest accepted openFloatWindow call. removeFloatWindow unbinds
     * whatever is stored here.
     */
    static ServiceConnection conn_;

    private static String TAG = "LedoCore";
    public static Activity gameActivity;
    /**
     * Static, although the constructor writes it through this. It stays "0" until an instance is
     * built and is copied into every launch Intent as the gameid extra.
     */
    public static String gameID_ = "0";
    /**
     * Shared gate for all launching methods: true means a new SDK screen request may start. Share,
     * openFloatWindow and the push setup methods ignore it.
     */
    public static boolean isLogin_ = true;

    /**
     * Overwritten by every Login call that gets past the gate.
     */
    public static boolean isCrashListener_ = true;

    public static String mobilesdk_App_Id = "";
    public static String setLanguage = "";
    public static String gcmSenderID = "";
    public static String gcmPushpicture = "";

    /**
     * True when no float-window binding is active. openFloatWindow clears it before binding, and
     * removeFloatWindow sets it back only after unbindService returns normally.
     */
    public static boolean isLoginFloat_ = true;
    /**
     * Copied from the last accepted Login call and sent as the isAutoLogin extra.
     */
    public static boolean isAutoLogin_ = false;

    /**
     * Each launcher overwrites only its own slot, and slots are never cleared, so onFinishSDKWork
     * can hand a result to a listener left over from an earlier request.
     */
    LedoOnLoginListener loginListener_ = null;
    LedoOnLogoutListener logoutListener_ = null;
    LedoOnPayListener payListener_ = null;
    LedoOnBindListener bindListener_ = null;
    LedoOnFbMessengerListener messengerListener_ = null;
    LedoOnFbInviteListener inviteListener_ = null;
    LedoShareListener mShareListener_ = null;
    LedoBbsListener mLedoBbsListener_ = null;

    /**
     * Set when the float service connects; it stays null until then and is not cleared on
     * disconnect.
     */
    FloatService.MyBinder myBinder;

    // constants
    public static final String commandKey = "command";
    /**
     * Command names go under commandKey in the Intent. The login and logout strings are also the
     * result-bundle keys that onFinishSDKWork checks.
     */
    public static final String commandValueLogin = "login";
    public static final String commandValueLogout = "logout";
    public static final String commandValuePay = "pay";
    public static final String commandValueCardPay = "CardPay";
    public static final String commandValueBankCardPay = "BankCard";
    public static final String commandValueBlueSmsPay = "blueSms";
    public static final String commandValueLinePay = "linePay";
    public static final String commandValueBind = "bind";
    public static final String commandValueFbInviteFriends = "facebookInviteFriends";
    public static final String commandValueFbSendMessenger = "facebookSendMessenger";
    public static final String commandValueFbFanction = "facebookFanction";
    public static final String commandValueShare = "share";
    public static final String commandValueBbs = "bbs";
    public static final String commandValueBindSucceedLogin = "bindFailLogin";
    public static final String intentKeyAmount = "amount";
    public static final String intentKeyPurchaseId = "purchaseId";
    public static final String intentKeyUserid = "userid";
    public static final String intentKeyToken = "token";
    public static final String intentKeyLoginState = "isFirstLogin";
    public static final String intentKeyShareGameLink = "shareGameLink";
    public static final String intentKeyShareGameName = "shareGameName";
    public static final String intentKeyGameInviteUrl = "inviteUrl";
    public static final String intentKeyGameId = "gameid";
    public static final String intentKeyGameorder = "gameorder";
    public static final String intentKeyCurrency = "currency";
    public static final String intentKeyPropsName = "PurchaseName";
    public static final String intentKeyCommodity = "commodity";
    public static final String intentKeyCommodityBody = "commodityBody";
    public static final String intentKeyExt = "ext";
    public static final String intentKeyLogout = "logout";
    public static final String intentKeyBluePayPrice = "BluePayPrice";
    public static final String intentKeySMSId = "sisId";
    public static final String intentKeyGameScheme = "gameScheme";
    public static final String intentKeyIsAutoLogin = "isAutoLogin";
    public static final String intentKeyState = "gameState";
    /**
     * Static and written by every constructor call, so it is shared by all instances.
     */
    public static boolean isMainLand_ = false;
    /**
     * The first accepted Login sends true, then Login clears it, so later calls send false.
     */
    boolean isFirstLogin_ = true;


    /**
     * Parses the last stored user type string from DataManager. Any exception, such as a
     * non-numeric or null string, is logged and the method returns 0; a stored "2" returns 2.
     */
    public int GetUserType() {
        LedoSdkLog.i(TAG, "GetUserType", true, false);
        int type = 0;
        try {
            type = Integer.parseInt(DataManager.GetDataManager().GetLastUserType());
        } catch (Exception e) {
            LedoSdkLog.i(TAG, "GetUserType Exception", true, false);
        }
        return type;
    }


    public LedoCore(String gameID, Context context, boolean isMainLand) {
        // Writes the static field, so this value reaches every later Intent, whatever instance
        // sends it.
        this.gameID_ = gameID;
        isMainLand_ = isMainLand;
        //初始化信息采集
        GetInformation.createGetInformation(context);
        //create db
        DBHelper.createDBHelper(context);
        // Runs after createDBHelper so the database is opened once the helper for this context
        // exists.
        DataBaseUtil.createSQLitDatabase();
        UserDefinedMessage.getUserDefinedMessage();
        //创建日志file
        LogRecord.CreateLogRecord(context.getApplicationContext());
        // Creates the file on the record made just above from the application context.
        LogRecord.GetLogRecord().CreateFile();
    }

    public static LedoCore GetInstance() {
        return instance_;
    }


    /**
     * Only the first call builds the instance; later calls keep the first game id, context and
     * region flag. After RemoveInstance the next call builds a new one.
     */
    public static void CreateInstance(String gameID, Context context, boolean isMainLand) {
        if (instance_ == null) {
            instance_ = new LedoCore(gameID, context, isMainLand);
        }
    }

    /**
     * Drops only the reference. Static state such as isLogin_, gameID_, conn_ and isLoginFloat_
     * keeps its values for the next instance.
     */
    public static void RemoveInstance() {
        instance_ = null;
    }


    // Login with listener
    public void Login(Activity activity, Boolean isCrashListener, Boolean isAutoLogin, LedoOnLoginListener listener) {
        // While a request is pending, login is dropped with no callback to the listener.
        if (!isLogin_)
            return;

        isLogin_ = false;
        loginListener_ = listener;
        isAutoLogin_ = isAutoLogin;

        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValueLogin);
        // Reads isFirstLogin_ before it is cleared below, so only the first accepted login carries
        // true.
        intent.putExtra(intentKeyLoginState, isFirstLogin_);
        intent.putExtra(intentKeyGameId, gameID_);
        intent.putExtra(intentKeyIsAutoLogin, isAutoLogin_);
        activity.startActivity(intent);
        // Records the init event only for logins that got past the gate.
        RecordEventUtil.ledoSdkRecordEvent("init", true);
        isCrashListener_ = isCrashListener;
        isFirstLogin_ = false;
        LedoSdkLog.i(TAG, "Login", true, false);
    }

    // Logout with listener
    public void LogOut(Activity activity, LedoOnLogoutListener listener) {
        // Same gate as Login; a blocked logout gives no callback.
        if (!isLogin_)
            return;

        isLogin_ = false;
        logoutListener_ = listener;

        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValueLogout);
        // The logout extra carries its own key string as its value.
        intent.putExtra(intentKeyLogout, intentKeyLogout);
        intent.putExtra(intentKeyGameId, gameID_);
        activity.startActivity(intent);
        LedoSdkLog.i(TAG, "LogOut", true, false);
    }

    /**
     * Does nothing, not even logging, unless both listeners are non-null. While isLoginFloat_ is
     * false further calls are ignored, so the first pair of listeners stays in place until
     * removeFloatWindow succeeds.
     */
    public void openFloatWindow(Activity activity, LedoBbsListener bbsListener, LedoShareListener shareListener) {
        if (bbsListener != null && shareListener != null) {
            try {
                if (isLoginFloat_) {
                    isLoginFloat_ = false;
                    mShareListener_ = shareListener;
                    mLedoBbsListener_ = bbsListener;
                    conn_ = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            // 当Service和activity链接上
                            LedoSdkLog.i(TAG, "--Service Connected--", true, false);
                            myBinder = (FloatService.MyBinder)service;
                            // The returned service is not kept; only the binder is stored.
                            myBinder.getService();
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            // 当Service和activity断开连接
                            LedoSdkLog.i(TAG, "--Service Disconnected--", true, false);
                        }
                    };
                    //设置一下参数
                    FloatService.setValue(activity);
                    //bindService需要一个绑定目标——设置intent参数
                    Intent bindIntent = new Intent(activity, FloatService.class);
                    // BIND_AUTO_CREATE starts the service if it is not already running; connection
                    // callbacks then arrive through conn_.
                    activity.bindService(bindIntent, conn_, Context.BIND_AUTO_CREATE);

                }
            } catch (Exception e) {
                LedoSdkLog.i(TAG, "openFloatWindow::Exception::"+e.toString(), true, true);
            }
            LedoSdkLog.i(TAG, "openFloatWindow", true, false);
        }
    }

    /**
     * Unbinds the connection stored by openFloatWindow. If unbindService throws, the warning is
     * logged and isLoginFloat_ keeps its value, so openFloatWindow still refuses new bindings.
     */
    public void removeFloatWindow(Activity activity) {
        try {
            activity.unbindService(conn_);
            isLoginFloat_ = true;
        } catch (Exception e) {
            LedoSdkLog.w(TAG, "removeFloatWindow::Exception::"+e.toString(), true, true);
        }
        LedoSdkLog.i(TAG, "removeFloatWindow", true, false);
    }


    // Send pay info. with listener
    public void pay(Activity activity, String gameorder, String ext, String purchaseId, LedoOnPayListener listener) {
        // All pay variants share payListener_, so whichever was accepted last gets the PayResult
        // bundle.
        if (!isLogin_)
            return;

        isLogin_ = false;
        payListener_ = listener;

        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValuePay);
        intent.putExtra(intentKeyGameId, gameID_);
        intent.putExtra(intentKeyGameorder, gameorder);
        intent.putExtra(intentKeyExt, ext);
        intent.putExtra(intentKeyPurchaseId, purchaseId);
        activity.startActivity(intent);
        LedoSdkLog.i(TAG, "pay", true, false);
    }

    // Card pay with listener
    public void CashCardPay(Activity activity, String gameorder, String prodname, String amount,
                            String currency, String ext, String gameState, LedoOnPayListener listener) {
        // Unlike the other card flows, this one puts the price under the amount key and adds the
        // gameState extra.
        if (!isLogin_)
            return;

        isLogin_ = false;
        payListener_ = listener;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValueCardPay);
        intent.putExtra(intentKeyGameId, gameID_);
        intent.putExtra(intentKeyGameorder, gameorder);
        intent.putExtra(intentKeyPropsName, prodname);
        intent.putExtra(intentKeyCurrency, currency);
        intent.putExtra(intentKeyAmount, amount);
        intent.putExtra(intentKeyExt, ext);
        intent.putExtra(intentKeyState, gameState);
        activity.startActivity(intent);
        LedoSdkLog.i(TAG, "CashCardPay", true, false);
    }

    // bank card pay with listener
    public void BankCardPay(Activity activity, String gameorder, String amount, String prodname,
                            String currency, String ext, LedoOnPayListener listener) {
        // The parameter order here is amount then prodname, the reverse of CashCardPay, and the
        // amount travels under the BluePayPrice key.
        if (!isLogin_)
            return;

        isLogin_ = false;
        payListener_ = listener;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValueBankCardPay);
        intent.putExtra(intentKeyGameId, gameID_);
        intent.putExtra(intentKeyGameorder, gameorder);
        intent.putExtra(intentKeyPropsName, prodname);
        intent.putExtra(intentKeyCurrency, currency);
        intent.putExtra(intentKeyBluePayPrice, amount);
        intent.putExtra(intentKeyExt, ext);
        activity.startActivity(intent);
        LedoSdkLog.i(TAG, "BankCardPay", true, false);
    }

    // BluePayChannel pay with listener
    public void BluePaySMS(Activity activity, String gameorder, String amount, int smsId, String prodname,
                           String currency, String ext, LedoOnPayListener listener) {
        if (!isLogin_)
            return;

        isLogin_ = false;
        payListener_ = listener;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValueBlueSmsPay);
        intent.putExtra(intentKeyGameId, gameID_);
        intent.putExtra(intentKeyGameorder, gameorder);
        intent.putExtra(intentKeyBluePayPrice, amount);
        // The SMS id is put as an int extra under the sisId key, not as a string.
        intent.putExtra(intentKeySMSId, smsId);
        intent.putExtra(intentKeyPropsName, prodname);
        intent.putExtra(intentKeyCurrency, currency);
        intent.putExtra(intentKeyExt, ext);
        activity.startActivity(intent);
        LedoSdkLog.i(TAG, "BluePaySMS", true, false);
    }

    // LinePayChannel pay with listener
    public void LinePay(Activity activity, String gameorder, String amount, String prodname, String currency,
                        String ext, String gameScheme, LedoOnPayListener listener) {
        // Same extras as BluePaySMS without the SMS id, plus gameScheme, which only this method
        // sends.
        if (!isLogin_)
            return;

        isLogin_ = false;
        payListener_ = listener;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValueLinePay);
        intent.putExtra(intentKeyGameId, gameID_);
        intent.putExtra(intentKeyGameorder, gameorder);
        intent.putExtra(intentKeyBluePayPrice, amount);
        intent.putExtra(intentKeyPropsName, prodname);
        intent.putExtra(intentKeyCurrency, currency);
        intent.putExtra(intentKeyExt, ext);

        intent.putExtra(intentKeyGameScheme, gameScheme);
        activity.startActivity(intent);
        LedoSdkLog.i(TAG, "LinePay", true, false);
    }


    // bind user
    public void bindUser(Activity activity, LedoOnBindListener listener) {
        // Sends only the command and game id; the result is delivered when the bundle holds the
        // BindResult key.
        if (!isLogin_)
            return;

        isLogin_ = false;
        bindListener_ = listener;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValueBind);
        intent.putExtra(intentKeyGameId, gameID_);
        activity.startActivity(intent);
        LedoSdkLog.i(TAG, "bindUser", true, false);
    }

    /**
     * Stores the listener in the logout slot, replacing any listener set by LogOut, so it receives
     * whatever result bundle carries the logout key.
     */
    public void bindUserSucceed(Activity activity, LedoOnLogoutListener listener) {
        if (!isLogin_)
            return;

        isLogin_ = false;

        logoutListener_ = listener;

        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValueBindSucceedLogin);
        intent.putExtra(intentKeyGameId, gameID_);
        activity.startActivity(intent);
        LedoSdkLog.i(TAG, "bindUserSucceed", true, false);
    }


    // facebook invite
    public void facebookInvite(Activity activity, String invite, LedoOnFbInviteListener listener) {
        // The invite string goes under the inviteUrl extra; the result comes back under the
        // FbInvite key.
        if (!isLogin_)
            return;

        isLogin_ = false;
        inviteListener_ = listener;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValueFbInviteFriends);
        intent.putExtra(intentKeyGameId, gameID_);
        intent.putExtra(intentKeyGameInviteUrl, invite);
        activity.startActivity(intent);
        LedoSdkLog.i(TAG, "facebookInvite", true, false);
    }

    // facebook Messenger
    public void facebookMessenger(Activity activity, String shareGameLink, LedoOnFbMessengerListener listener) {
        // The link goes under the shareGameLink extra; the result comes back under the FbMessenger
        // key.
        if (!isLogin_)
            return;

        isLogin_ = false;
        messengerListener_ = listener;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValueFbSendMessenger);
        intent.putExtra(intentKeyGameId, gameID_);
        intent.putExtra(intentKeyShareGameLink, shareGameLink);
        activity.startActivity(intent);
        LedoSdkLog.i(TAG, "facebookMessenger", true, false);
    }

    //share
    public void Share(Activity ac, String gameUrl, int type, int score, String packID,
                      String gameName, String gameText, Bitmap bitmap) {

        // Not gated by isLogin_ and sets no listener. type 1 goes to ShareWX; any other value,
        // such as 0 or 2, goes to ShareFriends.
        SharePostTask shareManager = SharePostTask.GetSharePostTask(ac);

        if (type == 1) {
            shareManager.ShareWX(gameUrl, score, packID, gameName, gameText, bitmap);
        } else {
            shareManager.ShareFriends(gameUrl, score, packID, gameName, gameText, bitmap);
        }
        LedoSdkLog.i(TAG, "Share", true, false);
    }

    /**
     * The caller's type string becomes the command value directly. No game id or listener is
     * attached and nothing is logged.
     */
    public void floatWindowPage(Activity activity, String type) {
        if (!isLogin_)
            return;

        isLogin_ = false;

        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, type);
        activity.startActivity(intent);

    }


    /**
     * Checks keys in a fixed order and hands the bundle to the first key whose listener is set,
     * then returns. If a key matches but its listener is null, checking moves on to the next key.
     * For example, a bundle holding both login and PayResult with a login listener set goes only
     * to onLoginResult. Listeners are not cleared and isLogin_ is not reset here. The closing log
     * line runs only when no return was taken.
     */
    public void onFinishSDKWork(Bundle bundle) {
        if (bundle == null)
            return;

        if (bundle.containsKey(LedoCore.commandValueLogin)) {
            if (loginListener_ != null) {
                loginListener_.onLoginResult(bundle);
                return;
            }
        }
        if (bundle.containsKey(LedoCore.commandValueLogout)) {
            if (logoutListener_ != null) {
                logoutListener_.onLogoutResult(bundle);
                return;
            }
        }
        if (bundle.containsKey(Commands.bundleKeyPay)) {
            if (payListener_ != null) {
                payListener_.onPayResult(bundle);
                return;
            }
        }
        // This branch does not return, so a bundle holding both BindResult and FbInvite reaches
        // the bind listener and then the invite listener.
        if (bundle.containsKey(Commands.bundleKeyBind)) {
            if (bindListener_ != null) {
                bindListener_.onBindResult(bundle);
            }
        }
        if (bundle.containsKey(Commands.bundleKeyInvite)) {
            if (inviteListener_ != null) {
                inviteListener_.onInviteResult(bundle);
                return;
            }
        }
        if (bundle.containsKey(Commands.bundleKeyMessenger)) {
            if (messengerListener_ != null) {
                messengerListener_.onMessengerResult(bundle);
                return;
            }
        }

        if (bundle.containsKey(Commands.bundleKeyIsShare)) {
            if (mShareListener_ != null) {
                mShareListener_.onShareResult(bundle);
                return;
            }
        }

        if (bundle.containsKey(Commands.bundleKeyBBs)) {
            if (mLedoBbsListener_ != null) {
                mLedoBbsListener_.onBbsResult(bundle);
                return;
            }
        }
        LedoSdkLog.i(TAG, "onFinishSDKWork", true, false);
    }

    /**
     * Only stores the value in a static field; nothing here applies it.
     */
    public void setLanguage(String language) {
        setLanguage = language;
    }

    public void openFcmPush(Activity gameActivity, String mobilesdkAppId) {
        // Both values land in static fields, and FcmPush.init reads them back through those same
        // fields.
        this.gameActivity = gameActivity;
        this.mobilesdk_App_Id = mobilesdkAppId;
        // fcm init
        FcmPush.init(this.gameActivity, this.mobilesdk_App_Id);
    }

    /**
     * Only records the three values in static fields; unlike openFcmPush, it starts nothing.
     */
    public void openGcmPush(String senderid, Activity gameActivity, String pushpicture) {
        this.gcmSenderID = senderid;
        this.gameActivity = gameActivity;
        this.gcmPushpicture = pushpicture;

    }


}
