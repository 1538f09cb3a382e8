/*
 * Shows the verification-code step of phone registration for the number in the static
 * mPhoneNumber, which setPhoneNUmber must set before the view is built. The static mTimeTick
 * outlives each view. onCreateView starts one only when none exists and otherwise rebinds the
 * existing one to the new resend button; a successful code check and the return button cancel and
 * clear it. Resend reissues RequestRegistByPhone and starts a fresh Tick on its result, while
 * confirm sends RegistByPhoneStep3 and hands the result to RegistByPhoneStep4. On a network
 * interrupt, either request shows a confirm dialog whose click repeats the call with the same
 * listener.
 */
package com.zalneto.androidClient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.Tick;
import com.zalneto.androidClient.manager.NetTaskManager;

public class RegisterPhoneRegister extends IFragment
{
	private static String TAG = "RegisterPhoneRegister";
	
	/**
	 * Static, so the number set on one instance is what every instance reads, and it remains after
	 * the fragment is gone.
	 */
	static String mPhoneNumber = null;

	EditText mVerifyCode;
	static Button mButtonResend;
	Button mButtonConfirm;
	TextView mTitle;
	Button mButtonReturn;
	/**
	 * Static so the timer survives recreating the view; null means none is held, and the null
	 * check in onCreateView relies on the confirm and return paths setting it back to null after
	 * cancelling.
	 */
	static Tick mTimeTick;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Resources are looked up by name at run time; a missing name gives id 0, which makes
		// inflate throw and findViewById return null.
		View view = inflater.inflate(getActivity().getResources().getIdentifier("register_phoneregister","layout",getActivity().getPackageName()), container, false);
		
		view.setEnabled(false);
		
		mVerifyCode = (EditText) view.findViewById(getActivity().getResources().getIdentifier("EditText_verify_register_phoneregister","id",getActivity().getPackageName()));
		mButtonResend = (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_resend_register_phoneregister","id",getActivity().getPackageName()));
		mButtonConfirm = (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_confirm_register_phoneregister","id",getActivity().getPackageName()));
		mTitle = (TextView)view.findViewById(getActivity().getResources().getIdentifier("TextView_show_register_phoneregister","id",getActivity().getPackageName()));
		mButtonReturn = (Button)view.findViewById(getActivity().getResources().getIdentifier("Button_return_register_phoneregister","id",getActivity().getPackageName()));
		mButtonReturn.setOnClickListener(new returnListener());
		
		if (mTimeTick == null)
		{
			// Built with 60000 and 1000 and bound to the resend button; start runs here only when
			// no earlier Tick is still held.
			mTimeTick = new Tick(60000l,1000l,mButtonResend);
			mTimeTick.start();
		}
		else
		{
			// countdown still running: attach it to the newly inflated button
			Tick.button = mButtonResend;
		}
		
		String already_send = getActivity().getResources().getString(getActivity().getResources().getIdentifier("verify_already_send","string",getActivity().getPackageName()));
		// If setPhoneNUmber was never called, string concatenation appends the literal text null
		// after the message.
		mTitle.setText(already_send+mPhoneNumber);
		
		mButtonResend.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				LedoSdkLog.i(TAG, "mButtonResend", true,true);
				
				String url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Register_phone_getregistercode_url","string",getActivity().getPackageName()));
				NetTaskManager.GetNetManager().RequestRegistByPhone(mPhoneNumber,url, new INetTaskListener() {
					
					@Override
					public String getResult(String result) {
						NetTaskManager.GetNetManager().ResponseResendByRegistercode(result);
						// A new Tick is assigned to the static field only once the server answers,
						// so the restart follows the response rather than the click.
						mTimeTick = new Tick(60000l,1000l,mButtonResend);
						mTimeTick.start();
						return null;
					}
					
					@Override
					public void onNetInterrupt() {
						final INetTaskListener that = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								NetTaskManager.GetNetManager().RequestRegistByPhone(mPhoneNumber,url, that);
							}
						});
					}
					
				});
				
			}
		});
		
		mButtonConfirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				LedoSdkLog.i(TAG, "mButtonConfirm", true,true);
				
				final String verification_code = mVerifyCode.getText().toString().trim();
				String url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Register_phone_phonecheck_url","string",getActivity().getPackageName()));
				
				// trim has already removed surrounding spaces, so input made only of spaces counts
				// as empty and sends nothing.
				if (verification_code != null && !verification_code.isEmpty())
				{
					NetTaskManager.GetNetManager().RegistByPhoneStep3(mPhoneNumber, verification_code, url, new INetTaskListener() {
						
						@Override
						public String getResult(String result) {
							// The progress dialog shown after the request is closed first, then
							// the static timer is cancelled and cleared so a later view starts a
							// fresh one.
							closeDialog();
							mTimeTick.cancel();
							mTimeTick = null;
							NetTaskManager.GetNetManager().RegistByPhoneStep4(result,mPhoneNumber);
							return null;
						}
						
						@Override
						public void onNetInterrupt() {
							final INetTaskListener that = this;
							showConfirmDialog(new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									NetTaskManager.GetNetManager().RegistByPhoneStep3(mPhoneNumber, verification_code, url, that);
								}
							});									
						}
					});
					
					showProgressDialog();
					
				}
				else 
				{
					String no_verify_code = getActivity().getResources().getString(getActivity().getResources().getIdentifier("no_verify_code","string",getActivity().getPackageName()));
					Toast.makeText(getActivity(), no_verify_code, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		LedoSdkLog.i(TAG, "onCreateView", true,true);
		
		return view;
	}
	
	public void setPhoneNUmber(String PhoneNumber)
	{
		mPhoneNumber = PhoneNumber;
	}

	/**
	 * Pops the back stack before stopping the timer; clearing mTimeTick here means the next visit
	 * to this screen starts a new Tick.
	 */
	class returnListener implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			getActivity().getFragmentManager().popBackStack();
			LedoSdkLog.i(TAG, "back", true,false);
			
			if (mTimeTick != null)
			{
				mTimeTick.cancel();
				mTimeTick = null;
			}
			
		}
		
	}
}
