/*
 * Lets a user bind an account by entering a mail address and a password, checks both locally, then
 * runs a two-step server exchange: it first requests a challenge, then sends the password hash
 * with the challenge appended, together with a device id. Both requests go through NetTaskManager
 * with listeners whose onNetInterrupt offers a confirm dialog that repeats the same request with
 * the same listener. Other controls add BindUserRetrievePassword or BindUserMail onto
 * container_main with back stack entries. After its third call, passWordContinuousError offers the
 * retrieve screen with the entered name prefilled. Event records and page timing labels are sent
 * on creation, on clicks and on destroy.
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
import com.zalneto.androidClient.helper.SystemInfoHelper;
import com.zalneto.androidClient.helper.Verification;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

public class BindUserOverseas extends IFragment {

	/**
	 * Read by the confirm handler, where its text must pass verificationMail, and by
	 * passWordContinuousError, which passes its text on to the retrieve screen.
	 */
	public EditText mUserName;
	private EditText mPassword;
	private Button mButtonConfirm;
	private Button mButtonReturn;
	private Button mOtherMethodBind;

	private LinearLayout mMainLayout;
	private RelativeLayout mParentLayout;

	private static String mailAddress_;// 绑定界面的邮箱地址
	private static String TAG = "BindUserOverseas";
	private TextView mForgotPassword;// 忘记密码的按钮
	public int mErrorNumber = 0;// 用于计算输入密码错误的次数

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Layout and view ids are looked up by name at run time; getIdentifier returns 0 for a
		// missing name, so every name here must exist in the app's resources or findViewById
		// yields null and the listener calls below throw.
		int layoutId = getActivity()
				.getResources()
				.getIdentifier("binduser_overseas", "layout",
						getActivity().getPackageName());
		View view = inflater.inflate(layoutId, container, false);
		mUserName = (EditText) view.findViewById(getActivity().getResources()
				.getIdentifier("EditText_password_binduser_overseas", "id",
						getActivity().getPackageName()));
		mPassword = (EditText) view.findViewById(getActivity()
				.getResources().getIdentifier(
						"EditText_confirmpassword_binduser_overseas", "id",
						getActivity().getPackageName()));
		mButtonConfirm = (Button) view.findViewById(getActivity()
				.getResources().getIdentifier(
						"Button_bind_binduser_overseas", "id",
						getActivity().getPackageName()));
		this.mOtherMethodBind = (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_RetrievePassword_binduser_overseas", "id", getActivity().getPackageName()));
		this.mMainLayout = (LinearLayout) view.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_binduser_overseas", "id", getActivity().getPackageName()));
		this.mParentLayout = (RelativeLayout) view.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_binduser_overseas", "id", getActivity().getPackageName()));
		mButtonReturn = (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_return_binduser_overseas", "id", getActivity().getPackageName()));
		mForgotPassword = (TextView) view.findViewById(getActivity().getResources().getIdentifier("TextView_RetrievePassword_login_common", "id", getActivity().getPackageName()));
		/**返回按钮*/
		mButtonReturn.setOnClickListener(new returnListener());
		/**切换按钮*/
		this.mOtherMethodBind.setOnClickListener(new otherMethodBind());
		/**将键盘收入*/
		mMainLayout.setOnClickListener(new downParentLayout());
		/**将键盘收入*/
		mParentLayout.setOnClickListener(new downParentLayout());
		// 绑定按钮
		mButtonConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RecordEventUtil.ledoSdkRecordEvent("ledobind_enter_click", true);
				LedoSdkLog.i(TAG,"mButtonConfirm" , true, true);
				// Both inputs are trimmed, so input made only of spaces counts as empty in the
				// check below.
				final String userName = mUserName.getText().toString().trim();
				final String password = mPassword.getText().toString().trim();
				// url is the endpoint for the bind request and Binduser_ledo_getchallenge the
				// endpoint for the challenge request; both are string resources looked up by name
				// on each click.
				final String url = getActivity()
				.getResources()
				.getString(
						getActivity()
								.getResources()
								.getIdentifier("Binduser_ledo_user", "string",
										getActivity().getPackageName()));
				final String Binduser_ledo_getchallenge = getActivity()
				.getResources()
				.getString(
						getActivity()
								.getResources()
								.getIdentifier("Binduser_ledo_getchallenge", "string",
										getActivity().getPackageName()));
				if (userName.isEmpty() || password.isEmpty()) {
					String call = getActivity()
					.getResources()
					.getString(
							getActivity()
							.getResources()
							.getIdentifier("userName_passWord_is_empty", "string",
									getActivity().getPackageName()));
					Toast.makeText(getActivity(), call,
							Toast.LENGTH_SHORT).show();
				} else {
					// The checks run in order and stop at the first failure: the name must pass
					// verificationMail, then the password must pass verificationPassword; each
					// failure shows a long toast and sends no request.
					Verification verification = new Verification();
					if(!Boolean.valueOf(verification.verificationMail(userName)))
					{
						String call = getActivity()
						.getString(
								getActivity()
								.getResources()
								.getIdentifier("username_type_illegal_logincommon", "string",
										getActivity().getPackageName()));
						Toast.makeText(getActivity(), call,
								Toast.LENGTH_LONG).show();
						return ;
					}else if(!Boolean.valueOf(verification.verificationPassword(password))){
						String call = getActivity()
						.getString(
								getActivity()
								.getResources()
								.getIdentifier("password_type_illegal", "string",
										getActivity().getPackageName()));
						Toast.makeText(getActivity(), call,
								Toast.LENGTH_LONG).show();
						return ;
					}
					// The device id is taken once per click, so the bind request and any retry of
					// it send the same value.
					final String idfa = SystemInfoHelper.makeDeviceIdfa();
					NetTaskManager.GetNetManager().RequestChallenge(userName,Binduser_ledo_getchallenge, 
							new INetTaskListener() {
						@Override
						public String getResult(String result) {
							// closeDialog is called before the empty check, so it runs whether or
							// not the flow goes on; an empty challenge ends the flow with no bind
							// request.
							final String challenge = NetTaskManager.GetNetManager().ResponseChallenge(result);
							closeDialog();
							if(challenge.isEmpty()){
								return null;
							}
							showProgressDialog();
							// The password is hashed and the challenge is appended as plain text,
							// not hashed again: a hash H and a challenge C are sent as the single
							// string H followed by C.
							final String md5Password = MD5.GetMD5Code(password);
							NetTaskManager.GetNetManager().RequestBindByLedoUser(
									idfa,
									userName,
									md5Password + challenge, 
									url,
									new INetTaskListener() {

										public String getResult(String result) {
										closeDialog();
										// The bind reply is handed over with the entered name, and
										// the page timing label then switches to
										// ledobind_needMoveRole.
										NetTaskManager.GetNetManager()
											.ResponseBindByLedoUser(result,
												userName);
										StatisticPageTime.getStatisticPageTime().statisticTime("ledobind_needMoveRole");
										return null;
									}

								
								public void onNetInterrupt() {
									// Keeping this listener as that lets the retry reuse it, so a
									// second interruption prompts again and a later reply still
									// reaches getResult above.
									final INetTaskListener that = this;
									showConfirmDialog(new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0,
												int arg1) {
											NetTaskManager.GetNetManager().RequestBindByLedoUser(idfa,
													userName, md5Password + challenge, url,
													that);
										}
									});
								}
							});
							return challenge;
					
					}
					// An interruption of the challenge request repeats only that request; the bind
					// step starts only once a challenge reply arrives.
					public void onNetInterrupt() {
						final INetTaskListener that = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface arg0,
									int arg1) {
								NetTaskManager.GetNetManager().RequestChallenge(userName,Binduser_ledo_getchallenge, that);
							}
						});
					}});
					// The progress dialog is shown after the request is issued; closeDialog in
					// each getResult is the matching call.
					showProgressDialog();
				}
			}
		});
		// 找回密码按钮
		mForgotPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the retrieve screen without a prefilled name, unlike the dialog in
				// passWordContinuousError; add keeps this fragment beneath it.
				BindUserRetrievePassword nextFragment = new BindUserRetrievePassword();
				getFragmentManager()
						.beginTransaction()
						.add(getActivity()
								.getResources()
								.getIdentifier(
										"container_main",
										"id",
										getActivity().getPackageName()),
								nextFragment).addToBackStack(null).commit();
				RecordEventUtil.ledoSdkRecordEvent("ledobind_find_click", true);
				LedoSdkLog.i(TAG,"mForgotPassword" , true, true);
			}
		});
		StatisticPageTime.getStatisticPageTime().statisticTime("ledobind_time");
		LedoSdkLog.i(TAG,"onCreateView" , true, true);
		return view;
	}



	/**
	 * Every destroy, whatever its cause, is recorded as ledobind_back_click, and the page timing
	 * gets null.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LedoSdkLog.i(TAG,"onDestroy" , false, false);
		RecordEventUtil.ledoSdkRecordEvent("ledobind_back_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}

	public void passWordContinuousError() {
		// The pre-increment with == means only the third call opens the dialog; the fourth and
		// later calls do not, and nothing shown resets the count.
		if (++mErrorNumber == 3) {
			RecordEventUtil.ledoSdkRecordEvent("ledobind_password_forget_tip", true);
			String message = getActivity().getResources().getString(
					getActivity()
							.getResources()
							.getIdentifier(
									"dialog_password_continuous_error_messenger",
									"string", getActivity().getPackageName()));
			String leftbutton = getActivity().getResources().getString(
					getActivity()
							.getResources()
							.getIdentifier(
									"dialog_password_continuous_error_left_value",
									"string", getActivity().getPackageName()));
			String rightbutton = getActivity().getResources().getString(
					getActivity()
							.getResources()
							.getIdentifier(
									"dialog_password_continuous_error_right_value",
									"string", getActivity().getPackageName()));
			// The right label is passed before the left one; the first listener opens the retrieve
			// screen and the second does nothing.
			DialogInvoke.customDialog(getActivity(), message, rightbutton,
					leftbutton, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							BindUserRetrievePassword nextFragment = new BindUserRetrievePassword();
							if (mUserName != null) {
								String existUserName = mUserName.getText()
										.toString().trim();
								if (existUserName != null) {
									// Set before the transaction, so the new fragment's
									// onCreateView can copy it into its name field through
									// setUserName.
									nextFragment.mExistUserName = existUserName;
								}
							}
							getFragmentManager()
									.beginTransaction()
									.add(getActivity()
											.getResources()
											.getIdentifier(
													"container_main",
													"id",
													getActivity()
															.getPackageName()),
											nextFragment).addToBackStack(null)
									.commit();
							RecordEventUtil.ledoSdkRecordEvent("ledobind_hint_password_forget", true);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}
	}

	/**
	 * Stored in a static field, so the value is shared by every instance of this class.
	 */
	public void setMailAddress(String address) {
		mailAddress_ = address;

	}
	
	private class otherMethodBind implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			// Adds BindUserMail with the tag BindUserMail on top of this fragment, which stays
			// beneath it with its input for the back button.
			getFragmentManager()
			.beginTransaction()
			.add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()),
					new BindUserMail(),"BindUserMail").addToBackStack(null).commit();
			RecordEventUtil.ledoSdkRecordEvent("ledobind_enroll_click", true);
			LedoSdkLog.i(TAG,"mForgotPassword" , true, true);
		}
	}
}
