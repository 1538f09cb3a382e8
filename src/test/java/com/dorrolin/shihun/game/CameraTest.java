package com.dorrolin.shihun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/** A photo from the gallery, cropped to the engine's aspect, handed to the engine. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    /** The gallery app's pictures, as it answers for one: its path, and the picture itself. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is queried or opened.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row holding the picture's file path in the DATA column, as a media query
            // answers.
            MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            row.addRow(new Object[]{picture.getAbsolutePath()});
            return row;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Read-only; the insert, delete and update methods below leave everything as it is.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void cameraScreenClosesWhenThePictureCannotBeSaved() throws Exception {
        GameTestSupport support = new GameTestSupport();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        support.started();
        // a file stands where the pictures folder would be made
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Removing the folder and putting a file in its place means the pictures folder cannot be
        // made.
        pictures.delete();
        assertTrue(pictures.createNewFile());

        GameApp.takePicture(1.0f);
        // Opens the activity the game started, with the intent the game gave it.
        ActivityController<CameraActivity> camera = support.open(CameraActivity.class, shadowOf(support.game.get()).getNextStartedActivity());
        // The camera screen closes at once when the picture has nowhere to go.
        assertTrue(camera.get().isFinishing());
    }

    @Test
    public void galleryPhotoIsCroppedToTheAspectAndHandedOver() throws Exception {
        GameTestSupport support = new GameTestSupport();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        support.started();
        File photo = new File(Environment.getExternalStorageDirectory(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // 400×200, twice as wide as it is tall, so cropping has to remove width.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        GameApp.takePhoto(1.0f);
        ActivityController<CameraActivity> camera = support.open(CameraActivity.class, shadowOf(support.game.get()).getNextStartedActivity());
        // the gallery hands back the picture the player picked, as a content URI of its own
        Gallery.picture = photo;
        Robolectric.setupContentProvider(Gallery.class, "media");
        Uri picked = Uri.parse("content://media/external/images/media/1");
        ShadowActivity.IntentForResult pick = shadowOf(camera.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Hands back the pick as the gallery would, with the content URI as the result's data.
        shadowOf(camera.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult clip = shadowOf(camera.get()).getNextStartedActivityForResult();
        ActivityController<ClipPictureActivity> clipper = support.open(ClipPictureActivity.class, clip.intent);
        // Passes the clipper's result to the camera screen, as the system would when the clipper
        // closes.
        shadowOf(camera.get()).receiveResult(clip.intent, shadowOf(clipper.get()).getResultCode(), shadowOf(clipper.get()).getResultIntent());

        String path = shadowOf(clipper.get()).getResultIntent().getStringExtra("filepath");
        Bitmap clipped;
        try (FileInputStream in = new FileInputStream(path)) {
            clipped = BitmapFactory.decodeStream(in);
        }
        // Aspect 1.0 on a 400×200 photo keeps the full height of 200 and the same width: 200×200.
        assertEquals(200, clipped.getWidth());
        assertEquals(200, clipped.getHeight());
        // After handing the picture over, the camera screen closes.
        assertTrue(camera.get().isFinishing());
    }
}
