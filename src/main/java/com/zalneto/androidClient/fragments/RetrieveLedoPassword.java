/*
 * Asks for a user name and sends it with RequestRetrievePassword to start password recovery, then
 * passes the server result and the field's current text to RetrievePasswordStep2. A name placed in
 * mExistUserName before the view is built is copied into the field at the end of onCreateView.
 * Creating and destroying the fragment also records page-time and click events through
 * StatisticPageTime and RecordEventUtil. A network interrupt shows a confirm dialog whose click
 * repeats the request with the same listener.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

public class RetrieveLedoPassword extends IFragment
{

	private static String TAG = "RetrieveLedoPassword";
	
	Button mButtonConfirm;
	Button mButtonReturn;
	
	EditText mUserName;
	
	/**
	 * Public so a caller can preset a name; it reaches the screen only through setUserName, which
	 * needs the field to exist.
	 */
	public String mExistUserName;
	
	LinearLayout mMainLayout;
	RelativeLayout mParentLayout;

	/**
	 * Reads the field at call time rather than returning the name that was sent, so an edit made
	 * while a request is pending changes what RetrievePasswordStep2 receives.
	 */
	public String GetRegistName()
	{
		String str = mUserName.getText().toString().trim();
		return str;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(getActivity().getResources().getIdentifier("retrieve_ledo_password","layout",getActivity().getPackageName()), container, false);
		
		mButtonConfirm = (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_confirm_retrieve_password","id",getActivity().getPackageName()));
		mUserName = (EditText) view.findViewById(getActivity().getResources().getIdentifier("EditText_username_retrieve_password","id",getActivity().getPackageName()));
		mButtonReturn = (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_return_retrieve_password","id",getActivity().getPackageName()));
		
		mMainLayout = (LinearLayout)view.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_retrieve_password","id",getActivity().getPackageName()));
		mParentLayout = (RelativeLayout)view.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_retrieve_password","id",getActivity().getPackageName()));
		
		mButtonReturn.setOnClickListener(new returnListener());
		
		// The inner and outer layouts each get their own downParentLayout instance as click
		// listener.
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());
		
		mButtonConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				
				RecordEventUtil.ledoSdkRecordEvent("find_code_click", true);
				
				LedoSdkLog.i(TAG, "mButtonConfirm", true,true);
				
				final String userName = mUserName.getText().toString().trim();
				// The URL is read before the empty check, so it is fetched even when the click
				// stops at the toast.
				String url = getResources().getString(getActivity().getResources().getIdentifier("Retrieve_password_retrievepasswd_url","string",getActivity().getPackageName()));
				
				if (userName.isEmpty())
				{
					String need_user_name = getResources().getString(getActivity().getResources().getIdentifier("need_user_name","string",getActivity().getPackageName()));
					Toast.makeText(getActivity(), need_user_name, Toast.LENGTH_SHORT).show();
					
					return ;
				}
				
				NetTaskManager.GetNetManager().RequestRetrievePassword(userName, url, new INetTaskListener() {
					
					@Override
					public String getResult(String result) {
						NetTaskManager.GetNetManager().RetrievePasswordStep2(result,GetRegistName());
						closeDialog();
						return null;
					}

					@Override
					public void onNetInterrupt() {
						final INetTaskListener that = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								NetTaskManager.GetNetManager().RequestRetrievePassword(userName, url, that);
							}
						});	
					}
					
				});
				
				showProgressDialog();			
				
			}
		});
		
		setUserName();
		
		// Called first with null and then with find_time; onDestroy makes the same null call
		// again.
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		StatisticPageTime.getStatisticPageTime().statisticTime("find_time");
		
		LedoSdkLog.i(TAG, "onCreateView", true,true);
		
		return view;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		LedoSdkLog.i(TAG, "onDestroy", false,false);
		
		// Recorded in onDestroy, so find_back_click is logged whenever the fragment is destroyed,
		// not only when the return button is pressed.
		RecordEventUtil.ledoSdkRecordEvent("find_back_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}
	
	public void setUserName()
	{
		// Before onCreateView the field is null and a preset name is ignored, so the call at the
		// end of onCreateView, after the field is found, is the one that fills it.
		if (mUserName != null && mExistUserName != null)
		{
			mUserName.setText(mExistUserName);
		}
	}
	
}
