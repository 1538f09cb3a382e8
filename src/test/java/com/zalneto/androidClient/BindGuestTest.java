package com.zalneto.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;

import com.zalneto.androidClient.manager.DataManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Binding the guest account to a Ledo account, and the game's bindUserSucceed that then replaces the guest. */
@RunWith(RobolectricTestRunner.class)
public class BindGuestTest {
    /**
     * The account name used for the Ledo bind and for the "Forgot password?" flow.
     */
    private static final String MAIL = "player@example.com";
    private SdkTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport();
        // Each test starts logged in as a guest.
        sdk.guestLogin();
    }

    /**
     * Starts bindUser, then switches its page to binding through another account.
     */
    private ActivityController<MainActivity> ledoBindPage() {
        sdk.core().bindUser(sdk.game, sdk.result::set);
        ActivityController<MainActivity> bind = sdk.launched(MainActivity.class);
        SdkTestSupport.byId(bind.get(), "ImageButton_ledo_binduser_other_method").performClick();
        SdkTestSupport.idle();
        return bind;
    }

    @Test
    public void guestBoundToLedoAccountIsReplacedByIt() throws Exception {
        // The account already exists. Its user ID is what the guest should become.
        String userid = sdk.server.addAccount(MAIL, "secret1");
        ActivityController<MainActivity> bind = ledoBindPage();
        SdkTestSupport.type(bind.get(), "EditText_password_binduser_overseas", MAIL);
        SdkTestSupport.type(bind.get(), "EditText_confirmpassword_binduser_overseas", "secret1");
        SdkTestSupport.byId(bind.get(), "Button_bind_binduser_overseas").performClick();
        Bundle bound = sdk.finished(bind);
        // Binding to an existing account answers ret 2700, the same as after the
        // retrieved-password bind below.
        assertEquals("2700", new JSONObject(bound.getString("BindResult")).getString("ret"));

        // After a bind, bindUserSucceed asks the game to log out and stores the bound account as
        // the last user.
        sdk.core().bindUserSucceed(sdk.game, sdk.result::set);
        ActivityController<MainActivity> succeed = sdk.launched(MainActivity.class);
        Bundle bundle = sdk.finished(succeed);
        assertTrue(bundle.getBoolean("logout"));
        assertEquals(userid, DataManager.GetDataManager().GetLastUserid());
        assertEquals(MAIL, DataManager.GetDataManager().GetLastUserName());
    }

    @Test
    public void guestBoundToANewMailBecomesThatAccount() throws Exception {
        // Saved before binding so it can be compared with the IDs in the result.
        String guest = DataManager.GetDataManager().GetLastUserid();
        ActivityController<MainActivity> bind = ledoBindPage();
        SdkTestSupport.byId(bind.get(), "Button_RetrievePassword_binduser_overseas").performClick();
        SdkTestSupport.idle();
        SdkTestSupport.type(bind.get(), "EditText_username_binduser_mail", "new@example.com");
        SdkTestSupport.byId(bind.get(), "Button_confirm_binduser_mail").performClick();
        // Waits because the confirm page appears only after the server has answered the mail
        // check.
        SdkTestSupport.await(() -> SdkTestSupport.byId(bind.get(), "Button_confirm_bind_user_mail_confirm") != null);
        SdkTestSupport.byId(bind.get(), "Button_confirm_bind_user_mail_confirm").performClick();
        SdkTestSupport.idle();
        // the player turns the device on the password page, which re-creates the screen
        bind.recreate();
        SdkTestSupport.idle();
        SdkTestSupport.type(bind.get(), "EditText_password_binduser_mail_password", "newpass1");
        SdkTestSupport.type(bind.get(), "EditText_confirmpassword_binduser_mail_password", "newpass1");
        SdkTestSupport.byId(bind.get(), "Button_register_binduser_mail_password").performClick();
        Bundle bound = sdk.finished(bind);

        JSONObject result = new JSONObject(bound.getString("BindResult"));
        assertEquals("2101", result.getString("ret"));
        // Binding a new mail keeps the guest's user ID as both userid and tempuserid.
        assertEquals(guest, result.getString("userid"));
        assertEquals(guest, result.getString("tempuserid"));
        // The password is sent to the server as its MD5 hash, not in plain text.
        assertEquals(StandInServer.md5("newpass1"), sdk.server.requests("Binduser_password_phone_url").get(0).getString("password"));
    }

    /** The bind page's "Forgot password?" flow, up to the page that takes the mailed code. */
    private ActivityController<MainActivity> bindRetrievePage() {
        // The account exists with an old password that the flow replaces with fresh123.
        sdk.server.addAccount(MAIL, "old1pass");
        ActivityController<MainActivity> bind = ledoBindPage();
        SdkTestSupport.byId(bind.get(), "TextView_RetrievePassword_login_common").performClick();
        SdkTestSupport.idle();
        SdkTestSupport.type(bind.get(), "EditText_username_bind_user_retrieve_password", MAIL);
        SdkTestSupport.byId(bind.get(), "Button_confirm_bind_user_retrieve_password").performClick();
        SdkTestSupport.await(() -> SdkTestSupport.byId(bind.get(), "Button_confirm_bind_user_retrieve_password_verifycode") != null);
        SdkTestSupport.type(bind.get(), "EditText_password_bind_user_retrieve_password_verifycode", "fresh123");
        SdkTestSupport.type(bind.get(), "EditText_confirmpassword_bind_user_retrieve_password_verifycode", "fresh123");
        return bind;
    }

    @Test
    public void retrievedPasswordBindsTheGuestEvenAfterADroppedBindRequest() throws Exception {
        ActivityController<MainActivity> bind = bindRetrievePage();
        // mail(MAIL) gives the code that was mailed to that address.
        SdkTestSupport.type(bind.get(), "EditText_verifycode_bind_user_retrieve_password_verifycode", sdk.server.mail(MAIL));
        // Only the next request of this kind is dropped. The retry goes through.
        sdk.server.failNext("Binduser_ledo_user");
        SdkTestSupport.byId(bind.get(), "Button_confirm_bind_user_retrieve_password_verifycode").performClick();
        // the retry that the SDK offers sends the bind again
        SdkTestSupport.dialog("The connection was lost. Try again?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Bundle bound = sdk.finished(bind);
        assertEquals("2700", new JSONObject(bound.getString("BindResult")).getString("ret"));
    }

    @Test
    public void wrongCodeLeavesNoSpinnerBehind() {
        ActivityController<MainActivity> bind = bindRetrievePage();
        SdkTestSupport.type(bind.get(), "EditText_verifycode_bind_user_retrieve_password_verifycode", "wrong-code");
        // Counting first makes the wait below look for a new toast, not one left by earlier steps.
        int toasts = ShadowToast.shownToastCount();
        SdkTestSupport.byId(bind.get(), "Button_confirm_bind_user_retrieve_password_verifycode").performClick();
        SdkTestSupport.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        // The progress dialog must be closed once the error is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
