/*
 * Presents the account login form and runs a two-step challenge login through the network manager.
 * On a login click, the name and password are first checked locally, then a challenge is
 * requested. The token sent back is the MD5 of the password's MD5 joined with that challenge, and
 * the second reply goes to ResponseToken. If either network step is interrupted, a confirm dialog
 * resends that same step. The register and password-recovery buttons add other fragments on the
 * back stack, and passWordContinuousError counts its calls and offers recovery on the third.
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
import com.zalneto.androidClient.helper.DialogInvoke;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.MD5;
import com.zalneto.androidClient.helper.Verification;
import com.zalneto.androidClient.manager.DataManager;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

public class LoginCommon extends IFragment
{
	private static String TAG = "LoginCommon";
	private Button mButtonLogin = null;
	private Button mButtonRegister = null;
	private Button mButtonReturn = null;
	private TextView mTextRetrievePassword = null;
	private LinearLayout mMainLayout;
	private RelativeLayout mParentLayout;
	private EditText mPassword;
	public EditText mUserName;
	/**
	 * If this is set before the view is built, the last stored user name is filled in once and the
	 * flag is then cleared.
	 */
	public boolean mIsUseUserName = false;
	/**
	 * Static so it can be set before any instance builds its view. It is consumed and reset to
	 * null in onCreateView after the last-name prefill, so it overrides that prefill when both are
	 * set.
	 */
	public static String mSpecificUserName = null;
	/**
	 * Counts calls to passWordContinuousError on this instance and is not reset anywhere in this
	 * class.
	 */
	public int mErrorNumber = 0;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View myView = inflater.inflate(getActivity().getResources().getIdentifier("login_common", "layout", getActivity().getPackageName()), container, false);
		mButtonLogin = (Button) myView.findViewById(getActivity().getResources().getIdentifier("Button_login_login_common", "id", getActivity().getPackageName()));
		mButtonRegister = (Button) myView.findViewById(getActivity().getResources().getIdentifier("Button_userregister_login_common", "id", getActivity().getPackageName()));
		mUserName = (EditText) myView.findViewById(getActivity().getResources().getIdentifier("EditText_username_login_common", "id", getActivity().getPackageName()));
		mPassword = (EditText) myView.findViewById(getActivity().getResources().getIdentifier("EditText_password_login_common", "id", getActivity().getPackageName()));
		mTextRetrievePassword = (TextView) myView.findViewById(getActivity().getResources().getIdentifier("TextView_RetrievePassword_login_common", "id", getActivity().getPackageName()));
		mMainLayout = (LinearLayout) myView.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_login_common", "id", getActivity().getPackageName()));
		mParentLayout = (RelativeLayout) myView.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_login_common", "id", getActivity().getPackageName()));

		mButtonReturn = (Button) myView.findViewById(getActivity().getResources().getIdentifier("Button_return_login_common", "id", getActivity().getPackageName()));
		mButtonReturn.setOnClickListener(new returnListener());

		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());

		// The flag is cleared after use, so a later rebuild of the view does not prefill again
		// unless it is set anew.
		if (mIsUseUserName == true)
		{
			String tempUserName = DataManager.GetDataManager().GetLastUserName();
			if (tempUserName != null)
			{
				mUserName.setText(tempUserName);
			}
			mIsUseUserName = false;
		}
		if (mSpecificUserName != null)
		{
			mUserName.setText(mSpecificUserName);
			mSpecificUserName = null;
		}

		mButtonLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				LedoSdkLog.i(TAG, "mButtonLogin", true, true);
				String userName = mUserName.getText().toString().trim();
				String passWord = mPassword.getText().toString().trim();
				// The challenge address is read on every click, before validation, so the retry
				// listener below can reuse it.
				String tempurl = getActivity().getResources().getString(getActivity().getResources().getIdentifier("login_url_challenge", "string", getActivity().getPackageName()));
				// Checks run in a fixed order: empty fields, then name format through
				// verificationMail, then password format. The first check that fails shows its
				// toast, and no request is sent.
				if (userName.isEmpty() || passWord.isEmpty())
				{
					String temp = getActivity().getResources().getString(getActivity().getResources().getIdentifier("userName_passWord_is_empty", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), temp, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Verification ver = new Verification();
					Boolean zw = ver.verificationMail(userName);
					if (zw == false)
					{
						String value = getActivity().getString(getActivity().getResources().getIdentifier("input_mail_error", "string", getActivity().getPackageName()));
						Toast.makeText(getActivity(), value, Toast.LENGTH_LONG).show();
						return;
					}
					zw = ver.verificationPassword(passWord);
					if (zw == false)
					{
						String value = getActivity().getString(getActivity().getResources().getIdentifier("password_type_illegal", "string", getActivity().getPackageName()));
						Toast.makeText(getActivity(), value, Toast.LENGTH_LONG).show();
						return;
					}

					// The click event is recorded only after all the local checks pass.
					RecordEventUtil.ledoSdkRecordEvent("ldlogin_enter_click", true);
					NetTaskManager.GetNetManager().RequestChallenge(userName, tempurl, new INetTaskListener() {
						@Override public String getResult(String output)
						{
							// An empty challenge ends the attempt: the progress dialog is closed
							// and no token request is made.
							String challenge = NetTaskManager.GetNetManager().ResponseChallenge(output);
							if (challenge.isEmpty())
							{
								closeDialog();
								return null;
							}

							// The name and password are read again from the fields when the reply
							// arrives, not taken from the click, so any edits made while waiting
							// are used.
							final String userName = mUserName.getText().toString().trim();
							// The inner hash string is joined with the challenge and hashed again.
							// For example, password p with challenge c gives MD5(MD5(p) + c).
							final String token = MD5.GetMD5Code(MD5.GetMD5Code(mPassword.getText().toString().trim()) + challenge);

							NetTaskManager.GetNetManager().RequestTokenByChallenge(userName, token, new INetTaskListener() {
								@Override public String getResult(String output)
								{
									// The reply and the user name go to ResponseToken, and the
									// progress dialog is closed afterwards in every case.
									NetTaskManager.GetNetManager().ResponseToken(output, userName);
									closeDialog();
									return null;
								}

								@Override public void onNetInterrupt()
								{
									// The listener itself is captured, so the retry resends the
									// token request to this same listener, which can offer another
									// retry if the network fails again.
									final INetTaskListener that = this;
									showConfirmDialog(new DialogInterface.OnClickListener() {
										@Override public void onClick(DialogInterface dialogInterface, int i)
										{
											// The retry resends the same name and token, without
											// asking for a new challenge.
											NetTaskManager.GetNetManager().RequestTokenByChallenge(userName, token, that);
										}
									});
								}
							});
							return null;
						}

						@Override public void onNetInterrupt()
						{
							// Uses the same retry pattern for the challenge step, reusing the name
							// and address captured at click time.
							final INetTaskListener that = this;
							showConfirmDialog(new DialogInterface.OnClickListener() {
								@Override public void onClick(DialogInterface dialogInterface, int i)
								{
									NetTaskManager.GetNetManager().RequestChallenge(userName, tempurl, that);
								}
							});
						}
					});
					// The progress dialog is shown after the request is issued; closeDialog in the
					// reply handlers hides it.
					showProgressDialog();
				}
			}
		});

		mButtonRegister.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				// The new fragment is added on top rather than replacing this one, and it goes on
				// the back stack so pressing back returns to this form.
				getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), new RegisterPhone(), "RegisterPhone").addToBackStack(null).commit();
				RecordEventUtil.ledoSdkRecordEvent("ldlogin_enroll_click", true);
				LedoSdkLog.i(TAG, "mButtonRegister", true, true);
				StatisticPageTime.getStatisticPageTime().statisticTime(null);
			}
		});

		mTextRetrievePassword.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), new RetrieveLedoPassword()).addToBackStack(null).commit();
				RecordEventUtil.ledoSdkRecordEvent("ldlogin_find_click", true);
				LedoSdkLog.i(TAG, "mTextRetrievePassword", true, true);
				StatisticPageTime.getStatisticPageTime().statisticTime(null);
			}
		});

		// Page timing starts under "ldlogin_time" each time the view is built. The register and
		// recovery clicks, and onDestroy, call statisticTime with null.
		StatisticPageTime.getStatisticPageTime().statisticTime("ldlogin_time");
		LedoSdkLog.i(TAG, "onCreateView", true, true);
		return myView;
	}

	@Override public void onDestroy()
	{
		super.onDestroy();
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		// The back event is recorded on every destroy, whatever caused it.
		RecordEventUtil.ledoSdkRecordEvent("ldlogin_back_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}

	public void passWordContinuousError()
	{
		mErrorNumber++;
		// The dialog fires only when the count is exactly 3, so later calls keep counting without
		// showing it again.
		if (mErrorNumber == 3)
		{
			RecordEventUtil.ledoSdkRecordEvent("ldlogin_password_forget_tip", true);
			String msg = getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialog_password_continuous_error_messenger", "string", getActivity().getPackageName()));
			String leftButtonValue = getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialog_password_continuous_error_left_value", "string", getActivity().getPackageName()));
			String rightButtonValue = getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialog_password_continuous_error_right_value", "string", getActivity().getPackageName()));
			// The right label is passed before the left one. The first listener opens password
			// recovery, and the second does nothing.
			DialogInvoke.customDialog(getActivity(), msg, rightButtonValue, leftButtonValue, new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialogInterface, int i)
				{
					RetrieveLedoPassword retrieveLedoPassword = new RetrieveLedoPassword();
					// The current name text, trimmed, is passed to the recovery fragment as
					// mExistUserName before that fragment is added.
					if (mUserName != null)
					{
						String temp = mUserName.getText().toString().trim();
						if (temp != null)
						{
							retrieveLedoPassword.mExistUserName = temp;
						}
					}
					getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), retrieveLedoPassword).addToBackStack(null).commit();
					RecordEventUtil.ledoSdkRecordEvent("ldlogin_hint_password_forget", true);
					LedoSdkLog.i(TAG, "passWordContinuousError", true, true);
				}
			}, new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialogInterface, int i)
				{

				}
			});
		}
	}
}
