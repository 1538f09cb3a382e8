package com.dorrolin.shihun.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrolin.shihun.game.GameTestSupport;
import com.dorrolin.shihun.game.SystemUIUtil;
import com.zalneto.androidClient.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

/** The downloads that the engine asks for: in the background by key, and in one go with resume. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Files are served from support.updateFiles under this address.
     */
    private static final String FILES = "http://127.0.0.1:18463/files/update/";
    private GameTestSupport support;
    private final byte[] pack = new byte[50000];

    @Before
    public void setUp() throws Exception {
        support = new GameTestSupport();
        // The pack is all 7s with a final 9. A copy that is cut short or shifted by one differs
        // from it.
        Arrays.fill(pack, (byte) 7);
        pack[pack.length - 1] = 9;
        Files.write(new File(support.updateFiles, "pack.bin").toPath(), pack);
        support.started();
    }

    /**
     * Returns "" until the log exists, so the await loops can poll it before the first line is
     * written.
     */
    private static String updateLog() {
        File log = new File(UpdateEngineActivity.getAssetsOutDir(), "com.dorrolin.shihun.game_update.log");
        try {
            return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void backgroundDownloadOfAMissingFileFails() throws Exception {
        File dir = new File(UpdateEngineActivity.getAssetsOutDir(), "downloads");
        // The last argument is the index that the engine's callback reports back for this
        // download.
        SystemUIUtil.AsynDownloadOneFile(FILES + "missing.bin", dir.getAbsolutePath(), "missing.bin", 10000, 2);
        // A failure is logged together with its key, in the form "urlkey = missing.bin".
        SdkTestSupport.await(() -> updateLog().contains("StartDownloadUrl onFailure"));
        assertTrue(updateLog().contains("urlkey = missing.bin"));
    }

    @Test
    public void downloadResumesWhereItStoppedAndAMissingFileFails() throws Exception {
        File target = new File(UpdateEngineActivity.getAssetsOutDir(), "res/pack.bin");
        target.getParentFile().mkdirs();
        // The first 20000 of the 50000 bytes are already on disk. Resuming must fetch only the
        // rest, and the end result must equal the whole pack.
        Files.write(target.toPath(), Arrays.copyOf(pack, 20000));
        assertTrue(FileDownloader.DownloadOneFile(FILES + "pack.bin", target.getAbsolutePath(), true, false, true, false));
        assertArrayEquals(pack, Files.readAllBytes(target.toPath()));

        // A file missing on the server makes DownloadOneFile return false.
        assertFalse(FileDownloader.DownloadOneFile(FILES + "missing.bin", target.getAbsolutePath() + ".2", false, false, true, false));
    }

    @Test
    public void resumeFromAServerThatIgnoresTheRangeKeepsOneWholeFile() throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", exchange -> {
            // This server always answers 200 with the whole body and ignores Range. If it were
            // appended to the 20000 bytes already there, the file would grow to 70000 bytes.
            exchange.sendResponseHeaders(200, pack.length);
            exchange.getResponseBody().write(pack);
            exchange.close();
        });
        plain.start();
        try {
            File target = new File(UpdateEngineActivity.getAssetsOutDir(), "res/plain.bin");
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), Arrays.copyOf(pack, 20000));
            String url = "http://127.0.0.1:" + plain.getAddress().getPort() + "/plain.bin";
            assertTrue(FileDownloader.DownloadOneFile(url, target.getAbsolutePath(), true, false, true, false));
            assertArrayEquals(pack, Files.readAllBytes(target.toPath()));
        } finally {
            plain.stop(0);
        }
    }

    @Test
    public void overlappingDownloadsEachReportTheirOwnIndex() throws Exception {
        Files.write(new File(support.updateFiles, "a.bin").toPath(), pack);
        Files.write(new File(support.updateFiles, "b.bin").toPath(), pack);
        File dir = new File(UpdateEngineActivity.getAssetsOutDir(), "downloads");
        // Both downloads run at the same time into the same folder.
        SystemUIUtil.AsynDownloadOneFile(FILES + "a.bin", dir.getAbsolutePath(), "a.bin", 10000, 1);
        SystemUIUtil.AsynDownloadOneFile(FILES + "b.bin", dir.getAbsolutePath(), "b.bin", 10000, 2);
        // Each success must carry its own key and index (a.bin with 1, b.bin with 2), not the
        // other download's.
        GameTestSupport.awaitEngine("OnDownloadURLSuc a.bin 1", "OnDownloadURLSuc b.bin 2");
        // The second file is whole even though the first was written into the same folder
        // alongside it.
        assertArrayEquals(pack, Files.readAllBytes(new File(dir, "b.bin").toPath()));
    }
}
