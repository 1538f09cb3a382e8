package com.zalneto.fakeGameApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The SDK's demo: its start, and the buttons whose LedoCore calls no other test makes. */
@RunWith(RobolectricTestRunner.class)
public class FakeGameAppTest {
    private StandInServer server;
    private fakeGameApp demo;

    @Before
    public void setUp() throws Exception {
        // The server is kept so each test can check which requests reached it.
        server = SdkTestSupport.reset();
        // Granted before the demo is built, since setup() already runs its start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        demo = Robolectric.buildActivity(fakeGameApp.class).setup().get();
    }

    /** Lets the SDK screen that the demo opened run as Android would, until it finishes. */
    private ActivityController<MainActivity> sdkScreen() {
        // Each call takes the next recorded start, so calls must follow the order in which the
        // demo opened its screens.
        Intent intent = shadowOf(demo).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Waits until the screen finishes itself, then runs the rest of its lifecycle and idles so
     * work it posted while closing has run.
     */
    private void end(ActivityController<MainActivity> screen) {
        SdkTestSupport.await(() -> screen.get().isFinishing());
        screen.pause().stop().destroy();
        SdkTestSupport.idle();
    }

    @Test
    public void startCreatesTheSdkRegistersPushAndLogsIn() {
        assertEquals("YOUR_GAME_ID", LedoCore.GetInstance().gameID_);
        assertEquals("YOUR_GCM_SENDER_ID", LedoCore.gcmSenderID);
        ActivityController<MainActivity> login = sdkScreen();
        SdkTestSupport.shown(login.get(), "Guest login").performClick();
        end(login);
        // The toast's text is the failure message, so a wrong login shows what it said.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("userid == 1000"));
        // The push id reaches the server asynchronously after the login, so this polls rather than
        // checking once.
        SdkTestSupport.await(() -> !server.requests("GCM_push_register_id").isEmpty());
    }

    @Test
    public void aPickedImageThatTheGalleryCannotFindSharesNothing() {
        // Drops the account screen's start so the check below sees only what the result starts.
        shadowOf(demo).getNextStartedActivity(); // the start's account screen
        // The gallery has no image at this address, so the demo finds nothing to share.
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/404"));
        demo.onActivityResult(1, Activity.RESULT_OK, picked);
        assertNull(shadowOf(demo).getNextStartedActivity());
    }

    @Test
    public void shareButtonOffersTheGameTextToTheChooserWithoutWeChat() {
        end(loggedIn());
        SdkTestSupport.shown(demo, "Share text (way 1)").performClick();
        Intent chooser = shadowOf(demo).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // the text alone: this share has no link
        assertEquals("examplegame海外分享的内容", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void linePayFetchesItsPlatformOrder() throws Exception {
        end(loggedIn());
        SdkTestSupport.shown(demo, "LINE Pay").performClick();
        // The payment screen must run for the order request to be sent; the test never ends it.
        sdkScreen();
        SdkTestSupport.await(() -> server.requests("Pay_blue_url").size() == 1);
        // The demo's fixed game order number.
        assertEquals("321321321", server.requests("Pay_blue_url").get(0).getString("gameorder"));
    }

    /**
     * Returns the login screen still open; the caller ends it.
     */
    private ActivityController<MainActivity> loggedIn() {
        ActivityController<MainActivity> login = sdkScreen();
        SdkTestSupport.shown(login.get(), "Guest login").performClick();
        return login;
    }
}
