package com.zalneto.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.zalneto.androidClient.sdkevent.RecordedEvents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

/** The SDK's event statistics in SQLite, and its daily log file. */
@RunWith(RobolectricTestRunner.class)
public class EventAndLogTest {
    private SdkTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport();
    }

    @Test
    public void eventsAreStoredThenSentByTheTimer() {
        sdk.core().Login(sdk.game, false, false, sdk.result::set);
        // The init event is stored in SQLite as soon as login starts, and the timer's send later
        // removes it.
        assertEquals(1, RecordedEvents.count("init"));
        SdkTestSupport.await(() -> RecordedEvents.count("init") == 0);
        // each event sent goes to the log server, its fields in Base64
        SdkTestSupport.await(() -> sdk.server.requests("event_log").stream()
                .anyMatch(r -> new String(Base64.getMimeDecoder().decode(r.optString("data")), StandardCharsets.UTF_8).startsWith("init|")));
    }

    @Test
    public void aFullStoreOf500EventsIsSentToo() {
        sdk.core().Login(sdk.game, false, false, sdk.result::set);
        SdkTestSupport.await(() -> RecordedEvents.count("init") == 0);
        // With the store filled to 500 events, the timer must still send them and empty it.
        RecordedEvents.fillTo(500);
        SdkTestSupport.await(() -> RecordedEvents.count("filler_0") == 0);
    }

    @Test
    public void sdkLinesGoToTheDailyLogFile() throws Exception {
        sdk.guestLogin();
        // The file is named after today's date in yyyy-MM-dd with US digits, so the log must be
        // read on the day it was written.
        File log = new File(Environment.getExternalStorageDirectory(), "Android/data/" + sdk.game.getPackageName()
                + "/LedoSDKLog/LedoSDK" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".log");
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text, text.contains("MSC LedoMainActivity onCreate()::command=login"));
    }
}
