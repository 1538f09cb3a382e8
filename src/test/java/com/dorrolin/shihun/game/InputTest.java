package com.dorrolin.shihun.game;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dorrolin.shihun.update.UpdateEngineActivity;
import com.zalneto.androidClient.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** What the player does reaches the engine on the game thread; the engine stand-in writes what it got to its trace. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {
    private final File trace = new File(System.getenv("ENGINE_TRACE"));

    @Before
    public void setUp() throws Exception {
        trace.delete();
        new GameTestSupport().started();
    }

    private void awaitEngine(String line) {
        SdkTestSupport.await(() -> {
            try {
                List<String> lines = trace.exists() ? Files.readAllLines(trace.toPath()) : List.of();
                return lines.contains(line);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void typedTextReachesTheEngine() {
        GameView.openIMEKeyboard();
        SdkTestSupport.idle();
        IcefireEditText field = GameApp.mView.getIcefireEditText();
        field.append("ab");
        awaitEngine("nativeInsertText ab");
        field.getText().delete(1, 2);
        awaitEngine("nativeDeleteBackward");
    }

    @Test
    public void touchKeysAndBackReachTheEngine() {
        long now = SystemClock.uptimeMillis();
        GameApp.mView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 80, 0));
        awaitEngine("touchBegin 1 120 80");
        GameApp.getApp().onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        awaitEngine("nativeKeyDown " + KeyEvent.KEYCODE_BUTTON_A);
        GameApp.getApp().onBackPressed();
        awaitEngine("onBackPressed");
    }

    @Test
    public void maintenanceStateReachesTheEngine() throws Exception {
        Files.write(new File(UpdateEngineActivity.getAssetsOutDir(), "config.ini").toPath(), "packageType=google\n".getBytes("UTF-8"));
        icefireHttpRequest.AsynGetHttpRequest("maintain", "http://127.0.0.1:18463/maintain");
        awaitEngine("OnHttpRequest open");
    }
}
