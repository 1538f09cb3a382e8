package com.dorrolin.shihun.game;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import com.dorrolin.shihun.update.UpdateEngineActivity;

import java.io.File;

/**
 * Plays the intro CG, artres/cg.mp4 in the game's files, then closes; without the file it closes
 * at once.
 */
public class PlayVideoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File video = new File(UpdateEngineActivity.getAssetsOutDir(), "artres/cg.mp4");
		if (!video.exists()) {
			finish();
			return;
		}
		VideoView view = new VideoView(this);
		setContentView(view);
		view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				finish();
			}
		});
		view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				finish();
				return true;
			}
		});
		view.setVideoPath(video.getAbsolutePath());
		view.start();
	}
}
