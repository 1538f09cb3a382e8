package com.zalneto.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import android.widget.TextView;

import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.manager.DataManager;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.manager.TempAccountManager;
import com.zalneto.androidClient.manager.XmlManager;
import com.zalneto.androidClient.sdkevent.RecordedEvents;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import standin.StandInServer;

/** The game's side of the SDK in tests: a game activity that calls LedoCore, and the server stand-in. */
public class SdkTestSupport {
    public static final String GAME_ID = "10001";
    public final StandInServer server;
    public final Activity game;
    public final AtomicReference<Bundle> result = new AtomicReference<>();

    public SdkTestSupport() throws Exception {
        server = reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        LedoCore.CreateInstance(GAME_ID, game, false);
    }

    /** Starts the server stand-in with no accounts, and drops the SDK's statics, which outlive one test's application. */
    public static StandInServer reset() throws Exception {
        LedoCore.RemoveInstance();
        LedoCore.isLogin_ = true;
        LedoCore.isLoginFloat_ = true;
        MainActivity.RemoveInstance();
        DataManager.RemoveInstance();
        TempAccountManager.RemoveInstance();
        XmlManager.RemoveInstance();
        NetTaskManager.RemoveInstance();
        RecordedEvents.reset();
        return StandInServer.start();
    }

    public LedoCore core() {
        return LedoCore.GetInstance();
    }

    /** Starts the activity that the last LedoCore call asked for, as Android would. */
    public <T extends Activity> ActivityController<T> launched(Class<T> type) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; background tasks go on meanwhile. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the activity finishes, then lets Android destroy it, which hands the result to the game. */
    public Bundle finished(ActivityController<? extends Activity> controller) {
        await(() -> controller.get().isFinishing());
        controller.pause().stop().destroy();
        idle();
        return result.get();
    }

    /** The result intent that Google's sign-in screen hands back for the account with this id. */
    public static Supplier<Intent> googleAnswer(String id) {
        return () -> {
            try {
                return googleAccount(id);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
    }

    private static Intent googleAccount(String id) throws Exception {
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", id).put("displayName", "Gina")
                .put("expirationTime", Long.MAX_VALUE / 1000).put("obfuscatedIdentifier", id).put("grantedScopes", new JSONArray()).toString());
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    /** Starts the sign-in activity that the SDK opened, then hands it the provider's answer. */
    public static Activity signIn(Activity from, Class<? extends Activity> type, Supplier<Intent> answer) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity signIn = Robolectric.buildActivity(type, intent).setup().get();
        ShadowActivity.IntentForResult provider = shadowOf(signIn).getNextStartedActivityForResult();
        shadowOf(signIn).receiveResult(provider.intent, Activity.RESULT_OK, answer.get());
        return signIn;
    }

    /** Logs in as the device's guest from the account screen, as a player would. */
    public Bundle guestLogin() {
        core().Login(game, false, false, result::set);
        ActivityController<MainActivity> main = launched(MainActivity.class);
        shown(main.get(), "Guest login").performClick();
        Bundle bundle = finished(main);
        result.set(null);
        return bundle;
    }

    /** The shown view whose text is the given one. */
    public static View shown(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) fail("no view shows " + text);
        return view;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for the dialog that shows the message. */
    public static AlertDialog dialog(String message) {
        await(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                && message.equals(String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage())));
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    public static View byId(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    public static void type(Activity activity, String id, String text) {
        ((TextView) byId(activity, id)).setText(text);
    }
}
