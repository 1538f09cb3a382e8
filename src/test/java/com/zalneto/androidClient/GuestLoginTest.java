package com.zalneto.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
    private SdkTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport();
    }

    @Test
    public void guestLoginGivesTokenAndIsOfferedNextTime() {
        sdk.core().Login(sdk.game, false, false, sdk.result::set);
        ActivityController<MainActivity> main = sdk.launched(MainActivity.class);
        SdkTestSupport.shown(main.get(), "Guest login").performClick();
        Bundle bundle = sdk.finished(main);

        assertTrue(bundle.getBoolean("login"));
        String userid = bundle.getString("userid");
        assertEquals(sdk.server.requests("login_templogin_url").get(0).optString("gameid"), SdkTestSupport.GAME_ID);
        assertTrue(bundle.getString("token").length() > 0);

        sdk.core().Login(sdk.game, false, true, sdk.result::set);
        ActivityController<MainActivity> again = sdk.launched(MainActivity.class);
        assertEquals("Ledo_" + userid, ((EditText) SdkTestSupport.byId(again.get(), "edittext")).getText().toString());
    }

    @Test
    public void logoutForgetsTheLastUser() {
        sdk.guestLogin();
        sdk.core().LogOut(sdk.game, sdk.result::set);
        Bundle bundle = sdk.finished(sdk.launched(MainActivity.class));
        assertTrue(bundle.getBoolean("logout"));
        assertEquals(0, sdk.core().GetUserType());
    }
}
