package com.zalneto.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalneto.androidClient.Interface.LedoCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest {

    @Test
    public void loginOpensTheAccountScreenWithItsButtons() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        LedoCore.RemoveInstance();
        LedoCore.CreateInstance("10001", game, false);
        LedoCore.GetInstance().Login(game, false, false, bundle -> { });

        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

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
