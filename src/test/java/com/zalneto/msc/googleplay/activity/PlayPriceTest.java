package com.zalneto.msc.googleplay.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zalneto.androidClient.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** The price of a Play product as the order gets it, in hundredths. */
@RunWith(RobolectricTestRunner.class)
public class PlayPriceTest {
    /** The Play Store's billing service, which the device doesn't have here: it knows one product. */
    private static class PlayStore extends BillingClient {
        /**
         * The price text as Play formats it for display, for example "$19.99".
         */
        private final String price;

        PlayStore(String price) {
            this.price = price;
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            try {
                // With price_amount_micros at 0, an order amount of 1999 can only come from the
                // price text.
                SkuDetails details = new SkuDetails("{\"productId\":\"gem_100\",\"type\":\"inapp\",\"price\":\"" + price
                        + "\",\"price_amount_micros\":0,\"price_currency_code\":\"USD\",\"title\":\"Gems\",\"description\":\"Gems\"}");
                // The answer comes at once, on the caller's thread, not later.
                listener.onSkuDetailsResponse(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), Collections.singletonList(details));
            } catch (Exception e) {
                // The JSON parser's checked exception cannot leave this override, so it is
                // rethrown unchecked.
                throw new RuntimeException(e);
            }
        }

        /**
         * Always connected and ready, so queries run at once; startConnection never calls its
         * listener back.
         */
        @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
        /**
         * The remaining calls give null or do nothing; only the detail query answers.
         */
        @Override public BillingResult isFeatureSupported(String feature) { return null; }
        @Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) { return null; }
        @Override public Purchase.PurchasesResult queryPurchases(String type) { return null; }
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) { }
        @Override public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) { }
        @Override public void endConnection() { }
        @Override public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) { }
        @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener listener) { }
        @Override public void queryPurchasesAsync(String type, PurchasesResponseListener listener) { }
        @Override public void startConnection(BillingClientStateListener listener) { }
        @Override public boolean isReady() { return true; }
    }

    @Test
    public void priceInHundredthsIsNotCutShort() throws Exception {
        new SdkTestSupport();
        // Built without create(), so none of its lifecycle runs before the client is swapped.
        LedoGooglePlayBillingLibraryVersion3 billing = Robolectric.buildActivity(LedoGooglePlayBillingLibraryVersion3.class).get();
        // The field is private and found by name, so renaming billingClient breaks this test.
        Field client = LedoGooglePlayBillingLibraryVersion3.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        client.set(billing, new PlayStore("$19.99"));
        AtomicReference<String> price = new AtomicReference<>();
        // The callback must return a value; null is all this test needs.
        billing.getAmount("gem_100", (hundredths, currency, details) -> {
            price.set(hundredths);
            return null;
        });
        // From "$19.99" the sign and point drop out and both decimal digits stay.
        assertEquals("1999", price.get());
    }
}
