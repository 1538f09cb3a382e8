/*
 * First step of registration by e-mail. The account field must be non-empty and pass
 * Verification.verificationMail. It is then sent to RequestRegistByMail and a progress dialog is
 * shown. The response closes the dialog and is forwarded, with the field's current text, to
 * RegistByMailStep2. An interruption offers a resend with the same listener. returnLastPage copies
 * the entered name into the LoginCommon fragment's user-name field before popping this page.
 * onCreateView and onDestroy bracket the page-time statistic.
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
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.Verification;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

public class RegisterPhone extends IFragment {
	// 此页面标签
	private static String TAG = "RegisterPhone";
	// 控件声明
	private Button mButtonRegister, mButtonReturn;
	private EditText mUserName;
	private RelativeLayout mParentLayout;
	private LinearLayout mMainLayout;

	/*
	 * 获取此页面注册姓名
	 */
	public String GetRegistName() {
		// Reads the field live, so the result is whatever the box holds at call time, trimmed.
		return mUserName.getText().toString().trim();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getActivity().getResources()
				.getIdentifier("register_phone", "layout", getActivity().getPackageName()), container, false);
		// 控件的获取
		mUserName = (EditText) view.findViewById(getActivity().getResources()
				.getIdentifier("EditText_phoneOrmail_register_phone", "id", getActivity().getPackageName()));
		mButtonRegister = (Button) view.findViewById(getActivity()
				.getResources().getIdentifier("Button_phoneOrmail_register_phone", "id", getActivity().getPackageName()));
		mMainLayout = (LinearLayout) view.findViewById(getActivity()
				.getResources().getIdentifier("LinearLayout_MainLayout_register_phone", "id", getActivity().getPackageName()));
		mParentLayout = (RelativeLayout) view.findViewById(getActivity()
				.getResources().getIdentifier("Relativelayout_Parent_register_phone", "id", getActivity().getPackageName()));
		// 返回按钮和控件监听事件
		mButtonReturn = (Button) view.findViewById(getActivity()
				.getResources().getIdentifier("Button_return_register_phone", "id", getActivity().getPackageName()));
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());
		mButtonReturn.setOnClickListener(new returnListener());
		// 邮件请求监听事件
		mButtonRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                RecordEventUtil.ledoSdkRecordEvent
                                    ("ledoenroll_next_click",true);
				LedoSdkLog.i(TAG, "mButtonRegister", true,true);
				final String userName = mUserName.getText().toString().trim();
				Verification verify = new Verification();
				// 判断是否是合法的手机号和邮箱账号
				verify.verificationPhone(userName);
				// An empty entry is reported with please_input_mail before the format message,
				// even though the mail check has already run on it.
				boolean MailIsRight = verify.verificationMail(userName);
				if (userName.isEmpty()) { // 判断邮箱是否为空
					String Message = getActivity().getString(
							getActivity().getResources().getIdentifier(
									"please_input_mail", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), Message,
							Toast.LENGTH_SHORT).show();
					return;
				}
				else if(!MailIsRight){
					String Message = getActivity().getString(
							getActivity().getResources().getIdentifier(
									"mail_or_phone_error", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), Message,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Reached only when the entry passed verificationMail, since a failure returned
				// above. So the progress dialog below appears only after a request has been sent.
				if (MailIsRight) { // 是邮箱账号
					final String url = getActivity().getResources()
							.getString(
									getActivity()
											.getResources()
											.getIdentifier(
													"Register_mail_verify_url",
													"string", getActivity().getPackageName()));
					final INetTaskListener listener = new INetTaskListener() {
						@Override
						public String getResult(String result) {
							closeDialog();
							// GetRegistName reads the field when the response arrives, so edits
							// made while waiting change the name passed on.
							NetTaskManager
									.GetNetManager()
									.RegistByMailStep2(result,
											GetRegistName());// 邮箱注册流程第二步
							return null;
						}
						@Override
						public void onNetInterrupt() {
							// Reuses the outer name for the same object, so the retry sends the
							// captured userName and url back to these same callbacks.
							final INetTaskListener listener = this;
							showConfirmDialog(new DialogInterface.OnClickListener() {
										@Override
										public void onClick(	DialogInterface dialog,
																int which) {
														NetTaskManager.GetNetManager()
																.RequestRegistByMail(userName,
																						url, listener);
													}
									});
						}
					};
					NetTaskManager.GetNetManager().RequestRegistByMail(
							userName, url, listener);// 邮箱注册第一步
				}
				showProgressDialog(); // 显示进度
			}
		});
		// 设置统计页面显示
		StatisticPageTime.getStatisticPageTime()
							.statisticTime("ledoenroll_time");
		LedoSdkLog.i(TAG, "onCreateView", true,true);
		return view;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LedoSdkLog.i(TAG, "onDestroy", false,false);
		RecordEventUtil.ledoSdkRecordEvent
								("ledoenroll_back_click",true);
		// Passes null to the page timer that onCreateView started with ledoenroll_time.
		StatisticPageTime.getStatisticPageTime()
							.statisticTime(null);
	}

	/*
	 * 返回上一页面
	 */
	public void returnLastPage() {
		// Needs a fragment tagged LoginCommon in the main activity's fragment manager, and it must
		// be a LoginCommon. Otherwise the cast or the setText call below fails.
		LoginCommon mLoginCommon = (LoginCommon) MainActivity
				.GetMainActivity().getFragmentManager()
				.findFragmentByTag("LoginCommon");
		if(this.GetRegistName() != null){
			mLoginCommon.mUserName.setText(this.GetRegistName());
		}
		// The page is popped only after the name is copied, so the login page already shows it
		// when it returns.
		getActivity().getFragmentManager().popBackStack();// 回到上一页面
		RecordEventUtil.ledoSdkRecordEvent
								("ledoenroll_hint_use_account",true);
		LedoSdkLog.i(TAG, "returnLastPage", true,false);
	}

}
