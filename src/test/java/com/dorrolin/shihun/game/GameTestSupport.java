package com.dorrolin.shihun.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;

import com.dorrolin.shihun.update.UpdateEngineActivity;
import com.zalneto.androidClient.SdkTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.opengles.GL10;

import standin.StandInServer;

/** The game as Android and its servers meet it in tests: the launcher, the update server's files, the surface. */
public class GameTestSupport {
    /** What the engine stand-in got, one line a call; each test starts it anew. */
    private static final File TRACE = new File(System.getenv("ENGINE_TRACE"));
    public final StandInServer server;
    public final File updateFiles;
    /**
     * The activity is built but not created. Each test creates it through launch.
     */
    public ActivityController<ShihunGame> game;

    /** The update server holds version 1, the installed one, unless a test puts another. */
    public GameTestSupport() throws Exception {
        // Reset comes first; it hands back the server this test talks to.
        server = SdkTestSupport.reset();
        // the game keeps its start and engine state in statics, which outlive one test's application
        // an earlier test's game thread would tick on into this one; Android ends it with the process
        GameThread previous = GameThread.getInstance();
        if (previous != null) {
            // Sets the private exit flag and waits up to 5 s. If the thread is still running after
            // that, the test goes on regardless.
            Field exit = GameThread.class.getDeclaredField("mShouldExit");
            exit.setAccessible(true);
            exit.set(previous, true);
            previous.join(5000);
        }
        TRACE.delete();
        // androidx keeps the folders of each FileProvider authority, which were an earlier test's application's
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // All three back to false, so this test's start runs every step again.
        GameApp.m_isStart = false;
        GameApp.s_GameJniInited = false;
        UpdateEngineActivity.HasCopiedSo = false;
        // the device's shared storage is there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The root is served. Update files sit under "update", and other answers, such as
        // maintain.json, sit at the root.
        File root = Files.createTempDirectory("updateserver").toFile();
        updateFiles = new File(root, "update");
        updateFiles.mkdirs();
        server.serveFiles(root);
        serve("plat_msc_b_cid_1_0.json", "[{\"verCode\":\"1\"}]");
        // made, not yet created: the game's files are where it finds them
        game = Robolectric.buildActivity(ShihunGame.class);
    }

    /** Waits until all these lines have reached the engine. */
    public static void awaitEngine(String... lines) {
        SdkTestSupport.await(() -> {
            try {
                // Order is not checked, and a line counts once however often it was written.
                return TRACE.exists() && Files.readAllLines(TRACE.toPath()).containsAll(List.of(lines));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** As if the player had accepted the privacy screen at an earlier start. */
    public void privacyAccepted() throws Exception {
        Files.write(new File(UpdateEngineActivity.getAssetsOutDir(), "private_Permission.ini").toPath(), "1".getBytes("UTF-8"));
    }

    public void serve(String name, String text) throws Exception {
        Files.write(new File(updateFiles, name).toPath(), text.getBytes("UTF-8"));
    }

    /** The status that the action would end the process with; the process goes on. */
    @SuppressWarnings("removal")
    public static Integer exitStatus(Runnable action) {
        AtomicReference<Integer> status = new AtomicReference<>();
        SecurityManager before = System.getSecurityManager();
        // Every other check passes, including the one for putting the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status.set(code);
                // Throwing stops the exit and records its code. If the action never exits, null is
                // returned.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // the exit that the test stopped
        } finally {
            System.setSecurityManager(before);
        }
        return status.get();
    }

    /** Launches the game and waits for the screen that its splash opens. */
    public ShadowActivity.IntentForResult launch() {
        game.setup();
        // The splash starts its next screen asynchronously.
        SdkTestSupport.await(() -> shadowOf(game.get()).peekNextStartedActivityForResult() != null);
        return shadowOf(game.get()).getNextStartedActivityForResult();
    }

    public <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // A wrong next screen fails here, before it is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs the update screen and hands its result to the game, as Android would. */
    public ActivityController<UpdateEngineActivity> update(ShadowActivity.IntentForResult request) {
        ActivityController<UpdateEngineActivity> update = open(UpdateEngineActivity.class, request.intent);
        SdkTestSupport.await(() -> update.get().isFinishing());
        // The update screen's result code is passed on with no data.
        shadowOf(game.get()).receiveResult(request.intent, shadowOf(update.get()).getResultCode(), null);
        return update;
    }

    /** Plays the GL surface's callbacks as Android would (its GL answers only its name), and waits for the engine to start. */
    public void surface() {
        // Every other call returns null. A method with a primitive return would then throw
        // NullPointerException, so the renderer may call only such methods as can take null.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> method.getName().equals("glGetString") ? "Robolectric" : null);
        GameApp.mView.mlordrender.onSurfaceCreated(gl, null);
        // A 1280x720 landscape surface.
        GameApp.mView.mlordrender.onSurfaceChanged(gl, 1280, 720);
        // The engine counts as started once JNI is set up and the launch layout is hidden.
        SdkTestSupport.await(() -> GameApp.s_GameJniInited && GameApp.m_launchLayout.getVisibility() == View.GONE);
    }

    /** The game up and running, past the privacy screen and the update. */
    public void started() throws Exception {
        // The marker is written before launch, so the splash goes straight to the update and never
        // to the privacy screen.
        privacyAccepted();
        update(launch());
        surface();
    }
}
