/*
 * Runs a one-shot image flow for the game: depending on the static selectFunc set before launch,
 * it either opens a camera to write a PNG into the public Pictures/MyCameraApp folder or opens an
 * image picker. The chosen image's uri and the static mAspect go to ClipPictureActivity for
 * cropping. The cropper's "filepath" extra is then posted to the game thread through
 * GameJNILib.OnTakePhotoFinish. The static fields mAspect, selectFunc and fileUri are shared by
 * every instance, so setAspect and setSelectProperty must be called before this activity starts,
 * and takePicture must set fileUri before the capture result arrives.
 */
package com.dorrolin.shihun.game;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraActivity extends Activity {
	// Define for debug log
	private static final String LOG_TAG = "bxzw_Camera";

	// Media file types
	public static final int MEDIA_TYPE_IMAGE = 1;
	/**
	 * Only these two values give getOutputMediaFile a file; any other type makes it return null.
	 */
	public static final int MEDIA_TYPE_VIDEO = 2;
		
	// Define for simple camera
	private final static int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	/**
	 * onActivityResult tells the flows apart by these request codes, and the crop branch also
	 * compares the result code against this same value.
	 */
	private final static int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 300;
	
	private final static int CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE = 200;
	
	/**
	 * Sent to the cropper as the "aspect" extra and multiplied into the crop intents' aspectX;
	 * stays 1.0 until setAspect is called.
	 */
	private static float mAspect = 1.0f;
	
	/**
	 * Read only in onCreate, so a change after the activity is created has no effect on that
	 * instance.
	 */
	private static int selectFunc = CameraActivity.TAKEPICTURE;

	// Output file Uri
	private static Uri fileUri;
	
	// Take Picture or Take Photo
	public final static int TAKEPICTURE = 1;
	public final static int TAKEPHOTO = 2;
	
	/**
	 * Asks the application object whether the caller or this process holds the permission; true
	 * only for PERMISSION_GRANTED.
	 */
	private Boolean CheckHasPermission(String permissionToCheck) {
		int res = GameApp.getApp().checkCallingOrSelfPermission(permissionToCheck);
		return (res == PackageManager.PERMISSION_GRANTED);
	}
	
	// Create simple photo clipper
	private void clipNewPhoto(Uri path)
	{
		try
		{
			Intent clipPhoto = new Intent("com.android.camera.action.CROP");
			clipPhoto.setDataAndType(path, "image/*");
			clipPhoto.putExtra("crop", "true");
			
			clipPhoto.putExtra("aspectX", /*TODO:static number*/9999 * mAspect );
			clipPhoto.putExtra("aspectY", /*TODO:static number*/9998);
			
			clipPhoto.putExtra("outputX", /*TODO:static number*/512);
			clipPhoto.putExtra("outputY", /*TODO:static number*/512);
			clipPhoto.putExtra("outputFormat", "PNG");
			clipPhoto.putExtra("noFaceDetection", true);
			clipPhoto.putExtra("return-data", false);
			
			// Each call makes a new timestamped target and overwrites the shared fileUri.
			fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE, false);
			clipPhoto.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		}
		catch(Exception ex)
		{
		}
	}
	
	// Create simple photo clipper
	private void clipPhoto(Uri path)
    {
        try
        {
            Intent clipPhoto = new Intent("com.android.camera.action.CROP");
            clipPhoto.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            clipPhoto.setDataAndType(fileUri, "image/*");
            clipPhoto.putExtra("crop", "true");
               
            clipPhoto.putExtra("aspectX", /*TODO:static number*/9999 * mAspect );
            clipPhoto.putExtra("aspectY", /*TODO:static number*/9998);
               
            clipPhoto.putExtra("outputX", /*TODO:static number*/512);
            clipPhoto.putExtra("outputY", /*TODO:static number*/512);
            clipPhoto.putExtra("outputFormat", "PNG");
            clipPhoto.putExtra("noFaceDetection", true);
            clipPhoto.putExtra("return-data", false);
               
            // The input uri was set on the intent above before this line, so the crop reads the
            // previous target and writes to a fresh one.
            fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE, false);
            clipPhoto.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(clipPhoto,CROP_IMAGE_ACTIVITY_REQUEST_CODE);
            // Closes the capture activity started with that request code if it is still running.
            finishActivity(CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
        catch(Exception ex)
        {
        }
    }

	/**
	 * Builds only the path, without creating the file; the folder is made on demand, and names use
	 * yyyyMMdd_HHmmss, so two requests in the same second get the same name.
	 */
	private static File getOutputMediaFile(int type) {
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		File mediaStorageDir = null;

		try {
			mediaStorageDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"MyCameraApp");
			Log.d(LOG_TAG, "Successfully created mediaStorageDir: "
					+ mediaStorageDir);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, "Error in Creating mediaStorageDir: "
					+ mediaStorageDir);
		}

		// This location works best if you want the created images to be shared
		// between applications and persist after your app has been uninstalled.

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d(LOG_TAG,
						"failed to create directory, check if you have the WRITE_EXTERNAL_STORAGE permission");
				// Null here means the folder could not be made, and callers get no usable target.
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile;
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".png");
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "VID_" + timeStamp + ".mp4");
		} else {
			return null;
		}

		return mediaFile;
	}
	
	// Get output media file Uri
	private static Uri getOutputMediaFileUri(int type, Boolean append) {
		// True gives a content uri through FileProvider with the authority packageName +
		// ".fileprovider", which another app can use once granted; false gives a plain file uri.
		if (append) {
			GameApp instance = GameApp.getApp();
			String packageName = instance.getApplication().getPackageName();
			// If the directory cannot be made, getOutputMediaFile returns null and getUriForFile
			// throws; the caller then closes its screen, and no camera starts.
			return FileProvider.getUriForFile(GameApp.getApp(), packageName+".fileprovider", getOutputMediaFile(type));
		} else
			return Uri.fromFile(getOutputMediaFile(type));
	}
	
	// Get the clipped photo
	private void onClipPhotoFinished(int requestCode, Intent data) 
	{		
		// The request code is not used; the extras are forwarded and the screen always closes.
		saveBitmapToLocality(data);		
		finish();
	}
	
	// Set aspect
	public static void setAspect(float aspect)
	{
		// Must be set before the activity starts, because both the crop intents and the cropper
		// launch read it.
		mAspect = aspect;
	}
	
	// Set select function
	public static void setSelectProperty(int property)
	{
		// Expects TAKEPICTURE or TAKEPHOTO; onCreate starts nothing for any other value.
		selectFunc = property;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(LOG_TAG, "onActivityResult: requestCode: " + requestCode
				+ ", resultCode: " + resultCode + ", data: " + data);
		// Both data branches send the cropper fileUri, the target given to the camera in
		// takePicture, whether or not the camera returned an intent.
		if (CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
			Log.d(LOG_TAG, "CAPTURE_IMAGE");

			if (RESULT_OK == resultCode) {
				Log.d(LOG_TAG, "RESULT_OK");
				if (data != null) {
					Log.d(LOG_TAG,
							"data is NOT null, file on default position.");
					try {
						Intent intent = new Intent(this,
								ClipPictureActivity.class);
						intent.putExtra("aspect", mAspect);
						intent.putExtra("image_uri", fileUri.toString());
						startActivityForResult(intent,
								CROP_IMAGE_ACTIVITY_REQUEST_CODE);
						finishActivity(CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
					} catch (Exception ex) {
					}

				} else {

					Log.d(LOG_TAG,
							"data IS null, file saved on target position.");
					try {
						Intent intent = new Intent(this,
								ClipPictureActivity.class);
						intent.putExtra("aspect", mAspect);
						intent.putExtra("image_uri", fileUri.toString());
						startActivityForResult(intent,
								CROP_IMAGE_ACTIVITY_REQUEST_CODE);
						finishActivity(CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
					} catch (Exception ex) {
					}
				}
			}else if(resultCode==RESULT_CANCELED){
                finish();
            }else {
				Toast.makeText(this, "Image capture failed!",
						Toast.LENGTH_LONG).show();
				finish();
			}
		}

		if (requestCode == CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

			// A result code equal to 300 counts as a finished crop; any other code, including
			// RESULT_OK, only closes the screen.
			if (resultCode == CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
				onClipPhotoFinished(CROP_IMAGE_ACTIVITY_REQUEST_CODE, data);
			} else {
				finish();
			}
		}

		// Take Photo From Library
		if (CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE == requestCode) {
			Log.d(LOG_TAG, "CAPTURE_VIDEO");

			if (resultCode == RESULT_OK) {
				Uri photoUri = null;
				try {
					// The picker normally returns the uri as the intent data; the "src_uri" extra
					// is the fallback.
					photoUri = data.getData();
					// Get original image from intent bundle
					if (photoUri == null) {
						Bundle extend = data.getExtras();
						String uriString = extend.getString("src_uri");
						if (uriString == null) {
							Toast.makeText(this, "Image capture failed!",
									Toast.LENGTH_LONG).show();
							finish();
						} else
							photoUri = Uri.parse(uriString);
					}

					// For non-file uris the MediaStore DATA column is queried. A null cursor, a
					// missing column or a null photoUri throws here, and the catch closes the
					// screen before the cropper starts.
					if (!photoUri.getScheme().equals("file")) {
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor actualimagecursor = getContentResolver().query(photoUri, proj,
								null, null, null);
						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						actualimagecursor
								.getString(actual_image_column_index);
						actualimagecursor.close();
					}
				} catch (Exception e) {
					Log.e(LOG_TAG, e.toString());
					finish();
					return;
				}
				// The picked uri, not fileUri, goes to the cropper, so no file is created for this
				// path.
				try {
					Intent intent = new Intent(this,
							ClipPictureActivity.class);
					intent.putExtra("aspect", mAspect);
					intent.putExtra("image_uri", photoUri.toString());

					startActivityForResult(intent,
							CROP_IMAGE_ACTIVITY_REQUEST_CODE);
					finishActivity(CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE);
				} catch (Exception ex) {
				}
			}else if(resultCode==RESULT_CANCELED){
                finish();
            }
		}

	}
	
	// Override activity's onCreate function
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate");
		super.onCreate(savedInstanceState);
				
		// The flow starts straight from creation, so the activity has no UI of its own.
		if( selectFunc == TAKEPICTURE)
			takePicture();
		else if( selectFunc == TAKEPHOTO )
			takePhoto();
	}
	
	public void saveBitmapToLocality(Intent data)
	{	
		if(data!=null)
		{
			// The cropper is expected to return its output path under the "filepath" key.
			Bundle	dataRet= data.getExtras();
			final String filePath = dataRet.getString("filepath");			
			// The native callback is queued onto the game thread rather than run on the UI thread
			// that delivers activity results.
			GameApp.mView.gameThreadQueueEvent(new Runnable() {
				@Override
				public void run() {
						GameJNILib.OnTakePhotoFinish(filePath );
				}
			});
		}
	}
	
	public void takePhoto()
	{
		// Without write permission a toast is shown on the UI thread and the method returns
		// without calling finish, so the activity stays open.
		if(!CheckHasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{
			GameApp.getApp().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GameApp.getApp(), GameApp.getApp().getUpdateResourceId("R.string.noExternalWaritePermission"), Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		
		Log.d(LOG_TAG, "Take Photo Button Click");

		try {
			// The picker gets a 5:4 aspect and 512 by 512 output extras, which differ from the
			// extras built in the crop intents above.
			Intent pickPhoto = new Intent(Intent.ACTION_PICK);
			pickPhoto.setType("image/*");
			pickPhoto.putExtra("aspectX", 5);
			pickPhoto.putExtra("aspectY", 4);
			pickPhoto.putExtra("outputX", 512);
			pickPhoto.putExtra("outputY", 512);
			pickPhoto.putExtra("return-data", false);
			startActivityForResult(pickPhoto, CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE);
		} catch (Exception ex) {
			finish();
		}
	}
	
	// Take picture with the camera
	public void takePicture() 
	{
		if(!CheckHasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{
			GameApp.getApp().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GameApp.getApp(), GameApp.getApp().getUpdateResourceId("R.string.noExternalWaritePermission"), Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		
		// True selects the FileProvider uri, so the camera app writes through a granted content
		// uri.
		Boolean append = true;
		Log.d(LOG_TAG, "Take Picture Button Click");
		try {
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE); 
			// Lets the camera app open the FileProvider uri that is put in EXTRA_OUTPUT.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
			fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE, append);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(intent,
					CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		} catch (Exception ex) {
			// Reached when no target uri can be made or no activity can handle the capture intent;
			// the screen closes and no result reaches the game.
			finish();
		}

	}
}
