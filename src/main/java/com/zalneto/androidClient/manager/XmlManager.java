/*
 * Turns numeric server return codes into user-facing reactions inside the SDK's main activity. The
 * constructor first registers a handler per known code with newMap, then fills a code-to-message
 * table from the ledo_returncode XML resource with run. After that, handleResult parses a code,
 * finds its handler and lets it show the mapped message as a toast or a resource-backed dialog,
 * and some handlers also change fragments in container_main. One instance is kept in a static
 * field: CreateInstance creates it, GetXmlManager returns it and RemoveInstance clears it.
 */
package com.zalneto.androidClient.manager;

import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.widget.Toast;

import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.fragments.BindUserMail;
import com.zalneto.androidClient.fragments.BindUserOverseas;
import com.zalneto.androidClient.fragments.LoginCommon;
import com.zalneto.androidClient.fragments.LoginQuickly;
import com.zalneto.androidClient.fragments.RegisterPhone;
import com.zalneto.androidClient.helper.DialogInvoke;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class XmlManager{
	/**
	 * Stays null until CreateInstance runs and again after RemoveInstance, so GetXmlManager
	 * returns null in those periods.
	 */
	private static XmlManager instance_;
	private static String TAG="XmlManager";
	/**
	 * Return-code string to message text, filled by run; keys are the raw attribute strings, so
	 * getMessage matches only the exact text passed in.
	 */
	private Map<String,String> map = new HashMap<String,String>(); 
	/**
	 * Keyed by Integer, while getHandler converts the incoming string with Integer.parseInt, so
	 * "1000" and "01000" reach the same handler, yet getMessage treats them as different keys.
	 */
	private Map<Integer,IHandler> handlerMap = new HashMap<Integer,IHandler>();
	/**
	 * One object serves most codes in newMap; it holds no per-call state, so sharing it needs
	 * nothing more.
	 */
	private HandlerDefault defaultHandler_ = new HandlerDefault();
	
	public static String mUsertype;
	
	/**
	 * Supplies resources, the fragment manager and the Toast context to the constructor, run and
	 * every handler; set once in the constructor.
	 */
	MainActivity main;
	private String UserTypeWeibo;
	private String UserTypeQQ;
	
	private int jsonResContainerMain;
	
	/**
	 * Builds the manager only when none exists, so a later call with another activity keeps the
	 * first one until RemoveInstance runs. The first call reads the XML resource on the calling
	 * thread, because the constructor calls run.
	 */
	public static void CreateInstance(MainActivity act){
		if(instance_==null){
			instance_ = new XmlManager(act);
		}
	}
	
	public static XmlManager GetXmlManager(){
		return instance_;
	}
	
	/**
	 * Only drops the static reference; the next CreateInstance then builds a fresh manager bound
	 * to the activity it is given.
	 */
	public static void RemoveInstance(){
		if(instance_!=null){
			instance_=null;
		}
	}
	
	
	/**
	 * Per-code reaction: it receives the same code string that selected it, and its return value
	 * is passed straight back by handleResult. Handlers here return true or null.
	 */
	private abstract class IHandler{
		abstract Boolean onHandleResult(String serverResult);
	}
	
	/**
	 * Shows only the mapped message as a long toast; for a code missing from map the toast text is
	 * empty, because getMessage returns "".
	 */
	private class HandlerDefault extends IHandler{
		Boolean onHandleResult(String serverResult){
			Integer.parseInt(serverResult);
			LedoSdkLog.i(TAG,"HandlerDefault", true, false);
			Toast.makeText(main, ""+getMessage(serverResult), Toast.LENGTH_LONG).show();
			return true;
		}
	}
	
	/**
	 * Registered for -1001: opens a two-button dialog instead of a toast, with its texts taken
	 * from the dialog_mail_exist_* string resources. The left button sends the RegisterPhone
	 * fragment back with returnLastPage, and the right button's listener is empty.
	 */
	private class HandlerDefaultMailExist extends IHandler{
		@Override
		Boolean onHandleResult(String serverResult) {
			LedoSdkLog.i(TAG,"HandlerDefaultMailExist", true, false);
			// Resources are found by name with getIdentifier rather than R constants, so these
			// names must exist in the app package; getIdentifier returns 0 for a missing name, and
			// getString then throws Resources.NotFoundException.
			String messenger =main.getResources().getString(main.getResources().getIdentifier("dialog_mail_exist_messenger", "string", main.getPackageName()));
			String leftValue = main.getResources().getString(main.getResources().getIdentifier("dialog_mail_exist_left_value", "string", main.getPackageName()));
			String rightValue = main.getResources().getString(main.getResources().getIdentifier("dialog_mail_exist_right_value", "string", main.getPackageName()));
			DialogInvoke.customDialog(main,messenger,leftValue,rightValue,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The fragment is found by its tag, so RegisterPhone must have been added
					// under the tag "RegisterPhone".
					RegisterPhone rp = (RegisterPhone)(MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("RegisterPhone"));
					rp.returnLastPage();
				}
			},new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			return null;
		}
		
	}

	/**
	 * Registered for -1203: the same dialog pattern as the mail case, built from the
	 * dialog_phone_exist_* resources and also returning through RegisterPhone.
	 */
	private class HandlerDefaultPhoneExist extends IHandler{
		@Override
		Boolean onHandleResult(String serverResult) {
			LedoSdkLog.i(TAG,"HandlerDefaultPhoneExist", true, false);
			String messenger =main.getResources().getString(main.getResources().getIdentifier("dialog_phone_exist_messenger", "string", main.getPackageName()));
			String leftValue = main.getResources().getString(main.getResources().getIdentifier("dialog_phone_exist_left_value", "string", main.getPackageName()));
			String rightValue = main.getResources().getString(main.getResources().getIdentifier("dialog_phone_exist_right_value", "string", main.getPackageName()));
			DialogInvoke.customDialog(main,messenger,leftValue,rightValue,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					RegisterPhone rp = (RegisterPhone)(MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("RegisterPhone"));
					rp.returnLastPage();
				}
			},new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			return null;
		}
	}
	
	/**
	 * Registered for -1503: shows the message, then tells the fragment tagged "LoginCommon" about
	 * the repeated password failure; that step is skipped when no such fragment is present.
	 */
	private class HandlerDefaultLoginPasswordError extends IHandler{
		@Override
		Boolean onHandleResult(final String serverResult) {
			LedoSdkLog.i(TAG,"HandlerDefaultLoginPasswordError", true, false);
			Integer.parseInt(serverResult);
			Toast.makeText(main, ""+getMessage(serverResult), Toast.LENGTH_LONG).show();
			LoginCommon lc = (LoginCommon)(MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("LoginCommon"));
			if (lc != null)
				lc.passWordContinuousError();
			return null;
		}
	}
	
	/**
	 * Registered for -2705: toast, then the same password-failure notice, sent to the fragment
	 * tagged "BindUserOverseas" when it exists.
	 */
	private class HandlerDefaultBindLoginPasswordError extends IHandler{
		@Override
		Boolean onHandleResult(final String serverResult) {
			LedoSdkLog.i(TAG,"HandlerDefaultBindLoginPasswordError", true, false);
			Integer.parseInt(serverResult);
			Toast.makeText(main, ""+getMessage(serverResult), Toast.LENGTH_LONG).show();
			
			BindUserOverseas bob = (BindUserOverseas)(MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("BindUserOverseas"));
			if (bob != null)
				bob.passWordContinuousError();
			return null;
		}
	}
	
	/**
	 * Registered for -2201: after the toast it pops the back stack, leaving the current fragment
	 * for the previous one.
	 */
	private class HandlerDefaultBindError extends IHandler{
		@Override
		Boolean onHandleResult(final String serverResult) {
			LedoSdkLog.i(TAG,"HandlerDefaultBindError", true, false);
			Integer.parseInt(serverResult);
			Toast.makeText(main, ""+getMessage(serverResult), Toast.LENGTH_LONG).show();
			main.getFragmentManager().popBackStack();
			return null;
		}
	}
	
	/**
	 * Registered for -2101: uses the same mail-exists dialog texts as -1001, but the left button
	 * returns through the BindUserMail fragment, and an analytics event is recorded.
	 */
	private class HandlerDefaultBindMailExist extends IHandler{
		@Override
		Boolean onHandleResult(String serverResult) {
			LedoSdkLog.i(TAG,"HandlerDefaultBindMailExist", true, false);
			 String messenger =main.getResources().getString(main.getResources().getIdentifier("dialog_mail_exist_messenger", "string", main.getPackageName()));
			 String leftValue = main.getResources().getString(main.getResources().getIdentifier("dialog_mail_exist_left_value", "string", main.getPackageName()));
			 String rightValue = main.getResources().getString(main.getResources().getIdentifier("dialog_mail_exist_right_value", "string", main.getPackageName()));
			 DialogInvoke.customDialog(main,messenger,leftValue,rightValue,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 BindUserMail bum = (BindUserMail)(MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("BindUserMail"));
					 bum.returnLastPage();
				}
			 },new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			 });
			 // Recorded as soon as the dialog is shown, whichever button the user later presses.
			 RecordEventUtil.ledoSdkRecordEvent("ledobind_mailCheck_exist_hint", true);
			return null;
		}
		
	}
	
	/**
	 * Registered for -1901: toast, then a new LoginQuickly is added to container_main. The
	 * transaction is not put on the back stack, so pressing back does not remove it.
	 */
	private class HandlerDefaultTempTokenError extends IHandler{
		@Override
		Boolean onHandleResult(String serverResult) {
			LedoSdkLog.i(TAG,"HandlerDefaultTempTokenError", true, false);
			Integer.parseInt(serverResult);
			Toast.makeText(main, ""+getMessage(serverResult), Toast.LENGTH_LONG).show();
			main.getFragmentManager().beginTransaction()
			.add(main.getResources().getIdentifier("container_main", "id", main.getPackageName()), new LoginQuickly())
			.commit();//回退到快速登录界面
			return true;
		}	
	}
	
	/**
	 * Registered for -1902, with the same steps as -1901: toast, then a LoginQuickly added without
	 * a back-stack entry.
	 */
	private class HandlerDefaultTempTokenLose extends IHandler{
		@Override
		Boolean onHandleResult(String serverResult) {
			LedoSdkLog.i(TAG,"HandlerDefaultTempTokenLose", true, false);
			Integer.parseInt(serverResult);
			Toast.makeText(main, ""+getMessage(serverResult), Toast.LENGTH_LONG).show();
			main.getFragmentManager().beginTransaction()
			.add(main.getResources().getIdentifier("container_main", "id", main.getPackageName()), new LoginQuickly())
			.commit();//回退到快速登录界面
			return true;
		}
	}
	
	
	/**
	 * Registered for -1903: when MainActivity.mBundle is null, a PlaceholderFragment is committed
	 * first, so it sits beneath the login screen. A LoginCommon with mIsUseUserName set is then
	 * added under the tag "LoginCommon", which the -1503 handler looks up, and put on the back
	 * stack.
	 */
	private class HandlerDefaultLedoTokenError extends IHandler{
		@Override
		Boolean onHandleResult(String serverResult) {
			LedoSdkLog.i(TAG,"HandlerDefaultLedoTokenError", true, false);
			Integer.parseInt(serverResult);
			Toast.makeText(main, ""+getMessage(serverResult), Toast.LENGTH_LONG).show();
			if(MainActivity.mBundle==null){
				main.getFragmentManager().beginTransaction()
				.add(main.getResources().getIdentifier("container_main", "id", main.getPackageName()), new MainActivity.PlaceholderFragment())
				.commit();
			}
			LoginCommon loginCommon = new LoginCommon();
			loginCommon.mIsUseUserName = true;
			main.getFragmentManager().beginTransaction()
			.add(main.getResources().getIdentifier("container_main", "id", main.getPackageName()), loginCommon,"LoginCommon")
			.addToBackStack(null)
			.commit();
			return true;
		}
	}
	
	
	/**
	 * Registered for -1904, with the same sequence as -1903: an optional placeholder, then a
	 * tagged LoginCommon added with a back-stack entry.
	 */
	private class HandlerDefaultLedoTokenLose extends IHandler{
		@Override
		Boolean onHandleResult(String serverResult) {
			LedoSdkLog.i(TAG,"HandlerDefaultLedoTokenLose", true, false);
			Integer.parseInt(serverResult);
			Toast.makeText(main, ""+getMessage(serverResult), Toast.LENGTH_LONG).show();
			if(MainActivity.mBundle==null){
				main.getFragmentManager().beginTransaction()
				.add(main.getResources().getIdentifier("container_main", "id", main.getPackageName()), new MainActivity.PlaceholderFragment())
				.commit();
			}
			LoginCommon loginCommon = new LoginCommon();
			loginCommon.mIsUseUserName = true;
			main.getFragmentManager().beginTransaction()
			.add(main.getResources().getIdentifier("container_main", "id", main.getPackageName()), loginCommon,"LoginCommon")
			.addToBackStack(null)
			.commit();
			return true;
		}
	}
	
	/**
	 * Registered for -1905: after the toast it only adds the placeholder when mBundle is null; no
	 * login screen is opened.
	 */
	private class HandlerDefaultThirdTokenError extends IHandler{
		@Override
		Boolean onHandleResult(String serverResult) {
			LedoSdkLog.i(TAG,"HandlerDefaultThirdTokenError", true, false);
			Integer.parseInt(serverResult);
			Toast.makeText(main, ""+getMessage(serverResult), Toast.LENGTH_LONG).show();
			if(MainActivity.mBundle==null){
				main.getFragmentManager().beginTransaction()
				.add(main.getResources().getIdentifier("container_main", "id", main.getPackageName()), new MainActivity.PlaceholderFragment())
				.commit();
			}
			return true;
		}
	}
	
	
	/**
	 * Registered for -1906, with the same steps as -1905.
	 */
	private class HandlerDefaultThirdTokenLose extends IHandler{
		@Override
		Boolean onHandleResult(String serverResult) {
			LedoSdkLog.i(TAG,"HandlerDefaultThirdTokenLose", true, false);
			Integer.parseInt(serverResult);
			Toast.makeText(main, ""+getMessage(serverResult), Toast.LENGTH_LONG).show();
			if(MainActivity.mBundle==null){
				main.getFragmentManager().beginTransaction()
				.add(main.getResources().getIdentifier("container_main", "id", main.getPackageName()), new MainActivity.PlaceholderFragment())
				.commit();
			}
			return true;
		}
	}
	
	/**
	 * Exact-string lookup in the table that run filled; it returns "" rather than null, so callers
	 * can concatenate the result directly.
	 */
	public String getMessage(String returnCode){
		String message = map.get(returnCode);
		if (message == null)
			return "";
		else
			return message;
	}
	
	/**
	 * A code with no registered handler returns true with no UI at all, while a handled code
	 * returns whatever its handler gives, null included. For example, "42" yields true silently,
	 * and "-1503" shows a toast, alerts LoginCommon and yields null. A non-numeric string throws
	 * NumberFormatException in getHandler before any handler runs.
	 */
	public Boolean handleResult(String returnCode){
		IHandler handler = getHandler(returnCode);
		Boolean result = true;
		if(handler!=null)
			result = handler.onHandleResult(returnCode);
		return result;
	}
	
	/**
	 * Returns null for any integer not registered in newMap, and handleResult treats that case as
	 * "nothing to do".
	 */
	private IHandler getHandler(String returnCode){
		Integer code = Integer.parseInt(returnCode);
		IHandler handler = handlerMap.get(code);
		return handler;
	}
	
	/**
	 * Only the codes listed here produce any reaction, and most share defaultHandler_. Calling it
	 * again replaces each entry with a fresh handler object under the same keys, so the count
	 * stays the same.
	 */
	public void newMap(){
		//This should to add the callBack-handler for each server's errCode
		//defaultHandler does nothing except show the server local string. maybe you'd like add more error-handler. 
		handlerMap.put(1000, defaultHandler_);
		handlerMap.put(-1001, new HandlerDefaultMailExist());
		handlerMap.put(-1051, defaultHandler_);
		handlerMap.put(-1052, defaultHandler_);
		handlerMap.put(1200, defaultHandler_);
		handlerMap.put(109, defaultHandler_);
		handlerMap.put(-1204, defaultHandler_);
		handlerMap.put(-1203, new HandlerDefaultPhoneExist());
		handlerMap.put(-1202, defaultHandler_);
		handlerMap.put(-1201, defaultHandler_);
		handlerMap.put(-1252, defaultHandler_);
		handlerMap.put(-1251, defaultHandler_);
		handlerMap.put(1300, defaultHandler_);
		handlerMap.put(-1301, defaultHandler_);
		handlerMap.put(-1302, defaultHandler_);
		handlerMap.put(-1352, defaultHandler_);
		handlerMap.put(-1351, defaultHandler_);
		handlerMap.put(1100, defaultHandler_);
		handlerMap.put(1101, defaultHandler_);
		handlerMap.put(1102, defaultHandler_);
		 handlerMap.put(-1151, defaultHandler_);
		 handlerMap.put(-1152, defaultHandler_);
		 handlerMap.put(-1153, defaultHandler_);
		 handlerMap.put(-1154, defaultHandler_);
		 handlerMap.put(-1155, defaultHandler_);
		 handlerMap.put(-1156, defaultHandler_);
		 handlerMap.put(-1101, defaultHandler_);
		 handlerMap.put(-1102, defaultHandler_);
		 handlerMap.put(-1103, defaultHandler_);
		 handlerMap.put(-1401, defaultHandler_);
		 handlerMap.put(-1451, defaultHandler_);
		 handlerMap.put(1500, defaultHandler_);
		 handlerMap.put(-1501, defaultHandler_);
		 handlerMap.put(-1502, defaultHandler_);
		 handlerMap.put(-1503, new HandlerDefaultLoginPasswordError());
		 handlerMap.put(-1551, defaultHandler_);
		 handlerMap.put(1600, defaultHandler_);
		 handlerMap.put(-1651, defaultHandler_);
		 handlerMap.put(-1652, defaultHandler_);
		 handlerMap.put(-1601, defaultHandler_);
		 handlerMap.put(-1602, defaultHandler_);
		 handlerMap.put(1700, defaultHandler_);
		 handlerMap.put(1701, defaultHandler_);
		 handlerMap.put(-1701, defaultHandler_);
		 handlerMap.put(-1702, defaultHandler_);
		 handlerMap.put(-1703, defaultHandler_);
		 handlerMap.put(-1704, defaultHandler_);
		 handlerMap.put(-1705, defaultHandler_);
		 handlerMap.put(-1751, defaultHandler_);
		 handlerMap.put(-1752, defaultHandler_);
		 handlerMap.put(-1753, defaultHandler_);
		 handlerMap.put(-1754, defaultHandler_);
		 handlerMap.put(1800, defaultHandler_);
		 handlerMap.put(-1851, defaultHandler_);
		 handlerMap.put(-1852, defaultHandler_);
		 handlerMap.put(-1802, defaultHandler_);
		 handlerMap.put(-1803, defaultHandler_);
		 handlerMap.put(-1901, new HandlerDefaultTempTokenError());
		 handlerMap.put(-1902, new HandlerDefaultTempTokenLose());
		 handlerMap.put(-1903, new HandlerDefaultLedoTokenError());
		 handlerMap.put(-1904, new HandlerDefaultLedoTokenLose());
		 handlerMap.put(-1905, new HandlerDefaultThirdTokenError());
		 handlerMap.put(-1906, new HandlerDefaultThirdTokenLose());
		 handlerMap.put(-1907, defaultHandler_);
		 handlerMap.put(-1951, defaultHandler_);
		 handlerMap.put(2000, defaultHandler_);
		 handlerMap.put(-2001, defaultHandler_);
		 handlerMap.put(-2002, defaultHandler_);
		 handlerMap.put(-2003, defaultHandler_);
		 handlerMap.put(-2004, defaultHandler_);
		 handlerMap.put(-2051, defaultHandler_);
		 handlerMap.put(2100, defaultHandler_);
		 handlerMap.put(2101, defaultHandler_);
		 handlerMap.put(-2101, new HandlerDefaultBindMailExist());
		 handlerMap.put(-2103, defaultHandler_);
		 handlerMap.put(-2151, defaultHandler_);
		 handlerMap.put(-2152, defaultHandler_);
		 handlerMap.put(2200, defaultHandler_);
		 handlerMap.put(-2201, new HandlerDefaultBindError());
		 handlerMap.put(-2202, defaultHandler_);
		 handlerMap.put(-2203, defaultHandler_);
		 handlerMap.put(-2251, defaultHandler_);
		 handlerMap.put(-2252, defaultHandler_);
		 handlerMap.put(2300, defaultHandler_);
		 handlerMap.put(-2301, defaultHandler_);
		 handlerMap.put(-2302, defaultHandler_);
		 handlerMap.put(-2303, defaultHandler_);
		 handlerMap.put(-2304, defaultHandler_);
		 handlerMap.put(-2305, defaultHandler_);
		 handlerMap.put(-2351, defaultHandler_);
		 handlerMap.put(-2352, defaultHandler_);
		 handlerMap.put(2400, defaultHandler_);
		 handlerMap.put(-2401, defaultHandler_);
		 handlerMap.put(-2451, defaultHandler_);
		 handlerMap.put(-2452, defaultHandler_);
		 handlerMap.put(-2453, defaultHandler_);
		 handlerMap.put(-2601, defaultHandler_);
		 handlerMap.put(-2651, defaultHandler_);
		 handlerMap.put(-2652, defaultHandler_);
		 handlerMap.put(-2653, defaultHandler_);
		 handlerMap.put(-2107, defaultHandler_);
		 handlerMap.put(-2108, defaultHandler_);
		 handlerMap.put(-2703, defaultHandler_);
		 handlerMap.put(-2705, new HandlerDefaultBindLoginPasswordError());
	}
	
	/**
	 * The order matters: main must be set first, because newMap's handlers, run and the resource
	 * lookups below all go through it. Both tables are filled before the instance is published by
	 * CreateInstance.
	 */
	public XmlManager(MainActivity act){
		main = act;
		newMap();
		run();
		UserTypeWeibo = main.getResources().getString(main.getResources().getIdentifier("usertype_weibo", "string", main.getPackageName()));
		UserTypeQQ = main.getResources().getString(main.getResources().getIdentifier("usertype_QQ", "string", main.getPackageName()));
		jsonResContainerMain = main.getResources().getIdentifier("container_main", "id", main.getPackageName());
		LedoSdkLog.i(TAG,"XmlManager",true, true);
	}
	
	//reads the returnCode -> message pairs from the "data" tags of the ledo_returncode xml
	public void run(){
		// The resource is found by name and type "xml" in the app package, like every other
		// resource in this class.
		XmlResourceParser parser = main.getResources().getXml(main.getResources().getIdentifier("ledo_returncode", "xml", main.getPackageName()));
		try {
			// The parser starts at START_DOCUMENT, and each pass handles one event, then advances,
			// until the end of the document.
			while(parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if(parser.getEventType() == XmlResourceParser.START_TAG) {
					if(parser.getName().equals("data")) {
						// Attributes are read by position, not by name, so in each data tag the
						// code must come first and the message second. When a code appears twice,
						// the later tag overwrites the earlier one.
						map.put(parser.getAttributeValue(0),parser.getAttributeValue(1));
					} 
				} else if(parser.getEventType() == XmlResourceParser.END_TAG) {
				} 
				// Advancing at the bottom of the loop lets the first iteration examine the initial
				// event before anything is consumed.
				parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			LedoSdkLog.w(TAG,"run1::"+e.toString(), true, true);
		} catch (IOException e) {
			e.printStackTrace();
			LedoSdkLog.w(TAG,"run2::"+e.toString(), true, true);
		}
		// Reached after a normal finish or after either exception, since neither catch block
		// rethrows.
		parser.close();
	}
}
