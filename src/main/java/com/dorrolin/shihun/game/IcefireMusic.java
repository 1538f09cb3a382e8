package com.dorrolin.shihun.game;

import android.media.MediaPlayer;

/**
 * The launch background music.
 */
public class IcefireMusic {
	private MediaPlayer mBackgroundMediaPlayer;

	public IcefireMusic(MediaPlayer player) {
		mBackgroundMediaPlayer = player;
	}

	public void stopBackgroundMusic() {
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.stop();
		}
	}

	public void end() {
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.release();
			mBackgroundMediaPlayer = null;
		}
	}
}
