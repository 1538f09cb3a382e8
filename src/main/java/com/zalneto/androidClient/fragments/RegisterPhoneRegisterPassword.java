/*
 * Collects and checks the new password for a phone registration, then sends it with
 * RegistByPhoneStep5 for the number in the static mPhoneNumber, which setPhoneNumber must set
 * beforehand. The register click checks the two fields in a fixed order and stops at the first
 * failure with a toast, so only input that passes all three checks reaches the network. The result
 * goes to ResponseRegisterByPhone before the progress dialog closes. An interrupt offers a confirm
 * dialog that reissues the same request with the same listener.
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
import android.widget.Toast;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.Verification;
import com.zalneto.androidClient.manager.NetTaskManager;

public class RegisterPhoneRegisterPassword extends IFragment
{
	private static String TAG = "RegisterPhoneRegisterPassword";
	
	/**
	 * Static, so it is shared across instances and keeps the value from the last setPhoneNumber
	 * call.
	 */
	static String mPhoneNumber = null;
	
	EditText mPassword;
	EditText mPasswordConfirm;
	Button mButtonRegister;
	Button mButtonReturn;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(getActivity().getResources().getIdentifier("register_phoneregister_password","layout",getActivity().getPackageName()), container, false);
		
		mPassword = (EditText)view.findViewById(getActivity().getResources().getIdentifier("EditText_password_register_phoneregister_password","id",getActivity().getPackageName()));
		mPasswordConfirm = (EditText)view.findViewById(getActivity().getResources().getIdentifier("EditText_confirmpassword_register_phoneregister_password","id",getActivity().getPackageName()));
		mButtonRegister = (Button)view.findViewById(getActivity().getResources().getIdentifier("Button_register_register_phoneregister_password","id",getActivity().getPackageName()));
		mButtonReturn = (Button)view.findViewById(getActivity().getResources().getIdentifier("Button_return_register_phoneregister_password","id",getActivity().getPackageName()));
		
		mButtonReturn.setOnClickListener(new returnListener());
		mButtonRegister.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				LedoSdkLog.i(TAG, "mButtonRegister", true,true);
				
				// Both values are trimmed, so leading or trailing spaces are neither compared nor
				// sent; password is final because the retry callback resends it.
				final String password = mPassword.getText().toString().trim();
				String password_confirm = mPasswordConfirm.getText().toString().trim();
				
				// Checks run empty, then mismatch, then format: for example, a and b, both
				// non-empty but different, stop at the mismatch toast and never reach the format
				// check.
				if (password.isEmpty() || password_confirm.isEmpty())
				{
					String need_password = getActivity().getResources().getString(getActivity().getResources().getIdentifier("need_password","string",getActivity().getPackageName()));
					Toast.makeText(getActivity(), need_password, Toast.LENGTH_SHORT).show();
					
					return ;
				}
				else if (!password.equals(password_confirm))
				{
					String password_diff = getActivity().getResources().getString(getActivity().getResources().getIdentifier("password_twice_different","string",getActivity().getPackageName()));
					Toast.makeText(getActivity(), password_diff, Toast.LENGTH_SHORT).show();
					
					return ;
				}
				else if ( !(Boolean.valueOf(new Verification().verificationPassword(password)) ) )
				{
					String password_illegal = getActivity().getResources().getString(getActivity().getResources().getIdentifier("password_type_illegal","string",getActivity().getPackageName()));
					Toast.makeText(getActivity(), password_illegal, Toast.LENGTH_LONG).show();
					
					return ;
				}
				
				String url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Register_phone_passportservice_url","string",getActivity().getPackageName()));
				NetTaskManager.GetNetManager().RegistByPhoneStep5(mPhoneNumber, password, url, new INetTaskListener() {
					
					@Override
					public String getResult(String result) {
						NetTaskManager.GetNetManager().ResponseRegisterByPhone(result,mPhoneNumber);
						closeDialog();
						return null;
					}
					
					@Override
					public void onNetInterrupt() {
						// Capturing this lets the dialog's retry pass the same listener, so an
						// interrupt during the retry prompts again.
						final INetTaskListener that = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								NetTaskManager.GetNetManager().RegistByPhoneStep5(mPhoneNumber, password, url, that);
							}
						});									
					}
				});
				
				showProgressDialog();				
			}
		});
		
		LedoSdkLog.i(TAG, "onCreateView", true,true);
		
		return view;
	}
	
	public void setPhoneNumber(String PhoneNumber)
	{
		mPhoneNumber = PhoneNumber;
	}

}
