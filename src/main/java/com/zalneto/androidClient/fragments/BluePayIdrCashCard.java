/*
 * Offers a cash-card payment for an order whose details come from the fragment's arguments. A tap
 * on the payment button passes those details to the BluePayManager instance, with "UniPin" given
 * as two of the arguments. The return button reports "-1" to the game app as the payment result.
 * onCreateView must read the arguments before the button can be tapped, since the listener uses
 * the stored fields.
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

public class BluePayIdrCashCard  extends IFragment
{
	private static String TAG = "BluePayIdrCashCard";
	private Button mImageButtonUnipin;
	private Button mButtonReturn;
	private String mGameOrder;
	private String mExt;
	private String mCurrency;
	private String mAmount;
	private String mPropsName;
	/**
	 * Fetched from BluePayManager.GetInstance for this activity in onCreateView and used by the
	 * payment listener.
	 */
	private BluePayManager mBluePayInstance;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View view = null;
		view = inflater.inflate(getActivity().getResources().getIdentifier
				(	"bluepay_idr_cash_card", 
					"layout", 
					getActivity().getPackageName()), 
				container, 
				false); 
		mImageButtonUnipin = (Button) view.findViewById(getActivity().getResources().getIdentifier("ImageButton_Pay_by_Unipin_bluepay_idr_cash_card", "id", getActivity().getPackageName()));

		mButtonReturn = (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_return_bluepay_idr_cash_card", "id", getActivity().getPackageName()));

		mButtonReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// "-1" is passed back as the payment result when the user leaves this screen.
				NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("-1");
				LedoSdkLog.i(TAG, "mButtonReturn", true, false);
			}
		});
		
		mImageButtonUnipin.setOnClickListener(new PayUnipin());
		
		// save order
	    mGameOrder = getArguments().getString("gameorder");
	    // The fragment must be created with an arguments Bundle; a missing key leaves its field
	    // null, and that null is then passed to the payment call.
	    mExt = getArguments().getString("ext");
	    mCurrency = getArguments().getString("currency");
	    mAmount = getArguments().getString("amount");
	    mPropsName = getArguments().getString("PurchaseName");
	    mBluePayInstance = BluePayManager.GetInstance(getActivity());
	    
		LedoSdkLog.i(TAG, "onCreateView", true, true);
		return view;
	}
	
	/**
	 * Starts the cash-card payment using the order fields saved in onCreateView.
	 */
	private class PayUnipin implements View.OnClickListener 
	{
		@Override
		public void onClick(View v)
		{
			LedoSdkLog.i(TAG, "mImageButtonUnipin", true, true);
			// The props name, channel "UniPin", extra data, order id, currency and amount are
			// passed in that order, with "UniPin" repeated as the last argument.
			mBluePayInstance.bluePayCashcard(getActivity(), mPropsName, "UniPin", mExt, mGameOrder, mCurrency, mAmount, "UniPin");
		}
	}
	
	private class PayTelkomsel implements View.OnClickListener 
	{
		@Override
		public void onClick(View v)
		{
			LedoSdkLog.i(TAG, "mImageButtonTelkomsel", true, true);
		}
	}
}
