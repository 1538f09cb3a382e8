package com.dorrolin.shihun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.dorrolin.shihun.update.AppUpdateService;
import com.dorrolin.shihun.update.UpdateEngineActivity;
import com.zalneto.androidClient.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Covers the privacy screen shown at launch and the update step that follows it: its link, its
 * back button, declining, agreeing, the APK download and install, and the server list fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAndUpdateTest {
    private GameTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new GameTestSupport();
    }

    @Test
    public void privacyCancelEndsTheGameAndBackAsksFirst() {
        // The privacy screen is opened with the same intent the launcher was started with.
        ActivityController<MSCPrivacyAuthority> privacy = support.open(MSCPrivacyAuthority.class, support.launch().intent);
        TextView text = privacy.get().findViewById(GameApp.getApp().getUpdateResourceId("R.id.textViewShow"));
        ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0].onClick(text);
        assertEquals(privacy.get().getString(R.string.english_web_location), shadowOf(privacy.get()).getNextStartedActivity().getDataString());

        // Back does not close the screen straight away. It asks first, and the negative button
        // keeps the screen open.
        privacy.get().onBackPressed();
        AlertDialog quit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Quit the game?", shadowOf(quit).getMessage().toString());
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(privacy.get().isFinishing());

        // Declining ends the game with exit status 0, which exitStatus reports back instead of the
        // test ending.
        assertEquals(Integer.valueOf(0), GameTestSupport.exitStatus(() -> SdkTestSupport.shown(privacy.get(), "Decline").performClick()));
        // After a decline, no acceptance marker may be left behind.
        assertFalse(new File(UpdateEngineActivity.getAssetsOutDir(), "private_Permission.ini").exists());
    }

    @Test
    public void agreeingGoesOnWhenTheMarkerCannotBeWritten() throws Exception {
        // the marker's place leads into a folder that is not there
        Files.createSymbolicLink(new File(UpdateEngineActivity.getAssetsOutDir(), "private_Permission.ini").toPath(), new File(UpdateEngineActivity.getAssetsOutDir(), "gone/marker").toPath());
        // This runs with the marker's path pointing into a missing folder, so writing the marker
        // fails.
        ActivityController<MSCPrivacyAuthority> privacy = support.open(MSCPrivacyAuthority.class, support.launch().intent);
        SdkTestSupport.shown(privacy.get(), "Agree").performClick();
        // Even so, Agree closes the screen and the game goes on to the update activity.
        assertTrue(privacy.get().isFinishing());
        assertEquals(UpdateEngineActivity.class.getName(), shadowOf(support.game.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void newerApkIsDownloadedThenOfferedForInstall() throws Exception {
        // The version list offers verCode 2, which is the newer build this test expects to be
        // fetched.
        support.serve("plat_msc_b_cid_1_0.json", "[{\"verCode\":\"2\"}]");
        // The APK is 20000 zero bytes. Only its length is checked after the download.
        byte[] apk = new byte[20000];
        Files.write(new File(support.updateFiles, "shihun.apk").toPath(), apk);
        support.privacyAccepted();
        ActivityController<UpdateEngineActivity> update = support.open(UpdateEngineActivity.class, support.launch().intent);
        // The update screen starts the download service on its own thread, so the test waits until
        // Robolectric has recorded that start.
        SdkTestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);

        // Android starts the download service that the update screen asked for
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is driven by hand with the intent it was started with (flags 0, start id 1).
        ServiceController<AppUpdateService> service = Robolectric.buildService(AppUpdateService.class, start).create().startCommand(0, 1);
        SdkTestSupport.dialog("Download finished. Tap OK to install.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        File saved = new File(Environment.getExternalStorageDirectory(), "app/download/shihun_update.apk");
        // The saved file must be exactly as long as the served one, 20000 bytes.
        assertEquals(apk.length, saved.length());
        // Idling lets the install start that follows the OK tap run before it is checked.
        SdkTestSupport.idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install is offered through the app's FileProvider as a content URI, not as a file
        // path.
        assertEquals("content://com.dorrolin.shihun.game.fileprovider/download/shihun_update.apk", install.getData().toString());
        // Once the install has been handed over, the service stops itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void serverListThatTheEngineAsksForReachesIt() throws Exception {
        // url.lst points downloads at the servers/ folder, so the status file is fetched from
        // servers/serverstatus.bin.
        support.serve("url.lst", "downloadUrl=http://127.0.0.1:18463/files/update/servers/\n");
        new File(support.updateFiles, "servers").mkdirs();
        support.serve("servers/serverstatus.bin", "server-1 open");
        support.started();

        JniProxy.DownloadServerState();
        // GetStatus turns true once the status file has been downloaded.
        SdkTestSupport.await(UpdateEngineActivity::GetStatus);
        File status = new File(UpdateEngineActivity.getAssetsOutDir(), "serverlist/serverstatus.bin");
        assertEquals("server-1 open", new String(Files.readAllBytes(status.toPath()), "UTF-8"));
        // the engine marks that it waits for the status; the game thread then hands it over
        LordRender.setmDownLoadURLStatus(1);
        SdkTestSupport.await(() -> !UpdateEngineActivity.GetStatus());

        // an account change on a platform with a list of its own fetches from that list, as the start does
        support.serve("url_ledo.lst", "downloadUrl=http://127.0.0.1:18463/files/update/ledo/\n");
        new File(support.updateFiles, "ledo").mkdirs();
        support.serve("ledo/serverstatus.bin", "ledo-1 open");
        // Only the platform ID is overridden, so changeAccount picks url_ledo.lst and the ledo/
        // folder.
        JniProxy.initialize(support.game.get(), new DefaultPlatform(support.game.get()) {
            @Override
            public String getPlatformID() {
                return "ttap";
            }
        });
        JniProxy.changeAccount();
        SdkTestSupport.await(UpdateEngineActivity::GetStatus);
        // The new status is written to the same serverlist/serverstatus.bin file and replaces the
        // old one.
        assertEquals("ledo-1 open", new String(Files.readAllBytes(status.toPath()), "UTF-8"));
    }
}
