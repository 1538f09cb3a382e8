package com.dorrolin.shihun.game;

import android.app.Activity;

/**
 * Keeps the activity and the listener through which the engine shows dialogs and runs code on its
 * thread.
 */
public class IcefireHelper {
	private static Activity sActivity;
	private static IcefireHelperListener sListener;

	public static void init(final Activity activity, final IcefireHelperListener listener) {
		sActivity = activity;
		sListener = listener;
	}

	public interface IcefireHelperListener {
		void showDialog(String title, String message);

		void showEditTextDialog(String title, String message, int inputMode, int inputFlag, int returnType, int maxLength);

		void runOnGLThread(Runnable runnable);
	}
}
