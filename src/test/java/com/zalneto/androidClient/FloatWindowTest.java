package com.zalneto.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.zalneto.androidClient.floatwindow.FloatAnimationManager;
import com.zalneto.androidClient.floatwindow.FloatService;
import com.zalneto.androidClient.floatwindow.InvokeListener;
import com.zalneto.androidClient.sdkevent.RecordedEvents;
import com.zalneto.androidClient.floatwindow.FloatWindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The float window's menu: opening it, its forum and share tabs, and taking it away.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    /**
     * Served by the SDK's server, and loaded by the forum page.
     */
    private static final String FORUM = "http://127.0.0.1:18463/files/bbs.html";
    private SdkTestSupport sdk;
    /**
     * Filled by the forum and share listeners that are passed to openFloatWindow.
     */
    private final AtomicReference<Bundle> bbs = new AtomicReference<>();
    private final AtomicReference<Bundle> share = new AtomicReference<>();
    private ServiceController<FloatService> service;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport();
        // the float window's managers are kept in statics that a window closed by an earlier test leaves behind
        FloatWindowManager.RemoveInstance();
        FloatAnimationManager.RemoveInstance();
        InvokeListener.RemoveInstance();
        // the server's float-window config: the forum and share tabs, and the forum's address
        File data = Files.createTempDirectory("serverdata").toFile();
        // window_menu gives two tabs in order: child 0 is the forum and child 1 is share.
        Files.write(new File(data, "get_config.json").toPath(), ("{\"ret\":\"4400\",\"window_menu\":[101,102],\"bbs_link\":\"" + FORUM + "\"}").getBytes("UTF-8"));
        sdk.server.serveFiles(data);
        sdk.guestLogin();
    }

    /** Opens the float window; Android's part, creating and binding the service, is played here. */
    private FloatWindowManager open() {
        service = Robolectric.buildService(FloatService.class);
        // The binding must be registered before openFloatWindow, which binds the service. The
        // service is created only after that call.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(sdk.game, FloatService.class), service.get().onBind(null));
        sdk.core().openFloatWindow(sdk.game, bbs::set, share::set);
        service.create();
        // The window's view is built asynchronously, so the test waits for it.
        SdkTestSupport.await(() -> FloatWindowManager.GetInstance() != null && FloatWindowManager.GetInstance().mFloatView != null);
        return FloatWindowManager.GetInstance();
    }

    private void spread(FloatWindowManager window) {
        window.mFloatView.performClick();
        // Ten seconds of main-looper time let the spread animation finish before the tabs are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNotNull(window.mTablayout);
        assertEquals(2, window.mTablayout.getChildCount());
    }

    @Test
    public void bbsTabOpensTheForumPage() {
        FloatWindowManager window = open();
        // Opening the window fetches the config exactly once and records one suspend_init event.
        assertEquals(1, sdk.server.requests("get_config").size());
        assertEquals(1, RecordedEvents.count("suspend_init"));
        spread(window);
        window.mTablayout.getChildAt(0).performClick();
        ActivityController<MainActivity> page = sdk.launched(MainActivity.class);
        WebView forum = (WebView) SdkTestSupport.byId(page.get(), "WebView_ledo_float_bbs_page");
        assertEquals(FORUM, shadowOf(forum).getLastLoadedUrl());
        SdkTestSupport.shown(page.get(), "Close").performClick();
        sdk.finished(page);
        assertEquals(2, bbs.get().getInt("bbs"));
    }

    @Test
    public void shareTabReportsShareAndRemoveTakesTheWindowAway() {
        FloatWindowManager window = open();
        spread(window);
        window.mTablayout.getChildAt(1).performClick();
        // Two seconds of looper time let the share page start before it is finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        sdk.finished(sdk.launched(MainActivity.class));
        assertTrue(share.get().getBoolean("share"));

        sdk.core().removeFloatWindow(sdk.game);
        // Destroying the service after removeFloatWindow must leave no manager instance behind.
        service.destroy();
        assertNull(FloatWindowManager.GetInstance());
    }
}
