package com.dorrolin.shihun.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dorrolin.shihun.update.UpdateEngineActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the picture at "image_uri" to the width/height ratio "aspect", around its centre, saves it
 * as a JPEG in the game's files and answers 300 with its "filepath".
 */
public class ClipPictureActivity extends Activity {
	public static final int RESULT_CLIPPED = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Uri uri = Uri.parse(getIntent().getStringExtra("image_uri"));
			InputStream in = getContentResolver().openInputStream(uri);
			Bitmap picture = BitmapFactory.decodeStream(in);
			in.close();
			float aspect = getIntent().getFloatExtra("aspect", 1.0f);
			int width = picture.getWidth();
			int height = picture.getHeight();
			if (aspect > 0) {
				if (width > height * aspect) {
					width = Math.round(height * aspect);
				} else {
					height = Math.round(width / aspect);
				}
			}
			Bitmap clipped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
			File file = new File(UpdateEngineActivity.getAssetsOutDir(), "clippicture.jpg");
			FileOutputStream out = new FileOutputStream(file);
			clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_CLIPPED, new Intent().putExtra("filepath", file.getAbsolutePath()));
		} catch (Exception e) {
			Log.e("ClipPictureActivity", "clip", e);
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
