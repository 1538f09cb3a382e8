package com.zalneto.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalneto.androidClient.Interface.LedoCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest {

    @Test
    public void loginOpensTheAccountScreenWithItsButtons() throws Exception {
        SdkTestSupport sdk = new SdkTestSupport();
        LedoCore.GetInstance().Login(sdk.game, false, false, bundle -> { });
        MainActivity main = sdk.launched(MainActivity.class).get();

        List<String> shown = new ArrayList<>();
        collectButtons(main.findViewById(main.getResources().getIdentifier("container_main", "id", main.getPackageName())), shown);
        assertEquals(List.of("Guest login", "Google login", "Facebook login"), shown);
    }

    private static void collectButtons(View view, List<String> shown) {
        assertNotNull(view);
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof Button) shown.add(((Button) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectButtons(((ViewGroup) view).getChildAt(i), shown);
        }
    }
}
