/*
 * Performs a temporary login as soon as the view is built. It reads the login URL from string
 * resources, gets a device identifier and asks the shared NetTaskManager for a token while a
 * progress dialog shows. A response closes the dialog, pops this page and hands the raw result to
 * ResponseQuickly. A network interruption asks the user to confirm, then resends the same request
 * with the same listener.
 */
package com.zalneto.androidClient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.SystemInfoHelper;
import com.zalneto.androidClient.manager.NetTaskManager;

public class LoginQuickly extends IFragment {
	// 定义此页面的TAG标签
	private static String TAG = "LoginQuickly";
	// 控件
	Button mButtonLogin;
	/**
	 * The token request is sent from onCreateView, so each time the view is recreated a new
	 * request goes out.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getActivity().getResources()
				.getIdentifier("login_quickly", "layout",   getActivity().getPackageName()),
				container, false);
		final String url = getActivity().getString(
				getActivity().getResources().getIdentifier("login_templogin_url", "string",
						getActivity().getPackageName()));
		final String idfa = SystemInfoHelper.makeDeviceIdfa(); // 获取设备ID
		NetTaskManager.GetNetManager().RequestToken(idfa, null, url,
				new INetTaskListener() {

					@Override
					public String getResult(String result) {
						// Failures while closing the dialog or popping the page are ignored, so
						// the result still reaches ResponseQuickly below.
						try {
							closeDialog();
							getActivity().getFragmentManager().popBackStack(); // 返回上一页面
						} catch (Exception e) {
						}
						try {
							NetTaskManager.GetNetManager().ResponseQuickly(
									result);
						} catch (Exception e) {
							e.printStackTrace();
							LedoSdkLog
									.w(TAG, "RequestToken::" + e.toString(), true,true);
						}
						return null;
					}

					@Override
					public void onNetInterrupt() {
						// Keeps this listener so a retry reports to the same callbacks; each
						// further interruption shows the confirm dialog again.
						final INetTaskListener listener = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								NetTaskManager.GetNetManager().RequestToken(
										idfa, null, url, listener);
							}
						});

					}

				});
		showProgressDialog(); // 显示ProgressDialog
		LedoSdkLog.i(TAG, "onCreateView", true,true);
		return view;
	}


}
