/*
 * Binds Java to the native game library. The static initializer runs loadLib when the class is
 * first used, so the libraries are loaded before any native method here can be called. loadLib
 * loads the three libraries named "fmod", "fmodstudio" and "openal", then the game library,
 * preferring a copy in app-private storage over the one packaged in the APK. Every other member is
 * a native declaration that Java code calls to push surface size, input, lifecycle, volume,
 * download, payment and network results into the game, or to query values from it.
 */
package com.dorrolin.shihun.game;

import android.content.res.AssetManager;

import com.dorrolin.shihun.update.UpdateEngineActivity;

import java.io.File;

public class GameJNILib {
    /**
     * Makes repeated loadLib calls do nothing after a successful load; it is not synchronized.
     */
    private static boolean libLoaded = false;

    public static void loadLib() {
        if (!libLoaded) {
            // These load before the game library, so they are already in the process when it is
            // loaded.
            System.loadLibrary("fmod");
            System.loadLibrary("fmodstudio");
            System.loadLibrary("openal");

            // The library base name and the private subpath are string resources looked up by name
            // through getUpdateResourceId.
            String gamesoname = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.gameso_name"));
            // For example, a base name of "game" becomes "libgame.so".
            String gamesofullname = "lib" + gamesoname + ".so";
            String gameSoPrivate = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.gameso_private_path"));
            // The parts are joined directly, so the private-path resource must supply its own
            // separators.
            String filename = UpdateEngineActivity.getAppPrivateDir() + gameSoPrivate + gamesofullname;
            File f = new File(filename);
            // A copy in private storage takes precedence. System.load needs the absolute path,
            // while loadLibrary takes only the base name and searches the APK's native library
            // directory.
            if (f.exists()) //检查是否下载到沙盒了
            {
                System.load(filename);
            } else//没有就用APK中的资源
            {
                System.loadLibrary(gamesoname);
            }
            // Set only after every load succeeds. If a load throws UnsatisfiedLinkError, the error
            // escapes the static initializer and class initialization fails.
            libLoaded = true;
        }
    }

    static {
        // Runs when the class is initialized, which is before any of its native methods can be
        // called from Java.
        loadLib();
    }

    /**
     * 设置游戏资源路径
     */
    public static native void setAssetsPath(String assetsOutDir, String apkAssetsOutDir);

    /**
     * GameThread passes the assets output directory here.
     */
    public static native void setWritablePath(String Path);

    /**
     * GameThread stores the result as bInitGameOver, which gates its input forwarding.
     */
    public static native boolean initGame(AssetManager mgr, int width, int height);

    //设置下载URL的状态
    public static native void OnDownloadURLSuc(String retStatus, int statusNum);

    public static native void OnDownloadURLFailed(String retStatus, int errorNum);

    public static native void SetDownLoadServerUrl(String url);

    public static native void GetSameGameInfo();

    public static native void SetLoginChannelID(String ChannelID);

    public static native void CreatePhotoImagesetMain(String dir, String photoName, String imageSetName);

    public static native void OnClientDownloadFileR(int isSuc, String srcPath);

    public static native void onMixerSuspend();

    public static native void onMixerResume();

    public static native void HandleAndroidBackPress();

    /**
     * 关闭游戏,退出程序
     */
    public static native void Destory();

    /**
     * GameThread passes Android pointer id plus one, with coordinates truncated to int.
     */
    public static native void touchBegin(int id, int x, int y, int state);

    public static native void touchEnd(int id, int x, int y, int state);

    public static native void touchMove(int id, int x, int y, int state);

    public static native void onBackPressed();

    public static native void resetWindowSize(int width, int height);

    public static native void onAppEnterForeground();

    /**
     * Called on each idle iteration of the GameThread loop after initialization.
     */
    public static native void tick();

    public static native void nativeInsertText(final String text);

    public static native void nativeDeleteBackward();

    public static native void SetMSDKPfKey(final String str);

    public static native void SetMSDKLoginAccessToken(final String str);

    public static native void SetMainTainUrl(final String str);

    public static native void SetUpdateNoticeUrl(final String str);

    public static native void nativeKeyDown(final int keyCode);

    public static native void nativeKeyUp(final int keyCode);

    /**
     * 获得音效音量, 范围[0 - 1], 0: 静音; 1:　最高
     *
     * @return : 音量
     */
    public static native float getEffectsVolume();

    public static native void OnSameGameInfo(String pData);

    public static native void OnNodeDetectSucceed(boolean isSucceed);

    /**
     * 设置音效音量, 范围[0 - 1], 0: 静音; 1:　最高
     *
     * @param volume : 音量
     */
    public static native void setEffectsVolume(float volume);

    public static native void setSystemVolum(float systemVolume);

    public static native float getSystemVolum();

    public static native void renderframe();

    public static native void RenderOneFrame();

    public static native void onBatteryPowerChange(int value);

    public static native void onSetBatteryLevel(int level);

    public static native void nativehandleMotionController(float dx, float dy, float velocityX, float velocityY, float touchX, float touchY);

    public static native void nativeSetEditTextDialogResult(String text, String tag);

    public static native void OnPaySuc(String pData, int type);

    public static native void CheckDanDiantuisong();

    public static native boolean GetIsTestNeiWang();

    public static native void SetPayParam(String pData);

    public static native void ScreeShootCallBack(String pPath);

    public static native void OnSelectQQOrWeixin();

    public static native void enableEnterButton();

    public static native void onBindResult(final int isSuc, final int type, final String openid);

    public static native void OnCreateQQGroupSuccess(final String groupId);

    public static native void OnQueryResultQQRelation(int isSuc);

    public static native void OnGroupOperateResult(final int isSuc);

    public static native void OnHttpRequest(String key, int code, String result);

    public static native void OnQueryResult(final int isSuc);

    public static native void onPause();

    public static native void onResume();

    public static native void SetPhoneinformation(int DPI, int Desity, String Version);

    public static native void SetMemory(final long Memory);

    public static native void SetSupportGLES3(boolean SupportGLES3);

    public static native void SetHomeOrientation(final int Orientation);

    public static native boolean IsSupportASTCInfo();

    public static native void RefreshLoginToken(final String TokenType, final String TokenValue);

    public static native void onSetBatteryState(int state);

    public static native void onSetGameServerIp();

    public static native void onSetBatteryTemperature(int temperature);

    public static native void onSetBatteryVolt(int volt);

    public static native void RefreshServerPingNum(final String strServerID, final String strPingNum);

    public static native void OnAppEnterBackground();

    public static native void OnJavaCallLuaFunctionByTag(final String jsonString, final String tag);

    public static native void onSpeedManagerInit(final int managerPtr);

    public static native void onSpeedManagerGetLong(final int key, final int num);

    public static native void onSpeedManagerGetMessage(final String key);

    public static native void onSpeedManagerGetString(final int key, final String msg);

    public static native boolean IsSimulator();

    public static native boolean CheckExitgame();

    public static native void SetWakeupType(int type);

    public static native void SetWakeupFlag(int flag);

    public static native void OnWakeUpHandle(int flag, int type, String package_name, String pkg_m_version, String pkg_res_version, String enter_url);

    public static native void OnShowNotice(String title, String content);

    public static native void OnTakePhotoFinish(String path);

    public static native void OnQiniuDownloadSeccess(String path, int taskid);

    public static native void OnQiniuDownloadFail(String path, int taskid);

    public static native void OnShareResult(int resulttype, int target, String tips, String tag);

    public static native void SetSupportThreadRendering(boolean bOpen);

    public static native void OnPayParam(String productid, String payparam);

    public static native void OnGetJsonDataCallBack(String taskid, String json);

    public static native void OnQiniuUploadResult(String pictureUrl, boolean result);

    public static native void onBindUserResult(boolean succ,String msg);

    public static native void setUCVipState(int state);
}
