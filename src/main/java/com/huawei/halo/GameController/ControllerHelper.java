/*
 * Keeps up to four game controllers in a table indexed by player number and routes Android motion
 * and key events to the controller whose device id matches. The table is filled from a content
 * provider that maps device ids to player numbers, and is then updated by add and remove
 * broadcasts. Per-device button and axis maps are built once, keyed by vendor name, and lookups
 * fall back to the "HuaWei_Joy_Controller" entry. init_controller must run first: until then
 * appContext is null, so provider lookups return -1 and events create no controllers. startOfFrame
 * clears each controller's per-frame button flags, so it belongs at the start of every frame,
 * before that frame's events.
 */
package com.huawei.halo.GameController;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ControllerHelper {

    public static final String ADD_CONTROLLER_INTENT = "com.huawei.halo.controller.added";
    public static final String REMOVE_CONTROLLER_INTENT = "com.huawei.halo.controller.removed";

    public static final int INVALIDE_DEV_ID = -1;
    public static final int INVALIDE_PLAYER_NUM = -1;

    private static final Map<String, SparseIntArray> btn_dev_name;
    static
    {
        // Both maps are filled in a shared pass, so each registered joystick adds one button map
        // and one axis map under the same vendor_name. A later joystick with the same vendor_name
        // replaces the earlier entries.
        Map<String, SparseIntArray>  tempBtn = new HashMap<String, SparseIntArray>();
        Map<String, SparseIntArray>  tempAxis = new HashMap<String, SparseIntArray>();
        add_joystick(new HwJoystick(), tempBtn, tempAxis);
        add_joystick(new RockCandyJoystick(), tempBtn, tempAxis);

        btn_dev_name = Collections.unmodifiableMap(tempBtn);
        // axis_dev_name is declared further down, but Java allows this assignment to a blank final
        // field here because it is a plain assignment by simple name.
        axis_dev_name = Collections.unmodifiableMap(tempAxis);
    }
    private static final Map<String, SparseIntArray> axis_dev_name;

    private static void add_joystick(ControllerBase joyctrl,  Map<String, SparseIntArray> btn_map, Map<String, SparseIntArray> axis_map)
    {
        btn_map.put(joyctrl.vendor_name,
                joyctrl.btn_map);
        axis_map.put(joyctrl.vendor_name,
                joyctrl.axis_map);
    }

    public static SparseIntArray get_axis_map(InputDevice device)
    {
        // A null device is looked up as the default name. A named device with no entry gets the
        // default's map instead. The result is null only when the default name itself has no
        // entry.
        String device_name =  device != null ? device.getName() : "HuaWei_Joy_Controller";
        SparseIntArray ret = axis_dev_name.get(device_name);
        if (ret == null && !device_name.equals("HuaWei_Joy_Controller"))
        {
            ret = axis_dev_name.get("HuaWei_Joy_Controller");
        }

        return ret;
    }

    public static SparseIntArray get_btn_map(InputDevice device)
    {
        String device_name =  device != null ? device.getName() : "HuaWei_Joy_Controller";
        SparseIntArray ret = btn_dev_name.get(device_name);
        if (ret == null && !device_name.equals("HuaWei_Joy_Controller"))
        {
            ret = btn_dev_name.get("HuaWei_Joy_Controller");
        }

        return ret;
    }

    /**
     * The slot index is the player number, so the four slots match CONTROLLER_COUNT. This array is
     * package-visible and is what getPlayerNum searches.
     */
    static  final IGameController ctrl_list[] = new IGameController[4];
    public static IGameController get_ctrl_by_devid(int dev_id)
    {
        // This is a linear scan that returns the first slot holding that device id, or null if
        // none does.
        for (IGameController ctrl: ctrl_list)
        {
            if (ctrl != null && ctrl.getDeviceId() == dev_id)
                return  ctrl;
        }
        return null;
    }

    private static int get_devid_from_player_num(int player_num)
    {
        int dev_id = INVALIDE_DEV_ID;
        if (appContext != null) {

            // Only the first row is read. No context, a null cursor or no matching row leaves the
            // result at INVALIDE_DEV_ID (-1). The cursor is closed in finally even if reading
            // fails.
            Cursor cursor = appContext.getContentResolver()
                    .query(Uri.parse(CTRL_DATA_URI), new String[] {COL_DEV_ID},COL_PLAYER_NUM + " = ?", new String[]{ "" + player_num}, null);
            try {
                if (cursor != null && cursor.moveToNext())
                {
                    dev_id = cursor.getInt(0);
                }
            }
            finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }
        return dev_id;
    }

    private static int get_player_num_from_devid(int dev_id)
    {
        int player_num = INVALIDE_PLAYER_NUM;
        if (appContext != null) {

            // This is the reverse lookup of get_devid_from_player_num, with the same first-row and
            // -1 rules.
            Cursor cursor = appContext.getContentResolver()
                    .query(Uri.parse(CTRL_DATA_URI), new String[] {COL_PLAYER_NUM},COL_DEV_ID + " = ?", new String[]{ "" + dev_id}, null);
            try {
                if (cursor != null && cursor.moveToNext())
                {
                    player_num = cursor.getInt(0);
                }
            }
            finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }
        return player_num;
    }

    private static IGameController get_or_create_ctrl_by_devid(int dev_id)
    {
        IGameController ret = get_ctrl_by_devid(dev_id);
        if (ret == null) {
            int player_num = get_player_num_from_devid(dev_id);
            // A player number the provider doesn't know (-1) or one beyond the four slots yields
            // no controller.
            if (player_num < 0 || player_num >= CONTROLLER_COUNT)
                return null;
            // If the slot is held by another device, that existing controller is returned. For
            // example, device 7 resolved to player 1 while slot 1 holds device 5 logs an error and
            // returns device 5's controller.
            if (ctrl_list[player_num] != null)
            {
                Log.e("ControllerHelper", "Controller for player " + player_num + " already found, but doesn't match device id (expected " + dev_id + " got " + ctrl_list[player_num].getDeviceId() + ")");
            }
            else
                ctrl_list[player_num] = new JoyController(dev_id);
            return ctrl_list[player_num];
        }
        return ret;
    }

    private static final String CTRL_DATA_URI = "content://com.huawei.controllerdata/";
    private static final String COL_DEV_ID = "input_device_id";
    private static final String COL_PLAYER_NUM = "player_num";
    private static int CONTROLLER_COUNT = 4;
    private static final String EXTRA_PARAM_PLAYER_NUM = "PLAYER_NUM";
    private static final String EXTRA_PARAM_DEVICE_ID = "DEVICE_ID";
    private static Context appContext;
    public static int get_player_num_by_devid(int dev_id)
    {
        // The player number comes from the controller's position in ctrl_list, not from the
        // provider directly.
        IGameController ctrl = get_or_create_ctrl_by_devid(dev_id);
        return ctrl != null ?  ctrl.getPlayerNum(ctrl_list) : INVALIDE_PLAYER_NUM;
    }

    public static void init_controller(Context ctx) {
        // Only the first call does any work. The application context is kept rather than ctx, so
        // the stored context is not tied to the caller.
        if (null == appContext) {
            appContext = ctx.getApplicationContext();
            // Controllers already known to the provider for players 0 to 3 are created up front,
            // before any of their events arrive.
            for (int i = 0; i < CONTROLLER_COUNT; ++i) {
                int dev_id = get_devid_from_player_num(i);
                if (dev_id != INVALIDE_DEV_ID)
                    get_or_create_ctrl_by_devid(dev_id);
            }
            {
                BroadcastReceiver received = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getAction().equals(ADD_CONTROLLER_INTENT)) {
                            // A missing extra gives -1 for the device id or the player number. A
                            // player number outside 0 to 3 makes the broadcast ignored.
                            int dev_id = intent.getIntExtra(EXTRA_PARAM_DEVICE_ID, INVALIDE_DEV_ID);
                            int player_num = intent.getIntExtra(EXTRA_PARAM_PLAYER_NUM, INVALIDE_PLAYER_NUM);
                            if (player_num >= 0 && player_num < CONTROLLER_COUNT) {
                                if (ctrl_list[player_num] != null) {
                                    Log.e("ControllerHelper", "this Controller already exists for player " + player_num + "(new device id "+ dev_id+ ", prev device id " + ctrl_list[player_num].getDeviceId() + ")");
                                }
                                // An occupied slot is overwritten after logging, so the newest add
                                // for a player wins.
                                ctrl_list[player_num] = new JoyController(dev_id);
                            }
                        } else if (intent.getAction().equals(REMOVE_CONTROLLER_INTENT)) {
                            int dev_id = intent.getIntExtra(EXTRA_PARAM_DEVICE_ID, INVALIDE_DEV_ID);
                            // Only the first slot with a matching device id is cleared.
                            for (int i = 0; i < CONTROLLER_COUNT; ++i) {
                                if (ctrl_list[i] != null && ctrl_list[i].getDeviceId() == dev_id) {
                                    ctrl_list[i] = null;
                                    break;
                                }
                            }
                        }
                    }
                };

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ADD_CONTROLLER_INTENT);
                intentFilter.addAction(REMOVE_CONTROLLER_INTENT);
                appContext.registerReceiver(received, intentFilter);
            }
        }
    }

    public static boolean onGenericMotionEvent(MotionEvent motionEvent)
    {

        // Only joystick-class sources with ACTION_MOVE are handled. Returning true tells the
        // caller the event was consumed.
        final boolean isJoystick = (motionEvent.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK)
                !=0;
        if (isJoystick &&
                motionEvent.getAction() == MotionEvent.ACTION_MOVE )
        {
            IGameController ctrl = get_or_create_ctrl_by_devid(motionEvent.getDeviceId());
            if (ctrl != null)
            {
                ctrl.deal_axis(motionEvent);
                return  true;
            }
        }
        return false;
    }

    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        return onKeyEvent(keyCode, event);
    }


    private static boolean onKeyEvent(int keyCode, KeyEvent event) {
        // keyCode is not used here. The controller is chosen by the event's device id, and each
        // controller maps the event's own key code.
        IGameController ctrl = get_or_create_ctrl_by_devid(event.getDeviceId());
        if (ctrl != null)
            return ctrl.deal_frame_keys(event);
        return false;
    }

    public static boolean onKeyUp(int keyCode, KeyEvent event) {
        return onKeyEvent(keyCode, event);
    }

    public static void startOfFrame()
    {
        // Empty slots are skipped. Held-button and axis state are kept, and only the per-frame
        // press and release flags are cleared.
        for (IGameController ctrl: ctrl_list)
        {
            if (ctrl !=null)
            {
                ctrl.clear_frame_btns();
            }
        }
    }
}
