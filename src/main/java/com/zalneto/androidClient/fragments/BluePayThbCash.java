/*
 * Shows a cash-card payment screen with three channel buttons and a return button. Every layout
 * and view id is looked up by name at runtime. onCreateView inflates the view, wires the listeners
 * and copies the order fields from the fragment arguments. Each channel listener later passes
 * those fields to the shared payment manager along with its own channel name. The return button
 * instead reports "-1" to the game app through the network manager's root object.
 */
package com.zalneto.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.pay.BluePayManager;

public class BluePayThbCash extends IFragment
{
	private Button mButtonReturn = null;

	private Button mImageButtonTrueMoney = null;
	private Button mImageButtonHappy = null;
	private Button mImageButtonOneTwoCall = null;

	private BluePayManager mBluePayInstance = null;
	private static String TAG = "BluePayThbCash";
	private String mGameOrder;
	private String mExt;
	private String mCurrency;
	private String mAmount;
	private String mPropsName;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View myView = inflater.inflate(getActivity().getResources().getIdentifier("bluepay_thb_cash_card", "layout", getActivity().getPackageName()), container, false);
		mImageButtonOneTwoCall = (Button) myView.findViewById(getActivity().getResources().getIdentifier("Button_call_bluepay_thb_cash_card", "id", getActivity().getPackageName()));
		mImageButtonHappy = (Button) myView.findViewById(getActivity().getResources().getIdentifier("Button_Pay_by_Happy_bluepay_thb_cash_card", "id", getActivity().getPackageName()));
		mImageButtonTrueMoney = (Button) myView.findViewById(getActivity().getResources().getIdentifier("Button_Pay_by_TrueMoney_bluepay_thb_cash_card", "id", getActivity().getPackageName()));
		mButtonReturn = (Button) myView.findViewById(getActivity().getResources().getIdentifier("Button_return_bluepay_thb_cash_card", "id", getActivity().getPackageName()));
		mButtonReturn.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				// Reports the result string "-1" to the game app without starting any card
				// payment.
				NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("-1");
				LedoSdkLog.i(TAG, "mButtonReturn", true, true);
			}
		});

		mImageButtonOneTwoCall.setOnClickListener(new PayOneTwoCall());
		mImageButtonHappy.setOnClickListener(new PayHappy());
		mImageButtonTrueMoney.setOnClickListener(new PayTrueMoney());

		// The argument bundle must be set before this fragment is shown, because getArguments() is
		// read here with no null check. The listeners attached above only run after this method
		// returns, so these fields are filled by the time any button is clicked.
		mGameOrder = getArguments().getString("gameorder");
		mExt = getArguments().getString("ext");
		mCurrency = getArguments().getString("currency");
		mAmount = getArguments().getString("amount");
		mPropsName = getArguments().getString("PurchaseName");
		// One manager instance, obtained for the hosting activity, is shared by all three channel
		// listeners.
		mBluePayInstance = BluePayManager.GetInstance(getActivity());

		LedoSdkLog.i(TAG, "onCreateView", true, true);
		return myView;
	}

	private class PayTrueMoney implements Button.OnClickListener
	{
		@Override public void onClick(View view)
		{
			LedoSdkLog.i(TAG, "mImageButtonTrueMoney", true, true);
			// The channel name is passed in both the third and the last argument positions. The
			// other values are the order fields read in onCreateView.
			mBluePayInstance.bluePayCashcard(getActivity(), mPropsName, "TrueMoney", mExt, mGameOrder, mCurrency, mAmount, "TrueMoney");
		}
	}

	private class PayHappy implements Button.OnClickListener
	{
		@Override public void onClick(View view)
		{
			LedoSdkLog.i(TAG, "mImageButtonHappy", true, true);
			mBluePayInstance.bluePayCashcard(getActivity(), mPropsName, "Happy", mExt, mGameOrder, mCurrency, mAmount, "Happy");
		}
	}

	private class PayOneTwoCall implements Button.OnClickListener
	{
		@Override public void onClick(View view)
		{
			LedoSdkLog.i(TAG, "mImageButtonOneTwoCall", true, true);
			mBluePayInstance.bluePayCashcard(getActivity(), mPropsName, "12Call", mExt, mGameOrder, mCurrency, mAmount, "12Call");
		}
	}
}
