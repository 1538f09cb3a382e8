package com.zalneto.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.helper.LedoSdkLog;

public class FloatWindowBbsPage extends IFragment
{
	private final String TAG = "FloatWindowBbsPage";
	FloatWindowBbsPage mFloatWindowBbsPage;
	private Button backPageButton;    //论坛界面返回上一界面控件
	private Button nextPageButton;    //论坛界面下一页下钮
	private Button againPageButton;   //论坛界面刷新按钮
	private Button stopPageButton;    //论坛界面关闭按钮
	private ImageView mDialog;
	private TextView mTextView;
	private RelativeLayout mRelativeLayout;
	private String mLoadUrl = "";

	String doGetUrl = null;

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mFloatWindowBbsPage = this;

		View myView = inflater.inflate(getActivity().getResources().getIdentifier("ledo_float_bbs_page", "layout", getActivity().getPackageName()), container, false);

		return myView;
	}

	@Override public void onDestroy()
	{
		super.onDestroy();
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		try
		{
			CookieSyncManager.createInstance(getActivity());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LedoSdkLog.w(TAG, "onDestroy::" + e.toString(), true, true);
		}
	}

	public class backPageListener implements View.OnClickListener
	{
		@Override public void onClick(View v)
		{

		}
	}

	public class nextPageListener implements View.OnClickListener
	{
		@Override public void onClick(View v)
		{

		}
	}

	public class againPageListener implements View.OnClickListener
	{
		@Override public void onClick(View v)
		{

		}
	}

	public class stopPageListener implements View.OnClickListener
	{
		@Override public void onClick(View v)
		{
			if (MainActivity.GetMainActivity() != null)
			{
				MainActivity.GetMainActivity().ReturnBbsPageToGameApp(2);
				MainActivity.GetMainActivity().finish();
			}
		}
	}
}
