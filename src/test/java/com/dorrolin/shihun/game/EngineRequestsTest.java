package com.dorrolin.shihun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.EditText;

import com.dorrolin.shihun.update.UpdateEngineActivity;
import com.huawei.haloService.HaloService;
import com.zalneto.androidClient.SdkTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** What the engine asks of the game's Java side, with the engine stand-in where the native side would call. */
@RunWith(RobolectricTestRunner.class)
public class EngineRequestsTest {
    private GameTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new GameTestSupport();
        support.started();
    }

    /**
     * Idles first so that a dialog posted to the main thread is shown. Only the latest dialog is
     * returned.
     */
    private static AlertDialog shown() {
        SdkTestSupport.idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void dialogsShowWhatTheEngineAsks() {
        GameApp.getApp().showDialog("Notice", "Server busy");
        assertEquals("Server busy", shadowOf(shown()).getMessage().toString());
        assertEquals("Notice", shadowOf(shown()).getTitle().toString());

        GameApp.getApp().showEditTextDialog("Name", "Hero", 0, 0, 0, 12);
        assertEquals("Name", shadowOf(shown()).getTitle().toString());
        assertEquals("Hero", ((EditText) shadowOf(shown()).getView()).getText().toString());

        GameApp.showExitGametDialog();
        AlertDialog quit = shown();
        assertEquals("Quit the game?", shadowOf(quit).getMessage().toString());
        // The negative button dismisses the dialog and leaves the game running.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(support.game.get().isFinishing());
    }

    @Test
    public void resourceLoadErrorAsksBeforeStartingOver() {
        GameResLoadErrorHandle.showMessageBox();
        SdkTestSupport.idle();
        assertEquals("The game files are damaged and will be downloaded again.", shadowOf(shown()).getMessage().toString());
    }

    @Test
    public void replayOpensTheVideo() {
        GameApp.ReplayCG();
        assertEquals(PlayVideoActivity.class.getName(), shadowOf(support.game.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void textureSupportIsReportedToTheServer() throws Exception {
        // The report goes to the given address; the flag arrives as the string "1".
        SystemUIUtil.SendASTCInfo(1, "http://127.0.0.1:18463/same_game_info");
        SdkTestSupport.await(() -> !support.server.requests("same_game_info").isEmpty());
        JSONObject report = support.server.requests("same_game_info").get(0);
        assertEquals("1", report.getString("isSupportASTC"));
    }

    @Test
    public void cosUploadPutsTheFile() throws Exception {
        File picture = new File(UpdateEngineActivity.getAssetsOutDir(), "shot.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        // Times are in seconds: the credentials are valid from 10 s ago until 600 s from now.
        long now = System.currentTimeMillis() / 1000;
        qiniumanager.UploadFile(picture.getAbsolutePath(), "shots/1.png", "id", "key", "token", now - 10, now + 600);
        // The upload lands under the app's files folder, at the key given to UploadFile.
        File put = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cos/YOUR_COS_BUCKET/shots/1.png");
        SdkTestSupport.await(put::exists);
        SdkTestSupport.await(() -> put.length() == 4);
    }

    @Test
    public void downloadKeepsAFileAndDropsOneTooSmall() throws Exception {
        // 1000 bytes are kept, while 100 bytes are dropped as too small although the server served
        // them.
        Files.write(new File(support.updateFiles, "big.bin").toPath(), new byte[1000]);
        Files.write(new File(support.updateFiles, "tiny.bin").toPath(), new byte[100]);
        File dir = new File(UpdateEngineActivity.getAssetsOutDir(), "qiniu");
        qiniumanager.DownloadFile("http://127.0.0.1:18463/files/update/big.bin", dir.getAbsolutePath(), "big.bin", 10000);
        qiniumanager.DownloadFile("http://127.0.0.1:18463/files/update/tiny.bin", dir.getAbsolutePath(), "tiny.bin", 10000);
        SdkTestSupport.await(() -> new File(dir, "big.bin").length() == 1000);
        SdkTestSupport.await(() -> !new File(dir, "tiny.bin").exists());
        // The engine gets the file name and a number for the failed download.
        GameTestSupport.awaitEngine("OnQiniuDownloadFail tiny.bin 200");
    }

    @Test
    public void gravityListensAgainAfterItWasStopped() {
        SensorManager sensors = (SensorManager) GameApp.getApp().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Registering after unregistering must add the listener again, without leaving a second
        // one behind.
        SystemUIUtil.registerGravity();
        SystemUIUtil.unregisterGravity();
        SystemUIUtil.registerGravity();
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void haloServiceListensToBluetooth() throws Exception {
        // the permission that Android asks of a receiver of Bluetooth events
        PackageInfo app = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
        assertTrue(Arrays.asList(app.requestedPermissions).contains(Manifest.permission.BLUETOOTH));
        // Creating the service registers its receiver; it is never started.
        ServiceController<HaloService> halo = Robolectric.buildService(HaloService.class).create();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        SdkTestSupport.idle();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("in onReceive: " + BluetoothDevice.ACTION_ACL_CONNECTED)));
        // a stopped service hears no more
        halo.destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        SdkTestSupport.idle();
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("in onReceive: " + BluetoothDevice.ACTION_ACL_DISCONNECTED)));
    }

    @Test
    public void pingMeasuresTheServerAndAnUnknownHostFails() {
        // The time comes as a string; "-1" marks a failure.
        PingNetEntity local = PingUtil.ping(new PingNetEntity("127.0.0.1", 1, 1));
        assertTrue(local.getPingTime(), Float.parseFloat(local.getPingTime()) >= 0);
        // A name under .invalid never resolves.
        PingNetEntity unknown = PingUtil.ping(new PingNetEntity("host.invalid", 1, 1));
        assertEquals("-1", unknown.getPingTime());
    }

    @Test
    public void restartRelaunchesTheGameThroughTheAlarmService() {
        // System.exit is caught here, so the JVM running the tests goes on.
        Integer status = GameTestSupport.exitStatus(() -> {
            GameApp.ReStartApp();
            SdkTestSupport.idle();
        });
        assertEquals(Integer.valueOf(0), status);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The relaunch is the pending intent that the alarm would fire.
        Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ShihunGame.class.getName(), relaunch.getComponent().getClassName());
    }
}
