package com.zalneto.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.FacebookLoginAnswer;
import com.google.android.gms.common.api.Status;
import com.zalneto.msc.googleplay.activity.LedoFacebookActivity;
import com.zalneto.msc.googleplay.activity.LedoGoogleSignActivity;

import org.json.JSONObject;

import java.util.function.Supplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Google and Facebook login and bind: the sign-in provider is the host, and the test plays its answer. */
@RunWith(RobolectricTestRunner.class)
public class SocialAccountTest {
    private SdkTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport();
    }

    private Bundle login(String button, Class<? extends Activity> type, Supplier<Intent> answer) {
        sdk.core().Login(sdk.game, false, false, sdk.result::set);
        ActivityController<MainActivity> main = sdk.launched(MainActivity.class);
        SdkTestSupport.shown(main.get(), button).performClick();
        SdkTestSupport.signIn(main.get(), type, answer);
        return sdk.finished(main);
    }

    private Bundle bindGuest(String imageButton, Class<? extends Activity> type, Supplier<Intent> answer) {
        sdk.guestLogin();
        sdk.core().bindUser(sdk.game, sdk.result::set);
        ActivityController<MainActivity> bind = sdk.launched(MainActivity.class);
        SdkTestSupport.byId(bind.get(), imageButton).performClick();
        SdkTestSupport.signIn(bind.get(), type, answer);
        return sdk.finished(bind);
    }

    @Test
    public void googleLogin() throws Exception {
        Bundle bundle = login("Google login", LedoGoogleSignActivity.class, SdkTestSupport.googleAnswer("g-42"));
        assertTrue(bundle.getBoolean("login"));
        JSONObject request = sdk.server.requests("login_3rd_platfrom_url").get(0);
        assertEquals("g-42", request.getString("openid"));
        assertEquals("google", request.getString("platform"));
    }

    @Test
    public void cancelledGoogleSignInClosesItsScreen() {
        sdk.core().Login(sdk.game, false, false, sdk.result::set);
        ActivityController<MainActivity> main = sdk.launched(MainActivity.class);
        SdkTestSupport.shown(main.get(), "Google login").performClick();
        Activity signIn = SdkTestSupport.signIn(main.get(), LedoGoogleSignActivity.class, () -> new Intent().putExtra("googleSignInStatus", Status.RESULT_CANCELED));
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void googleBindTurnsTheGuestIntoTheGoogleAccount() throws Exception {
        Bundle bundle = bindGuest("ImageButton_google_binduser_other_method", LedoGoogleSignActivity.class, SdkTestSupport.googleAnswer("g-7"));
        assertEquals("2200", new JSONObject(bundle.getString("BindResult")).getString("ret"));
        assertEquals("google", sdk.server.requests("Binduser_QQ_url").get(0).getString("plat"));
        assertEquals(24, sdk.core().GetUserType());
    }

    @Test
    public void facebookLogin() throws Exception {
        Bundle bundle = login("Facebook login", LedoFacebookActivity.class, () -> FacebookLoginAnswer.loggedIn("fb-42"));
        assertTrue(bundle.getBoolean("login"));
        JSONObject request = sdk.server.requests("login_3rd_platfrom_url").get(0);
        assertEquals("fb-42", request.getString("openid"));
        assertEquals("facebook", request.getString("platform"));
    }

    @Test
    public void facebookBind() throws Exception {
        Bundle bundle = bindGuest("ImageButton_facebook_binduser_other_method", LedoFacebookActivity.class, () -> FacebookLoginAnswer.loggedIn("fb-7"));
        assertEquals("2200", new JSONObject(bundle.getString("BindResult")).getString("ret"));
        assertEquals("facebook", sdk.server.requests("Binduser_QQ_url").get(0).getString("plat"));
    }
}
