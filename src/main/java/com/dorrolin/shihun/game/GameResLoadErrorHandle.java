package com.dorrolin.shihun.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.dorrolin.shihun.update.UpdateEngineActivity;

/**
 * Shows a modal alert on the UI thread saying that resource loading failed. Its only button
 * terminates the game: it logs an event, deletes the assets output directory, releases JniProxy,
 * finishes the activity and exits the process. showMessageBox posts to the UI thread, which posts
 * the dialog work once more.
 */
public class GameResLoadErrorHandle {

    static public void resLoadErrorHandle() {
        // The strings are looked up inside the Runnable, on the UI thread.
        GameApp.getApp().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        String sConifrmInfo = GameApp.getApp().getString(
                                GameApp.getApp().getUpdateResourceId("R.string.strinfo_res_error_verify"));
                        String sInfo = GameApp.getApp().getString(
                                GameApp.getApp().getUpdateResourceId("R.string.strinfo_res_error"));


                        Log.d(sInfo, sConifrmInfo);
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                GameApp.getApp(),
                                android.R.style.Theme_Material_Light_Dialog_Alert);

                        // setCancelable(false) blocks Back and outside taps, so the button is the
                        // only way to dismiss the dialog.
                        builder.setTitle("").setMessage(sInfo)
                                .setPositiveButton(sConifrmInfo, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        terminateProcess(); //退出进程
                                    }
                                })
                                .setCancelable(false).create().show();
                    }
                });
    }

    public static void showMessageBox() {
        GameApp.getApp().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // This posts a second Runnable, so the dialog appears on a later pass of
                        // the UI loop.
                        resLoadErrorHandle();
                    }
                });
    }

    static private void terminateProcess() {
        FlurryManager.LogEvent("EVENT_GAMERESLOADERROR_TERMINATE_PROCESS");

        // Deletes the assets output directory, so the next launch does not find these resources.
        UpdateEngineActivity.RemoveDir(GameApp.getAssetsOutDir());
        JniProxy.release();
        GameApp.getApp().finish();
        // Exits the process after finish so that nothing keeps running.
        System.exit(0);
    }
}
