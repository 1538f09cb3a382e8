/*
 * Shows a forum page in an embedded WebView with back, forward, reload and close buttons.
 * onCreateView resolves each view by name, attaches the four listeners and loads the address held
 * in FloatGetInformation.bbsUrl. The back, forward and reload listeners act only on the WebView's
 * own history and page. The close button reports code 2 to the game app through the main activity
 * and then finishes that activity. onDestroy clears all cookies held by the WebView cookie store.
 */
package com.zalneto.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.floatwindow.FloatGetInformation;
import com.zalneto.androidClient.helper.LedoSdkLog;

public class FloatWindowBbsPage extends IFragment
{
	private final String TAG = "FloatWindowBbsPage";
	/**
	 * Set to this same instance each time onCreateView runs.
	 */
	FloatWindowBbsPage mFloatWindowBbsPage;
	private Button backPageButton;    //论坛界面返回上一界面控件
	private Button nextPageButton;    //论坛界面下一页下钮
	private Button againPageButton;   //论坛界面刷新按钮
	private Button stopPageButton;    //论坛界面关闭按钮
	private ImageView mDialog;
	private TextView mTextView;
	private RelativeLayout mRelativeLayout;
	private WebView mWebView;
	/**
	 * Starts empty and is replaced with the configured forum address every time the view is built.
	 */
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
		backPageButton = (Button) myView.findViewById(getActivity().getResources().getIdentifier("Button_back_ledo_float_bbs_page", "id", getActivity().getPackageName()));
		nextPageButton = (Button) myView.findViewById(getActivity().getResources().getIdentifier("Button_next_ledo_float_bbs_page", "id", getActivity().getPackageName()));
		againPageButton = (Button) myView.findViewById(getActivity().getResources().getIdentifier("Button_again_ledo_float_bbs_page", "id", getActivity().getPackageName()));
		stopPageButton = (Button) myView.findViewById(getActivity().getResources().getIdentifier("Button_stop_ledo_float_bbs_page", "id", getActivity().getPackageName()));
		mWebView = (WebView) myView.findViewById(getActivity().getResources().getIdentifier("WebView_ledo_float_bbs_page", "id", getActivity().getPackageName()));
		backPageButton.setOnClickListener(new backPageListener());
		nextPageButton.setOnClickListener(new nextPageListener());
		againPageButton.setOnClickListener(new againPageListener());
		stopPageButton.setOnClickListener(new stopPageListener());

		// the forum address that the float window's config gave
		mLoadUrl = FloatGetInformation.bbsUrl;
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(mLoadUrl);

		return myView;
	}

	@Override public void onDestroy()
	{
		// The superclass call and the log run first; cookie clearing follows in its own try block,
		// so a failure there is only logged as a warning.
		super.onDestroy();
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		try
		{
			// CookieSyncManager is created before its getInstance() is called. sync() then writes
			// the cookie removal through to storage.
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
			// The guard makes the button do nothing when the WebView is on the first page of its
			// history.
			if (mWebView.canGoBack())
			{
				mWebView.goBack();
			}
		}
	}

	public class nextPageListener implements View.OnClickListener
	{
		@Override public void onClick(View v)
		{
			// Likewise does nothing when there is no forward history.
			if (mWebView.canGoForward())
			{
				mWebView.goForward();
			}
		}
	}

	public class againPageListener implements View.OnClickListener
	{
		@Override public void onClick(View v)
		{
			mWebView.reload();
		}
	}

	public class stopPageListener implements View.OnClickListener
	{
		@Override public void onClick(View v)
		{
			// If no main activity is registered, the click does nothing. Otherwise the result is
			// reported before the activity is finished, so the game app is told before the screen
			// closes.
			if (MainActivity.GetMainActivity() != null)
			{
				MainActivity.GetMainActivity().ReturnBbsPageToGameApp(2);
				MainActivity.GetMainActivity().finish();
			}
		}
	}
}
