/*
 * Holds one input device's latest axis values, held buttons and per-frame press and release flags.
 * Raw Android codes are translated through the maps ControllerHelper picks by device name.
 * deal_axis and deal_frame_keys update the state as events arrive, and the getters read it.
 * clear_frame_btns, called from ControllerHelper.startOfFrame, resets only the per-frame flags.
 */
package com.huawei.halo.GameController;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class JoyController implements IGameController {
    private int deviceId;
    private InputDevice device;
    private SparseArray<Float> axis_values;
    private SparseBooleanArray btn_values;
    private SparseIntArray curr_frame_btns;
    private SparseIntArray dev_axis;
    private SparseIntArray dev_keycodes;

    public JoyController(int id)
    {
        deviceId = id;
        device = InputDevice.getDevice(deviceId);
        axis_values = new SparseArray<Float>();
        btn_values = new SparseBooleanArray();
        curr_frame_btns = new SparseIntArray();

        dev_axis = ControllerHelper.get_axis_map(device);
        dev_keycodes = ControllerHelper.get_btn_map(device);
    }

    /**
     * In dev_axis, keys are the codes from AVAILABLE_AXES and values are the MotionEvent axes to
     * read. The result is -1 when the code has no entry.
     */
    private int map_axis(int axis) {
        return dev_axis.indexOfKey(axis) < 0 ? -1 : (dev_axis.get(axis));
    }

    private int map_keycode(KeyEvent event){
        // This map goes the other way: keys are Android key codes and values are button codes. A
        // missing key, or a negative mapped value, gives -1.
        return dev_keycodes.get(event.getKeyCode(), -1) < 0 ? -1 : dev_keycodes.get(event.getKeyCode());
    }

    @Override
    public InputDevice getDevice() {
        return device;
    }

    @Override
    public int getDeviceId() {
        return deviceId;
    }

    public boolean buttonPressedThisFrame(int buttonCode) {
        // Bit 1 marks a press and bit 2 a release. A press and a release in one frame set both
        // bits (value 3), so both this method and buttonReleasedThisFrame return true.
        return buttonChangedThisFrame(buttonCode) && ((curr_frame_btns.get(buttonCode) & 1) != 0);
    }

    public boolean buttonReleasedThisFrame(int buttonCode) {
        return buttonChangedThisFrame(buttonCode) && ((curr_frame_btns.get(buttonCode) & 2) != 0);
    }

    @Override
    public float getAxisValue(int axisCode) {
        // An axis with no event yet reads as 0.
        return (axis_values.indexOfKey(axisCode) >= 0) ? axis_values.get(axisCode) : 0.0f;
    }

    @Override
    public boolean getButton(int buttonCode) {
        return  (btn_values.indexOfKey(buttonCode) >= 0) ? btn_values.get(buttonCode) : false;
    }


    public boolean buttonChangedThisFrame(int buttonCode) {
        return curr_frame_btns.indexOfKey(buttonCode) >= 0;
    }

    @Override
    public void clear_frame_btns() {
        if (curr_frame_btns.size() > 0)
            curr_frame_btns.clear();
    }

    @Override
    public int getPlayerNum(IGameController[] ctrl_list) {
        // The player number is this controller's index in the given array, or -1 if it is not in
        // it.
        for (int i = 0; i < ctrl_list.length; ++i)
        {
            if (ctrl_list[i] == this)
                return  i;
        }
        return ControllerHelper.INVALIDE_PLAYER_NUM;
    }

    @Override
    public void deal_axis(MotionEvent motionEvent)
    {
        for (int axis_index = 0; axis_index < ControllerBase.AVAILABLE_AXES.length ; ++ axis_index) {
            int axis_code = ControllerBase.AVAILABLE_AXES[axis_index];
            int mapped_axis = map_axis(axis_code);
            if (mapped_axis >= 0) {
                // Values are stored under the AVAILABLE_AXES code, not the MotionEvent axis. The
                // Float is unboxed for the comparison, so equal values skip the write.
                Float last_val = axis_values.get(axis_code);
                float curr_val = motionEvent.getAxisValue(mapped_axis);
                if (last_val == null || last_val != curr_val) {
                    axis_values.put(axis_code, curr_val);
                }
            }
        }
    }




    @Override
    public boolean deal_frame_keys(KeyEvent event) {
        boolean ret = false;
        int mapped_keycode = map_keycode(event);
        if (mapped_keycode >= 0) {
            ret = true;
            int action = event.getAction();
            // ACTION_MULTIPLE is treated as held down.
            boolean curr_down = (action == KeyEvent.ACTION_DOWN ||
                    action == KeyEvent.ACTION_MULTIPLE);
            // Frame flags are set only when the held state changes, and the first event seen for a
            // button always counts as a change. Repeated downs while held add no new press.
            if (btn_values.indexOfKey(mapped_keycode) < 0 || btn_values.get(mapped_keycode) != curr_down)
            {
                // bit 1: pressed this frame, bit 2: released this frame
                int frame_press = curr_down ? 1 : 2;
                // OR-ing with the existing flags keeps earlier changes from this frame: a down (1)
                // then an up (2) stores 3.
                int full_btn = frame_press | curr_frame_btns.get(mapped_keycode, 0);
                curr_frame_btns.put(mapped_keycode, full_btn);
            }
            btn_values.put(mapped_keycode, curr_down);
        }
        return ret;
    }
}
