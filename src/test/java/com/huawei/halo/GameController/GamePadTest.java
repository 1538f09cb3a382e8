package com.huawei.halo.GameController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dorrolin.shihun.game.GameApp;
import com.dorrolin.shihun.game.GameTestSupport;
import com.zalneto.androidClient.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Huawei's Halo pads: the controller service's broadcasts make and drop pads; the game's key and motion handlers map their keys and axes through the pad tables. */
@RunWith(RobolectricTestRunner.class)
public class GamePadTest {
    @Before
    public void setUp() throws Exception {
        // the helper keeps the first application it saw, which an earlier test's was
        Field context = ControllerHelper.class.getDeclaredField("appContext");
        context.setAccessible(true);
        // Clearing the static field lets the helper take this test's application.
        context.set(null, null);
        new GameTestSupport().started();
    }

    private static void broadcast(String action, int deviceId) {
        // PLAYER_NUM is always 0 here. Idling runs the receiver before the method returns, so the
        // pad exists, or is gone, on return.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra("DEVICE_ID", deviceId).putExtra("PLAYER_NUM", 0));
        SdkTestSupport.idle();
    }

    @Test
    public void addedPadMapsItsKeysAndAxesUntilItIsRemoved() {
        broadcast(ControllerHelper.ADD_CONTROLLER_INTENT, 5);
        JoyController pad = (JoyController) ControllerHelper.get_ctrl_by_devid(5);
        GameApp game = GameApp.getApp();

        // Device ID 5 in the event routes the key to the pad added for device 5.
        game.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 5, 0));
        assertTrue(pad.getButton(KeyEvent.KEYCODE_BUTTON_A));
        // the game thread's next frame starts with no button pressed in it; the button stays held
        SdkTestSupport.await(() -> !pad.buttonPressedThisFrame(KeyEvent.KEYCODE_BUTTON_A));
        assertTrue(pad.getButton(KeyEvent.KEYCODE_BUTTON_A));
        game.onKeyUp(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 5, 0));
        assertFalse(pad.getButton(KeyEvent.KEYCODE_BUTTON_A));
        // a key that no pad table has is not a button
        game.onKeyDown(KeyEvent.KEYCODE_Q, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q, 0, 0, 5, 0));
        assertFalse(pad.getButton(0));

        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, 0.5f);
        // Device ID 5 and SOURCE_JOYSTICK send the motion to that pad's axes.
        game.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[]{properties},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, 5, 0, InputDevice.SOURCE_JOYSTICK, 0));
        // A delta of 0 requires the axis value to come through unchanged.
        assertEquals(0.5f, pad.getAxisValue(MotionEvent.AXIS_X), 0f);

        broadcast(ControllerHelper.REMOVE_CONTROLLER_INTENT, 5);
        // After removal, looking up device 5 gives null.
        assertNull(ControllerHelper.get_ctrl_by_devid(5));
    }
}
