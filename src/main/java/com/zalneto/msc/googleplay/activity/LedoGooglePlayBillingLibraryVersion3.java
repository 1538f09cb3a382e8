/*
 * Runs one in-app purchase through Google Play Billing for a game order passed in the launching
 * Intent, and settles it with the platform's HTTPS backend. onCreate reads the order extras,
 * builds a BillingClient and, once setup succeeds, checks for INAPP purchases still owned. In both
 * branches getAmount fetches the SKU price in hundredths, OrderQuery gets a platform order number,
 * and the order number and price are stored in static maps keyed by SKU. An owned purchase is then
 * consumed directly; otherwise launchBillingFlow starts a new purchase, whose result arrives in
 * purchasesUpdatedListener and is consumed there. A successful consume leads to consumeItem, which
 * posts the signed purchase for verification, ends the connection and returns to the game.
 * mCurPurchase is the shared handle read by the consume listener and the retry runnable.
 */
package com.zalneto.msc.googleplay.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.helper.AsyncHttpsPostTask;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.manager.DataManager;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;
import com.zalneto.msc.googleplay.util.GetAmount;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LedoGooglePlayBillingLibraryVersion3 extends Activity {
    /**
     * Payment channel name sent with every RequestPay call in OrderQuery.
     */
    private static String mPayChannel="google";
    /**
     * Only appears in log text in this class.
     */
    static final int RC_REQUEST = 10001;
    /**
     * Static, so the order id read from the Intent in onCreate is shared by every instance and
     * every callback, including the log tags built from it.
     */
    private static String mGameorder;
    private static String mExt;
    private static String mPurchaseId;
    /**
     * Last purchase set by onPurchasesUpdated or the owned-purchase loop; the consume listener and
     * retry runnable act on this, not on the token they are handed.
     */
    private static Purchase mCurPurchase;
    /**
     * Created in onCreate; every billing call in this class assumes onCreate has already run.
     */
    private BillingClient billingClient;
    private static String TAG = LedoGooglePlayBillingLibraryVersion3.class.getSimpleName();
    /**
     * Loaded from preferences with default 2 in loadData and written back after each successful
     * consume in saveData; nothing in this class changes it in between.
     */
    int mTank;
    private static String mGameID;
    /**
     * Maps SKU to the platform order number returned by OrderQuery. It is static, so entries
     * outlive the activity. A SKU with no entry yields null, which makes
     * RequestGooglePlayUpdateOrderStatus return early and leaves developerPayload out of
     * RequestGooglePlayPay.
     */
    private static Map<String, String> PurchaseOrder = new HashMap<>();
    /**
     * Maps SKU to the price in hundredths, as a string, that getAmount produced and consumeItem
     * sends as payamount.
     */
    private static Map<String, String> PurchasePrice = new HashMap<>();


    /**
     * Registered as the client's purchases listener in onCreate, so it receives the outcome of
     * every launchBillingFlow call.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                if (result == null) {
                    Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
                    return;
                }
                int responseCode = result.getResponseCode();
                LedoSdkLog.i(TAG+mGameorder," onPurchasesUpdated responseCode="+responseCode, true,true);
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.OK:
                            // Each purchase becomes mCurPurchase and is consumed at once. The
                            // first SKU of the purchase is the key for every map lookup.
                            for (Purchase purchase : purchases) {

                                mCurPurchase=purchase;
                                LedoSdkLog.i(TAG+mGameorder , " onPurchasesUpdated purchases getSkus().size()="+purchase.getSkus().size()+" purchases getSkus ="+purchase.getSkus().get(0), true,true);

                                showProgressDialog();

                                // Stop any pending consume retry before consuming this purchase
                                mDelayHandler.removeCallbacks(m_ranRunnable);
                                // Consuming makes the item purchasable again. The result goes to
                                // mConsumeFinishedListener, and only its OK branch triggers server
                                // verification in consumeItem.
                                ConsumeParams consumeParams =
                                        ConsumeParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();

                                billingClient.consumeAsync(consumeParams, mConsumeFinishedListener);

                                // Filled by the getOrder callback in onCreate before the billing
                                // flow was launched for this SKU.
                                String platOrder=PurchaseOrder.get(purchase.getSkus().get(0));
                                // Status "7" is reported as soon as the consume has been started,
                                // without waiting for its result. The reply is only logged, and a
                                // null platOrder sends nothing.
                                RequestGooglePlayUpdateOrderStatus(purchase,platOrder,"7",new INetTaskListener() {
                                    @Override
                                    public String getResult(String result){
                                        LedoSdkLog.i(TAG,"11 RequestGooglePlayUpdateOrderStatus getResult platOrder="+platOrder+" purchaseid="+purchase.getSkus().get(0)+" status=7 result="+result, true,true);
                                        return null;
                                    }
                                    @Override
                                    public void onNetInterrupt()
                                    {


                                    }
                                });



                                RecordEventUtil.ledoSdkRecordEvent("Google_not_purchase_consume",true);
                                LedoSdkLog.i(TAG+mGameorder,
                                        "mPurchaseFinishedListener::"+"Purchase is gas. Starting gas consumption.",true,false);

                            }
                        break;

                    // Every named failure code closes this activity and hands control back to the
                    // game. An unlisted code falls into the empty default and leaves the activity
                    // open.
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        finish();
                        MainActivity.GetMainActivity().ReturnToGameApp();
                        Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                        break;
                    case BillingClient.BillingResponseCode.ERROR:
                        finish();
                        MainActivity.GetMainActivity().ReturnToGameApp();
                        Log.i(TAG, "onPurchasesUpdated: ERROR");
                        break;
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                        finish();
                        MainActivity.GetMainActivity().ReturnToGameApp();

                        Log.e(
                                TAG,
                                "onPurchasesUpdated: Developer error means that Google Play "
                                        + "does not recognize the configuration. If you are just getting started, "
                                        + "make sure you have configured the application correctly in the "
                                        + "Google Play Console. The SKU product ID must match and the APK you "
                                        + "are using must be signed with release keys.");

                        break;
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                        finish();
                        MainActivity.GetMainActivity().ReturnToGameApp();
                        Log.i(TAG, "onPurchasesUpdated: ITEM_UNAVAILABLE");
                        break;

                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        finish();
                        MainActivity.GetMainActivity().ReturnToGameApp();
                        Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                        finish();
                        MainActivity.GetMainActivity().ReturnToGameApp();
                        Log.i(TAG, "onPurchasesUpdated: SERVICE_UNAVAILABLE");
                        break;

                    default:

                }
        }
    };
    private ProgressDialog xh_pDialog = null;

    /**
     * Schedules m_ranRunnable for consume retries; it is created with the activity, so it posts to
     * the thread that built the activity.
     */
    Handler mDelayHandler = new Handler();

    /**
     * Called only after Play reports a successful consume. It sends the purchase and its stored
     * price and order to the verify endpoint. Every path of the reply (success, other text or
     * network interruption) ends the connection, finishes the activity and returns to the game.
     */
    private void consumeItem(Purchase purchase) {

        String platOrder=PurchaseOrder.get(purchase.getSkus().get(0));
        String price=PurchasePrice.get(purchase.getSkus().get(0));
        LedoSdkLog.i(TAG,"consumeItem 1 platOrder="+platOrder+" purchaseid="+purchase.getSkus().get(0)+" price="+price, true,true);
        // The Play order id is used only for logging here.
        String GoogleGPA=purchase.getOrderId();

        LedoSdkLog.i(TAG," OK consumeItem mGameorder="+mGameorder+" GoogleGPA="+GoogleGPA, true,true);

        RequestGooglePlayPay(purchase,price,platOrder,new INetTaskListener() {
            @Override
            public String getResult(String result)
            {
                LedoSdkLog.i(TAG,"22 consumeItem RequestGooglePlayPay getResult platOrder="+platOrder+" purchaseid="+purchase.getSkus().get(0)+" price="+price+" result="+result, true,true);
                closeDialog();
                LedoSdkLog.i(TAG,"33 consumeItem RequestGooglePlayPay getResult platOrder="+platOrder+" purchaseid="+purchase.getSkus().get(0)+" price="+price+" result="+result, true,true);
                boolean requestSuccess=false;
                // A reply counts as success only when it is an optional minus sign followed by
                // digits: "0" and "-3" match, while "ok" or a JSON object does not. Both branches
                // close the activity the same way; they differ only in logging.
                requestSuccess = result.matches("-?\\d+");
                if(requestSuccess){

                    LedoSdkLog.i(TAG,"44 consumeItem RequestGooglePlayPay ", true,true);

                    // The close-down runs only when the network manager singleton exists;
                    // otherwise the activity stays open.
                    if(NetTaskManager.GetNetManager()!=null)
                    {
                        // Posted to the main activity's UI thread so that ending the connection
                        // and finishing happen there, whatever thread delivered the reply.
                        MainActivity.GetMainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                billingClient.endConnection();

                                LedoSdkLog.i(TAG,"55 consumeItem RequestGooglePlayPay ", true,true);

                                finish();
                                MainActivity.GetMainActivity().ReturnToGameApp();

                                LedoSdkLog.i(TAG,"66 consumeItem RequestGooglePlayPay ", true,true);
                            }
                        });
                    }
                }
                else{
                    try {
                        if(NetTaskManager.GetNetManager()!=null)
                        {
                            MainActivity.GetMainActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    billingClient.endConnection();

                                    LedoSdkLog.i(TAG,"55 consumeItem RequestGooglePlayPay ", true,true);

                                    finish();
                                    MainActivity.GetMainActivity().ReturnToGameApp();
                                }
                            });
                        }

                    }catch (Exception e){
                        LedoSdkLog.i(TAG, "consumeItem::getResult::"+e.toString(), true,true);
                    }
                }
                LedoSdkLog.i(TAG, "consumeItem::getResultrequestSuccess=" +requestSuccess+"res="+result, true,true);

                return null;
            }
            // A network interruption is not retried; the purchase is left unverified and the
            // activity closes.
            @Override
            public void onNetInterrupt()
            {
                try{
                    MainActivity.GetMainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            billingClient.endConnection();
                            LedoSdkLog.i(TAG,"RequestGooglePlayPay onNetInterrupt platOrder="+platOrder+"purchaseid="+purchase.getSkus().get(0)+"price="+price, true,true);

                            finish();
                            MainActivity.GetMainActivity().ReturnToGameApp();

                        }
                    });}
                catch (Exception e){
                    LedoSdkLog.w(TAG, "consumeItem onNetInterrupt"+e.toString(), true,true);

                }

            }
        });
    }


    /**
     * Receives consume results from all three consume sources: new purchases, owned purchases and
     * the retry runnable. OK verifies and saves; ITEM_NOT_OWNED closes and reports status 8; ERROR
     * is only logged; every other code retries after 15 seconds. The purchaseToken argument is not
     * used, so the result is always applied to mCurPurchase.
     */
    ConsumeResponseListener mConsumeFinishedListener = new ConsumeResponseListener() {

        @Override
        public void onConsumeResponse(BillingResult result, String purchaseToken) {
            int theresponseCode = result.getResponseCode();
            LedoSdkLog.i(TAG+mGameorder," onConsumeResponse theresponseCode="+theresponseCode, true,true);
            // saveData runs right after consumeItem starts its request, not after the server
            // replies.
            if (theresponseCode== BillingClient.BillingResponseCode.OK) {
                LedoSdkLog.i(TAG+mGameorder, "onConsumeResponse ok purchaseid="+mCurPurchase.getSkus().get(0), true,false);
                consumeItem(mCurPurchase);
                saveData();
                LedoSdkLog.i(TAG+mGameorder,
                        "AlipayResult:"+"SDK_PAY_FLAG:"+"Google Play Pay Success!:"+":result="+result.getDebugMessage(),false,true);
            }
            else if(theresponseCode== BillingClient.BillingResponseCode.ITEM_NOT_OWNED){
                if(NetTaskManager.GetNetManager()!=null)
                {
                    MainActivity.GetMainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            billingClient.endConnection();
                            closeDialog();
                            finish();
                            MainActivity.GetMainActivity().ReturnToGameApp();

                        }
                    });
                }

                LedoSdkLog.i(TAG+mGameorder, "  8 Error while consuming: "+":result="+result.getDebugMessage(), true,true);

                String platOrder=PurchaseOrder.get(mCurPurchase.getSkus().get(0));
                RequestGooglePlayUpdateOrderStatus(mCurPurchase,platOrder,"8",new INetTaskListener() {
                    @Override
                    public String getResult(String result){
                        LedoSdkLog.i(TAG,"22 RequestGooglePlayUpdateOrderStatus getResult platOrder="+platOrder+" purchaseid="+mCurPurchase.getSkus().get(0)+" status=8 result="+result, true,true);
                        return null;
                    }
                    @Override
                    public void onNetInterrupt()
                    {


                    }
                });

            }
            else if(theresponseCode== BillingClient.BillingResponseCode.ERROR){

                LedoSdkLog.i(TAG+mGameorder, " 6 Error while consuming: "+":result="+result.getDebugMessage(), true,true);
            }

            else {
                // Retry consuming after 15 seconds
                mDelayHandler.postDelayed(m_ranRunnable,15000);

                LedoSdkLog.i(TAG+mGameorder, "Error while consuming: "+":result="+result.getDebugMessage(), true,true);
            }
        }
    };


    /**
     * Consumes mCurPurchase again. A failure with a retryable code reschedules this runnable
     * through the consume listener, so it repeats every 15 seconds until the code becomes OK,
     * ITEM_NOT_OWNED or ERROR. Each fresh consume removes pending callbacks first, which keeps at
     * most one retry queued. Nothing happens while the network manager singleton is absent.
     */
    Runnable m_ranRunnable = new Runnable() {
        @Override
        public void run() {

            if(NetTaskManager.GetNetManager()!=null)
            {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(mCurPurchase.getPurchaseToken())
                                .build();

                billingClient.consumeAsync(consumeParams, mConsumeFinishedListener);

            }
        }
    };

    /**
     * Sends the purchase signature, the purchase's original JSON, the amount, the app id and, when
     * known, the platform order as developerPayload to the verify endpoint. The listener receives
     * the raw reply or the interruption.
     */
    public void RequestGooglePlayPay(final Purchase purchase, final String payamount, String  platOrder, final INetTaskListener listener) {

        LedoSdkLog.i(TAG, "RequestGooglePlayPay", true, false);
        JSONObject jobj = new JSONObject();
        String encryProductId = null;
        try {

                jobj.put("datasignature", purchase.getSignature());
                jobj.put("purchasedata", purchase.getOriginalJson());
                jobj.put("payamount", payamount);
                jobj.put("appid", mGameID);
                if (platOrder != null)
                {
                    jobj.put("developerPayload", platOrder);
                }


        } catch (JSONException e) {
            // A JSONException here still lets the request go out, carrying only the fields added
            // before the failure.
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestGooglePlayPay::" + e.toString(), true, true);
        }
        try {
            // JSONObject escapes slashes as "\/"; this turns them back, so "a\/b" becomes "a/b",
            // before the whole body is percent-encoded as UTF-8.
            encryProductId = URLEncoder.encode(jobj.toString().replace("\\/", "/"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestGooglePlayPay2::" + e.toString(), true, true);
        }
        final AsyncHttpsPostTask mAsyncHttpsPostTask = new AsyncHttpsPostTask("https://billing-api.example/sdk/pay/verifygooglepayorder", encryProductId, listener);
        // Runs on the shared thread pool, so it is not queued behind other AsyncTasks on the
        // default serial executor.
        mAsyncHttpsPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
    }

    /**
     * Reports a status code for a platform order, together with the last user id and token from
     * DataManager. In this class "7" is sent after a new purchase's consume starts and "8" when
     * Play reports the item not owned. With a null platOrder nothing is sent and the listener is
     * never called.
     */
    public void RequestGooglePlayUpdateOrderStatus(final Purchase purchase,final String platOrder, final String status,
                                             final  INetTaskListener listener) {
        if(platOrder==null)
        {
            return ;
        }
        String GoogleGPA=purchase.getOrderId();
        LedoSdkLog.i(TAG," RequestGooglePlayUpdateOrderStatus mGameorder="+mGameorder+" GoogleGPA="+GoogleGPA+" platOrder="+platOrder+" status="+status, true,true);
        LedoSdkLog.i(TAG, "RequestGooglePlayUpdateOrderStatus", true, false);
        JSONObject jobj = new JSONObject();
        String encryProductId = null;
        try {
            jobj.put("userid", DataManager.GetDataManager().GetLastUserid());
            jobj.put("appid", mGameID);
            jobj.put("token", DataManager.GetDataManager().GetLastToken());
            if (platOrder != null)
            {
                jobj.put("platOrder", platOrder);
            }

            jobj.put("status",status);
        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestGooglePlayUpdateOrderStatus::" + e.toString(), true, true);
        }

        try {
            encryProductId = URLEncoder.encode(jobj.toString().replace("\\/", "/"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestGooglePlayUpdateOrderStatus::" + e.toString(), true, true);
        }
        final AsyncHttpsPostTask mAsyncHttpsPostTask = new AsyncHttpsPostTask("https://billing-api.example/sdk/pay/updateOrderStatus", encryProductId, listener);
        mAsyncHttpsPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
    }





    public void closeDialog() {

    }
    public void showProgressDialog() {
    }
    /**
     * Callback for getAmount: price in hundredths as a string, the ISO currency code and the
     * SkuDetails used later to launch the flow. Callers here ignore the return value.
     */
    public interface ReturnPriceAndCurrencyCode{
        String getPriceAndCurrencyCode(String price,String currencyCode,SkuDetails skuDetails);
    }
    /**
     * Queries SkuDetails for the single INAPP SKU given and passes each result to the listener.
     * Any non-OK code, or OK with a null or empty list, closes the activity and returns to the
     * game, because the flag is set back to true only inside the loop over returned details.
     */
    public void getAmount(String purchaseId, ReturnPriceAndCurrencyCode listener){
        LedoSdkLog.i(TAG+mGameorder, "getAmount::"+"start",true,true);
        List<String> skus = new ArrayList<>();
        skus.add(purchaseId);
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(skus)
                .build();

        Log.i(TAG, "querySkuDetailsAsync");

        // The response arrives in a callback, so this method returns before the listener is
        // called.
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                if (billingResult == null) {
                    Log.wtf(TAG, "onSkuDetailsResponse: null BillingResult");
                    return;
                }
                int responseCode = billingResult.getResponseCode();
                boolean getPriceAndCurrencyCode=true;
                String debugMessage = billingResult.getDebugMessage();
                LedoSdkLog.i(TAG+mGameorder, " getAmount responseCode="+responseCode+" debugMessage="+debugMessage, true,true);
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    case BillingClient.BillingResponseCode.ERROR:
                        Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);

                        getPriceAndCurrencyCode=false;
                        break;
                    case BillingClient.BillingResponseCode.OK:
                        Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);

                        getPriceAndCurrencyCode=false;
                        if (skuDetailsList == null) {
                            Log.w(TAG, "onSkuDetailsResponse: null SkuDetails list");

                        } else {
                            for (SkuDetails skuDetails : skuDetailsList) {

                                try{

                                    String priceS=skuDetails.getPrice();
                                    String currencyCode=skuDetails.getPriceCurrencyCode();
                                    String pricestr=GetAmount.getPrice(priceS);
                                    Double realPrice=Double.valueOf(pricestr);
                                    // The price string is reduced by GetAmount.getPrice and scaled
                                    // to hundredths, rounded to the nearest: "19.99" gives 1999.
                                    int intRealPrice = (int) Math.round(realPrice*100);

                                    listener.getPriceAndCurrencyCode(String.valueOf(intRealPrice),currencyCode,skuDetails);
                                    LedoSdkLog.i(TAG+mGameorder, "price:"+String.valueOf(intRealPrice)+"currencyCode:"+currencyCode+skuDetails.toString(), true,true);


                                }catch (Exception e){
                                    e.printStackTrace();
                                    LedoSdkLog.w(TAG+mGameorder, "getAmount"+e.toString(), true,true);
                                }
                                // Runs even after a caught exception, so a detail whose price
                                // fails to parse neither reaches the listener nor closes the
                                // activity.
                                getPriceAndCurrencyCode=true;

                            }
                        }
                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);

                        getPriceAndCurrencyCode=false;
                        break;
                    // These response codes are not expected.
                    case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                    default:
                        Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);

                        getPriceAndCurrencyCode=false;
                }
                if(!getPriceAndCurrencyCode)
                {
                    closeDialog();
                    finish();
                    MainActivity.GetMainActivity().ReturnToGameApp();

                }
                // Recorded for every non-null result, failures included.
                RecordEventUtil.ledoSdkRecordEvent("Google_get_amount",true);
            }
        });
    }

    /**
     * Asks the backend at the Pay_url resource for a platform order for this game order,
     * extension, amount, currency and channel. Only ret "0" passes the order to the listener; any
     * other ret, or a reply that fails to parse (leaving ret empty), ends the connection and
     * returns to the game.
     */
    public void OrderQuery(final String amount, final String currency, ReturnOrder listener) {
        // Looked up by name at runtime, so the app package must define a string resource named
        // Pay_url.
        String url_pay = getResources().getString(getResources().getIdentifier("Pay_url", "string", getPackageName()));

        NetTaskManager.GetNetManager().RequestPay(url_pay, mGameorder, mExt, amount, currency, mPayChannel, new INetTaskListener()
        {
            @Override
            public String getResult(String result){
                String platorder="";
                String ret="";
                try {
                    JSONObject jobj = new JSONObject(result);
                    platorder = jobj.getString("platorder");
                    ret = jobj.getString("ret");


                } catch (JSONException e) {
                    e.printStackTrace();
                    // The parse-failure toast is shown before the else branch below closes the
                    // activity.
                    Toast.makeText(LedoGooglePlayBillingLibraryVersion3.this,"获取订单号错误",Toast.LENGTH_LONG).show();
                    LedoSdkLog.w(TAG+mGameorder, "orderquery::getResult::"+e.toString(), true,true);
                }


                if (ret.equals("0")) {

                    listener.getOrder(platorder);

                } else {
                    billingClient.endConnection();
                    closeDialog();
                    finish();
                    MainActivity.GetMainActivity().ReturnToGameApp();
                }
                LedoSdkLog.i(TAG + mGameorder, "orderquery::getResult::" + "result=" + result, true, true);
                return null;

            }
            @Override
            public void onNetInterrupt()
            {

                // An interruption reissues the identical request with this same listener, so it
                // repeats on every interruption with no limit.
                NetTaskManager.GetNetManager().RequestPay(url_pay, mGameorder, mExt,
                        amount, currency, mPayChannel, this);
            }
        });

    }

    /**
     * Receives the platform order number from OrderQuery; callers here ignore the return value.
     */
    public interface ReturnOrder{
        String getOrder(String platOrder);
    }
    /**
     * A client that is not ready is only logged, and the flow is launched anyway. The returned
     * code reports only whether the flow started; the purchase outcome arrives later in
     * purchasesUpdatedListener.
     */
    public void launchBillingFlow(Activity activity, final BillingFlowParams params){
        if(!billingClient.isReady()){
            Log.e(TAG,"launchBillingFlow: BillingClient is not ready");
        }
        BillingResult billingResult = billingClient.launchBillingFlow(activity,params);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG,"launchBillingFlow: BillingResponse "+responseCode+" "+debugMessage);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }

    /**
     * Goes full screen and loads the google_play_pay layout by name. It then reads the order
     * extras and builds the billing client with pending purchases enabled. The Intent must carry
     * extras; a missing key leaves the matching static field null. All further work happens in the
     * setup callback after startConnection.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LedoSdkLog.i(TAG, "onCreate::Google_Play_Pay", true,false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int dpw = getResources().getIdentifier("google_play_pay", "layout", getPackageName());
        setContentView(dpw);

        Intent intent = getIntent();
        mGameorder = intent.getExtras().getString("gameorder");
        mExt = intent.getExtras().getString("ext");
        mPurchaseId = intent.getExtras().getString("purchaseId");
        mGameID = intent.getExtras().getString("gameid");

        // Built on the main activity's context rather than this one; the same activity is the one
        // later passed to launchBillingFlow.
        billingClient = BillingClient.newBuilder(MainActivity.GetMainActivity())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                int responseCode = result.getResponseCode();
                String debugMessage = result.getDebugMessage();
                Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
                LedoSdkLog.i(TAG+mGameorder, " 000 onBillingSetupFinished onBillingSetupFinished="+responseCode + " " + debugMessage, true,true);
                // Only a successful setup goes on to the purchase checks; any other code takes the
                // else branch below.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    if (!billingClient.isReady()) {
                        Log.e(TAG, "queryPurchases: BillingClient is not ready");
                    }
                    Boolean Flag=false;
                    Log.d(TAG, "queryPurchasesAsync: " + BillingClient.SkuType.INAPP);
                    showProgressDialog();
                    // Synchronous query of INAPP purchases Play still reports as owned; a
                    // non-empty list sends control down the consume-only path.
                    Purchase.PurchasesResult result_q = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

                    // Consume any purchase still owned before starting a new one
                    if ((result_q != null)&&(result_q.getPurchasesList()!=null)) {
                        LedoSdkLog.i(TAG+mGameorder , " 1 onBillingSetupFinished", true,true);
                        // For each owned purchase, mCurPurchase and Flag are set and any queued
                        // retry is cancelled. Then price and order are fetched for mPurchaseId,
                        // and mCurPurchase is consumed once the order arrives. No new billing flow
                        // starts on this path.
                        for (final Purchase purchase : result_q.getPurchasesList())
                        {
                            LedoSdkLog.i(TAG+mGameorder , " 2 onBillingSetupFinished getSku="+purchase.getSkus().get(0)+" token="+purchase.getPurchaseToken(), true,true);
                            mCurPurchase=purchase;
                            String GoogleGPA=purchase.getOrderId();

                            LedoSdkLog.i(TAG," queryPurchases mGameorder="+mGameorder+" GoogleGPA="+GoogleGPA, true,true);
                            Flag=true;
                            mDelayHandler.removeCallbacks(m_ranRunnable);
                            getAmount(mPurchaseId, new ReturnPriceAndCurrencyCode() {
                                @Override
                                public String getPriceAndCurrencyCode(String price,String currencyCode,SkuDetails skuDetails) {
                                    OrderQuery(price,currencyCode, new ReturnOrder() {
                                        @Override
                                        public String getOrder(String platOrder) {

                                            // Keyed by the SKU from the returned SkuDetails, which
                                            // is the SKU that consumeItem later looks up.
                                            PurchaseOrder.put(skuDetails.getSku(),platOrder);
                                            PurchasePrice.put(skuDetails.getSku(),price);
                                            closeDialog();
                                            ConsumeParams consumeParams =
                                                    ConsumeParams.newBuilder()
                                                            .setPurchaseToken(mCurPurchase.getPurchaseToken())
                                                            .build();

                                            billingClient.consumeAsync(consumeParams, mConsumeFinishedListener);
                                            LedoSdkLog.i(TAG+mGameorder, "kkkkkk mGotInventoryListener::"+"Google_not_purchase_consume",true,true);
                                            LedoSdkLog.i(TAG+mGameorder , "invoke launchPurchaseFlow::"+"mpurchaseId="+mPurchaseId+"RC_REQUEST="+RC_REQUEST+"result="+platOrder, true,true);
                                            return null;
                                        }
                                    });
                                    return null;
                                }
                            });

                        }

                    }
                    // Flag stays false when no owned purchase was found, so the normal path runs:
                    // price, then order, then the billing flow.
                    if(!Flag)
                    {
                        LedoSdkLog.i(TAG+mGameorder , " 4 onBillingSetupFinished", true,true);
                        getAmount(mPurchaseId, new ReturnPriceAndCurrencyCode() {
                            @Override
                            public String getPriceAndCurrencyCode(String price,String currencyCode,SkuDetails skuDetails) {
                                OrderQuery(price,currencyCode, new ReturnOrder() {
                                    @Override
                                    public String getOrder(String platOrder) {
                                        PurchaseOrder.put(skuDetails.getSku(),platOrder);
                                        PurchasePrice.put(skuDetails.getSku(),price);
                                        closeDialog();
                                        // Built from the same SkuDetails whose price was sent to
                                        // OrderQuery, so the flow buys the SKU the order was
                                        // created for.
                                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetails)
                                                .build();

                                        launchBillingFlow(MainActivity.GetMainActivity(),billingFlowParams);
                                        LedoSdkLog.i(TAG+mGameorder , "invoke launchPurchaseFlow::"+"mpurchaseId="+mPurchaseId+"RC_REQUEST="+RC_REQUEST+"result="+platOrder, true,true);
                                        return null;
                                    }
                                });
                                return null;
                            }
                        });
                    }
                } else {
                    // Any setup failure ends the connection and reports its response code to the game.
                    billingClient.endConnection();
                    finish();
                    // The setup response code is handed to the game as text, e.g.
                    // BILLING_UNAVAILABLE's numeric value.
                    MainActivity.GetMainActivity().ReturnPayResultToGameApp(String.valueOf(responseCode));
                    LedoSdkLog.i(TAG+mGameorder , " kkkk onBillingSetupFinished onBillingSetupFinished="+responseCode + " " + debugMessage, true,true);
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        // Runs right after startConnection returns, which can be before the setup callback fires.
        loadData();

        StatisticPageTime.getStatisticPageTime().statisticTime("Google_pay_time");





    }


    /**
     * getPreferences uses a file private to this activity. commit writes synchronously on the
     * calling thread.
     */
    void saveData() {

        SharedPreferences.Editor spe = getPreferences(MODE_PRIVATE).edit();
        spe.putInt("tank", mTank);
        spe.commit();
        LedoSdkLog.i(TAG, "Saved data: tank = " + String.valueOf(mTank),false,false);
    }

    /**
     * Returns 2 when no value has been saved yet.
     */
    void loadData() {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        mTank = sp.getInt("tank", 2);
        LedoSdkLog.i(TAG, "Loaded data: tank = " + String.valueOf(mTank),false,false);
    }

    /**
     * Shows a short toast with the message and also writes it to the SDK log.
     */
    void complain(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        LedoSdkLog.i(TAG, "complain::"+message, true,true);
    }

}
