package com.zalneto.androidClient.floatwindow;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * The layout that holds the float window's logo and slides it: smoothScrollTo moves the content
 * by (dx, dy) from where it stands, in the view scroll sense (a positive dx moves it left).
 */
public class MlaunchFloatMoveView extends RelativeLayout
{
	private final Scroller mScroller;

	public MlaunchFloatMoveView(Context context)
	{
		super(context);
		mScroller = new Scroller(context);
	}

	public void smoothScrollTo(int dx, int dy, int duration)
	{
		// Starts from the previous scroll's end point, not the current position, so a call made
		// during an animation adds dx, dy to where the content will end up.
		mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy, duration);
		invalidate();
	}

	@Override
	public void computeScroll()
	{
		if (mScroller.computeScrollOffset())
		{
			// computeScroll runs on each draw; postInvalidate asks for the next frame until the
			// scroller reports it has finished.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
