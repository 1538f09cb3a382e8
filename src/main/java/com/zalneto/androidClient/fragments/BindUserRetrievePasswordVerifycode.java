/*
 * Runs the last step of password recovery for a bound account: the user types a verification code
 * and a new password twice, the input is checked locally, and then it is sent with the stored user
 * name through NetTaskManager.RetrievePasswordStep3. The reply goes to
 * ResponseBindUserRetrievePasswordVerifycode together with the challenge and bind URLs, the shared
 * countdown and this fragment. The resend button asks for a new code and restarts the countdown.
 * The user name, countdown and buttons are static, so they are shared by every instance, and
 * setUserName must run before either button is pressed. A network interruption opens a confirm
 * dialog whose button repeats the same request with the same listener.
 */
package com.zalneto.androidClient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.Tick;
import com.zalneto.androidClient.helper.Verification;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

public class BindUserRetrievePasswordVerifycode extends IFragment
{
	/**
	 * Tag passed to every LedoSdkLog call in this class.
	 */
	static private String TAG = "BindUserRetrievePasswordVerifycode"; 

	EditText mVerifyCode;
	EditText mPassword;
	EditText mPasswordConfirm;
	/**
	 * These buttons are static, so each onCreateView overwrites them, and the handlers below
	 * always use the views of the most recently created instance.
	 */
	static Button mButtonConfirm;
	static Button mButtonResend;
	static Button mButtonReturn;
	/**
	 * The shared countdown; null means none is running yet, so the next onCreateView starts a new
	 * one, and the return handler resets it to null.
	 */
	static Tick mTimeTick = null;
	LinearLayout mMainLayout;
	RelativeLayout mParentLayout;
	/**
	 * Static, so the name set by setUserName on one instance is seen by all of them; both the
	 * confirm and resend requests send it.
	 */
	static String mUserName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View view = null;
		// Layouts, views and strings are looked up by resource name at run time, so each name used
		// here must exist in the host app's package or the lookup yields 0 and inflating or
		// reading it fails.
		view = inflater.inflate(getActivity().getResources().getIdentifier("bind_user_retrieve_password_verifycode", "layout", getActivity().getPackageName()), container, false); 

		mVerifyCode = (EditText) view.findViewById(getActivity().getResources().getIdentifier("EditText_verifycode_bind_user_retrieve_password_verifycode", "id", getActivity().getPackageName()));
		mPassword = (EditText) view.findViewById(getActivity().getResources().getIdentifier("EditText_password_bind_user_retrieve_password_verifycode", "id", getActivity().getPackageName()));
		mPasswordConfirm = (EditText) view.findViewById(getActivity().getResources().getIdentifier("EditText_confirmpassword_bind_user_retrieve_password_verifycode", "id", getActivity().getPackageName()));
		mButtonConfirm = (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_confirm_bind_user_retrieve_password_verifycode", "id", getActivity().getPackageName()));
		mButtonResend = (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_resend_bind_user_retrieve_password_verifycode", "id", getActivity().getPackageName()));
		mButtonReturn = (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_return_bind_user_retrieve_password_verifycode", "id", getActivity().getPackageName()));
		mMainLayout = (LinearLayout) view.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_bind_user_retrieve_password_verifycode", "id", getActivity().getPackageName()));
		mParentLayout = (RelativeLayout) view.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_bind_user_retrieve_password_verifycode", "id", getActivity().getPackageName()));

		mButtonReturn.setOnClickListener(new returnListener());
		// The inner and outer layouts each get their own downParentLayout listener from the base
		// fragment.
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());

		// A countdown still running from an earlier instance is kept rather than restarted, so
		// leaving and reopening the screen does not reset the resend wait.
		if (mTimeTick == null) 
		{
			// The countdown is built with 60000, 1000 and the resend button it drives.
			mTimeTick = new Tick(60000,1000,mButtonResend);
			mTimeTick.start();
		}
		else
		{
			// Tick.button is static, so this points the running countdown at the freshly inflated
			// resend button instead of the destroyed one.
			Tick.button = mButtonResend;
		}
		
		mButtonConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				
				RecordEventUtil.ledoSdkRecordEvent("bind_findcode_reset_click", true);
				LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
				
				// Trimming means input made only of spaces counts as empty, and that "abc " and
				// "abc" count as matching passwords.
				final String verifycode = mVerifyCode.getText().toString().trim();
				final String password = mPassword.getText().toString().trim();
				String password_confirm = mPasswordConfirm.getText().toString().trim();
				// The URLs are read into final locals so the anonymous network listener and the
				// retry dialog can capture them.
				final String url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Retrieve_password_verifycodeautologin_url", "string", getActivity().getPackageName()));
				final String Binduser_ledo_getchallenge = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_ledo_getchallenge", "string", getActivity().getPackageName()));
				final String Binduser_Url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_ledo_user", "string", getActivity().getPackageName()));
				
				// Checks run in a fixed order, empty fields, then mismatch, then password format,
				// and only input that passes all three reaches the network.
				if(verifycode.isEmpty()||password.isEmpty()||password_confirm.isEmpty())
				{
					String toast_content = getActivity().getResources().getString((getActivity().getResources().getIdentifier("userName_passWord_is_empty", "string", getActivity().getPackageName())));
					Toast.makeText(getActivity(), toast_content, Toast.LENGTH_SHORT).show();
				}
				else if(!password.equals(password_confirm))
				{
					String toast_content = getActivity().getResources().getString((getActivity().getResources().getIdentifier("password_twice_different", "string", getActivity().getPackageName())));
					Toast.makeText(getActivity(), toast_content, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Verification verification = new Verification();
					
					// The result is auto-unboxed in the test below.
					Boolean checkPass = verification.verificationPassword(password);
					           
					if(!checkPass)
					{
						String toast_content = getActivity().getResources().getString((getActivity().getResources().getIdentifier("password_type_illegal", "string", getActivity().getPackageName())));
						Toast.makeText(getActivity(), toast_content, Toast.LENGTH_LONG).show();						
					}
					else
					{
						NetTaskManager.GetNetManager().RetrievePasswordStep3(mUserName,verifycode,password,url,new INetTaskListener(){
						
							@Override
							public String getResult(String result) 
							{
								// The response handler receives the countdown and this fragment
								// along with the bind and challenge URLs.
								NetTaskManager.GetNetManager().ResponseBindUserRetrievePasswordVerifycode(result,mUserName,password,Binduser_ledo_getchallenge,Binduser_Url,mTimeTick,BindUserRetrievePasswordVerifycode.this);
								
								RecordEventUtil.ledoSdkRecordEvent("bind_findcode_needMoveRole", true);
								
								return null;
							}						

							@Override
							public void onNetInterrupt() 
							{
								// Holding this listener lets the retry reuse it, so a retry that
								// is interrupted again opens the dialog again.
								final INetTaskListener that = this;
								showConfirmDialog(new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										NetTaskManager.GetNetManager().RetrievePasswordStep3(mUserName,verifycode,password,url,that);
										
									}
								});
								
							}
						});
						
						// The progress dialog is shown after the request is dispatched.
						showProgressDialog();
					}
				}
			}
		});
		
		mButtonResend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				RecordEventUtil.ledoSdkRecordEvent("bind_findcode_retry_click", true);
				
				LedoSdkLog.i(TAG, "mButtonResend", true, true);
				
				final String url = getResources().getString(getActivity().getResources().getIdentifier("Retrieve_password_retrievepasswd_url", "string", getActivity().getPackageName()));
				
				// Asks the server to send a new code for the same stored user name.
				NetTaskManager.GetNetManager().RequestRetrievePassword(mUserName,url,new INetTaskListener(){

					@Override
					public String getResult(String result) {
						NetTaskManager.GetNetManager().ResponseResendByRetrievecode(result);
						
						// A fresh countdown replaces the shared one and is started whenever a
						// reply arrives, whatever ResponseResendByRetrievecode did with it.
						mTimeTick  = new Tick(60000,1000,mButtonResend);
						mTimeTick.start();
						return null;
					}

					@Override
					public void onNetInterrupt() {
						final INetTaskListener that = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								NetTaskManager.GetNetManager().RequestRetrievePassword(mUserName,url,that);
								
							}
						});
						
					}
					
				});
								
			}
		});
		
		// Starts timing this page under its key; onDestroy passes null for the same tracker.
		StatisticPageTime.getStatisticPageTime().statisticTime("bind_findcode_time");
		LedoSdkLog.i(TAG, "onCreateView", true, true);
		return view;
	}
		

	@Override
	public void onDestroy() 
	{
		super.onDestroy();				
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		
		// This event is recorded on every destroy, not only when the return button is pressed.
		RecordEventUtil.ledoSdkRecordEvent("bind_findcode_back_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}

	/**
	 * Must be called before the user confirms or resends, because both requests read the static
	 * name.
	 */
	public void setUserName(String name)
	{
		mUserName = name;
	}
	
	/**
	 * Handles the return button by leaving the screen and stopping the shared countdown.
	 */
	class returnListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) 
		{
			getActivity().getFragmentManager().popBackStack();   				
			LedoSdkLog.i(TAG, "back", true, false);
			
			// Cancelling and clearing the countdown makes the next opening of this screen start a
			// fresh 60000 countdown instead of rebinding the old one.
			if(mTimeTick!=null)
			{
				mTimeTick.cancel();
				mTimeTick = null;
			}
		}
		
	}
}
