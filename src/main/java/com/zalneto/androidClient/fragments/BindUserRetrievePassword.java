/*
 * Asks for a user name and sends a password retrieval request to a URL taken from string
 * resources, then passes the server reply to NetTaskManager's second step. The name can be
 * prefilled by setting mExistUserName before the fragment is shown; onCreateView applies it
 * through setUserName after the views are bound. A network interruption offers a confirm dialog
 * whose button repeats the same request with the same listener.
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
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

public class BindUserRetrievePassword extends IFragment{//找回密码

    private static String TAG = "BindUserRetrievePassword";

    public String mExistUserName;

    EditText mUserName;
    Button mButtonReturn;
    LinearLayout mMainLayout;
    RelativeLayout mParentLayout;
    Button mButtonConfirm;

	/**
	 * Reads the field's current text, so a call from the network callback sees any edit made after
	 * the click.
	 */
	public String GetRegistName (){ //提取界面上的名字
		return mUserName.getText().toString().trim();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layoutId = getActivity()
				.getResources()
				.getIdentifier("bind_user_retrieve_password", "layout",
						getActivity().getPackageName());
		View view = inflater.inflate(layoutId, container, false);

		mButtonConfirm = (Button) view.findViewById(getActivity().getResources()
		.getIdentifier("Button_confirm_bind_user_retrieve_password", "id", getActivity().getPackageName()));
		mUserName = (EditText) view.findViewById(getActivity().getResources()
		.getIdentifier("EditText_username_bind_user_retrieve_password", "id", getActivity().getPackageName()));
		mButtonReturn = (Button) view.findViewById(getActivity().getResources()
		.getIdentifier("Button_return_bind_user_retrieve_password", "id", getActivity().getPackageName()));
		mMainLayout = (LinearLayout) view.findViewById(getActivity().getResources()
		.getIdentifier("LinearLayout_MainLayout_bind_user_retrieve_password", "id", getActivity().getPackageName()));
		mParentLayout = (RelativeLayout) view.findViewById(getActivity().getResources()
		.getIdentifier("Relativelayout_Parent_bind_user_retrieve_password", "id", getActivity().getPackageName()));
		/**返回按钮*/
		mButtonReturn.setOnClickListener(new returnListener());
		/**将键盘收入*/
		mMainLayout.setOnClickListener(new downParentLayout());
		/**将键盘收入*/
		mParentLayout.setOnClickListener(new downParentLayout());
		mButtonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RecordEventUtil.ledoSdkRecordEvent("bindfind_code_click", true);
				LedoSdkLog.i(TAG,"mButtonConfirm" , true, true);
				final String userName = mUserName.getText().toString().trim();
				// The URL is read on each click; an empty or all-space name shows a short toast
				// and sends nothing.
				final String url = getResources()
				.getString(
						getActivity()
								.getResources()
								.getIdentifier("Retrieve_password_retrievepasswd_url", "string",
										getActivity().getPackageName()));
				if(userName.isEmpty()){
					String call = getResources()
					.getString(
							getActivity()
									.getResources()
									.getIdentifier("need_user_name", "string",
											getActivity().getPackageName()));
					Toast.makeText(getActivity(), call, Toast.LENGTH_SHORT).show();
				} else {
					NetTaskManager.GetNetManager().RequestRetrievePassword(userName, 
							url, new INetTaskListener() {
						@Override
						public String getResult(String result) {
							// Step 2 gets the name through GetRegistName at callback time rather
							// than the userName captured at click time, and closeDialog runs after
							// it.
							NetTaskManager.GetNetManager().BindRetrievePasswordStep2 (result, GetRegistName ());
							closeDialog();
							return null;
						}
						@Override
						public void onNetInterrupt() {
							final INetTaskListener that = this;
							showConfirmDialog(new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(
										DialogInterface arg0,
										int arg1) {
									// The retry resends the name and URL captured at the click,
									// not the field's current text.
									NetTaskManager.GetNetManager().RequestRetrievePassword(userName, 
											url, that);
								}
							});
						}
					});
					// Shown after the request is issued; closeDialog in getResult is the matching
					// call.
					showProgressDialog();
				}
			}
		});
		
		// Must follow the binding of mUserName above, since setUserName does nothing while the
		// field is null.
		setUserName();
		// null is passed before the bindfind_time label, the same value that onDestroy passes here
		// and in BindUserOverseas.
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		StatisticPageTime.getStatisticPageTime().statisticTime("bindfind_time");
		LedoSdkLog.i(TAG,"onCreateView" , true, true);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LedoSdkLog.i(TAG,"onDestroy" , false, false);
		// Every destroy is recorded as bindfind_back_click, whatever its cause.
		RecordEventUtil.ledoSdkRecordEvent("bindfind_back_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}
	
	/**
	 * Copies mExistUserName only when both it and the field are set; a null name leaves the
	 * field's text as it is.
	 */
	public void setUserName (){
		if (mUserName!=null){
			if (mExistUserName!=null)
				mUserName.setText(mExistUserName);
		}
	}
}
