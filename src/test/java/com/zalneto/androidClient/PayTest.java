package com.zalneto.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zalneto.androidClient.manager.DataManager;
import com.zalneto.msc.googleplay.activity.LedoGooglePlayBillingLibraryVersion3;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private SdkTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport();
    }

    @Test
    public void googlePlayPayTellsTheGameThatBillingIsUnavailable() {
        DataManager.CreateInstance(sdk.game).PutUserInfo("100001", "token", "google:g-1", "24");
        sdk.core().pay(sdk.game, "order-1", "ext", "gem_100", sdk.result::set);
        ActivityController<MainActivity> main = sdk.launched(MainActivity.class);
        Intent billing = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LedoGooglePlayBillingLibraryVersion3.class.getName(), billing.getComponent().getClassName());
        ActivityController<LedoGooglePlayBillingLibraryVersion3> play = Robolectric.buildActivity(LedoGooglePlayBillingLibraryVersion3.class, billing).setup();

        Bundle bundle = sdk.finished(main);
        assertEquals("3", bundle.getString("PayResult"));
        assertEquals(0, sdk.server.requests("Pay_url").size());
    }

    @Test
    public void guestCannotPayAndIsTold() {
        sdk.guestLogin();
        sdk.core().pay(sdk.game, "order-1", "ext", "gem_100", sdk.result::set);
        ActivityController<MainActivity> main = sdk.launched(MainActivity.class);
        Bundle bundle = sdk.finished(main);
        assertEquals("A guest account cannot pay: bind it first", bundle.getString("PayResult"));
    }

    @Test
    public void bankCardPayFetchesThePlatformOrderOncePhoneStateIsAllowed() throws Exception {
        sdk.guestLogin();
        sdk.core().BankCardPay(sdk.game, "order-2", "100", "gems", "THB", "ext", sdk.result::set);
        ActivityController<MainActivity> main = sdk.launched(MainActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        allowPhoneState(main);
        SdkTestSupport.await(() -> !loading.isShowing());
        JSONObject order = sdk.server.requests("Pay_blue_url").get(0);
        assertEquals("order-2", order.getString("gameorder"));
        assertEquals("100", order.getString("productid"));
    }

    /** MainActivity asks for the phone state before BluePay starts; the player allows it. */
    private static void allowPhoneState(ActivityController<MainActivity> main) {
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(main.get()).getLastRequestedPermission().requestedPermissions[0]);
        main.get().onRequestPermissionsResult(shadowOf(main.get()).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void payWithNobodyLoggedInIsRefusedOnce() throws Exception {
        sdk.core().BankCardPay(sdk.game, "order-5", "100", "gems", "THB", "ext", sdk.result::set);
        ActivityController<MainActivity> main = sdk.launched(MainActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        allowPhoneState(main);
        assertEquals("ret :-1903", sdk.finished(main).getString("PayResult"));
        assertEquals(1, sdk.server.requests("Pay_blue_url").size());
        assertFalse(loading.isShowing());
    }

    @Test
    public void cashCardPaysWithTheChosenCard() throws Exception {
        sdk.guestLogin();
        sdk.core().CashCardPay(sdk.game, "order-3", "gems", "100", "THB", "ext", "THB", sdk.result::set);
        ActivityController<MainActivity> thb = sdk.launched(MainActivity.class);
        SdkTestSupport.byId(thb.get(), "Button_Pay_by_TrueMoney_bluepay_thb_cash_card").performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        allowPhoneState(thb);
        SdkTestSupport.await(() -> !loading.isShowing());
        JSONObject order = sdk.server.requests("Pay_url").get(0);
        assertEquals("order-3", order.getString("gameorder"));
        assertEquals("100", order.getString("amount"));
        assertEquals("TrueMoney", order.getString("paytype"));
        SdkTestSupport.byId(thb.get(), "Button_return_bluepay_thb_cash_card").performClick();
        assertEquals("-1", sdk.finished(thb).getString("PayResult"));

        sdk.core().CashCardPay(sdk.game, "order-4", "gems", "100", "IDR", "ext", "IDR", sdk.result::set);
        ActivityController<MainActivity> idr = sdk.launched(MainActivity.class);
        SdkTestSupport.byId(idr.get(), "ImageButton_Pay_by_Unipin_bluepay_idr_cash_card").performClick();
        Dialog idrLoading = ShadowDialog.getLatestDialog();
        allowPhoneState(idr);
        SdkTestSupport.await(() -> !idrLoading.isShowing());
        assertEquals("UniPin", sdk.server.requests("Pay_url").get(1).getString("paytype"));
    }
}
