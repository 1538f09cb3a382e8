package com.zalneto.androidClient.helper;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * The resend countdown: the button is disabled and shows the seconds left, then gets its label
 * back. The button can be replaced while the countdown runs.
 */
public class Tick extends CountDownTimer
{
	/**
	 * Static, so a new screen's button can be set here while the countdown runs; onTick and
	 * onFinish use whatever it holds then.
	 */
	public static Button button;

	private static CharSequence label;

	public Tick(long millisInFuture, long countDownInterval, Button resendButton)
	{
		super(millisInFuture, countDownInterval);
		button = resendButton;
		// The label is taken once, so the label "Resend" shows as "Resend (59)". A new Tick
		// replaces both the button and the label.
		label = resendButton.getText();
	}

	@Override
	public void onTick(long millisUntilFinished)
	{
		button.setEnabled(false);
		// Integer division rounds down: 59,500 ms left shows 59.
		button.setText(label + " (" + (millisUntilFinished / 1000) + ")");
	}

	@Override
	public void onFinish()
	{
		button.setEnabled(true);
		button.setText(label);
	}
}
