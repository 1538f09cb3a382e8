package com.huawei.halo.GameController;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * PDP's Rock Candy pad: an Xbox 360 layout, whose right stick comes as RX/RY and triggers as
 * Z/RZ.
 */
public class RockCandyJoystick extends ControllerBase {
    public RockCandyJoystick() {
        vendor_name = "Rock Candy Gamepad for Xbox 360";
        for (int button : new int[] {
                KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_Y,
                KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R1, KeyEvent.KEYCODE_BUTTON_THUMBL, KeyEvent.KEYCODE_BUTTON_THUMBR,
                KeyEvent.KEYCODE_BUTTON_START, KeyEvent.KEYCODE_BUTTON_SELECT }) {
            btn_map.put(button, button);
        }
        axis_map.put(MotionEvent.AXIS_X, MotionEvent.AXIS_X);
        axis_map.put(MotionEvent.AXIS_Y, MotionEvent.AXIS_Y);
        axis_map.put(MotionEvent.AXIS_Z, MotionEvent.AXIS_RX);
        axis_map.put(MotionEvent.AXIS_RZ, MotionEvent.AXIS_RY);
        axis_map.put(MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_Z);
        axis_map.put(MotionEvent.AXIS_RTRIGGER, MotionEvent.AXIS_RZ);
        axis_map.put(MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_X);
        axis_map.put(MotionEvent.AXIS_HAT_Y, MotionEvent.AXIS_HAT_Y);
    }
}
