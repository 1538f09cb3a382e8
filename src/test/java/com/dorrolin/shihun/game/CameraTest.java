package com.dorrolin.shihun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dorrolin.shihun.update.UpdateEngineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** A photo from the gallery, cropped to the engine's aspect, handed to the engine. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    @Test
    public void galleryPhotoIsCroppedToTheAspectAndHandedOver() throws Exception {
        GameTestSupport support = new GameTestSupport();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        support.started();
        File photo = new File(UpdateEngineActivity.getAssetsOutDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        GameApp.takePhoto(1.0f);
        ActivityController<CameraActivity> camera = support.open(CameraActivity.class, shadowOf(support.game.get()).getNextStartedActivity());
        // the gallery hands back the picture the player picked
        ShadowActivity.IntentForResult pick = shadowOf(camera.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(camera.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult clip = shadowOf(camera.get()).getNextStartedActivityForResult();
        ActivityController<ClipPictureActivity> clipper = support.open(ClipPictureActivity.class, clip.intent);
        shadowOf(camera.get()).receiveResult(clip.intent, shadowOf(clipper.get()).getResultCode(), shadowOf(clipper.get()).getResultIntent());

        String path = shadowOf(clipper.get()).getResultIntent().getStringExtra("filepath");
        Bitmap clipped;
        try (FileInputStream in = new FileInputStream(path)) {
            clipped = BitmapFactory.decodeStream(in);
        }
        assertEquals(200, clipped.getWidth());
        assertEquals(200, clipped.getHeight());
        assertTrue(camera.get().isFinishing());
    }
}
