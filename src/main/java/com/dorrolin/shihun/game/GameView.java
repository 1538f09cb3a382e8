/*
 * Hosts an OpenGL ES 2 surface for the game, sends touch and text input to a LordRender as
 * runnables, and shows or hides the soft keyboard through a linked IcefireEditText. Input
 * callbacks copy what they need into final locals and queue work on GameThread when
 * GameThread.gameThreadEnabled is set, or on the GLSurfaceView render thread otherwise. Each
 * runnable skips its work while no renderer is set. Keyboard requests travel as messages to a
 * static Handler made in init, so the static keyboard methods need a constructed view first.
 * setLordRenderer fixes the threading mode and starts the game thread.
 */
package com.dorrolin.shihun.game;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.inputmethod.InputMethodManager;

public class GameView extends GLSurfaceView
{
		
	private static String TAG = "GameView";
	private static final boolean DEBUG = true;
	private static final int HANDLER_OPEN_IME_KEYBOARD = 2;
	private static final int HANDLER_CLOSE_IME_KEYBOARD = 3;
    /**
     * Static link to the most recently constructed view, read by the static keyboard methods and
     * by the handler to reach a context.
     */
    private static GameView mIceFireGLSurfaceView;
    private static IcefireTextInputWraper sCocos2dxTextInputWraper;
    private IcefireEditText mCocos2dxEditText;
    /**
     * Built in init with Handler's no-argument constructor, which binds it to the looper of the
     * constructing thread, so keyboard messages run there whichever thread sends them.
     */
    private static Handler sHandler;
    public LordRender   mlordrender;
    /**
     * Ratio of surface buffer size to view size; onSizeChanged and setViewScale size the buffer
     * with it, and touch coordinates are scaled by the same value so they land in buffer pixels.
     */
    private float             mScaleFactor= 1.0f;
    static InputMethodManager Myimm;
    static int key;       
	
	public GameView(Context context) 
	{
		super(context);
		// Defaults to depth 24 and stencil 0.
		init(context, 24, 0);
	}

	public GameView(Context context,int depth, int stencil) 
	{
		super(context);
		init(context, depth, stencil);
	}
    
    /**
     * Callable from any thread, but needs a GameView to have been constructed, since it reads the
     * static view and handler; getContentText yields an empty string, so the field opens empty.
     */
    static public void openIMEKeyboard() {
        Message msg = new Message();
        msg.what = HANDLER_OPEN_IME_KEYBOARD;
        msg.obj = mIceFireGLSurfaceView.getContentText();
        sHandler.sendMessage(msg);
    }
    
    static public void closeIMEKeyboard() {
        Message msg = new Message();
        msg.what = HANDLER_CLOSE_IME_KEYBOARD;
        sHandler.sendMessage(msg);
    }
    
    private String getContentText() {
        return "";
    }
	
    private void init(Context ctx, int depth, int stencil) 
    {
    	 // Must come before setRenderer, because GLSurfaceView reads the client version when the
    	 // renderer is set; 2 requests an OpenGL ES 2 context.
    	 setEGLContextClientVersion(2);
         mIceFireGLSurfaceView = this;
         
         sCocos2dxTextInputWraper = new IcefireTextInputWraper(this);
         sHandler = new Handler()
         {

 			@Override
 			public void handleMessage(android.os.Message msg) 
 			{
 				switch (msg.what) 
 				{
 					case HANDLER_OPEN_IME_KEYBOARD: 
 					{
 					    // If the edit field cannot take focus, the keyboard is not shown at all.
 					    if (null != mCocos2dxEditText && mCocos2dxEditText.requestFocus()) 
 					    {
 					        // The watcher is detached while the field is cleared and refilled, so
 					        // the wrapper does not take these programmatic edits as typing;
 					        // setOriginText records the start text before the watcher returns.
 					        mCocos2dxEditText.removeTextChangedListener(sCocos2dxTextInputWraper);
 					        mCocos2dxEditText.setText("");
 					        final String text = (String) msg.obj;
 					        mCocos2dxEditText.append(text);
 					        sCocos2dxTextInputWraper.setOriginText(text);
 					        mCocos2dxEditText.addTextChangedListener(sCocos2dxTextInputWraper);
 					        final InputMethodManager imm=(InputMethodManager)mIceFireGLSurfaceView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
 					        imm.showSoftInput(mCocos2dxEditText, 0);
 					        Log.d("GLSurfaceView", "showSoftInput");
 					    }
 					    break;
 					}    
 					case HANDLER_CLOSE_IME_KEYBOARD:
 					    if (null != mCocos2dxEditText) 
 					    {
 					        mCocos2dxEditText.removeTextChangedListener(sCocos2dxTextInputWraper);
 					        final InputMethodManager imm= (InputMethodManager)mIceFireGLSurfaceView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
 					        imm.hideSoftInputFromWindow(mCocos2dxEditText.getWindowToken(), 0);
 					        // Calls the enclosing GameView, moving focus from the edit field back
 					        // to the game surface.
 					        requestFocus();
 					        Log.d("GLSurfaceView", "HideSoftInput");
 					    }
 					    break;
 				}
 			}
         	
         };
    }
    
    @Override
    public void onAttachedToWindow() 
    {
        super.onAttachedToWindow();

        Log.d(TAG, "GameView onAttachedToWindow called");
    }
    
	@Override
	public void onDetachedFromWindow() 
	{
		super.onDetachedFromWindow();
		Log.d(TAG, "GameView onDetachedFromWindow called");
	}		

	@Override
	public void onWindowVisibilityChanged(int visibility) 
	{
		Log.d(TAG, "GameView onWindowVisibilityChanged called");
		super.onWindowVisibilityChanged(visibility);
	}
	
	@Override	
	public void surfaceCreated(SurfaceHolder holder) 
	{
		Log.d(TAG, "GameView surfaceCreated called");
		super.surfaceCreated(holder);
	}
	
	@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
		{
			Log.d(TAG, String.format("GameView surfaceChanged called(format=%d,w=%d,h%d)", format, w, h));
			super.surfaceChanged(holder, format, w, h);
		}
		
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		try 
		{
			// Blocks the thread delivering surfaceDestroyed for one second before the superclass
			// stops rendering on this surface; an interrupt ends the wait early and is only
			// printed.
			Thread.sleep(1000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		Log.d(TAG, "GameView surfaceDestroyed called");
		super.surfaceDestroyed(holder);
	}	
	
	public void deleteBackward() 
    {
        gameThreadQueueEvent(new Runnable() 
        {
            @Override
            public void run() 
            {
                if (mlordrender != null) 
                {
                	mlordrender.handleDeleteBackward();
                }
            }
        });
    }
	
	public IcefireEditText getIcefireEditText() 
    {
        return this.mCocos2dxEditText;
    }
	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
        // A zero width or height, as before layout, leaves the buffer size alone; e.g. 1080 by
        // 1920 at factor 0.5 fixes the buffer at 540 by 960.
        if (w != 0 && h != 0) 
        {
            getHolder().setFixedSize(Math.round(w*mScaleFactor), Math.round(h*mScaleFactor));
        }
    }

	
	
	/**
	 * With the game thread on, work joins GameThread's queue; otherwise GLSurfaceView.queueEvent
	 * runs it on the render thread.
	 */
	public void gameThreadQueueEvent(final Runnable r) {
            if (GameThread.gameThreadEnabled) {
                GameThread.getInstance().queueEvent(r);
            } else {
                queueEvent(r);
            }
    }

	/**
	 * Same routing through queuePriorEvent; without the game thread there is no priority lane and
	 * it uses the plain render queue.
	 */
	public void gameThreadPriorQueueEvent(final Runnable r) {
            if (GameThread.gameThreadEnabled) {
                GameThread.getInstance().queuePriorEvent(r);
            } else {
                queueEvent(r);
            }
    }

	public boolean hasLordRenderer() {
		return mlordrender!=null;
	}

	public void insertText(final String text) 
	{
	    gameThreadQueueEvent(new Runnable() 
	    {
	        @Override
	        public void run()
	        {
	            if (mlordrender != null) 
	            {
	            	mlordrender.handleInsertText(text);
	            }
	        }
	    });
   }
	
    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) 
    {
	// Fresh arrays per event are needed because the runnables run later on another thread while
	// the MotionEvent may be reused after this returns; MOVE and CANCEL hand over these arrays
	// whole.
	final int pointerNumber = motionEvent.getPointerCount();
        final int[] ids = new int[pointerNumber];
        final float[] xs = new float[pointerNumber];
        final float[] ys = new float[pointerNumber];

        for (int i = 0; i < pointerNumber; i++) {
            ids[i] = motionEvent.getPointerId(i);
            xs[i] = motionEvent.getX(i)*mScaleFactor;
            ys[i] = motionEvent.getY(i)*mScaleFactor;
        }

        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) 
        {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Shifting the raw action gives the index of the changed pointer; e.g. action
                // 0x0105 masks to ACTION_POINTER_DOWN and shifts to index 1, whose pointer id may
                // differ from 1.
                final int indexPointerDown =
                        motionEvent.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                final int idPointerDown = motionEvent.getPointerId(indexPointerDown);
                final float xPointerDown = xs[indexPointerDown];
                final float yPointerDown = ys[indexPointerDown];

                gameThreadQueueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (mlordrender != null) {
                            mlordrender.handleActionDown(idPointerDown, xPointerDown, yPointerDown, pointerNumber);
                        }
                    }
                });
                break;

            case MotionEvent.ACTION_DOWN:
                // there is only one finger on the screen
                final int idDown = motionEvent.getPointerId(0);
                final float xDown = xs[0];
                final float yDown = ys[0];

                gameThreadQueueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (mlordrender != null) {
                            mlordrender.handleActionDown(idDown, xDown, yDown, pointerNumber);
                        }
                    }
                });
                break;

            case MotionEvent.ACTION_MOVE:
                gameThreadQueueEvent(new Runnable() {

                    @Override
                    public void run() {
                        if (mlordrender != null) {
                            mlordrender.handleActionMove(ids, xs, ys, pointerNumber);
                        }
                    }
                });
                break;

            // Same index extraction as pointer down; pointerNumber still counts the finger being
            // lifted.
            case MotionEvent.ACTION_POINTER_UP:
                final int indexPointUp =
                        motionEvent.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                final int idPointerUp = motionEvent.getPointerId(indexPointUp);
                final float xPointerUp = xs[indexPointUp];
                final float yPointerUp = ys[indexPointUp];

                gameThreadQueueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (mlordrender != null) {
                            mlordrender.handleActionUp(idPointerUp, xPointerUp, yPointerUp, pointerNumber);
                        }
                    }
                });
                break;

            case MotionEvent.ACTION_UP:
                // there is only one finger on the screen
                final int idUp = motionEvent.getPointerId(0);
                final float xUp = xs[0];
                final float yUp = ys[0];

                gameThreadQueueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (mlordrender != null) {
                            mlordrender.handleActionUp(idUp, xUp, yUp, pointerNumber);
                        }
                    }
                });
                break;

            case MotionEvent.ACTION_CANCEL:
                gameThreadQueueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (mlordrender != null) {
                            mlordrender.handleActionCancel(ids, xs, ys);
                        }
                    }
                });
                break;

        }

        // Returning true claims every gesture, so its later events keep arriving here.
        return true;
   }
    
    public void setIcefireEditText(final IcefireEditText pIcefireEditText) 
    {
        this.mCocos2dxEditText = pIcefireEditText;
        // A null edit text only clears the field; otherwise the shared wrapper handles editor
        // actions, the edit text learns this view for its back key, and the game view takes focus.
        if (null != this.mCocos2dxEditText && null != sCocos2dxTextInputWraper) 
        {
            this.mCocos2dxEditText.setOnEditorActionListener(sCocos2dxTextInputWraper);
            this.mCocos2dxEditText.setIcefireGLSurfaceView(this);
            this.requestFocus();
        }
    }
    
    public void setLordRenderer(final LordRender renderer) 
    {
        /*check the gpu */
            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ConfigurationInfo Info = am.getDeviceConfigurationInfo();
            
            // getGlEsVersion gives a string such as "2.0" or "3.2"; a version without the
            // character 3 turns GLES3 off in native code, while one containing it leaves that
            // setting untouched.
            if( Info.getGlEsVersion().indexOf('3') == -1)
            	GameJNILib.SetSupportGLES3(false);
  
        mlordrender = renderer;	
    	
        // GLSurfaceView accepts setRenderer only once per view and starts its render thread here,
        // so this method is for a single call.
        setRenderer(mlordrender);

        // Native code learns which mode is active; only in game-thread mode is GameThread created
        // from the app assets and started.
        if (GameThread.gameThreadEnabled) 
        {
            GameJNILib.SetSupportThreadRendering(true);
            GameThread.createInstance(getContext().getAssets());
            GameThread.getInstance().start();
        } 
        else 
        {
            GameJNILib.SetSupportThreadRendering(false);
        }

    }
    
        
    public void setViewScale(float viewScale)
    {
    	mScaleFactor = viewScale;
    	// Resizes the buffer from the current view size at once; e.g. 1280 by 720 at 0.75 gives
    	// 960 by 540. Before layout the width is 0, and onSizeChanged applies the factor later.
    	int w = Math.round(getWidth() * mScaleFactor);
        int h = Math.round(getHeight() * mScaleFactor );
        getHolder().setFixedSize(w, h);
    }

}
