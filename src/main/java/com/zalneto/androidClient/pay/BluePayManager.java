/*
 * Drives the game client's BluePay purchases. Each bluePay* entry shows a loading dialog, passes a
 * READ_PHONE_STATE permission gate, then asks the payment server for a platform order number
 * through NetTaskManager. The gate keeps the pending callback in a static field, so
 * onRequestPermissionsResult can resume it once the user grants the permission; the host activity
 * must forward that result. OrderQuery posts an amount and channel to the Pay_url resource, while
 * blueOrderQuery posts a product id to Pay_blue_url and also gets back amount, currency and game
 * order. Results reach callers through ReturnOrder, and failures go to the game through the
 * network manager's mRoot.
 */
package com.zalneto.androidClient.pay;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalneto.androidClient.helper.DialogInvoke;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.loggather.LogRecord;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.manager.XmlManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;

import org.json.JSONObject;

public class BluePayManager {
    /**
     * GetInstance builds this only while it is null, so an activity passed to GetInstance later is
     * ignored until RemoveInstance clears it.
     */
    private static BluePayManager mInstance;
    private static String TAG = "BluePayManager";
    /**
     * Holds the callback between initBluePay and a later permission result. Each initBluePay call
     * overwrites it, so only the latest pending request resumes.
     */
    private static invokeBluePayinit tempPayinitInstance;
    /**
     * Static, so every constructor call replaces it and all instance methods use it for resources,
     * permissions and toasts.
     */
    private static Activity mActivity;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the request
     * made in initBluePay.
     */
    protected static final int REQUEST_CODE_ASK_CALL_PHONE = 100026;

    /**
     * Continuation run once the phone-state permission is in place; initBlueSDK, its only caller
     * here, passes an empty string.
     */
    public interface invokeBluePayinit {
        String getResult(String results);
    }

    public BluePayManager(Activity activity) {
        mActivity = activity;
    }

    public static BluePayManager GetInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new BluePayManager(activity);
        }
        return mInstance;
    }

    public static void RemoveInstance() {
        mInstance = null;
    }

    /**
     * If the permission is already granted, the callback runs synchronously inside this call.
     * Otherwise only the system prompt is shown and the callback waits in tempPayinitInstance. If
     * the user denies, nothing in this class runs it.
     */
    public void initBluePay(invokeBluePayinit bp) {
        tempPayinitInstance = bp;
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            initBlueSDK(bp);
        else
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_ASK_CALL_PHONE);
    }

    /**
     * The host activity must call this from its own permission result handler, since nothing else
     * here resumes the stored callback.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_CALL_PHONE) {
            // permissions and grantResults are parallel arrays, so index i pairs a permission name
            // with its outcome.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                // Resumes the stored callback. A result carrying any other request code skips the
                // whole loop.
                if (permission.equals(Manifest.permission.READ_PHONE_STATE) && grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    initBlueSDK(tempPayinitInstance);
                if (permission.equals(Manifest.permission.SEND_SMS)) {
                    int result = grantResults[i];
                }
            }
        }
    }

    //初始化BlueSdk
    private void initBlueSDK(invokeBluePayinit bp) {
        // Runs the continuation at once with an empty string; no other setup happens here.
        bp.getResult("");
    }

    public void OrderQuery(final String mGameOrder,
                           final String mExt,
                           final String mAmount,
                           final String mCurrency,
                           final String channel,
                           final ReturnOrder rd) {
        // getIdentifier returns 0 when the app has no string named Pay_url, and getString then
        // throws Resources.NotFoundException, so the host app must define that resource.
        String url_pay = mActivity.getResources().getString(
                mActivity.getResources().getIdentifier("Pay_url", "string", mActivity.getPackageName()));
        NetTaskManager.GetNetManager().RequestPay(url_pay, mGameOrder, mExt, mAmount, mCurrency, channel
                , new INetTaskListener() {
                    @Override
                    public String getResult(String str) {
                        // With these empty defaults, a response that lacks ret or is not valid
                        // JSON falls to the final else branch and is reported as "ret :".
                        String platOrder = "";
                        String ret = "";
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            ret = jsonObject.getString("ret");
                            platOrder = jsonObject.getString("platorder");
                        } catch (Exception e) {
                            e.printStackTrace();
                            LedoSdkLog.w(TAG, e.toString(), true, true);
                        }
                        // Example: {"ret":"0","platorder":"P1"} gives rd.getOrder("P1", null,
                        // null, null). If ret is "0" but platorder is absent, getString throws
                        // after ret is set, so the callback still runs with an empty order.
                        if (ret.equals("0")) {
                            rd.getOrder(platOrder, null, null, null);

                            // this is the anonymous listener, so the listener's identity string is
                            // what gets written to the log record.
                            LogRecord.GetLogRecord().WriterLog(this.toString() + " platorder: " + platOrder);
                            LedoSdkLog.i(TAG, "OrderQuery::platorder=" + platOrder, true, true);
                        } else if (ret.equals("109")) {
                            XmlManager.GetXmlManager().handleResult(ret);
                            DialogInvoke.closeLoadingDialog();
                        } else {
                            NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("ret :" + ret);
                            LedoSdkLog.i(TAG, "OrderQuery fail", true, true);
                        }
                        return null;
                    }

                    @Override
                    public void onNetInterrupt() {
                        // Reissues the identical request with this same listener, so the response
                        // to the retry is handled by getResult above.
                        NetTaskManager.GetNetManager().RequestPay(url_pay, mGameOrder, mExt, mAmount, mCurrency, channel
                                , this);
                    }
                });
    }

    public void blueOrderQuery(final String productId, final String ext, final String gameOrder,
                               final String currency, final ReturnOrder rd) {
        // Same resource lookup and failure behaviour as OrderQuery, but for the Pay_blue_url
        // string.
        String url_pay = mActivity.getResources().getString(
                mActivity.getResources().getIdentifier("Pay_blue_url", "string", mActivity.getPackageName()));
        NetTaskManager.GetNetManager().RequestBluePay(url_pay, gameOrder, ext, currency, productId
                , new INetTaskListener() {
                    @Override
                    public String getResult(String str) {
                        String platOrder = "";
                        String ret = "";
                        String real_amount = "";
                        // These locals shadow the method's currency and gameOrder parameters
                        // inside getResult; onNetInterrupt below still sees the parameters.
                        String currency = "";
                        String gameOrder = "";
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            ret = jsonObject.getString("ret");
                            platOrder = jsonObject.getString("platorder");
                            real_amount = jsonObject.getString("real_amount");//填写到realAmount
                            currency = jsonObject.getString("currency");//填写到gameAmount
                            gameOrder = jsonObject.getString("gameorder");//填写到游戏订单
                        } catch (Exception e) {
                            // a partial result never passes on the currency
                            currency = "";
                            e.printStackTrace();
                            Toast.makeText(mActivity, "获取订单号错误", Toast.LENGTH_LONG).show();
                            // ret holds whatever was parsed before the failure, possibly empty.
                            // Unless it is "0", the else branch below reports again with the "ret
                            // :" prefix.
                            NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp(ret);
                            LedoSdkLog.w(TAG, "blueOrderQuery::" + e.toString(), true, true);
                        }
                        // Example:
                        // {"ret":"0","platorder":"P2","real_amount":"100","currency":"X","gameorder":"G"}
                        // gives rd.getOrder("P2", "X", "G", "100"), so the currency lands in the
                        // gameAmount slot.
                        if (ret.equals("0")) {
                            rd.getOrder(platOrder, currency, gameOrder, real_amount);

                            LogRecord.GetLogRecord().WriterLog(this.toString() + " platorder: " + platOrder);
                            LedoSdkLog.i(TAG, "blueOrderQuery::getResult::platorder=" + platOrder, true, true);
                        } else {
                            NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("ret :" + ret);
                            LedoSdkLog.i(TAG, "blueOrderQuery::getResult::else::ret=" + ret, true, true);
                        }
                        return null;
                    }

                    @Override
                    public void onNetInterrupt() {
                        // Retries with the original method parameters, not with any values parsed
                        // from a response.
                        NetTaskManager.GetNetManager().RequestBluePay(url_pay, gameOrder, ext, currency, productId
                                , this);
                    }
                });
    }

    /**
     * order is the platform order number. OrderQuery fills only it, while blueOrderQuery fills all
     * four, putting the currency in gameAmount.
     */
    public interface ReturnOrder {
        String getOrder(String order, String gameAmount, String gameOrder, String realAmount);
    }

    public void bluePayBankCard(Activity activity, String priceId, final String propsName, final String ext, final String gameOrder, String currency) {
        // On this path only the success callback below closes the dialog.
        DialogInvoke.showLoadingDialog(activity);
        initBluePay(new invokeBluePayinit() {
            @Override
            public String getResult(String ret) {
                // priceId is sent as the product id, and the server response supplies the amount
                // and currency.
                blueOrderQuery(priceId, ext, gameOrder, currency, new ReturnOrder() {
                    @Override
                    public String getOrder(String order, String gameAmount, String gameOrder, String realAmount) {
                        DialogInvoke.closeLoadingDialog();
                        RecordEventUtil.ledoSdkRecordEvent("BluePay_bank_pay", true);
                        LedoSdkLog.i(TAG, "bluePayBankCard::getResult::platorder=" + order + "currency=" + gameAmount + "real_amount=" + realAmount + "propsName=" + propsName, true, true);
                        return null;
                    }
                });
                return null;
            }
        });
    }

    /**
     * Unlike the other entries, this one uses OrderQuery, sending the caller's own amount and
     * channel. selectCard is used only in the log line.
     */
    public void bluePayCashcard(Activity activity, final String propsName, final String selectCard, final String ext, final String gameOrder, final String currency, final String amount, final String channel) {
        DialogInvoke.showLoadingDialog(activity);
        initBluePay(new invokeBluePayinit() {
            @Override
            public String getResult(String ret) {
                //传入channel
                OrderQuery(gameOrder, ext, amount, currency, channel, new ReturnOrder() {
                    @Override
                    public String getOrder(String order, String gameAmount, String gameOrder, String realAmount) {
                        DialogInvoke.closeLoadingDialog();
                        RecordEventUtil.ledoSdkRecordEvent("BluePay_card_pay", true);
                        LedoSdkLog.i(TAG, "bluePayCashcard::getResult::platorder=" + order + "currency=selectCard" + selectCard + propsName, true, true);
                        return null;
                    }
                });
                return null;
            }
        });
    }

    /**
     * Same flow as bluePayBankCard under a different event name; gameScheme appears only in the
     * log line.
     */
    public void bluePayLinePay(Activity activity, String priceId, final String propsName, final String gameScheme, final String ext, final String gameOrder, String currency) {
        DialogInvoke.showLoadingDialog(activity);
        initBluePay(new invokeBluePayinit() {
            @Override
            public String getResult(String ret) {
                blueOrderQuery(priceId, ext, gameOrder, currency, new ReturnOrder() {
                    @Override
                    public String getOrder(String order, String gameAmount, String gameOrder, String realAmount) {
                        DialogInvoke.closeLoadingDialog();
                        RecordEventUtil.ledoSdkRecordEvent("BluePay_line_pay", true);
                        LedoSdkLog.i(TAG, "bluePayLinePay::getResult::platorder=" + order + "currency=" + gameAmount + "real_amount=" + realAmount + "propsName=" + propsName + "gameScheme" + gameScheme, true, true);
                        return null;
                    }
                });
                return null;
            }
        });
    }

    /**
     * Same flow as bluePayBankCard under a different event name; sisId appears only in the log
     * line.
     */
    public void bluePaySms(Activity activity, String priceId, final int sisId, final String propsName, final String ext, final String gameOrder, String currency) {
        DialogInvoke.showLoadingDialog(activity);
        initBluePay(new invokeBluePayinit() {
            @Override
            public String getResult(String ret) {
                blueOrderQuery(priceId, ext, gameOrder, currency, new ReturnOrder() {
                    @Override
                    public String getOrder(String order, String gameAmount, String gameOrder, String realAmount) {
                        DialogInvoke.closeLoadingDialog();
                        RecordEventUtil.ledoSdkRecordEvent("BluePay_sms_pay", true);
                        LedoSdkLog.i(TAG, "bluePaySms::getResult::platorder=" + order + "currency=" + gameAmount + "real_amount=" + realAmount + "propsName=" + propsName + "sisId" + sisId, true, true);
                        return null;
                    }
                });
                return null;
            }
        });

    }
}
