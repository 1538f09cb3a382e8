package com.zalneto.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalneto.androidClient.fragments.RetrieveLedoPassword;
import com.zalneto.androidClient.manager.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LedoAccountTest {
    private static final String MAIL = "player@example.com";
    private SdkTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport();
    }


    @Test
    public void savedAccountEntersWithItsVerifiedToken() {
        Bundle first = sdk.guestLogin();
        sdk.result.set(null);
        sdk.core().Login(sdk.game, false, true, sdk.result::set);
        ActivityController<MainActivity> main = sdk.launched(MainActivity.class);
        SdkTestSupport.shown(main.get(), "Enter").performClick();
        Bundle bundle = sdk.finished(main);

        assertTrue(bundle.getBoolean("login"));
        assertEquals(first.getString("userid"), bundle.getString("userid"));
        assertEquals(first.getString("token"), bundle.getString("token"));
        assertEquals(1, sdk.server.requests("VerifyToken_url").size());
    }

    @Test
    public void deletingTheOnlySavedAccountLeavesTheLoginButtons() {
        sdk.guestLogin();
        sdk.core().Login(sdk.game, false, true, sdk.result::set);
        ActivityController<MainActivity> main = sdk.launched(MainActivity.class);
        SdkTestSupport.byId(main.get(), "btn_select").performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(main.get().getResources().getIdentifier("list", "id", main.get().getPackageName()));
        View item = list.getAdapter().getView(0, null, list);
        item.findViewById(main.get().getResources().getIdentifier("delImage", "id", main.get().getPackageName())).performClick();
        SdkTestSupport.idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkTestSupport.idle();

        assertTrue(DataManager.GetDataManager().IsTokenPoolEmpty());
        assertEquals(View.GONE, SdkTestSupport.byId(main.get(), "button_LastLogin_fragment_main").getVisibility());
        SdkTestSupport.shown(main.get(), "Guest login");
    }

    /** A saved Ledo account whose token the server no longer knows opens the password login. */
    private ActivityController<MainActivity> loginCommonScreen() {
        String userid = sdk.server.addAccount(MAIL, "secret1");
        DataManager.CreateInstance(sdk.game).PutUserInfo(userid, "stale-token", MAIL, "1");
        sdk.core().Login(sdk.game, false, true, sdk.result::set);
        ActivityController<MainActivity> main = sdk.launched(MainActivity.class);
        SdkTestSupport.shown(main.get(), "Enter").performClick();
        SdkTestSupport.await(() -> SdkTestSupport.byId(main.get(), "Button_login_login_common") != null);
        return main;
    }

    private void logIn(MainActivity main, String password) {
        int toasts = ShadowToast.shownToastCount();
        SdkTestSupport.type(main, "EditText_username_login_common", MAIL);
        SdkTestSupport.type(main, "EditText_password_login_common", password);
        SdkTestSupport.byId(main, "Button_login_login_common").performClick();
        // one toast for the challenge's answer, one for the login's
        SdkTestSupport.await(() -> ShadowToast.shownToastCount() >= toasts + 2);
    }

    @Test
    public void ledoAccountLogsInWithTheRightPassword() {
        ActivityController<MainActivity> main = loginCommonScreen();
        logIn(main.get(), "secret1");
        Bundle bundle = sdk.finished(main);
        assertTrue(bundle.getBoolean("login"));
        assertEquals(sdk.server.requests("login_url").get(0).optString("username"), MAIL);
    }

    @Test
    public void thirdWrongPasswordOffersRetrieval() {
        ActivityController<MainActivity> main = loginCommonScreen();
        for (int i = 0; i < 3; i++) {
            logIn(main.get(), "wrong" + i);
            assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        }
        SdkTestSupport.dialog("Wrong password three times. Retrieve your password?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkTestSupport.idle();
        assertNotNull(SdkTestSupport.byId(main.get(), "Button_confirm_retrieve_password"));
        assertTrue(main.get().getFragmentManager().findFragmentById(main.get().getResources().getIdentifier("container_main", "id", main.get().getPackageName())) instanceof RetrieveLedoPassword);
    }

    @Test
    public void registerByMailLogsTheNewAccountIn() {
        ActivityController<MainActivity> main = loginCommonScreen();
        SdkTestSupport.byId(main.get(), "Button_userregister_login_common").performClick();
        SdkTestSupport.idle();
        SdkTestSupport.type(main.get(), "EditText_phoneOrmail_register_phone", "new@example.com");
        SdkTestSupport.byId(main.get(), "Button_phoneOrmail_register_phone").performClick();
        SdkTestSupport.await(() -> SdkTestSupport.byId(main.get(), "Button_register_register_mail") != null);
        SdkTestSupport.type(main.get(), "EditText_password_register_mail", "newpass1");
        SdkTestSupport.type(main.get(), "EditText_confirmpassword_register_mail", "newpass1");
        SdkTestSupport.byId(main.get(), "Button_register_register_mail").performClick();
        Bundle bundle = sdk.finished(main);

        assertTrue(bundle.getBoolean("login"));
        assertEquals(StandInServer.md5("newpass1"), sdk.server.requests("Register_mail_url").get(0).optString("password"));
    }

    @Test
    public void registeringATakenMailLeadsBackToItsLogin() {
        ActivityController<MainActivity> main = loginCommonScreen();
        SdkTestSupport.byId(main.get(), "Button_userregister_login_common").performClick();
        SdkTestSupport.idle();
        SdkTestSupport.type(main.get(), "EditText_phoneOrmail_register_phone", MAIL);
        SdkTestSupport.byId(main.get(), "Button_phoneOrmail_register_phone").performClick();
        SdkTestSupport.dialog("This mail is already registered. Log in with it?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkTestSupport.idle();
        assertEquals(MAIL, ((TextView) SdkTestSupport.byId(main.get(), "EditText_username_login_common")).getText().toString());
    }

    @Test
    public void retrievedPasswordLogsInAndIsTheNewOne() {
        ActivityController<MainActivity> main = loginCommonScreen();
        SdkTestSupport.shown(main.get(), "Forgot password?").performClick();
        SdkTestSupport.idle();
        SdkTestSupport.type(main.get(), "EditText_username_retrieve_password", MAIL);
        SdkTestSupport.byId(main.get(), "Button_confirm_retrieve_password").performClick();
        SdkTestSupport.await(() -> SdkTestSupport.byId(main.get(), "Button_confirm_retrieve_password_verifycode") != null);
        Button resend = (Button) SdkTestSupport.byId(main.get(), "Button_resend_retrieve_password_verifycode");
        assertFalse(resend.isEnabled());

        SdkTestSupport.type(main.get(), "EditText_verifycode_retrieve_password_verifycode", sdk.server.mail(MAIL));
        SdkTestSupport.type(main.get(), "EditText_password_retrieve_password_verifycode", "fresh123");
        SdkTestSupport.type(main.get(), "EditText_confirmpassword_retrieve_password_verifycode", "fresh123");
        SdkTestSupport.byId(main.get(), "Button_confirm_retrieve_password_verifycode").performClick();
        Bundle bundle = sdk.finished(main);

        assertTrue(bundle.getBoolean("login"));
        assertEquals(StandInServer.md5("fresh123"), sdk.server.requests("Retrieve_password_verifycodeautologin_url").get(0).optString("newpasswd"));
    }
}
