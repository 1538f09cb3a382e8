/*
 * Runs the game loop on its own thread. Each iteration runs one queued Runnable, taking from the
 * prior queue first. Only when both queues are empty does it check for exit, start the native game
 * once the surface size is known, sync the download status and tick. Callers must call
 * createInstance, start the thread, and report a non-zero size through onSurfaceChanged before
 * initGame runs. The static input handlers forward events to GameJNILib only after initGame has
 * reported success through bInitGameOver.
 */
package com.dorrolin.shihun.game;

import android.content.res.AssetManager;

import com.dorrolin.shihun.update.UpdateEngineActivity;
import com.huawei.halo.GameController.ControllerHelper;

import java.io.File;
import java.util.ArrayList;

public class GameThread extends Thread {
    public static boolean gameThreadEnabled = true;
    /**
     * Holds the result of the native initGame; the static input handlers drop events while it is
     * false.
     */
    private static Boolean bInitGameOver = false;

    //下载URL状态，非0时需要同步
    private static int mDownLoadURLStatus = 0;

    private boolean mShouldExit;
    private boolean mGameInited;
    private ArrayList<Runnable> mEventQueue = new ArrayList<Runnable>();
    /**
     * Always checked before mEventQueue, so a prior event runs ahead of any ordinary event still
     * waiting.
     */
    private ArrayList<Runnable> mPriorEventQueue = new ArrayList<Runnable>();
    private int mWidth;
    private int mHeight;


    private AssetManager mAssetMgr;
    private static GameThread instance;
    private static String mFoldPath;

    GameThread(AssetManager assetMgr) {
        this.mAssetMgr = assetMgr;
    }

    /**
     * Replaces any earlier instance and does not start the thread.
     */
    public static void createInstance(AssetManager assetMgr) {
        instance = new GameThread(assetMgr);
    }

    public static GameThread getInstance() {
        return instance;
    }

    public void queueEvent(Runnable r) {
        synchronized (mEventQueue) {
            mEventQueue.add(r);
        }
    }

    public void queuePriorEvent(Runnable r) {
        synchronized (mPriorEventQueue) {
            mPriorEventQueue.add(r);
        }
    }

    public static void setmDownLoadURLStatus(int num) {
        mDownLoadURLStatus = num;
    }

    public static int getmDownLoadURLStatus() {
        return mDownLoadURLStatus;
    }


    public static void updateDownloadURLStatus() {
        // A non-zero status is synced once UpdateEngineActivity.GetStatus returns true, then reset
        // to 0, so loadStatus runs once for each non-zero set.
        if (getmDownLoadURLStatus() != 0) {
            if (UpdateEngineActivity.GetStatus()) {
                UpdateEngineActivity.loadStatus();
                setmDownLoadURLStatus(0);
            }
        }
    }

    public static void handleMotionController(float dx, float dy, float velocityX, float velocityY, float touchX, float touchY) {
        if (bInitGameOver) {
            GameJNILib.nativehandleMotionController(dx, dy, velocityX, velocityY, touchX, touchY);
        }
    }

    public static void handleKeyDown(int keyCode) {
        if (bInitGameOver) {
            GameJNILib.nativeKeyDown(keyCode);
        }
    }

    public static void handleKeyup(int keyCode) {
        if (bInitGameOver) {

            GameJNILib.nativeKeyUp(keyCode);
        }
    }

    public static void handleInsertText(String text) {
        GameJNILib.nativeInsertText(text);
    }

    public static void handleDeleteBackward() {
        GameJNILib.nativeDeleteBackward();
    }

    public static void handleActionDown(int id, float x, float y, int state) {
        if (bInitGameOver) {
            // Pointer ids are shifted by one, so Android pointer 0 becomes native id 1;
            // coordinates are truncated, so 12.9 becomes 12.
            GameJNILib.touchBegin(id + 1, (int) x, (int) y, state);
        }
    }

    public static void handleActionUp(int id, float x, float y, int state) {
        if (bInitGameOver) {
            GameJNILib.touchEnd(id + 1, (int) x, (int) y, state);
        }
    }

    public static void handleActionMove(final int pID[], final float pX[], final float pY[], int state) {
        int iID;
        int iX;
        int iY;

        if (bInitGameOver) {
            // Uses the shortest array length; with lengths 3, 2 and 3, only two pointers are sent.
            int len = Math.min(Math.min(pID.length, pX.length), pY.length);
            for (int i = 0; i < len; ++i) {
                iID = pID[i] + 1;
                iX = (int) pX[i];
                iY = (int) pY[i];

                GameJNILib.touchMove(iID, iX, iY, state);
            }
        }
    }

    public static void handleActionCancel(final int pID[], final float pX[], final float pY[]) {
        int iID;
        int iX;
        int iY;

        if (bInitGameOver) {

            int len = Math.min(Math.min(pID.length, pX.length), pY.length);
            for (int i = 0; i < len; ++i) {
                iID = pID[i] + 1;
                iX = (int) pX[i];
                iY = (int) pY[i];

                // A cancel is reported to native code as touchEnd with state 0.
                GameJNILib.touchEnd(iID, iX, iY, 0);
            }
        }
    }

    public boolean isQueueEmpty() {
        boolean result;
        synchronized (mEventQueue) {
            result = mEventQueue.isEmpty();
        }
        return result;
    }


    /**
     * The size is stored for the lazy initialization in guardedRun; once the game is initialized,
     * it is also pushed as a resize.
     */
    public void onSurfaceChanged(int w, int h) {
        mWidth = w;
        mHeight = h;
        if (GameApp.s_GameJniInited) {
            GameJNILib.resetWindowSize(w, h);
        }
    }

    private void guardedRun() throws InterruptedException {
        // w, h在onSurfaceChanged中设置, 初始值为0,0. 直到有值为止,
        // 才进行游戏的初始化.

        while (true) {
            Runnable r = null;
            // Runs one Runnable per iteration, and continue skips the tick until both queues are
            // empty, so a long queue delays ticks.
            synchronized (mPriorEventQueue) {
                if (!mPriorEventQueue.isEmpty()) {
                    r = mPriorEventQueue.remove(0);
                }
            }

            if (null == r) {
                synchronized (mEventQueue) {
                    if (!mEventQueue.isEmpty()) {
                        r = mEventQueue.remove(0);
                    }
                }
            }

            if (null != r) {
                r.run();
                continue;
            }

            // The exit check comes after the queues, so events already queued still run before the
            // loop stops.
            if (mShouldExit) {
                break;
            }

            // Waits until both dimensions are non-zero. initGame sets s_GameJniInited, so this
            // runs only once.
            if (!GameApp.s_GameJniInited
                    && 0 != mWidth && 0 != mHeight) {
                initGame(mAssetMgr, mWidth, mHeight);
            }

            //每次tick前检测下载URL状态
            updateDownloadURLStatus();

            if (GameApp.s_GameJniInited) {
                GameJNILib.tick();
                ControllerHelper.startOfFrame();
                GameApp.isTouch = true;
            }
        }
    }

    @Override
    public void run() {
        setName("GameThread");

        try {
            guardedRun();
        } catch (InterruptedException e) {
            // fall thru and exit normally
        }
    }

    public static void initGame(final AssetManager assetMgr, final int width, final int height) {
        // The asset and writable paths are set before the native initGame, so initialization sees
        // them.
        GameJNILib.setAssetsPath(GameApp.getAssetsOutDir(), GameApp.getApkAssetsOutDir());
        //设置可写目录
        GameJNILib.setWritablePath(UpdateEngineActivity.getAssetsOutDir());
        UpdateEngineActivity.GetStatus();

        //创建网络加速目录
        createNewNetAcceleratePath();

        bInitGameOver = GameJNILib.initGame(assetMgr, width, height);
        GameApp.getApp().onGameLaunched();
        // Set even if initGame returned false, so initialization is not retried and tick still
        // runs while input stays blocked.
        GameApp.s_GameJniInited = true;

        mFoldPath = getStoragePath();
        // The voice folder is wiped on every initialization and recreated with an empty "open"
        // marker file.
        cleanCacheData(mFoldPath);
    }

    public static String getStoragePath() {
        // Falls back to the app cache directory when the assets output directory is null.
        final String strRetPath = UpdateEngineActivity.getAssetsOutDir() != null ? UpdateEngineActivity.getAssetsOutDir() + "/voice" : GameApp.getApp().getCacheDir() + "/voice";
        return strRetPath;
    }

    public static String getNetAccelerate() {
        final String strRetPath = UpdateEngineActivity.getAssetsOutDir() != null ? UpdateEngineActivity.getAssetsOutDir() + "/net" : GameApp.getApp().getCacheDir() + "/net";
        return strRetPath;
    }

    private static void cleanCacheData(String path) {
        File file = new File(path);
        if (file.exists()) {
            UpdateEngineActivity.RemoveDir(path);
        }

        // Recreates the directory after removal; a failure to create the marker file is ignored.
        file.mkdirs();

        path = path + "/open";
        File oFile = new File(path);

        try {
            oFile.createNewFile();
        } catch (Throwable e) {

        }

    }

    public static void createNewNetAcceleratePath() {
        // The net directory is wiped and recreated on each call, with an empty
        // "netaccelerateflag126" marker file inside.
        String sPath = getNetAccelerate();
        File file = new File(sPath);
        if (file.exists()) {
            UpdateEngineActivity.RemoveDir(sPath);
        }

        file.mkdirs();

        sPath = sPath + "/netaccelerateflag126";
        File oFile = new File(sPath);

        try {
            oFile.createNewFile();
        } catch (Throwable e) {
        }
    }
}
