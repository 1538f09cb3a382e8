/*
 * Account registration page: takes a user name and a password entered twice, checks them, and
 * sends them through NetTaskManager.RequestRegister. The request also carries a registration type
 * read from string resources. The response closes the progress dialog and goes to ResponseRegister
 * together with the user name. A network interruption shows a confirm dialog whose button resends
 * the same values with the same listener. The return button and the phone-registration text are
 * both given a returnListener.
 */
package com.zalneto.androidClient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.Verification;
import com.zalneto.androidClient.manager.NetTaskManager;

public class RegisterNewUser extends IFragment {
	private static String TAG = "RegisterNewUser";
	// 控件声明
	EditText mUserName;
	EditText mPassword;
	EditText mPasswordConfirm;
	Button button_register;
	Button mButtonReturn;
	TextView mTextToRegistByPhone;

	/*
	 * 新用户注册页面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getActivity().getResources()
				.getIdentifier("register_newuser", "layout", getActivity().getPackageName()), container, false);
		mUserName = (EditText) view
				.findViewById(getActivity().getResources().getIdentifier(
						"EditText_username_register_newuser", "id", getActivity().getPackageName()));
		mPassword = (EditText) view
				.findViewById(getActivity().getResources().getIdentifier(
						"EditText_password_register_newuser", "id", getActivity().getPackageName()));
		mPasswordConfirm = (EditText) view.findViewById(getActivity()
				.getResources()
				.getIdentifier("EditText_confirmpassword_register_newuser",
						"id", getActivity().getPackageName()));
		mTextToRegistByPhone = (TextView) view.findViewById(getActivity()
				.getResources().getIdentifier("TextView_phoneregister_register_newuser", "id",  getActivity().getPackageName()));
		button_register = (Button) view
				.findViewById(getActivity().getResources().getIdentifier(
						"Button_register_register_newuser", "id", getActivity().getPackageName()));

		// 返回按钮和控件监听
		mButtonReturn = (Button) view.findViewById(getActivity().getResources()
						.getIdentifier("Button_return_register_newuser", "id", getActivity().getPackageName()));
		mButtonReturn.setOnClickListener(new returnListener());
		button_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LedoSdkLog.i(TAG, "button_register", true,true);
				// All three inputs are trimmed before they are checked and sent.
				final String userName = mUserName.getText().toString().trim();
				final String password = mPassword.getText().toString().trim();
				final String passwordConfirm = mPasswordConfirm.getText()
						.toString().trim();
				// Checks run in order: password match, then user-name format, then password
				// format. The first failure toasts and returns. For example, mismatched passwords
				// are reported even when the user name is also invalid.
				if (!password.equals(passwordConfirm)) { // 判断密码是否一致
					String Message = getActivity().getString(
							getActivity().getResources().getIdentifier(
									"password_twice_different", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), Message,
							Toast.LENGTH_LONG).show();
					return;
				}
				Verification verify = new Verification();
				boolean UserIsRight = verify
						.verificationUsername(userName); // 判断用户名格式是否正确
				if (!UserIsRight) {
					String Message = getActivity().getString(getActivity()
							.getResources().getIdentifier("username_type_illegal",
									"string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), Message,
							Toast.LENGTH_LONG).show();
					return;
				}
				boolean PassIsRight = verify.verificationPassword(password); // 判断密码格式是否正确
				if (!PassIsRight) {
					String Message = getActivity().getString(
							getActivity().getResources()
									.getIdentifier("password_type_illegal",
											"string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), Message,
							Toast.LENGTH_LONG).show();
					return;
				}
				// The URL and registration type are looked up only after the input has passed
				// every check.
				final String url = getActivity().getResources().getString(
						getActivity().getResources().getIdentifier("Register_common_url",
								"string", getActivity().getPackageName()));
				final String RegisterType = getActivity().getResources()
						.getString(
								getActivity().getResources().getIdentifier("registByAccount",
										"string", getActivity().getPackageName()));
				final INetTaskListener listener = new INetTaskListener() { // 注册结果
					@Override
					public String getResult(String result) {
						closeDialog();
						NetTaskManager.GetNetManager().ResponseRegister(result,
								userName);
						return null;
					}

					@Override
					public void onNetInterrupt() {// Internet Error tell user
													// resend to request;
						final INetTaskListener retryListener = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								NetTaskManager
										.GetNetManager()
										.RequestRegister(userName, password,
												url, RegisterType,
												retryListener);
							}
						});
					}
				};
				// The request goes out before the progress dialog is shown; getResult closes that
				// dialog.
				NetTaskManager.GetNetManager().RequestRegister(userName,
						password, url, RegisterType, listener); // 调用网络请求
				showProgressDialog();
			}

		});

		// Given a returnListener, the same kind of listener as the return button.
		mTextToRegistByPhone.setOnClickListener(new returnListener());

		// 记录页面信息
		LedoSdkLog.i(TAG, "onCreateView", true,true);
		return view;
	}

}
