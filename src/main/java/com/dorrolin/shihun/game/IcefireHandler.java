package com.dorrolin.shihun.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Shows the engine's dialogs on the UI thread: 1 an alert, 2 an edit box whose text goes back to
 * the engine, 3 the exit dialog.
 */
public class IcefireHandler extends Handler {
	public static final int HANDLER_SHOW_DIALOG = 1;
	public static final int HANDLER_SHOW_EDITBOX_DIALOG = 2;
	public static final int HANDLER_SHOW_EXIT_DIALOG = 3;

	private final WeakReference<GameApp> mActivity;

	public IcefireHandler(GameApp activity) {
		mActivity = new WeakReference<GameApp>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case HANDLER_SHOW_DIALOG:
			showDialog((DialogMessage) msg.obj);
			break;
		case HANDLER_SHOW_EDITBOX_DIALOG:
			showEditBoxDialog((EditBoxMessage) msg.obj);
			break;
		case HANDLER_SHOW_EXIT_DIALOG:
			showExitDialog();
			break;
		}
	}

	private void showDialog(DialogMessage dialogMessage) {
		GameApp activity = mActivity.get();
		new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert)
				.setTitle(dialogMessage.title)
				.setMessage(dialogMessage.message)
				.setPositiveButton(activity.getUpdateResourceId("R.string.strinfo_sure"), null)
				.show();
	}

	/** The typed text goes to the engine when the player confirms it. */
	private void showEditBoxDialog(final EditBoxMessage editBoxMessage) {
		final GameApp activity = mActivity.get();
		final EditText input = new EditText(activity);
		input.setText(editBoxMessage.content);
		if (editBoxMessage.inputMode != 0) {
			input.setInputType(editBoxMessage.inputMode);
		}
		if (editBoxMessage.maxLength > 0) {
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(editBoxMessage.maxLength) });
		}
		new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert)
				.setTitle(editBoxMessage.title)
				.setView(input)
				.setPositiveButton(activity.getUpdateResourceId("R.string.strinfo_sure"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String text = input.getText().toString();
						activity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								GameJNILib.nativeSetEditTextDialogResult(text, editBoxMessage.title);
							}
						});
					}
				})
				.show();
	}

	private void showExitDialog() {
		final GameApp activity = mActivity.get();
		new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert)
				.setMessage(activity.getUpdateResourceId("R.string.exittip"))
				.setPositiveButton(activity.getUpdateResourceId("R.string.exityes"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JniProxy.release();
						activity.finish();
						System.exit(0);
					}
				})
				.setNegativeButton(activity.getUpdateResourceId("R.string.exitno"), null)
				.setCancelable(false)
				.show();
	}

	public static class DialogMessage {
		public final String title;
		public final String message;

		public DialogMessage(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}

	public static class EditBoxMessage {
		public final String title;
		public final String content;
		public final int inputMode;
		public final int inputFlag;
		public final int returnType;
		public final int maxLength;

		public EditBoxMessage(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength) {
			this.title = title;
			this.content = content;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
		}
	}
}
