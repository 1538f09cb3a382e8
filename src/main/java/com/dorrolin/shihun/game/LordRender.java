/*
 * Drives the game from the GLSurfaceView render thread. When GameThread.gameThreadEnabled is set,
 * game logic runs on GameThread and each frame here only renders. Otherwise this thread keeps
 * trying to initialize the game until GameApp.s_GameJniInited is set, then ticks it once per
 * frame. Surface size changes, touch, key, motion and text input are handed to GameThread or to
 * the native layer. After every frame, a requested screenshot is captured and saved as a JPEG.
 * Static helpers build the voice and net directories under the update assets directory, or under
 * the app cache directory when none is set.
 */
package com.dorrolin.shihun.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.dorrolin.shihun.update.UpdateEngineActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL Game Renderer
 */
public class LordRender implements GLSurfaceView.Renderer {
    protected Context             mContext;
    protected int                 mWidth;
    protected int                 mHeight;
    protected int                 mCount;
    private Boolean               bInitGameOver;
    private static String         mGpuName;
    /**
     * Shared with GameThread through setmDownLoadURLStatus, which updates both copies together.
     */
    private static int            mDownLoadURLStatus = 0;
    private static String         mFoldPath;

    public static String getStoragePath() {
		if (UpdateEngineActivity.getAssetsOutDir() != null) {
			// When getAssetsOutDir() returns "/x", this yields "/x/voice". When it returns null,
			// the path falls back to the app cache directory plus "/voice".
			return UpdateEngineActivity.getAssetsOutDir()+ "/voice";
		} else {
			return GameApp.getApp().getCacheDir() + "/voice";
		}
	}
    
    public static String getNetAccelerate(){
    	if(UpdateEngineActivity.getAssetsOutDir() != null){
    		return UpdateEngineActivity.getAssetsOutDir() + "/net";    		
    	} else {
    		return GameApp.getApp().getCacheDir() + "/net";
    	}
    }
    
    public LordRender(Context context) {
        mContext              = context;
        return;
    }

    private static void cleanCacheData(String Path){
		// Empties the directory by removing it and creating it again, then leaves an empty "open"
		// marker file. A failure to create the marker is ignored.
		File cacheFile = new File(Path);
		if (cacheFile.exists()) {
			UpdateEngineActivity.RemoveDir(Path);
		}
		cacheFile.mkdirs();	// 创建文件夹
		String MusicStorageCheckPath = Path + "/open";
		File flagFile = new File(MusicStorageCheckPath);
		try {
			flagFile.createNewFile();
		} catch (Throwable e1) {

		}
    }
        
    public static void createNewNetAcceleratePath(){
    	String netAcceleratePath = getNetAccelerate();
		// Follows the same remove, recreate and marker steps as cleanCacheData, but writes the
		// marker "netaccelerateflag126" in the net directory.
		File cacheFile = new File(netAcceleratePath);
		if (cacheFile.exists()) {
			UpdateEngineActivity.RemoveDir(netAcceleratePath);
		}
		cacheFile.mkdirs();	// 创建文件夹
		String netAccelerateFlagFile = netAcceleratePath + "/netaccelerateflag126";
		File flagFile = new File(netAccelerateFlagFile);
		try {
			flagFile.createNewFile();
		} catch (Throwable e1) {

		}
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (GameThread.gameThreadEnabled) {
			GameJNILib.RenderOneFrame();
        } else {
        	// initGame is retried on every frame until it sets s_GameJniInited. It uses the size
        	// stored by onSurfaceChanged.
        	if(!GameApp.s_GameJniInited) {
                GameThread.initGame(mContext.getAssets(), mWidth, mHeight);
            }
            GameThread.updateDownloadURLStatus();
            if(GameApp.s_GameJniInited)
            {
            		GameJNILib.tick();
                	GameApp.isTouch = true;
            }
            // Counts frames only in this single-thread mode.
            mCount ++;
        }
        // Runs in both modes after the frame's work, so a capture reads pixels from the frame just
        // drawn.
        processScreenShoot(mWidth, mHeight, gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, final int width, final int height) {
        // Stored for initGame and for screenshot dimensions.
        mWidth                  = width;
        mHeight                 = height;

        if (GameThread.gameThreadEnabled) {
            GameThread.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    GameThread.getInstance().onSurfaceChanged(width, height);
                }
            });
        } else {
        	if(GameApp.s_GameJniInited)
        	{
        		// Before initialization there is nothing to resize. initGame later picks up mWidth
        		// and mHeight instead.
        		GameJNILib.resetWindowSize(width, height);
        	}
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Held statically, so getGPUName returns null until the first surface has been
            // created.
            mGpuName = gl.glGetString(GL10.GL_RENDERER);
    }

    private static void processScreenShoot(final int width, final int height, GL10 gl) {
        if (SystemUIUtil.bScreenShootEnable) {
            // The flag is cleared before capture, so each request yields at most one screenshot.
            SystemUIUtil.bScreenShootEnable = false;
            Bitmap bitmap = SystemUIUtil.createBitmapFromGLSurface(0, 0, width, height, gl);

            File file = new File(SystemUIUtil.strScreenShootSavePath);
        	FileOutputStream out = null;

            try {
				out = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				// No screenshot where the file can't be written; rendering goes on.
				e.printStackTrace();
				return;
			}

            // The 0 to 1 quality setting becomes a JPEG percentage clamped to 0 through 100. For
            // example, 0.85 gives 85, 1.5 gives 100, and -0.2 gives 0.
            int screenShootQuality = Math.min(Math.max((int)(SystemUIUtil.screenShootQuality * 100), 0), 100);
            bitmap.compress(Bitmap.CompressFormat.JPEG, screenShootQuality, out);

			try {
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			

        	if (SystemUIUtil.bNeedCreateImageset) {
	        	// With the game thread running, the imageset is created there. In single-thread
	        	// mode it is created only after initialization; otherwise the saved file is left
	        	// as it is.
	        	if (GameThread.gameThreadEnabled) {
	        		if(GameApp.mView == null)
	        		{
	        			return;
	        		}
	            	GameApp.mView.gameThreadQueueEvent(new Runnable() {
	                    @Override
	                    public void run() {    
	                    	GameJNILib.CreatePhotoImagesetMain(SystemUIUtil.strScreenShootSavePath, "takephoto", "_take_photo1");
	                    }
	            	});
	        	} else if (GameApp.s_GameJniInited) {
	            	GameJNILib.CreatePhotoImagesetMain(SystemUIUtil.strScreenShootSavePath, "takephoto", "_take_photo1");
	        	}
        	}
        }
    }

    public String getGPUName() {
        return mGpuName;
    }

    public void handleActionDown(final int id, final float x, final float y, final int pointerIndex) {
        GameThread.handleActionDown(id, x, y, pointerIndex);
    }

    public void handleActionUp(final int id, final float x, final float y, final int pointerIndex) {
        GameThread.handleActionUp(id, x, y, pointerIndex);
    }

    public void handleActionCancel(final int id[], final float x[], final float y[]) {
        GameThread.handleActionCancel(id, x, y);
    }

    public void handleActionMove(final int id[], final float x[], final float y[], final int pointerCount) {
        GameThread.handleActionMove(id, x, y, pointerCount);
    }
    
    public void handleMotionController(final float x, final float y, final float z, final float rotationX, final float rotationY, final float rotationZ) {
        GameThread.handleMotionController(x, y, z, rotationX, rotationY, rotationZ);
    }

    public void handleKeyDown(final int keyCode) {
        GameThread.handleKeyDown(keyCode);
    }

    public void handleKeyup(final int keyCode) {
        GameThread.handleKeyup(keyCode);
    }

	public static int getmDownLoadURLStatus() {
		return mDownLoadURLStatus;
	}

	public static void setmDownLoadURLStatus(int mDownLoadURLStatus) {
		LordRender.mDownLoadURLStatus = mDownLoadURLStatus;
		GameThread.setmDownLoadURLStatus(mDownLoadURLStatus);
	}
    
    public void handleInsertText(final String text) {
        GameThread.handleInsertText(text);
    }

    public void handleDeleteBackward() {
        GameThread.handleDeleteBackward();
    }
}
