package com.dorrolin.shihun.game;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.zalneto.androidClient.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** What the player does reaches the engine on the game thread; the engine stand-in writes what it got to its trace. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {
    private GameTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new GameTestSupport();
        support.started();
    }

    @Test
    public void typedTextReachesTheEngine() {
        GameView.openIMEKeyboard();
        SdkTestSupport.idle();
        IcefireEditText field = GameApp.mView.getIcefireEditText();
        // in the window, behind the game view
        ViewGroup window = (ViewGroup) GameApp.mView.getParent();
        // Index 0 is drawn first, so the field sits behind the game view.
        assertEquals(0, window.indexOfChild(field));
        assertEquals(1, window.indexOfChild(GameApp.mView));
        // Appending reaches the engine as inserted text.
        field.append("ab");
        GameTestSupport.awaitEngine("nativeInsertText ab");
        // Deleting "b" from "ab" reaches the engine as a backward delete.
        field.getText().delete(1, 2);
        GameTestSupport.awaitEngine("nativeDeleteBackward");
    }

    @Test
    public void touchKeysAndBackReachTheEngine() {
        long now = SystemClock.uptimeMillis();
        // A single finger down at (120, 80); the trace shows the same coordinates.
        GameApp.mView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 80, 0));
        GameTestSupport.awaitEngine("touchBegin 1 120 80");
        GameApp.getApp().onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        GameTestSupport.awaitEngine("nativeKeyDown " + KeyEvent.KEYCODE_BUTTON_A);
        GameApp.getApp().onBackPressed();
        GameTestSupport.awaitEngine("onBackPressed");
    }

    @Test
    public void maintenanceStateReachesTheEngine() throws Exception {
        // the server's answer, of which the game's package type picks its part
        Files.write(new File(support.updateFiles.getParentFile(), "maintain.json").toPath(), "{\"code\":1,\"google\":\"open\"}".getBytes("UTF-8"));
        // The engine gets only the "google" value; "code" is not passed on.
        icefireHttpRequest.AsynGetHttpRequest("maintain", "http://127.0.0.1:18463/maintain");
        GameTestSupport.awaitEngine("OnHttpRequest open");
    }
}
