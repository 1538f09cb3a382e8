package com.zalneto.fakeGameApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import start.Screen;

/**
 * Starts the SDK's demo under Robolectric, its host here: the server stand-in, the demo, and the
 * account screen that it opens at launch. Prints what each screen shows and writes PNGs under
 * target/. Run: mvn -B test -Dtest=StartFakeGameApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartFakeGameApp {
    @Test
    public void start() throws Exception {
        // Resets the SDK and its server before the demo's start uses them.
        SdkTestSupport.reset();
        Activity demo = Robolectric.buildActivity(fakeGameApp.class).setup().get();
        // Real pixels reach the PNG only because the class runs in native graphics mode.
        Screen.show(demo, "target/fakeGameApp.png");
        // Robolectric only records the start, so the account screen is built here from its intent.
        Intent login = shadowOf(demo).getNextStartedActivity();
        Activity account = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        // Lets the work the screen posted run before it is captured.
        SdkTestSupport.idle();
        Screen.show(account, "target/fakeGameApp-login.png");
    }
}
