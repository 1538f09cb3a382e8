package com.dorrolin.shihun.game;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Watches the hidden edit text while the soft keyboard is open: typed characters go to the game
 * view as inserted text, removed ones as backward deletes, and Done closes the keyboard.
 */
public class IcefireTextInputWraper implements TextWatcher, TextView.OnEditorActionListener {
	private final GameView mGameView;
	private String mText = "";

	public IcefireTextInputWraper(GameView gameView) {
		mGameView = gameView;
	}

	/** The text the field starts with; edits are counted from it. */
	public void setOriginText(String originText) {
		mText = originText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		mText = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int modified = s.length() - mText.length();
		if (modified > 0) {
			mGameView.insertText(s.subSequence(mText.length(), s.length()).toString());
		} else {
			for (; modified < 0; modified++) {
				mGameView.deleteBackward();
			}
		}
		mText = s.toString();
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			mGameView.requestFocus();
			GameView.closeIMEKeyboard();
		}
		return false;
	}
}
