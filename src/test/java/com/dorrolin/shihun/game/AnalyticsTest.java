package com.dorrolin.shihun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrolin.shihun.update.UpdateEngineActivity;
import com.zalneto.androidClient.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

/** The game's analytics: Adjust's attribution file and revenue events, and Flurry's event log. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private GameTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new GameTestSupport();
        support.started();
    }

    @Test
    public void attributionIsWrittenForTheGame() throws Exception {
        // the first start's update leaves the game's folders in place, where Adjust's start at the next launch writes the attribution
        AdjustAgent.init(RuntimeEnvironment.getApplication());
        // Written as a properties file under the game's assets output folder.
        File adjust = new File(UpdateEngineActivity.getAssetsOutDir(), "artres/adjust.ini");
        SdkTestSupport.await(adjust::exists);
        Properties attribution = new Properties();
        try (FileInputStream in = new FileInputStream(adjust)) {
            attribution.load(in);
        }
        // With no campaign the network is "Organic", and an adid is still given.
        assertEquals("Organic", attribution.getProperty("network"));
        assertTrue(attribution.getProperty("adid").length() > 0);
    }

    @Test
    public void revenueGoesToAdjustWithItsCurrencyAndOrder() {
        FlurryManager.LogRevenueEvent_Adjust(499, "USD", "order-1");
        // 499 is logged as 4.99, so the amount is passed in hundredths of the currency.
        assertTrue(ShadowLog.getLogsForTag("Adjust").stream().anyMatch(log -> log.msg.equals("event dstv6b revenue 4.99 USD order order-1")));
    }

    @Test
    public void eachEventIsLoggedOnceToTheEventFile() throws Exception {
        // nanoTime makes the name unique, so lines from earlier runs in the same file do not
        // count.
        String event = "EVENT_TEST_" + System.nanoTime();
        FlurryManager.LogEvent(event);
        FlurryManager.LogEvent(event);
        String log = new String(Files.readAllBytes(new File(UpdateEngineActivity.getAssetsOutDir(), "flurryEventFile.log").toPath()), "UTF-8");
        // The -1 limit keeps trailing empty pieces, so the number of pieces minus one counts the
        // occurrences of "\t<event>\n": two calls leave one line.
        assertEquals(1, log.split("\t" + event + "\n", -1).length - 1);
    }

    @Test
    public void buglyIsStartedForTheEngineLog() {
        GameApp.LogForBuglySDK("texture pool full", 1);
        // Bugly's log, not the plain one that the game keeps while Bugly is not started
        assertTrue(ShadowLog.getLogsForTag("BuglyLog").stream().anyMatch(log -> log.msg.contains("texture pool full")));
        // The plain tag must stay empty, which shows Bugly was started.
        assertTrue(ShadowLog.getLogsForTag("lordlog").isEmpty());
    }
}
