package com.zalneto.androidClient.floatwindow;

import android.view.View;

/**
 * Gives a view the "width" property that an ObjectAnimator drives: its layout width.
 */
public class ViewWrapper
{
	private final View mTarget;

	public ViewWrapper(View target)
	{
		mTarget = target;
	}

	public int getWidth()
	{
		// Reads the layout params, not the measured size, so this returns whatever was set last
		// (MATCH_PARENT reads as -1).
		return mTarget.getLayoutParams().width;
	}

	public void setWidth(int width)
	{
		mTarget.getLayoutParams().width = width;
		// Changing the params alone does not relayout the view; requestLayout makes the new width
		// take effect.
		mTarget.requestLayout();
	}
}
