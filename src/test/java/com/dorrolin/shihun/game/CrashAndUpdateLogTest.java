package com.dorrolin.shihun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrolin.shihun.update.UpdateEngineActivity;
import com.zalneto.androidClient.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The engine's crash dumps and the update log, gathered for upload. */
@RunWith(RobolectricTestRunner.class)
public class CrashAndUpdateLogTest {
    @Before
    public void setUp() throws Exception {
        new GameTestSupport().started();
    }

    @Test
    public void dumpsAndTheGameLogGoIntoOneZip() throws Exception {
        // The crash folder need not exist before the first dump.
        new File(NativeCrashManager.getCrashesDir()).mkdirs();
        Files.write(new File(NativeCrashManager.getCrashesDir(), "crash1.dmp").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(UpdateEngineActivity.getAssetsOutDir(), "lordtest.log").toPath(), "engine log".getBytes("UTF-8"));
        NativeCrashManager.UpLoadSDCrash();

        // The zip's name carries the package name and "_1", as does the update log that is handed
        // on.
        File zip = new File(NativeCrashManager.getCacheDir(), "com.dorrolin.shihun.game_1.zip");
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            // Entries are compared by base name only, so it doesn't matter which folder the zip
            // stores them under.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) names.add(new File(entry.getName()).getName());
        }
        assertTrue(names.toString(), names.containsAll(List.of("crash1.dmp", "lordtest.log", "deviceinfo.txt")));
        // Dumps are deleted once zipped.
        assertEquals(0, new File(NativeCrashManager.getCrashesDir()).list().length);
    }

    @Test
    public void updateLogIsHandedOnUnderItsVersionName() throws Exception {
        // The log file is created before SDXLLog writes to it.
        NativeCrashManager.createUpdateLogFile();
        NativeCrashManager.SDXLLog("patch 12 failed");
        NativeCrashManager.handleUpdateFiles();
        File handed = new File(UpdateEngineActivity.getAssetsOutDir(), "com.dorrolin.shihun.game_1.update.log");
        // The handing on finishes off the test thread.
        SdkTestSupport.await(handed::exists);
        // Each SDXLLog call adds one line that ends in a newline.
        assertEquals("patch 12 failed\n", new String(Files.readAllBytes(handed.toPath()), "UTF-8"));
    }
}
