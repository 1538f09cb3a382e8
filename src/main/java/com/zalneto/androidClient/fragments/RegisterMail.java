/*
 * Second step of e-mail registration: shows the chosen address in the title and takes a password
 * twice. The address lives in the static mailAddress_, so setMailAddress must run before
 * onCreateView, and every instance shares it. On the register button the two entries must match
 * and pass Verification.verificationPassword. Only then does RequestRegistByMainStep2 send the
 * address and password. The listener closes the progress dialog and passes the response and
 * address to ResponseRegisterByMail, or offers a resend on interruption. onCreateView and
 * onDestroy bracket the page-time statistic and record events.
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
import com.zalneto.androidClient.helper.Verification;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

public class RegisterMail extends IFragment {
	// 声明TAG标签
	private static String TAG = "RegisterMail";
	// 控件声明
	TextView mTitle;
	EditText mPassword, mPasswordConfirm;
	Button mButtonRegister, mButtonReturn;
	LinearLayout mMainLayout;
	RelativeLayout mParentLayout;
	/**
	 * A later setMailAddress call changes the address used by every RegisterMail. If it is never
	 * set, Java string concatenation puts the text null into the title between prefix and postfix.
	 */
	static String mailAddress_;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getActivity().getResources()
				.getIdentifier("register_mail", "layout",   getActivity().getPackageName()), container, false);
		// 获取控件
		mTitle = (TextView) view
				.findViewById(getActivity().getResources().getIdentifier("TextView_show_register_mail", "id",
						getActivity().getPackageName()));
		mPassword = (EditText) view
				.findViewById(getActivity().getResources().getIdentifier("EditText_password_register_mail", "id",
						getActivity().getPackageName()));
		mPasswordConfirm = (EditText) view
				.findViewById(getActivity().getResources().getIdentifier(
						"EditText_confirmpassword_register_mail", "id",
						getActivity().getPackageName()));
		mButtonRegister = (Button) view
				.findViewById(getActivity().getResources().getIdentifier("Button_register_register_mail", "id",
						getActivity().getPackageName()));
		mMainLayout = (LinearLayout) view
				.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_register_mail", "id",
						getActivity().getPackageName()));
		mParentLayout = (RelativeLayout) view
				.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_register_mail", "id",
						getActivity().getPackageName()));
		// 返回按钮和控件监听
		mButtonReturn = (Button) view.findViewById(getActivity().getResources()
						.getIdentifier("Button_return_register_mail", "id", getActivity().getPackageName()));	
		mButtonReturn.setOnClickListener(new returnListener());
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());
		// 设置标题(选取的邮件地址)
		String prefix = getActivity().getString(getActivity()
				.getResources().getIdentifier("register_mail_prefix", "string",
						getActivity().getPackageName()));
		String postfix = getActivity().getString(
				getActivity().getResources().getIdentifier("register_mail_postfix", "string",
						getActivity().getPackageName()));
		// The title is set only at creation, so changing mailAddress_ afterwards does not update a
		// title already shown.
		mTitle.setText(prefix + mailAddress_ + postfix);
		// 注册按钮监听
		mButtonRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecordEventUtil.ledoSdkRecordEvent
				  				("register_password_enter_click",true);
				LedoSdkLog.i(TAG, "mButtonRegister", true,true);
				// Both fields are trimmed, so leading or trailing spaces neither affect the match
				// nor get sent with the request.
				final String password = mPassword.getText().toString().trim();
				String passwordconfirm = mPasswordConfirm.getText().toString()
						.trim();
				final String url = getActivity().getResources().getString(getActivity()
								.getResources().getIdentifier("Register_mail_url", "string", 
										getActivity().getPackageName()));
				// The checks run in order: mismatch first, then format. The first failure shows a
				// long toast and returns before any request is sent or progress dialog shown.
				if (!password.equals(passwordconfirm)) { // 判断密码是否一致
					String Message = getActivity().getString(
							getActivity().getResources()
									.getIdentifier("password_twice_different",
											"string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), Message,
							Toast.LENGTH_LONG).show();
					return;
				}
				Verification verify = new Verification();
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
				final INetTaskListener listener = new INetTaskListener() {
					@Override
					public String getResult(String result) {
						closeDialog();
						NetTaskManager.GetNetManager()
								.ResponseRegisterByMail(result,
										mailAddress_);
						return null;
					}

					@Override
					public void onNetInterrupt() {
						// The retry resends the address and trimmed password captured at the
						// click, with this same listener, so repeated interruptions keep
						// prompting.
						final INetTaskListener self = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								NetTaskManager.GetNetManager()
										.RequestRegistByMainStep2(mailAddress_,
												password, url, self);
							}
						});

					}
				};
				// The request is issued before the progress dialog is shown; getResult closes that
				// dialog with closeDialog.
				NetTaskManager.GetNetManager().RequestRegistByMainStep2(mailAddress_,
								password, url, listener);// 邮箱注册第二步
				showProgressDialog(); // 显示进度框
			}
		});
		
		// Starts timing under this page's key; onDestroy later passes null to the same timer.
		StatisticPageTime.getStatisticPageTime()
							.statisticTime("register_password_time");
		// 记录页面显示
		LedoSdkLog.i(TAG, "onCreateView", true,true);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LedoSdkLog.i(TAG, "onDestroy", true,true);
		// Recorded on every destroy of the fragment, whatever caused it.
		RecordEventUtil.ledoSdkRecordEvent
								("register_password_back_click",true);
		StatisticPageTime.getStatisticPageTime()
							.statisticTime(null);
	}

	/**
	 * Writes the static field read by onCreateView for the title and by the register click for the
	 * request, so call it before the page is shown.
	 */
	public void setMailAddress(String mailAddress) {
		mailAddress_ = mailAddress;
	}

}
