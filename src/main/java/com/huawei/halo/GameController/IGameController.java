package com.huawei.halo.GameController;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * A game pad as the game reads it: logical buttons and axes, and the changes of this frame.
 */
public interface IGameController {
    InputDevice getDevice();

    int getDeviceId();

    float getAxisValue(int axisCode);

    boolean getButton(int buttonCode);

    void clear_frame_btns();

    int getPlayerNum(IGameController[] ctrl_list);

    void deal_axis(MotionEvent motionEvent);

    boolean deal_frame_keys(KeyEvent event);
}
