/*
 * Shows the mail address an account was registered with and lets the user bind the game by signing
 * in with that mail account and a password. After local checks it sends two requests in a row: it
 * fetches a challenge for the user name, then posts the MD5 of the password joined to that
 * challenge, together with a device identifier, to the bind URL. Each request reopens a confirm
 * dialog on network interruption, and that dialog retries the request with the same arguments and
 * listener. setMailAddress has to run before onCreateView, because the address is put into the
 * text only there.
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
import android.widget.TextView;
import android.widget.Toast;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.MD5;
import com.zalneto.androidClient.helper.SystemInfoHelper;
import com.zalneto.androidClient.helper.Tick;
import com.zalneto.androidClient.helper.Verification;
import com.zalneto.androidClient.manager.NetTaskManager;

public class BindUserVerifyMail extends IFragment
{
	static private String TAG = "BindUserVerifyMail"; 

	/**
	 * Holds the account name the user types, which must be in mail format.
	 */
	private EditText mUserName;
	private EditText mPassword;
	private Button mButtonConfirm;
	private Button mButtonReturn;
	private TextView mShowMail;
	/**
	 * Set through setMailAddress and read once in onCreateView.
	 */
	private String mMailAddress;
	LinearLayout mMainLayout;
	RelativeLayout mParentLayout;
	private Tick mTimeTick;
	private Button mButtonResend;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View view = null;
		view = inflater.inflate(getActivity().getResources().getIdentifier("binduser_verify_mail", "layout", getActivity().getPackageName()), container, false); 

		mUserName = (EditText) view.findViewById(getActivity().getResources().getIdentifier("EditText_username_verify_mail", "id", getActivity().getPackageName()));
		mPassword = (EditText) view.findViewById(getActivity().getResources().getIdentifier("EditText_password_verify_mail", "id", getActivity().getPackageName()));		
		mButtonConfirm = (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_register_verify_mail", "id", getActivity().getPackageName()));
		mShowMail = (TextView) view.findViewById(getActivity().getResources().getIdentifier("TextView_show_verify_mail", "id", getActivity().getPackageName()));
		mMainLayout = (LinearLayout) view.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_verify_mail", "id", getActivity().getPackageName()));
		mParentLayout = (RelativeLayout) view.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_verify_mail", "id", getActivity().getPackageName()));
		mButtonReturn= (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_return_verify_mail", "id", getActivity().getPackageName()));
		mButtonReturn.setOnClickListener(new View.OnClickListener() {
			
    		@Override
    		public  void onClick(View arg0) 
    		{
    			// Returning skips any back stack and hands control back to the game app through
    			// the root object.
    			NetTaskManager.GetNetManager().mRoot.ReturnToGameApp();
    		}
        });
		
		String mail_prefix = getActivity().getString(getActivity().getResources().getIdentifier("register_mail_prefix", "string", getActivity().getPackageName()));
		String mail_postfix = getActivity().getString(getActivity().getResources().getIdentifier("register_mail_postfix","string", getActivity().getPackageName()));		
		// Java string concatenation prints a null address as "null", so setMailAddress must be
		// called first.
		mShowMail.setText(mail_prefix+mMailAddress+mail_postfix);

		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());		
		
		mButtonConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
				
				// Trimmed so that input made only of spaces is treated as empty.
				final String userName = mUserName.getText().toString().trim();
				final String password = mPassword.getText().toString().trim();
				// Bind and challenge URLs are final locals so the nested listeners can capture
				// them.
				final String url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_ledo_user", "string", getActivity().getPackageName()));
				final String Binduser_ledo_getchallenge =  getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_ledo_getchallenge", "string", getActivity().getPackageName()));
				
				if (userName.isEmpty()|| password.isEmpty()) 
				{				
					String toast_content = getActivity().getResources().getString((getActivity().getResources().getIdentifier("userName_passWord_is_empty", "string", getActivity().getPackageName())));
					Toast.makeText(getActivity(), toast_content, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Verification verification = new Verification();
					// The account name is checked as a mail address before the password is
					// checked.
					Boolean checkMail = verification.verificationMail(userName);
					if(!checkMail) // mail type illegal
					{
						String toast_content = getActivity().getString((getActivity().getResources().getIdentifier("username_type_illegal_logincommon", "string", getActivity().getPackageName())));								
						Toast.makeText(getActivity(), toast_content, Toast.LENGTH_LONG).show();
					}
					else // mail type legal
					{	
						Boolean checkPass = verification.verificationPassword(password);
	                    if(!checkPass)
	                    {
	                    	String toast_content = getActivity().getString((getActivity().getResources().getIdentifier("password_type_illegal", "string", getActivity().getPackageName())));								
							Toast.makeText(getActivity(), toast_content, Toast.LENGTH_LONG).show();	
	                    }
	                    else
	                    {
							// The device identifier is computed once per click and reused by the
							// bind request and by any retries of it.
							final String idfa = SystemInfoHelper.makeDeviceIdfa(); // get idfa	
							// First step: ask the server for a challenge for this user name.
							NetTaskManager.GetNetManager().RequestChallenge(userName,Binduser_ledo_getchallenge,new INetTaskListener()
							{
								@Override
								public String getResult(String result) 
								{
									// The challenge response is reduced to a string, and an empty
									// result ends the flow after the dialog is closed.
									String strMD5Encrypk =  NetTaskManager.GetNetManager().ResponseChallenge(result);	
									closeDialog();
									if(strMD5Encrypk.isEmpty())
									{
										return null;
									}
									else
									{
										// A new progress dialog covers the second request, because
										// the first one was just closed.
										showProgressDialog();
										String mdPassword = MD5.GetMD5Code(password);
										// The MD5 of the password and the challenge string are
										// joined with no separator, so for a challenge "abc" the
										// post data is the hash followed directly by "abc".
										final String PostData = mdPassword + strMD5Encrypk;
										
										NetTaskManager.GetNetManager().RequestBindByLedoUser(idfa,userName,PostData,url,new INetTaskListener(){
											
											@Override
											public String getResult(String result) 
											{
												// The dialog is closed before the response is handed
												// on.
												closeDialog();
												NetTaskManager.GetNetManager().ResponseBindByLedoUser(result,userName);
												
												return null;
											}
											@Override
											public void onNetInterrupt() 
											{ 
												// Retrying with the captured listener resends the
												// identical bind data.
												final INetTaskListener that = this;
												showConfirmDialog(new DialogInterface.OnClickListener() {
													
													@Override
													public void onClick(DialogInterface dialog, int which) {
														NetTaskManager.GetNetManager().RequestBindByLedoUser(idfa,userName,PostData,url,that);
														
													}
												});
												
											}										
										});
										}

								// Returns the challenge string, which is empty when the flow
								// stopped above.
								return strMD5Encrypk;
							}
								
							@Override
							public void onNetInterrupt() {
								final INetTaskListener that = this;
								showConfirmDialog(new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										NetTaskManager.GetNetManager().RequestChallenge(userName,Binduser_ledo_getchallenge,that);
										
									}
								});
								
							}});
								
							// Covers the challenge request; the dialog is closed in its result
							// handler.
							showProgressDialog();
	                    }
					}
				}			
			}
		});
				
		LedoSdkLog.i(TAG, "onCreateView", true, true);		
		return view;
	}		
	
	/**
	 * Must be called before the view is created, since onCreateView reads the address only once.
	 */
	public void setMailAddress(String mailAddress)
	{
		mMailAddress = mailAddress;
	}
}
