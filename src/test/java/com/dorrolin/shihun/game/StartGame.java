package com.dorrolin.shihun.game;

import static org.robolectric.Shadows.shadowOf;

import com.zalneto.androidClient.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import start.Screen;

/**
 * Starts the game under Robolectric, its host here: the server stand-in with the update server's
 * files, the launcher, its privacy screen (accepted), the update, and the GL surface's callbacks
 * as Android would play them. Prints what each screen shows and writes PNGs under target/.
 * Run: mvn -B test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {
    @Test
    public void start() throws Exception {
        GameTestSupport support = new GameTestSupport();
        ActivityController<MSCPrivacyAuthority> privacy = support.open(MSCPrivacyAuthority.class, support.launch().intent);
        Screen.show(privacy.get(), "target/game-privacy.png");
        SdkTestSupport.shown(privacy.get(), "Agree").performClick();
        // Plays the update screen that the launcher started for a result.
        support.update(shadowOf(support.game.get()).getNextStartedActivityForResult());
        Screen.show(support.game.get(), "target/game-loading.png");
        // Plays the GL surface's create, change and draw callbacks on the game.
        support.surface();
        Screen.show(support.game.get(), "target/game.png");
        // s_GameJniInited shows what the engine's initGame answered.
        System.out.println("== the engine runs: initGame answered " + GameApp.s_GameJniInited);
    }
}
