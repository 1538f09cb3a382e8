/*
 * Runs one SDK request per launch for a host game: onCreate reads the "command" extra from the
 * launching Intent, creates the shared managers, and then mounts a fragment, starts
 * LedoGooglePlayBillingLibraryVersion3, delegates to BluePayManager, or returns at once. Results
 * flow back through the Return…ToGameApp methods, which store LedoCore.GetInstance() in adapter
 * and a fresh Bundle in result and usually call finish(); onDestroy passes that Bundle to
 * adapter.onFinishSDKWork and tears the managers down. A static mInstance lets other classes reach
 * the live activity through GetMainActivity. The nested PlaceholderFragment lists stored accounts
 * and lets the player pick, delete or re-verify one.
 */
package com.zalneto.androidClient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.facebook.LedoSdkFbShareAndInvite;
import com.zalneto.androidClient.fcm.push.FcmPush;
import com.zalneto.androidClient.fragments.BindUserOtherMethod;
import com.zalneto.androidClient.fragments.BluePayIdrCashCard;
import com.zalneto.androidClient.fragments.BluePayThbCash;
import com.zalneto.androidClient.fragments.FloatWindowBbsPage;
import com.zalneto.androidClient.gcm.push.GcmPushHelper;
import com.zalneto.androidClient.helper.AccountRecord;
import com.zalneto.androidClient.helper.DialogInvoke;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.SystemInfoHelper;
import com.zalneto.androidClient.loggather.CrashDispose;
import com.zalneto.androidClient.loggather.LogRecord;
import com.zalneto.androidClient.manager.DataManager;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.manager.TempAccountManager;
import com.zalneto.androidClient.manager.XmlManager;
import com.zalneto.androidClient.pay.BluePayManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;
import com.zalneto.msc.googleplay.activity.LedoFacebookActivity;
import com.zalneto.msc.googleplay.activity.LedoGooglePlayBillingLibraryVersion3;
import com.zalneto.msc.googleplay.activity.LedoGoogleSignActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class MainActivity extends Activity 
{
    /**
     * Set only inside the Return…ToGameApp methods, so it stays null, and onDestroy reports
     * nothing, unless one of them ran while LedoCore had an instance.
     */
    LedoCore adapter;
    /**
     * Result for the game; each Return method replaces it with a new Bundle, so only the last call
     * before destruction is reported. Login stores three keys, every other result one.
     */
    Bundle result;
	private static final String TAG = "LedoMainActivity";
	private ProgressDialog xh_pDialog;
	/**
	 * Holds the savedInstanceState of the latest onCreate: null on a fresh launch, non-null after
	 * the system recreates the activity.
	 */
	public static Bundle mBundle;
	/**
	 * Live activity reference shared with other classes; set through CreateInstance in onCreate
	 * and cleared in onDestroy.
	 */
	public static MainActivity mInstance;
	/**
	 * Assigned only by startBBsFragment.
	 */
	private static IFragment mCurrentFragment;
	/**
	 * Game id copied from the "gameid" extra in onCreate; ReturnTokenToGameApp passes it to the
	 * GCM push helper.
	 */
	public String sGameID  = null;
	/**
	 * Endpoint read from the get_google_id string resource in onCreate; SendGoogleId posts nothing
	 * while it is null or empty.
	 */
	String googleidurl  = null;
	
	/**
	 * Returns null before onCreate and after onDestroy, so code that runs later, such as the
	 * SendGoogleId background task, can receive null.
	 */
	public static MainActivity GetMainActivity()
	{
		return mInstance;
	}
	
	/**
	 * Keeps the first registered activity: while mInstance is set, later calls are ignored. The
	 * cast throws ClassCastException if a is not a MainActivity.
	 */
	public static void CreateInstance( Activity a)
	{
		if( mInstance == null )
		{
			mInstance = (MainActivity)a;
		}
	}
	
	/**
	 * Clears the static reference so GetMainActivity stops handing out a finished activity.
	 */
	public static void RemoveInstance()
	{
		if( mInstance != null )
		{
			mInstance = null;
		}
	}
	
	//-----------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Order matters here: window features must be requested before setContentView, as Android
		// requires for requestWindowFeature, and the managers must exist before the command
		// handlers, which reach DataManager and NetTaskManager through their static getters.
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;

		//hide title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//hide status bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//window dim amount
		Window win = this.getWindow();
		// FLAG_DIM_BEHIND with dimAmount 0.8 darkens whatever is drawn behind this window by 80
		// percent; the bbs branch below resets the amount to 0.
		WindowManager.LayoutParams winParams = this.getWindow().getAttributes();
		win.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		winParams.dimAmount = 0.8f;
		this.getWindow().setAttributes(winParams);

		// Layouts, ids and strings are resolved by name with getIdentifier, so a renamed resource
		// fails at runtime, with identifier 0, rather than at compile time.
		setContentView(this.getResources().getIdentifier("ledo_activity_main","layout",getPackageName()));
		googleidurl = this.getResources().getString(this.getResources().getIdentifier("get_google_id","string",getPackageName()));
		// Runs after setContentView, so the new locale applies to resources resolved afterwards,
		// such as the fragment layouts and strings the handlers load, not to views already
		// inflated.
		setLanguage(LedoCore.setLanguage);
		this.CreateInstance(this);

        Intent intent = getIntent();
        // Every launch must carry extras with a "command" value; the chain below compares it
        // case-sensitively, and an unrecognised value starts no flow.
        String command = intent.getExtras().getString("command");
		sGameID = intent.getExtras().getString("gameid");
		// Each manager is bound to this activity before any handler runs; XmlManager and
		// NetTaskManager are removed again in onDestroy.
		DataManager.CreateInstance(MainActivity.this);//creat dm.
        XmlManager.CreateInstance(MainActivity.this);//creat xml.
		NetTaskManager.CreateInstance(MainActivity.this);
		AccountRecord.CreateAccountRecord(MainActivity.this);
		TempAccountManager.CreateInstance(MainActivity.this);
        LedoSdkLog.i(TAG, "onCreate()::command=" + command, true, true);

		LedoCore core = LedoCore.GetInstance();
		// The crash handler is set up only when LedoCore's isCrashListener_ is set and
		// CrashDispose has no instance yet, so a later launch does not create a second one.
		if (core.isCrashListener_ && CrashDispose.GetCrashDispose() == null) {
			CrashDispose.CreateCrashDispose(getApplicationContext());
			CrashDispose.GetCrashDispose().init(this);
		}
		// Device information is written for every launch flagged isFirstLogin, whatever the
		// command.
		boolean isFirstLogin = intent.getExtras().getBoolean("isFirstLogin");
		if (isFirstLogin) {
			LogRecord.GetLogRecord().WriterDeviceImformation();
		}

        // Each branch mounts a fragment into container_main, launches another activity, delegates
        // to BluePayManager, or returns at once through a Return method.
        if( command.equals( "login" ) )
        {
            HandleCommandLogin(intent,savedInstanceState);
        }
        else if( command.equals("logout") )
        {
            HandleCommandLogout();
        }
        else if( command.equals("pay") )
        {
            HandleCommandPay(intent,savedInstanceState);
        }
		else if( command.equals("bind") )
		{
			HandleCommandBindTempUserToAccount(savedInstanceState);
		}
		else if( command.equals("bindFailLogin") )
		{
			HandleCommandBindSucceedLogin(savedInstanceState);
		}
		else if( command.equals("blueSms") )
        {
            HandleCommandBluePaySms(intent,savedInstanceState);
        }
        else if( command.equals("linePay") )
        {
            HandleCommandBluePayLinePay(intent,savedInstanceState);
        }
        else if( command.equals("CardPay") )
        {
            HandleCommandBluePayCardPay(intent,savedInstanceState);
        }
        else if( command.equals("BankCard") )
        {
			HandleCommandBluePayBankCard(intent,savedInstanceState);
		}
		else if( command.equals("facebookSendMessenger") || command.equals("facebookInviteFriends") )
		{
			HandleCommandFacebookFunction(savedInstanceState,getIntent());
		}
        else if( command.equals("bbs") )
		{
			// The floating page is shown without dimming, so dimAmount is reset to 0 and reapplied
			// before the fragment is added.
			winParams.dimAmount = 0.0f;
			getWindow().setAttributes(winParams);
			HandleCommandFloatPage(savedInstanceState,command);
		}
		// share needs no UI: it reports share=true and finishes immediately. It is a separate if,
		// but no earlier branch matches the same string.
		if( command.equals("share") )
		{
			ReturnSharePageToGameApp(true);
		}
	}
	@Override
	public void onDestroy(){
		// Delivers the stored result to the game and releases the per-launch state.
		super.onDestroy();
		try {
			if (adapter != null) {
				// onFinishSDKWork receives whatever result the last Return method stored; any
				// exception from that call is caught so the cleanup below still runs.
				adapter.onFinishSDKWork(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Removes the managers, calls DialogInvoke.closeLoadingDialog, then drops the static
		// activity reference.
		XmlManager.RemoveInstance();
		NetTaskManager.RemoveInstance();
		BluePayManager.RemoveInstance();
		DialogInvoke.closeLoadingDialog();
		this.RemoveInstance();
		// LedoCore.isLogin_ is set to true on every close, whatever command ran.
		LedoCore.isLogin_ = true;
		LedoSdkLog.i(TAG, " onDestroy ", true, true);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Runtime permission results are forwarded to BluePayManager; this activity itself
		// requests none.
		BluePayManager.GetInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * With back ignored the player cannot dismiss the window, so it closes only when code calls
	 * finish(), as each Return method except ReturnBbsPageToGameApp does.
	 */
	@Override
	public void onBackPressed() {
		// back key is ignored
	}

	 //ExportCommand
    private void HandleCommandFloatPage( Bundle savedInstanceState,String backPage )
	{
		// Only "bbs" is handled; any other backPage does nothing.
		if( backPage.equals("bbs") )
		{
			startBBsFragment();
		}
	}
	private void HandleCommandLogin( Intent intent, Bundle savedInstanceState  )
	{
		// With savedInstanceState null, every combination of the two flags and lastToken reaches
		// exactly one chooser add. Example: isFirstLogin=false, isAutoLogin=true, lastToken=null
		// fails the first test, misses both first-login tests and is added by the !isFirstLogin
		// block.
		boolean isFirstLogin = intent.getExtras().getBoolean("isFirstLogin");
		boolean isAutoLogin = intent.getExtras().getBoolean("isAutoLogin");
		String lastToken = DataManager.GetDataManager().GetLastToken();

		// With a saved token and auto or first login the chooser is added even on recreation,
		// because savedInstanceState is not checked on this path.
		if( (isAutoLogin||isFirstLogin)&&lastToken != null )
		{
			getFragmentManager().beginTransaction()
					.add(this.getResources().getIdentifier("container_main","id",getPackageName()), new PlaceholderFragment())
					.commit();
		}
		else
		{
			// The fristlogin preference records that the first-login path ran; the chooser is
			// added whether the flag is 0 or 1, only the write differs.
			SharedPreferences sharedPreferences = getSharedPreferences("ledoFristSDKRecord", Context.MODE_PRIVATE);
			int fristLoginFlag = sharedPreferences.getInt("fristlogin",0);
			if( isFirstLogin && fristLoginFlag == 0 && lastToken == null )
			{
				getFragmentManager().beginTransaction()
						.add(this.getResources().getIdentifier("container_main","id",getPackageName()), new PlaceholderFragment())
						.commit();

				SharedPreferences.Editor editor = sharedPreferences.edit();//Get sp Editor obj.
				editor.putInt("fristlogin",1);//存入键值对。
				editor.commit();//提交数据。
			}
			else if( isFirstLogin && lastToken == null )
			{
				getFragmentManager().beginTransaction()
						.add(this.getResources().getIdentifier("container_main","id",getPackageName()), new PlaceholderFragment())
						.commit();
			}
			// Non-first-login launches add the chooser only on a fresh start; after recreation the
			// FragmentManager restores the one already added.
			if( !isFirstLogin )
			{
				if( savedInstanceState == null )
				{
					getFragmentManager().beginTransaction()
							.add(this.getResources().getIdentifier("container_main", "id", getPackageName()), new PlaceholderFragment())
							.commit();
				}
			}
		}
	}
	private void HandleCommandLogout(  )
	{
		// Logout forgets the remembered last user and returns at once with logout=true.
		DataManager.GetDataManager().ClearLastUserInfo();
		ReturnToGameApp();
	}
	private void HandleCommandPay( Intent intent, Bundle savedInstanceState  )
	{
		// Payment needs a gameorder extra and runs only on a fresh start; otherwise nothing is
		// launched.
		String strGameOrder = intent.getExtras().getString("gameorder");
		if( strGameOrder != null )
		{
			if (savedInstanceState == null )
			{
				{
					// GetLastUserType is dereferenced directly, so a remembered last user is a
					// precondition of this path.
					String lastUserType = DataManager.GetDataManager().GetLastUserType();
					String temp_UserType = this.getResources().getString(this.getResources().getIdentifier("usertype_temp","string",getPackageName()));
					String TempCannotRechargeMsg = this.getResources().getString(this.getResources().getIdentifier("temporary_account_cannot_recharge","string",getPackageName()));
					// Temporary accounts cannot pay. The toast is shown and the message is the pay
					// result.
					if (lastUserType.equals(temp_UserType)) {
						Toast.makeText(this, TempCannotRechargeMsg, Toast.LENGTH_LONG).show();
						ReturnPayResultToGameApp(TempCannotRechargeMsg);
						return;
					}
				}

				// The five order extras are copied unchanged into the billing activity's Intent;
				// this activity is not finished here and stays underneath it.
				Intent messageIntent = new Intent(this,LedoGooglePlayBillingLibraryVersion3.class);
				String gameorder = intent.getExtras().getString("gameorder");
				String ext = intent.getExtras().getString("ext");
				String amount = intent.getExtras().getString("amount");
				String purchaseId = intent.getExtras().getString("purchaseId");
				String gameId = intent.getExtras().getString("gameid");
				messageIntent.putExtra("gameorder",gameorder);
				messageIntent.putExtra("ext",ext);
				messageIntent.putExtra("amount",amount);
				messageIntent.putExtra("purchaseId",purchaseId);
				messageIntent.putExtra("gameid",gameId);
				startActivity(messageIntent);
			}
		}
	}
	private void HandleCommandBindSucceedLogin(Bundle saveInstanceState)
	{
		try
		{
			// The temp getters supply both the account to store and the uid to purge, so
			// bindUserId and temp_Uid hold the same value.
			String bindUserId = DataManager.GetDataManager().GetTempUserid();
			String bindToken = DataManager.GetDataManager().GetTempToken();
			String bindUserName = DataManager.GetDataManager().GetTempUserName();
			String bindUserType = DataManager.GetDataManager().GetTempUserType();

			String temp_Uid = DataManager.GetDataManager().GetTempUserid();
			String temp_UserType = this.getResources().getString(this.getResources().getIdentifier("usertype_temp","string",getPackageName()));

			Map<String, DataManager.UserInfo> tokens = DataManager.GetDataManager().GetTokens();
			Set<String> keySet = tokens.keySet();

			// Every earlier entry that shares the temp uid or carries the temp type is removed
			// before PutUserInfo stores the bound account; an entry matching both tests is passed
			// to RemoveUser twice.
			for( String sUserName : keySet )
			{
				DataManager.UserInfo userInfo = tokens.get(sUserName);

				String storageUid = userInfo.userUID;
				if( temp_Uid.equals(storageUid))
				{
					DataManager.GetDataManager().RemoveUser(sUserName);
				}

				String storageUserType = userInfo.userType;
				if(temp_UserType.equals(storageUserType))
				{
					DataManager.GetDataManager().RemoveUser(sUserName);
				}
			}

			DataManager.GetDataManager().PutUserInfo(bindUserId,bindToken,bindUserName,bindUserType);

			// Success and any exception both end in ReturnToGameApp, so the game receives
			// logout=true either way when LedoCore has an instance.
			ReturnToGameApp();
		}
		catch (Exception e)
		{
			ReturnToGameApp();
		}
	}
	private void HandleCommandBindTempUserToAccount( Bundle savedInstanceState  )
	{
		// Binding is offered only when the last user is a temporary account: BindUserOtherMethod
		// is added under the tag "MainFragment"; otherwise the now_not_temp_user text is toasted
		// and the activity returns logout=true. On recreation nothing is added.
		String lastUserType = DataManager.GetDataManager().GetLastUserType();
		String temp_UserType = this.getResources().getString(this.getResources().getIdentifier("usertype_temp","string",getPackageName()));
		String bind_no_temp_user = this.getResources().getString(this.getResources().getIdentifier("now_not_temp_user","string",getPackageName()));
		if (savedInstanceState == null )
		{
			if (lastUserType.equals(temp_UserType)) {
				getFragmentManager().beginTransaction()
						.add(this.getResources().getIdentifier("container_main", "id", getPackageName()), new BindUserOtherMethod(), "MainFragment")
						.commit();
			} else {
				Toast.makeText(this, bind_no_temp_user, Toast.LENGTH_LONG).show();
				ReturnToGameApp();
			}
		}
	}
	private void HandleCommandBluePaySms( Intent intent, Bundle savedInstanceState  )
	{
		// Passes the order and price extras straight to BluePayManager; sisId is read with getInt
		// and is 0 when the extra is absent.
		String gameOrder = intent.getExtras().getString("gameorder");
		String ext = intent.getExtras().getString("ext");
		String bluePayPrice = intent.getExtras().getString("BluePayPrice");
		int bluePaySisId = intent.getExtras().getInt("sisId");
		String bluePayBillingName = intent.getExtras().getString("PurchaseName");
		String bluePayCurrency = intent.getExtras().getString("currency");
		BluePayManager.GetInstance(this).bluePaySms(this,bluePayPrice,bluePaySisId,bluePayBillingName,ext,gameOrder,bluePayCurrency);
	}
	private void HandleCommandBluePayLinePay( Intent intent, Bundle savedInstanceState  )
	{
		// Same extras as the SMS path minus sisId, plus the gameScheme extra.
		String gameOrder = intent.getExtras().getString("gameorder");
		String ext = intent.getExtras().getString("ext");
		String bluePayPrice = intent.getExtras().getString("BluePayPrice");
		String bluePayBillingName = intent.getExtras().getString("PurchaseName");
		String bluePayCurrency = intent.getExtras().getString("currency");
		String bluePayGameScheme = intent.getExtras().getString("gameScheme");
		BluePayManager.GetInstance(this).bluePayLinePay(this,bluePayPrice,bluePayBillingName,bluePayGameScheme,ext,gameOrder,bluePayCurrency);
	}
    private void HandleCommandBluePayCardPay( Intent intent, Bundle savedInstanceState  )
    {
		try {
			// gameState picks the card fragment: THB mounts BluePayThbCash, IDR mounts
			// BluePayIdrCashCard, each given the whole extras Bundle as arguments. Any other value
			// mounts nothing, and a missing gameState throws inside the try and is swallowed with
			// the same result.
			String gameState = intent.getExtras().getString("gameState");
			if (gameState.equals("THB")) {
				BluePayThbCash bluePayThbCash = new BluePayThbCash();
				bluePayThbCash.setArguments(intent.getExtras());

				getFragmentManager().beginTransaction()
						.add(this.getResources().getIdentifier("container_main", "id", getPackageName()), bluePayThbCash)
						.commit();
			} else if (gameState.equals("IDR")) {
				BluePayIdrCashCard bluePayIdrCashCard = new BluePayIdrCashCard();
				bluePayIdrCashCard.setArguments(intent.getExtras());

				getFragmentManager().beginTransaction()
						.add(this.getResources().getIdentifier("container_main", "id", getPackageName()), bluePayIdrCashCard)
						.commit();
			}
		}catch (Exception e){}
    }
	private void HandleCommandBluePayBankCard( Intent intent, Bundle savedInstanceState  )
	{
		// Bank card payment forwards the same extras as the line path, without gameScheme.
		String gameOrder = intent.getExtras().getString("gameorder");
		String ext = intent.getExtras().getString("ext");
		String bluePayPrice = intent.getExtras().getString("BluePayPrice");
		String bluePayBillingName = intent.getExtras().getString("PurchaseName");
		String bluePayCurrency = intent.getExtras().getString("currency");
		BluePayManager.GetInstance(this).bluePayBankCard(this,bluePayPrice,bluePayBillingName,ext,gameOrder,bluePayCurrency);
	}
	private void HandleCommandFacebookFunction( Bundle savedInstanceState, Intent intent  )
	{
		// The fragment receives the raw command, facebookSendMessenger or facebookInviteFriends,
		// together with the full launching Intent.
		String invoke = intent.getExtras().getString("command");
		LedoSdkFbShareAndInvite ledoSdkFbShareAndInvite = new LedoSdkFbShareAndInvite();
        ledoSdkFbShareAndInvite.setInvoke = invoke;
		ledoSdkFbShareAndInvite.gameIntent = intent;

		getFragmentManager().beginTransaction()
				.add(this.getResources().getIdentifier("container_main","id",getPackageName()), ledoSdkFbShareAndInvite)
				.commit();
	}

	public void startBBsFragment()
	{
		try {
			// Stores bbs=1 as the pending result before showing the page; the activity is not
			// finished, so the value reaches the game only when the activity is later destroyed.
			MainActivity.GetMainActivity().ReturnBbsPageToGameApp(1);
			FloatWindowBbsPage floatWindowBbsPage = new FloatWindowBbsPage();
			// replace rather than add, so any fragment already in container_main is removed first;
			// failures are logged and leave the window without the page.
			getFragmentManager().beginTransaction()
					.replace(this.getResources().getIdentifier("container_main", "id", getPackageName()), floatWindowBbsPage, "FloatWindowBbsPage")
					.commit();
			mCurrentFragment = floatWindowBbsPage;
		}catch (Exception e){
			e.printStackTrace();
			LedoSdkLog.w(TAG,"startBBsFragment::" + e.toString(),true,true);
		}
	}

	public void switchLanguage(Locale locale) { //设置应用语言类型
		// Writes the locale into the Resources configuration through updateConfiguration, which
		// affects every later lookup through these Resources.
		Configuration config = getResources().getConfiguration();
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale;
		resources.updateConfiguration(config, dm);
	}

	private void setLanguage(String language){//对应语言种类 setLanguage
		// Only six codes are mapped; any other value, including a case mismatch, keeps the current
		// locale. Example: "zh-Hant" selects Locale.TAIWAN while "zh" changes nothing. language
		// must be non-null.
		if(language.equals("en")){
			switchLanguage(Locale.US);//英文
		}else if(language.equals("de")){
			switchLanguage(Locale.GERMANY);//德文
		}else if(language.equals("fr")){
			switchLanguage(Locale.FRANCE);//法语
		}else if(language.equals("it")){
			switchLanguage(Locale.ITALY);//意大利
		}else if(language.equals("zh-Hant")){
			switchLanguage(Locale.TAIWAN);//台湾繁体
		}else if(language.equals("ja")){
			switchLanguage(Locale.JAPAN);//日语
		}
	}

	//-----------------------------------------------------------------------------------------------
	public void HandleCommonLoginBtnClicked(View view)
	{
		// Public and taking a View, the shape android:onClick handlers need. Requests a token for
		// the device id from login_templogin_url and hands the raw response to ResponseQuickly;
		// errors there are logged, and a network interruption is ignored, so the page simply stays
		// up.
		RecordEventUtil.ledoSdkRecordEvent("home_ledologin_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		String url = getString(this.getResources().getIdentifier("login_templogin_url","string",getPackageName()));
		String deviceId = SystemInfoHelper.makeDeviceIdfa();
		NetTaskManager.GetNetManager().RequestToken(deviceId, null, url, new INetTaskListener() {
			@Override
			public String getResult(String responseResult) {
				try {
					NetTaskManager.GetNetManager().ResponseQuickly(responseResult);
				} catch (Exception e) {
					e.printStackTrace();
					LedoSdkLog.w(TAG, "RequestToken::" + e.toString(), true, true);
				}
				return null;
			}

			@Override
			public void onNetInterrupt() {

			}
		});
	}

	public void HandleFaceBookBindBtnClicked(View view)
	{
		// Sets the static LedoFacebookActivity.mIsBind to true before starting it; the login
		// handler below starts the same activity without touching the flag.
		LedoFacebookActivity.mIsBind = true;
		startActivity(new Intent(this, LedoFacebookActivity.class));
	}

	public void HandleFaceBookLoginBtnClicked(View view)
	{
		RecordEventUtil.ledoSdkRecordEvent("home_facebooklogin_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		startActivity(new Intent(this, LedoFacebookActivity.class));
	}

	public void HandleGoogleBindBtnClicked(View view)
	{
		// Mirror of the Facebook bind handler for LedoGoogleSignActivity.
		LedoGoogleSignActivity.mIsBind = true;
		startActivity(new Intent(this, LedoGoogleSignActivity.class));
	}

	public void HandleGoogleLoginBtnClicked(View view)
	{
		RecordEventUtil.ledoSdkRecordEvent("home_googlelogin_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		startActivity(new Intent(this, LedoGoogleSignActivity.class));
	}

	public void HandleLedoLoginBtnClicked(View view)
	{
		// Same request as HandleCommonLoginBtnClicked, but the click event and statisticTime(null)
		// are recorded after the request is issued rather than before.
		String url = getString(this.getResources().getIdentifier("login_templogin_url","string",getPackageName()));
		String deviceId = SystemInfoHelper.makeDeviceIdfa();
		NetTaskManager.GetNetManager().RequestToken(deviceId, null, url, new INetTaskListener() {
			@Override
			public String getResult(String responseResult) {
				try {
					NetTaskManager.GetNetManager().ResponseQuickly(responseResult);
				} catch (Exception e) {
					e.printStackTrace();
					LedoSdkLog.w(TAG, "RequestToken::" + e.toString(), true, true);
				}
				return null;
			}

			@Override
			public void onNetInterrupt() {

			}
		});
		RecordEventUtil.ledoSdkRecordEvent("home_ledologin_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}

	//发送bbs的返回值到游戏
	public void ReturnBbsPageToGameApp(int bbsPageType)
	{
		// Unlike the other Return methods this one does not finish; it only sets adapter and
		// result.
		adapter = LedoCore.GetInstance();
		if( adapter == null )
		{
			return;
		}
		result = new Bundle();
		result.putInt("bbs", bbsPageType);

		LedoSdkLog.i(TAG, " ReturnSharePageToGameApp ReturnbbsPageToGameApp:: " + bbsPageType, true, false);
	}
    public void ReturnToGameApp()
    {
        // Stores logout=true and finishes, after which onDestroy delivers it. When LedoCore has no
        // instance the method returns without finishing, and with back ignored the activity stays
        // open.
        adapter = LedoCore.GetInstance();
        if( adapter == null )
        {
            return;
        }
		result = new Bundle();
		result.putBoolean("logout",true);

		finish();

		LedoSdkLog.i(TAG, " ReturnToGameApp ", true, false);
    }

    public void ReturnTokenToGameApp( String token,String userId )
    {
        // The login result carries login=true, the token and the user id. Push registration runs
        // before finish so it still uses this activity as its Context.
        adapter = LedoCore.GetInstance();
        if( adapter == null )
        {
            return;
        }
		result = new Bundle();
		result.putBoolean("login",true);
		result.putString("token",token);
		result.putString("userid",userId);
		try {
			LedoSdkLog.i(TAG, " ReturnTokenToGameApp:SendGoogleId ", true, false);
			// GCM failures are printed and ignored so the login result is still returned.
			GcmPushHelper.GetInstance(this).openGcmPush(sGameID, userId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// FCM registration needs both a user id and LedoCore.gameID_; it uses that static id,
		// whereas GCM above uses sGameID from the intent.
		if (userId != null && LedoCore.gameID_ != null) {
			FcmPush.getRegId(this, LedoCore.gameID_, userId);
		}

		finish();

		LedoSdkLog.i(TAG, " ReturnTokenToGameApp ", true, false);
    }

	public void SendGoogleId(){
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				// Runs on THREAD_POOL_EXECUTOR because AdvertisingIdClient.getAdvertisingIdInfo
				// blocks and must not be called on the main thread.
				AdvertisingIdClient.Info adInfo = null;
				try {
					// Any of the four caught exceptions leaves adInfo null; the getId call below
					// then throws, and that path returns the empty string.
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MainActivity.GetMainActivity());
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
				}
				String advertId = "";
				try{

					advertId = adInfo.getId();

				}catch (Exception e){
					return  advertId;
				}

				// The background result is therefore never null: a missing id becomes "", which
				// onPostExecute treats as failure.
				if (advertId == null || advertId.equals(""))
					advertId = "";

				return advertId;
			}

			@Override
			protected void onPostExecute(final String id) {
				super.onPostExecute(id);
				try {
					// Back on the main thread, the id is posted to googleidurl only when both are
					// non-empty, and the server response is ignored; an empty id only logs
					// result_null.
					if(id != null && !id.equals("")){
						if(googleidurl != null && !googleidurl.equals("")){

							NetTaskManager.GetNetManager().RequestSendGoogleID(googleidurl, id, new INetTaskListener() {
								@Override
								public String getResult(String responseResult) {
									return null;
								}

								@Override
								public void onNetInterrupt() {

								}
							});

						}
					}else{
						LedoSdkLog.i(TAG, "sendgoogleiderr::"+"result_null",true,false);
					}
				}catch (Exception e){}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public void ReturnPayResultToGameApp( String result )
	{
		// Finishes with PayResult set to the given text, such as the temporary-account message
		// from HandleCommandPay. The parameter shadows the field, so the Bundle is reached through
		// this.result.
		adapter = LedoCore.GetInstance();
		if( adapter == null )
		{
			return;
		}
		this.result = new Bundle();
		this.result.putString("PayResult", result);

		finish();
		LedoSdkLog.i(TAG, " ReturnPayResultToGameApp " + result, true, false);
	}

	public void ReturnBindResultToGameApp( String result )
	{
		// Stores BindResult and finishes; unlike the other finishing Return methods it writes no
		// log line.
		adapter = LedoCore.GetInstance();
		if( adapter == null )
		{
			return;
		}
		this.result = new Bundle();
		this.result.putString("BindResult", result);

		finish();
	}

	public void ReturnSharePageToGameApp( boolean flag )
	{
		// Stores share=flag and finishes; onCreate calls it with true for the share command.
		adapter = LedoCore.GetInstance();
		if( adapter == null )
		{
			return;
		}
		this.result = new Bundle();
		this.result.putBoolean("share", flag);

		finish();

		LedoSdkLog.i(TAG, " ReturnSharePageToGameApp :: " + flag, true, false);
	}

	public void ReturnFbInviteResultToGameApp( boolean flag )
	{
		// Stores FbInvite=flag and finishes; FbMessenger below follows the same pattern.
		adapter = LedoCore.GetInstance();
		if( adapter == null )
		{
			return;
		}
		this.result = new Bundle();
		this.result.putBoolean("FbInvite", flag);

		finish();
		LedoSdkLog.i(TAG, " ReturnFbInviteResult :: " + flag, true, false);
	}

	public void ReturnFbMessengerResultToGameApp( boolean flag )
	{
		adapter = LedoCore.GetInstance();
		if( adapter == null )
		{
			return;
		}
		this.result = new Bundle();
		this.result.putBoolean("FbMessenger", flag);

		finish();

		LedoSdkLog.i(TAG, " ReturnFbMessengerResult :: " + flag, true, false);
	}
	
	//--------------------------------------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// The action_settings item is consumed with no action; other items get the default
		// handling.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == this.getResources().getIdentifier("action_settings","id",getPackageName())) 
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	//-----------------------------------------------------------------------------------------------
	public static class PlaceholderFragment extends IFragment implements Handler.Callback
	{
		private EditText mTextUserId;
		private ImageView mImageViewLogo;
		private ImageView mArrowImage;
		private Button mLastLogin;
		private Button mLedoLogin;
		private LinearLayout mParentLayout;
		private RelativeLayout mHasListLayout;
		private LinearLayout mHasListLedoLoginLayout;
        private View mLoginWindow;
        private PopupWindow mSelectWindow;
        private ListView mListView;
        /**
         * mUsers, mLogo and mUsertype are parallel lists: index i in each describes the same
         * stored account, so every insert or removal must touch all three at the same index.
         */
        private ArrayList<String> mUsers = new ArrayList<String>();
        private ArrayList<String> mLogo = new ArrayList<String>();
        private ArrayList<String> mUsertype = new ArrayList<String>();
        /**
         * Maps each displayed userName to its token-pool key. If two entries share a userName the
         * later put overwrites the key, and both rows then resolve to that one entry.
         */
        private LinkedHashMap<String,String> mDictionary = new LinkedHashMap<String,String>();
        private OptionsAdapter mOptionAdaptor;
        /**
         * Created in initWidget and passed to OptionsAdapter; handleMessage consumes the messages
         * delivered to it.
         */
        private Handler mHandler = null;
        /**
         * Becomes true once initWidget has filled the lists; listListener opens the popup only
         * when it is set.
         */
        private boolean mFlag = false;

        /**
         * Account-type strings from resources, compared with UserInfo.userType to choose each
         * row's logo.
         */
        private String mUserTypeWeibo;
        private String mUserTypeQQ;
        private String mUserTypeGoogle;
        private String mUserTypeFacebook;
        private String mUserTypeTempAccount;

        /**
         * Drawable names resolved with getIdentifier when a row's logo is shown; types that match
         * none of the five strings fall back to mLogoNameLedo.
         */
        private String mLogoNameWeibo;
        private String mLogoNameQQ;
        private String mLogoNameLedo;
        private String mLogoNameGoogle;
        private String mLogoNameFacebook;
        private String mLogoNameTempAccount;

        private void initWidget()
        {
            // Handler(this) is bound to the looper of the calling thread, the UI thread here since
            // initWidget runs from onCreateView, and routes messages to handleMessage.
            mHandler = new Handler(this);

            // Tapping the name field, the arrow or the whole row opens the account popup.
            mTextUserId.setOnClickListener(new listListener());
            mArrowImage.setOnClickListener(new listListener());
            mParentLayout.setOnClickListener(new listListener());
            initDatas();
        }
		private void initDatas()
        {
			try {
                // Builds the row order: accounts whose token equals the last token come first,
                // then the remaining pool keys in descending order. Example: keys a, b, c with the
                // last token stored under b give rows b, c, a.
                Map<String, DataManager.UserInfo> tokens = DataManager.GetDataManager().GetTokens();
                Set<String> keys = tokens.keySet();
                // TreeSet sorts the keys in natural String order; the descending iterator below
                // reverses it.
                TreeSet<String> key = new TreeSet<String>();
                for (String e : keys) {
                    key.add(e);
                }

                // Without a remembered token no entry is promoted, and the rows are ordered purely
                // by descending key.
                String tokenMark = DataManager.GetDataManager().GetLastToken();
                if (tokenMark != null && !tokenMark.isEmpty()) {
                    // iterate a copy, entries of the current user are removed from key
                    for (String e : new TreeSet<String>(key)) {
                        DataManager.UserInfo info = tokens.get(e);
                        String token = info.userToken;
                        if (token.equals(tokenMark)) {
                            mDictionary.put(info.userName, e);
                            mUsers.add(info.userName);
                            // Type-to-logo choice; the same chain is repeated in the loop below,
                            // so a new account type has to be added in both places.
                            if (info.userType.equals(mUserTypeWeibo)) {
                                mLogo.add(mLogoNameWeibo);
                            } else if (info.userType.equals(mUserTypeQQ)) {
                                mLogo.add(mLogoNameQQ);
                            } else if (info.userType.equals(mUserTypeGoogle)) {
                                mLogo.add(mLogoNameGoogle);
                            } else if (info.userType.equals(mUserTypeFacebook)) {
                                mLogo.add(mLogoNameFacebook);
                            } else if (info.userType.equals(mUserTypeTempAccount)) {
                                mLogo.add(mLogoNameTempAccount);
                            } else {
                                mLogo.add(mLogoNameLedo);
                            }
                            key.remove(e);
                            mUsertype.add(info.userType);
                        }
                    }
                }

                Iterator<String> it = key.descendingIterator();

                while (it.hasNext()) {
                    String e = it.next();
                    DataManager.UserInfo info = tokens.get(e);
                    mDictionary.put(info.userName, e);
                    mUsers.add(info.userName);
                    if (info.userType.equals(mUserTypeWeibo)) {
                        mLogo.add(mLogoNameWeibo);
                    } else if (info.userType.equals(mUserTypeQQ)) {
                        mLogo.add(mLogoNameQQ);
                    } else if (info.userType.equals(mUserTypeGoogle)) {
                        mLogo.add(mLogoNameGoogle);
                    } else if (info.userType.equals(mUserTypeFacebook)) {
                        mLogo.add(mLogoNameFacebook);
                    } else if (info.userType.equals(mUserTypeTempAccount)) {
                        mLogo.add(mLogoNameTempAccount);
                    } else {
                        mLogo.add(mLogoNameLedo);
                    }
                    mUsertype.add(info.userType);
                }
                // Row 0 is preselected. An empty list makes get(0) throw, and the catch hides the
                // chooser views the same way onCreateView does.
                mTextUserId.setText(mUsers.get(0));
                mImageViewLogo.setImageDrawable(getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(mLogo.get(0), "drawable", getActivity().getPackageName())));
            }
            catch (Exception e)
            {
                mParentLayout.setVisibility(View.GONE);
                mLastLogin.setVisibility(View.GONE);
                mHasListLayout.setVisibility(View.GONE);
                mHasListLedoLoginLayout.setVisibility(View.GONE);
            }
        }
		
        private void initPopuWindow()
        {
            // Rebuilt on every open so it uses the parent row's measured size; during onCreateView
            // the row has not been laid out and getWidth would still be 0.
            mOptionAdaptor = new OptionsAdapter(getActivity(),mHandler,mUsers,mLogo,mUsertype,mParentLayout);
            mListView.setAdapter(mOptionAdaptor);
            mListView.setBackgroundColor(Color.parseColor("#ffffff"));

            // The focusable popup is as wide as the parent row and three row heights tall.
            int width = mParentLayout.getWidth();
            mSelectWindow  = new PopupWindow(mLoginWindow,width,WindowManager.LayoutParams.WRAP_CONTENT,true);
            mSelectWindow.setOutsideTouchable(true);
            mSelectWindow.setHeight(mParentLayout.getHeight()*3);
            // A non-null background is set so that, together with setOutsideTouchable, a touch
            // outside the popup dismisses it.
            mSelectWindow.setBackgroundDrawable(new BitmapDrawable());

        }

		// 触发监听popUpwindow
        class listListener implements View.OnClickListener
        {
            @Override
            public void onClick(View v) {
                // The switch_click event is recorded even when mFlag is false and no popup opens.
                RecordEventUtil.ledoSdkRecordEvent("switch_click", true);
                if( mFlag )
                {
                    initPopuWindow();
                    popupWindowShowing();
                }
            }
        }	
        
        public void popupWindowShowing()
        {
            try {
                // showAsDropDown places the popup directly under mParentLayout with zero offset;
                // any failure is swallowed.
                if( mSelectWindow != null )
                    mSelectWindow.showAsDropDown(mParentLayout, 0,0);
            }catch (Exception e)
            {

            }
        }
	
        public void dismiss()
        {
            // Does nothing until initPopuWindow has created the window.
            if( mSelectWindow!= null)
                mSelectWindow.dismiss();
        }
        
        class cancelListener implements DialogInterface.OnClickListener
        {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        	
        }
		
        @Override
        public boolean handleMessage(Message msg) 
        {
        	// what 1 selects row selIndex and closes the popup; what 2 asks for confirmation and
        	// then deletes row delIndex. Returning false lets the Handler continue to its own
        	// handleMessage, which does nothing for a plain Handler.
        	Bundle bundle = msg.getData();
            switch(msg.what)
            {
            	case 1:
            		// The index must lie within mUsers or get throws; the same index reads mLogo
            		// because the lists are parallel.
            		int index = bundle.getInt("selIndex");
            		mTextUserId.setText(mUsers.get(index));
                    mImageViewLogo.setImageDrawable(getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(mLogo.get(index), "drawable", getActivity().getPackageName())));
            		dismiss();
            		break;
            	case 2:
            	    RecordEventUtil.ledoSdkRecordEvent("switch_delete_click", true);
            		// DeleteUserNameDialog receives the confirm listener and a cancelListener
            		// whose onClick is empty, so cancelling changes no data.
            		DeleteUserNameDialog(new DialogInterface.OnClickListener()
            		{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
                            RecordEventUtil.ledoSdkRecordEvent("switch_confirm_delete", true);
							// delIndex is read only on confirm, from the Bundle captured when the
							// message arrived.
							int index = bundle.getInt("delIndex");
							String deleteUserName = mUsers.get(index);
		            		String deleteUTN = mDictionary.get(deleteUserName);
		            		// The pool entry is removed through the key found in mDictionary, then
		            		// the same index is dropped from all three lists to keep them aligned.
		            		DataManager.GetDataManager().RemoveUser(deleteUTN);
		            		mUsers.remove(index);
		                    mLogo.remove(index);
                            mUsertype.remove(index);
		            		// Row 0 holds the account initDatas put first, the one matching the
		            		// last token when there is one; deleting it also forgets the
		            		// remembered last user.
		            		if (index == 0)//delete the current account
                            {
                                DataManager.GetDataManager().ClearLastUserInfo();
                            }
		            		// With no rows left the chooser views are hidden and the plain login
		            		// button shown; otherwise row 0 becomes the selection.
		            		if (mUsers.size() == 0) {
		            			mParentLayout.setVisibility(View.GONE);
		            			mLastLogin.setVisibility(View.GONE);
		            			mHasListLayout.setVisibility(View.GONE);
		            			mHasListLedoLoginLayout.setVisibility(View.GONE);
		            			mLedoLogin.setVisibility(View.VISIBLE);
		            			dismiss();
							}else {
								mTextUserId.setText(mUsers.get(0));
								mImageViewLogo.setImageDrawable(getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(mLogo.get(0), "drawable", getActivity().getPackageName())));
							}
							// Refreshes the popup list after the removal; initPopuWindow gave the
							// adapter these same list objects.
							mOptionAdaptor.notifyDataSetChanged();
							
						}
            		}, new cancelListener());
            		break;
            	default:
            		break;
            }
            return false;
        }
        
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) 
		{
			// Inflates the account page, resolves every view and string by name, fills the lists
			// unless the pool is empty, wires the re-login button, and starts the homepage_time
			// statistic.
			View rootView = inflater.inflate(
							getActivity().getResources().getIdentifier(
							"ledo_fragment_main", "layout", getActivity().getPackageName()), container, false);

			mParentLayout = (LinearLayout) rootView.findViewById(
						getActivity().getResources().getIdentifier("parent", "id", getActivity().getPackageName()));
			mHasListLayout = (RelativeLayout) rootView.findViewById(
						getActivity().getResources().getIdentifier("relativelayout_haslist_fragment_main", "id", getActivity().getPackageName()));
			mHasListLedoLoginLayout = (LinearLayout) rootView.findViewById(
						getActivity().getResources().getIdentifier("Linearlayout_login_fragment_main", "id", getActivity().getPackageName()));
			mTextUserId = (EditText) rootView.findViewById(
						getActivity().getResources().getIdentifier("edittext", "id", getActivity().getPackageName()));
			mImageViewLogo = (ImageView) rootView.findViewById(
					getActivity().getResources().getIdentifier("enterprise_logo", "id", getActivity().getPackageName()));
			mArrowImage = (ImageView) rootView.findViewById(
					getActivity().getResources().getIdentifier("btn_select", "id", getActivity().getPackageName()));
			mLastLogin = (Button) rootView.findViewById(
					getActivity().getResources().getIdentifier("button_LastLogin_fragment_main", "id", getActivity().getPackageName()));
			mLedoLogin = (Button)rootView.findViewById(
					getActivity().getResources().getIdentifier("button_commonLogin_fragment_main", "id", getActivity().getPackageName()));

            // Type and logo strings must be loaded before initWidget runs below, since initDatas
            // compares against them.
            mUserTypeWeibo = getActivity().getResources().getString(getActivity().getResources().getIdentifier("usertype_weibo", "string", getActivity().getPackageName()));
            mUserTypeQQ = getActivity().getResources().getString(getActivity().getResources().getIdentifier("usertype_QQ", "string", getActivity().getPackageName()));
            mUserTypeGoogle = getActivity().getResources().getString(getActivity().getResources().getIdentifier("usertype_Google", "string", getActivity().getPackageName()));
            mUserTypeFacebook = getActivity().getResources().getString(getActivity().getResources().getIdentifier("usertype_Facebook", "string", getActivity().getPackageName()));
            mUserTypeTempAccount = getActivity().getResources().getString(getActivity().getResources().getIdentifier("usertype_temp", "string", getActivity().getPackageName()));

            mLogoNameWeibo = getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_Weibo", "string", getActivity().getPackageName()));
            mLogoNameQQ = getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_QQ", "string", getActivity().getPackageName()));
            mLogoNameLedo = getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_ledo", "string", getActivity().getPackageName()));
            mLogoNameGoogle = getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_google", "string", getActivity().getPackageName()));
            mLogoNameFacebook = getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_facebook", "string", getActivity().getPackageName()));
            mLogoNameTempAccount = getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_temp", "string", getActivity().getPackageName()));

            // The popup content is inflated once here and reused by every PopupWindow built in
            // initPopuWindow.
            mLoginWindow = inflater.inflate(getActivity().getResources().getIdentifier("options","layout",getActivity().getPackageName()),container,false);
            mListView = (ListView)mLoginWindow.findViewById(getActivity().getResources().getIdentifier("list","id",getActivity().getPackageName()));
            
			// An empty or missing token pool hides the chooser. initWidget never runs, so mFlag
			// stays false and the popup never opens.
			if(DataManager.GetDataManager().IsTokenPoolEmpty()||DataManager.GetDataManager().GetTokens() == null)
			{
    			mParentLayout.setVisibility(View.GONE);
    			mLastLogin.setVisibility(View.GONE);
    			mHasListLayout.setVisibility(View.GONE);
				mHasListLedoLoginLayout.setVisibility(View.GONE);
			}
			else
			{
    			// mFlag starts false, so this loop body runs exactly once. The flag also gates the
    			// popup in listListener, so the account list opens only after initWidget has
    			// filled the lists.
    			while (!mFlag) 
    			{
    				initWidget();
    				mFlag = true;
  				}
    		}
			
			mLastLogin.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
                    RecordEventUtil.ledoSdkRecordEvent("switch_enter_click", true);
					// The row is resolved from the text currently in the field: name to pool key
					// through mDictionary, then key to UserInfo from the pool; when no UserInfo is
					// found the click does nothing.
					String userName = mTextUserId.getText().toString();
					String TempUTN = mDictionary.get(userName);
					DataManager.UserInfo info = DataManager.GetDataManager().GetTokens().get(TempUTN);
					
					if (info != null) 
					{
						final String Uid = info.userUID;
						final String Token = info.userToken;
						final String UserName = info.userName;
						final String UserType = info.userType;
						final String Url = getActivity().getResources().getString(
								getActivity().getResources().getIdentifier("VerifyToken_url", "string", getActivity().getPackageName()));
						// showProgressDialog and closeDialog bracket the request; closeDialog runs
						// before the response is handed on.
						showProgressDialog();

						if( NetTaskManager.GetNetManager() != null )
						{
							// ResponseVerifytoken receives the raw response along with the stored
							// uid, token, name and type of the chosen account.
							NetTaskManager.GetNetManager().RequestVerifytoken(Uid, Token, Url, new INetTaskListener() {
								@Override
								public String getResult(String responseResult) {
									closeDialog();
									if( NetTaskManager.GetNetManager() != null )
									{
										NetTaskManager.GetNetManager().ResponseVerifytoken(responseResult, Uid, Token, UserName, UserType);
									}
									return null;
								}

								@Override
								public void onNetInterrupt() {
									// On interruption a confirm dialog offers a retry; its OK
									// reissues the same request with this listener, so the retry
									// can repeat until a response arrives.
									final INetTaskListener that = this;
									showConfirmDialog(new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if( NetTaskManager.GetNetManager() != null )
											{
												NetTaskManager.GetNetManager().RequestVerifytoken(Uid, Token, Url, that);
											}
										}
									});
								}
							});
						}
					}
				}
			});
			// The page-view event and the homepage_time statistic start each time the view is
			// created.
			RecordEventUtil.ledoSdkRecordEvent("home_page", true);
			StatisticPageTime.getStatisticPageTime().statisticTime("homepage_time");
			return rootView;
		}

		@Override
        public void onDestroy()
		{
            super.onDestroy();
            // Pairs with the statisticTime("homepage_time") call made in onCreateView.
            StatisticPageTime.getStatisticPageTime().statisticTime(null);
        }

        @Override
		public void onStart()
        {
			super.onStart();
			// Any listed account hides the plain login button; deleting the last account shows it
			// again in handleMessage.
			if (mUsers.size() != 0)
			{
				mLedoLogin.setVisibility(View.GONE);
			}
		}

	}
	
	//---------------------------------------------------------------------------------------------------
	public void closeActivityDialog()
	{
		// Requires showActivityProgressDialog to have run first, since xh_pDialog is null until
		// then.
		xh_pDialog.dismiss();
	}
	
	public void showActivityProgressDialog()
	{
		String sTitle = this.getResources().getString(
				this.getResources().getIdentifier("dialogValue_ShowProgress_Title", "string", this.getPackageName()));
		
		String sContent = this.getResources().getString(
				this.getResources().getIdentifier("dialogValue_ShowProgress_Message", "string", this.getPackageName()));

		// Each call creates a new non-cancelable spinner and overwrites xh_pDialog, so
		// closeActivityDialog dismisses only the latest one.
		xh_pDialog = new ProgressDialog(this);
		xh_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		xh_pDialog.setTitle(sTitle);
		xh_pDialog.setMessage(sContent);
		xh_pDialog.setIndeterminate(false);
		xh_pDialog.setCancelable(false);
		xh_pDialog.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int i = this.getResources().getConfiguration().orientation;
		int l = this.getResources().getConfiguration().orientation;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are dropped before reaching either handler.
		if (data == null) {
			return;
		}
		
		// Activity results go to the Facebook CallbackManager held by LedoSdkFbShareAndInvite when
		// one exists; super is called only in that case.
		if (LedoSdkFbShareAndInvite.callbackManager != null) {
			LedoSdkFbShareAndInvite.callbackManager.onActivityResult(requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	

}
