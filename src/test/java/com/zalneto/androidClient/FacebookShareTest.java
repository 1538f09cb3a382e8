package com.zalneto.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Facebook invite and Messenger share: without the Facebook apps on the device the game hears that nothing was sent. */
@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {
    private SdkTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport();
    }

    @Test
    public void inviteResultReachesTheListener() {
        sdk.core().facebookInvite(sdk.game, "https://fb.me/app-link", sdk.result::set);
        Bundle bundle = sdk.finished(sdk.launched(MainActivity.class));
        // The key must be present and false: nothing was sent, and the result was still reported.
        assertTrue(bundle.containsKey("FbInvite"));
        assertFalse(bundle.getBoolean("FbInvite"));
    }

    @Test
    public void messengerResultReachesTheListener() {
        sdk.core().facebookMessenger(sdk.game, "http://127.0.0.1/game", sdk.result::set);
        Bundle bundle = sdk.finished(sdk.launched(MainActivity.class));
        assertTrue(bundle.containsKey("FbMessenger"));
        assertFalse(bundle.getBoolean("FbMessenger"));

        // without a link nothing is tried: no dialog, no offer to install Messenger
        int toasts = ShadowToast.shownToastCount();
        sdk.core().facebookMessenger(sdk.game, null, sdk.result::set);
        // The default of true means a false here proves the key was set to false.
        assertFalse(sdk.finished(sdk.launched(MainActivity.class)).getBoolean("FbMessenger", true));
        // No toast, such as an offer to install Messenger, may appear when the link is null.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
