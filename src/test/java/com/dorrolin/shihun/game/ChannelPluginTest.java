package com.dorrolin.shihun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.SdkTestSupport;
import com.zalneto.androidClient.floatwindow.FloatService;
import com.zalneto.msc.googleplay.activity.LedoGooglePlayBillingLibraryVersion3;
import com.zalneto.msc.googleplay.activity.LedoGoogleSignActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

import fendebex.framework.enumtype.ShareType;
import fendebex.framework.protocol.FendeBexAgent;

/** The engine's platform calls, through JniProxy, the ldaz platform and its plugins, to the account SDK and back. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPluginTest {
    private GameTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new GameTestSupport();
        // Android binds the SDK's float window service, which a login opens
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FloatService.class),
                Robolectric.buildService(FloatService.class).get().onBind(null));
        support.started();
    }

    /** The SDK screen that the platform opened on the game. */
    private ActivityController<MainActivity> sdkScreen() {
        // The platform opens the SDK screen asynchronously, so wait for it; getNextStartedActivity
        // then consumes it, so each call takes the next screen the game started.
        SdkTestSupport.await(() -> shadowOf(support.game.get()).peekNextStartedActivity() != null);
        return support.open(MainActivity.class, shadowOf(support.game.get()).getNextStartedActivity());
    }

    /**
     * The SDK screen finishes itself. Wait for that, then take it through pause, stop and destroy
     * as Android would, and idle so its results reach the platform.
     */
    private static void finish(ActivityController<MainActivity> screen) {
        SdkTestSupport.await(() -> screen.get().isFinishing());
        screen.pause().stop().destroy();
        SdkTestSupport.idle();
    }

    /**
     * Matches a substring of any message under the tag, from anywhere in this test's log.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    /**
     * Logs in as a guest through the SDK screen and returns the user id the engine now reads.
     */
    private String guestLogin() {
        JniProxy.login("manualLogin");
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<MainActivity> screen = sdkScreen();
        SdkTestSupport.shown(screen.get(), "Guest login").performClick();
        finish(screen);
        return JniProxy.getUserID();
    }

    @Test
    public void guestLoginReachesTheEngineWithTheUser() {
        String userid = guestLogin();
        assertTrue(JniProxy.isLogined());
        // The first login request the server got carries the game id.
        assertEquals(support.server.requests("login_templogin_url").get(0).optString("gameid"), "10001");
        assertTrue(userid.length() > 0);
        // A guest login gives user type 4, and the engine is told the same number.
        assertEquals(4, JniProxy.GetSdkUserType());
        GameTestSupport.awaitEngine("nativeOnLogined 4");
        // the channel's own real-name answers and version
        assertTrue(JniProxy.IsRealName());
        assertEquals(-1, JniProxy.GetRealNameAge());
        assertEquals("1.0.3", JniProxy.getSDKVersion());
    }

    @Test
    public void logoutThenSwitchAccountLogsInAgain() {
        String first = guestLogin();
        JniProxy.logoutPlatform();
        SdkTestSupport.idle();
        assertFalse(JniProxy.isLogined());
        // Logging out puts the user type back to 0.
        assertEquals(0, JniProxy.GetSdkUserType());
        GameTestSupport.awaitEngine("nativeOnLogout");

        JniProxy.changeAccount();
        SdkTestSupport.idle();
        ActivityController<MainActivity> screen = sdkScreen();
        // On the switch-account screen, "Enter" logs the same guest back in, so the user id stays
        // the first one.
        SdkTestSupport.shown(screen.get(), "Enter").performClick();
        finish(screen);
        assertTrue(JniProxy.isLogined());
        assertEquals(first, JniProxy.getUserID());
    }

    @Test
    public void guestRegisterBindsAndTellsTheEngine() {
        guestLogin();
        JniProxy.guestRegister();
        SdkTestSupport.idle();
        ActivityController<MainActivity> bind = sdkScreen();
        SdkTestSupport.byId(bind.get(), "ImageButton_google_binduser_other_method").performClick();
        SdkTestSupport.signIn(bind.get(), LedoGoogleSignActivity.class, SdkTestSupport.googleAnswer("g-9"));
        finish(bind);
        // The bind result reaches only the "msc" log, so that log is what the test checks.
        assertTrue(logged("msc", "onBindResult bindRes=2200"));
        assertTrue(logged("msc", "onBindResult usertype=0"));
    }

    @Test
    public void purchaseReachesGooglePlayAndItsAnswerReachesTheEngine() {
        JniProxy.login("manualLogin");
        SdkTestSupport.idle();
        ActivityController<MainActivity> screen = sdkScreen();
        SdkTestSupport.shown(screen.get(), "Google login").performClick();
        SdkTestSupport.signIn(screen.get(), LedoGoogleSignActivity.class, SdkTestSupport.googleAnswer("g-3"));
        finish(screen);

        JniProxy.purchase("order-7", 3, "gem_100", 1, 0.99f, 1, "google", "hero", "r-1", "1");
        SdkTestSupport.idle();
        ActivityController<MainActivity> pay = sdkScreen();
        Intent billing = shadowOf(pay.get()).getNextStartedActivity();
        // The pay screen hands the product id to the Play billing activity as "purchaseId".
        assertEquals(LedoGooglePlayBillingLibraryVersion3.class.getName(), billing.getComponent().getClassName());
        assertEquals("gem_100", billing.getStringExtra("purchaseId"));
        // Starts the billing activity under Robolectric. Its answer then goes back through the pay
        // screen to the engine.
        Robolectric.buildActivity(LedoGooglePlayBillingLibraryVersion3.class, billing).setup();
        finish(pay);
        // Play is not there: the order is not paid
        GameTestSupport.awaitEngine("OnPaySuc order-7 0");
    }

    @Test
    public void facebookShareReportsWhatTheSdkAnswered() {
        HashMap<String, String> params = new HashMap<>();
        params.put("link", "http://127.0.0.1/game");
        // Both shares use the same parameters. Each is reported under its own share type, spelled
        // as the SDK logs it.
        FendeBexAgent.getAgent().getSharePlugin().share(ShareType.kShareTypeFacebookForText, params);
        finish(sdkScreen());
        assertTrue(logged("LdazPlatform", "share kShareFail {shareType=Facebook}"));

        FendeBexAgent.getAgent().getSharePlugin().share(ShareType.kShareTypeFacebookForLink, params);
        finish(sdkScreen());
        assertTrue(logged("LdazPlatform", "share kShareFail {shareType=Messagenger}"));
    }
}
