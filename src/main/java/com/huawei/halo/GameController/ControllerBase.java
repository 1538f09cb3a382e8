package com.huawei.halo.GameController;

import android.util.SparseIntArray;
import android.view.MotionEvent;

/**
 * One pad model's tables: its device keycodes to the game's buttons, and the game's axes to its
 * device axes.
 */
public class ControllerBase {
    /** The logical axes that the game reads. */
    static final int[] AVAILABLE_AXES = {
            MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ,
            MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y
    };

    /** The InputDevice name of the model. */
    String vendor_name;
    final SparseIntArray btn_map = new SparseIntArray();
    final SparseIntArray axis_map = new SparseIntArray();
}
