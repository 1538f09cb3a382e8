package com.dorrolin.shihun.clientlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalneto.androidClient.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;

/** The client log: each line goes to the log server as |A|adid|time|message|, and waits on the device while it can't. */
@RunWith(RobolectricTestRunner.class)
public class ClientLogTest {
    /**
     * The loopback address and the StandInServer port, so the lines can be read back through
     * server.requests.
     */
    private static final String URL = "http://127.0.0.1:" + StandInServer.PORT + "/msc_clientlog";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.reset();
        // as the game starts it; each new LogSender below is one start of the game
        ClientLog.OnCreate(RuntimeEnvironment.getApplication(), URL);
    }

    private List<String> received() {
        return server.requests("msc_clientlog").stream().map(r -> r.optString("body")).collect(Collectors.toList());
    }

    @Test
    public void lineReachesTheServerInItsForm() {
        new LogSender(RuntimeEnvironment.getApplication(), URL).AddLogEvent("battle|won");
        SdkTestSupport.await(() -> !received().isEmpty());
        // A line such as "|A|abc|123|battle|won|". The "|" inside the message is kept as it is, so
        // the message fills two fields.
        assertTrue(received().get(0), received().get(0).matches("\\|A\\|[^|]+\\|\\d+\\|battle\\|won\\|"));
    }

    @Test
    public void unsentLineGoesOutWithTheNextOneAndNeverTwice() {
        // the log server can't be reached: the line waits in the queue file
        LogSender sender = new LogSender(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/msc_clientlog");
        sender.AddLogEvent("first");
        // From here the sender uses the reachable url, and the next line takes the waiting one
        // with it.
        sender.SetUploadUrlPath(URL);
        sender.AddLogEvent("second");
        SdkTestSupport.await(() -> received().size() == 2);

        // at the next start, nothing that was sent goes out again
        new LogSender(RuntimeEnvironment.getApplication(), URL).AddLogEvent("third");
        SdkTestSupport.await(() -> received().stream().anyMatch(line -> line.contains("|third|")));
        // Exactly three: the lines sent before are not sent again at the next start.
        assertEquals(3, received().size());
    }
}
