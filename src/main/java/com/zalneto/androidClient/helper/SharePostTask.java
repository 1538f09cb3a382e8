package com.zalneto.androidClient.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * Shares the game to WeChat through the system's send intent: ShareWX to a chat, ShareFriends to
 * the moments. Without WeChat on the device the system chooser opens instead.
 */
public class SharePostTask
{
	private static final String WECHAT = "com.tencent.mm";

	private final Activity mActivity;

	private SharePostTask(Activity activity)
	{
		mActivity = activity;
	}

	public static SharePostTask GetSharePostTask(Activity activity)
	{
		// A new instance on each call, tied to the given activity.
		return new SharePostTask(activity);
	}

	public void ShareWX(String gameUrl, int score, String packID, String gameName, String gameText, Bitmap bitmap)
	{
		share("com.tencent.mm.ui.tools.ShareImgUI", packID, gameName, gameText, bitmap);
	}

	public void ShareFriends(String gameUrl, int score, String packID, String gameName, String gameText, Bitmap bitmap)
	{
		share("com.tencent.mm.ui.tools.ShareToTimeLineUI", packID, gameName, gameText, bitmap);
	}

	private void share(String wechatPage, String title, String text, String link, Bitmap bitmap)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, link == null ? text : text + " " + link);
		intent.setType("text/plain");
		// The bitmap goes into MediaStore to get a content URI. If the insert gives null, the
		// share goes out as text only.
		if (bitmap != null)
		{
			String image = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), bitmap, title, text);
			if (image != null)
			{
				intent.putExtra(Intent.EXTRA_STREAM, android.net.Uri.parse(image));
				intent.setType("image/*");
			}
		}
		// Aims at one WeChat page directly.
		intent.setComponent(new ComponentName(WECHAT, wechatPage));
		// null when WeChat or that page is not installed. The component is then cleared so the
		// chooser can offer any app.
		if (mActivity.getPackageManager().resolveActivity(intent, 0) == null)
		{
			intent.setComponent(null);
			intent = Intent.createChooser(intent, title);
		}
		mActivity.startActivity(intent);
		LedoSdkLog.i("SharePostTask", "share " + wechatPage, true, false);
	}
}
