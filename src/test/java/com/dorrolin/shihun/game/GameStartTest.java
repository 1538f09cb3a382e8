package com.dorrolin.shihun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dorrolin.shihun.update.UpdateEngineActivity;
import com.zalneto.androidClient.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/**
 * A first start with nothing stored: the privacy screen, then the update, then the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    private GameTestSupport support;

    @Before
    public void setUp() throws Exception {
        // No started() here, so each step of the start is driven and checked by the test.
        support = new GameTestSupport();
    }

    @Test
    public void firstStartGoesFromPrivacyThroughUpdateToTheEngine() throws Exception {
        ShadowActivity.IntentForResult splash = support.launch();
        ActivityController<MSCPrivacyAuthority> privacy = support.open(MSCPrivacyAuthority.class, splash.intent);
        SdkTestSupport.shown(privacy.get(), "Privacy");
        SdkTestSupport.shown(privacy.get(), "Agree").performClick();
        File marker = new File(UpdateEngineActivity.getAssetsOutDir(), "private_Permission.ini");
        // Agreeing writes the same marker that privacyAccepted writes for later starts.
        assertEquals("1", new String(Files.readAllBytes(marker.toPath()), "UTF-8"));
        assertTrue(privacy.get().isFinishing());

        // After privacy, the game starts the update screen for a result.
        support.update(shadowOf(support.game.get()).getNextStartedActivityForResult());
        assertTrue(UpdateEngineActivity.HasCopiedSo);
        // The launch layout stays up until the surface has started the engine.
        assertEquals(View.VISIBLE, GameApp.m_launchLayout.getVisibility());
        support.surface();
    }
}
