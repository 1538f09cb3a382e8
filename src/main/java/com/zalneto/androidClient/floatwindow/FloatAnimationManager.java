/*
 * Drives the floating window's open and close motion on views owned by FloatWindowManager, using
 * sizes from FloatGetInformation. Opening runs rotateToOpenPositionAnimation, which moves the
 * launcher by an offset and, after a timer, asks the window manager to spread the tab;
 * spreadTabAnimation then widens the tab strip. Closing runs retractTabAnimation, which narrows
 * the strip to zero, removes the tab and calls rotateToOriginPositionAnimation to scroll back by
 * the stored offset and tear down the launch layout. The offset lives in static tx and ty, so the
 * close path depends on an earlier open having set them. shakeAnimation is a separate scale pulse
 * on the float view.
 */
package com.zalneto.androidClient.floatwindow;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.zalneto.androidClient.helper.LedoSdkLog;

public class FloatAnimationManager {

    private final static String TAG = "FloatAnimationManager";
        
    /**
     * Static, so every instance shares it; each constructor call overwrites it along with
     * mActivity.
     */
    private static FloatService mFloatService;

    /**
     * Used to resolve drawable and anim resources by name, so it must be set before
     * rotateToOriginPositionAnimation or shakeAnimation runs.
     */
    private static Activity mActivity;

    private static FloatAnimationManager mInstance;
    
    /**
     * Scroll duration in milliseconds for both directions; the timers fire 100 ms earlier, at 900
     * ms.
     */
    private int moveTime = 1000;

    private Animation mRotateAnimation, mAlphaAnimation, mShakeAnimation;

    private AnimationSet mAnimationSet;

    private Animation mTranslateAnimation;

	/**
	 * Horizontal offset from the launch position to the clamped start point, written by the open
	 * path and negated by the close path.
	 */
	private static int tx;

    private static int ty;

    public FloatAnimationManager(Activity activity,
            FloatService floatService) {
        mActivity = activity;
        mFloatService = floatService;

    }

    /**
     * Creates the singleton only once; later calls with another activity are ignored, so
     * RemoveInstance must run first to rebind.
     */
    public static void CreateInstance(Activity activity,
            FloatService floatService) {
        if (mInstance == null) {
            mInstance = new FloatAnimationManager(activity, floatService);
        }
    }

    /**
     * Returns null until CreateInstance has run, and again after RemoveInstance.
     */
    public static FloatAnimationManager GetInstance() {
        return mInstance;
    }

    public static void RemoveInstance() {
        mInstance = null;
    }

    protected void retractTabAnimation(final View view) {
    	
    	try {
	    	// The window is marked closed before any animation, so the flag is already false while
	    	// the strip is still shrinking.
	    	FloatWindowManager.GetInstance().floatIsOpen = false;
	    	
	        LedoSdkLog.i(TAG, "retractTabAnimation", true,false);
	        final ViewWrapper wrapper = new ViewWrapper(view);
	    	// Full strip width is half the logo plus one tab per configured entry, e.g. 105 / 2 =
	    	// 52 plus 95 × 2 = 242 pixels.
	    	int width = (FloatGetInformation.getGetInformation().getLogoWidth() / 2)
	    			+ (FloatGetInformation.getGetInformation().getTabWidth() * FloatGetInformation.getGetInformation().mTabContent.length);
	        // Animates the wrapper's width property from the full width down to 0 over 600 ms.
	        ObjectAnimator anim = ObjectAnimator.ofInt(wrapper, "width", new int[] {width ,0}).setDuration(600);
	        anim.start();
	        anim.addListener(new Animator.AnimatorListener() {
	            @Override
	            public void onAnimationStart(Animator animation) {
	                LedoSdkLog.i(TAG, "retractTabAnimation::onAnimationStart", true,false);
	            }

	            @Override
	            public void onAnimationRepeat(Animator animation) {
	                LedoSdkLog.i(TAG, "retractTabAnimation::onAnimationRepeat", true,false);
	            }

	            @Override
	            public void onAnimationEnd(Animator animation) {
	            	try {
		                // If the view did not reach zero, a short 100 ms run from its actual width
		                // finishes the collapse.
		                if (view.getWidth() != 0) {
		                    ObjectAnimator.ofInt(wrapper, "width", new int[] {view.getWidth() , 0}).setDuration(100).start();
		                }
		                // The option tab is removed only after the collapse, then the launcher is
		                // scrolled back, which in turn removes the whole launch layout.
		                FloatWindowManager.GetInstance().mLaunchFloatLayout.removeView(FloatWindowManager.GetInstance().mOptionTab);
		                rotateToOriginPositionAnimation();
		                LedoSdkLog.i(TAG, "retractTabAnimation::onAnimationEnd", true,false);
	                } catch (Exception e) {
	                	e.printStackTrace();
	                    LedoSdkLog.w(TAG, "retractTabAnimation::" + e.toString(), true,true);
	                }
	            }

	            @Override
	            public void onAnimationCancel(Animator animation) {
	                LedoSdkLog.i(TAG, "retractTabAnimation::onAnimationCancel", true,false);
	            }
	        });
    	} catch (Exception e) {
    		e.printStackTrace();
            LedoSdkLog.w(TAG, "retractTabAnimation2::" + e.toString(), true,true);
    	}
    }

    public void rotateToOpenPositionAnimation() {
        try {
            LedoSdkLog.i(TAG, "rotateToOpenPositionAnimation", true,false);
            
            FloatWindowManager.GetInstance().floatIsOpen = true;
            // The start point comes from FloatWindowManager and is clamped into the screen, e.g. x
            // = -30 becomes 0 and x = 1200 on a 1080-wide screen becomes 1080.
            int flyToX = (int) FloatWindowManager.GetInstance().mFloatAnimationStartX;
            int flyToY = (int) FloatWindowManager.GetInstance().mFloatAnimationStartY;
            
            if (flyToX < 0) {
                flyToX = 0;
            }
            if (flyToX > FloatGetInformation.getGetInformation().getWidth()) {
                flyToX = FloatGetInformation.getGetInformation().getWidth();
            }
            if (flyToY < 0) {
                flyToY = 0;
            }
            if (flyToY > FloatGetInformation.getGetInformation().getHeight()) {
                flyToY = FloatGetInformation.getGetInformation().getHeight();
            }
            // The offset is relative to the launch position, e.g. 540 - 24 = 516; it is kept
            // static for the return scroll.
            tx = flyToX - FloatGetInformation.getGetInformation().getLaunchXPosition();
            ty = flyToY - FloatGetInformation.getGetInformation().getLaunchYPosition();
            FloatWindowManager.GetInstance().mLaunchFloatView.setX(flyToX);
            FloatWindowManager.GetInstance().mLaunchFloatView.setY(flyToY);
            FloatWindowManager.GetInstance().mLaunchMoveLayout.smoothScrollTo(tx, ty, moveTime);
            // A single-shot timer: interval equals total, so onTick does no work and onFinish runs
            // once after 900 ms, just before the 1000 ms scroll ends.
            new CountDownTimer(moveTime-100, moveTime-100) {
                
                @Override
                public void onTick(long millisUntilFinished) {
                    
                }
                
                @Override
                public void onFinish() {
                    FloatWindowManager.GetInstance().mLaunchFloatView.clearAnimation();
                    // Spreading the tab waits until the launcher has nearly arrived.
                    FloatWindowManager.GetInstance().spreadTab();
                    LedoSdkLog.i(TAG, "rotateToOpenPositionAnimation::onAnimationEnd", true,false);
                } 
            }.start();
        } catch (Exception e) {
        	e.printStackTrace();
            LedoSdkLog.w(TAG, "rotateToOpenPositionAnimation::" + e.toString(), true,true);
		}
    }

    public void rotateToOriginPositionAnimation() {
        
    	try {
	        LedoSdkLog.i(TAG, "rotateToOriginPositionAnimation", true,false);
	        
	        // Scrolls by the negated open offset, so it returns to where
	        // rotateToOpenPositionAnimation started only while tx and ty still hold those values.
	        FloatWindowManager.GetInstance().mLaunchMoveLayout.smoothScrollTo(-tx, -ty, moveTime);
	        // Restores the logo drawable, looked up by name in the activity's package.
	        FloatWindowManager.GetInstance().mFloatView.setBackgroundResource(mActivity.getResources().getIdentifier(
	        		"ledo_float_window_logo", "drawable", mActivity.getPackageName()));
	        new CountDownTimer(moveTime-100, moveTime-100) {
	            
	            @Override
	            public void onTick(long millisUntilFinished) {
	                
	            }
	            
	            @Override
	            public void onFinish() {
	            	try {
		                FloatWindowManager.GetInstance().mLaunchFloatView.clearAnimation();
		                FloatWindowManager.GetInstance().mFloatView.setVisibility(View.VISIBLE);
		                // The launch layout must be removed through its window manager before that
		                // manager is cleared; the float window is then darkened.
		                FloatWindowManager.GetInstance().mLaunchWindowManager.removeView(FloatWindowManager.GetInstance().mLaunchFloatLayout);
		                FloatWindowManager.GetInstance().mLaunchWindowManager = null;
		                FloatWindowManager.GetInstance().floatWindowDarken();
		                
		                LedoSdkLog.i(TAG, "smoothScrollToOriginPositionAnimation::onAnimationEnd", true,false);
	            	} catch (Exception e) {
	            		e.printStackTrace();
	                    LedoSdkLog.w(TAG, "smoothScrollToOriginPositionAnimation::" + e.toString(), true,true);
	            	}
	            } 
	        }.start();
	        
    	} catch (Exception e) {
    		e.printStackTrace();
            LedoSdkLog.w(TAG, "rotateToOriginPositionAnimation2::" + e.toString(), true, true);
    	}
    }

    public void shakeAnimation() {
        try {
            // Loads the anim resource by name; if the lookup or load throws, the exception is only
            // logged and no animation starts.
            mShakeAnimation = AnimationUtils.loadAnimation(mActivity, mActivity.getResources().getIdentifier(
                "float_windows_create_anim", "anim", mActivity.getPackageName() ));
            mShakeAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    FloatWindowManager.GetInstance().mFloatView.setScaleX(1f);
                    FloatWindowManager.GetInstance().mFloatView.setScaleY(1f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
    
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    // The view is held at 90% scale while the animation runs and returned to 100%
                    // when it ends.
                    FloatWindowManager.GetInstance().mFloatView.setScaleX(0.9f);
                    FloatWindowManager.GetInstance().mFloatView.setScaleY(0.9f);
                    LedoSdkLog.i(TAG, "shakeAnimation.start", true,true);
                }
            });
            FloatWindowManager.GetInstance().mFloatView.startAnimation(mShakeAnimation);
        } catch (Exception e) {
            LedoSdkLog.w(TAG, e.toString(), true,true);
        }
    }

    
    public void spreadTabAnimation(final View view) {
    	
    	try {
	    	final ViewWrapper wrapper = new ViewWrapper(view);
	    	// Same target width as the retract path, kept final so the end listener can compare
	    	// against it.
	    	final int width = (FloatGetInformation.getGetInformation().getLogoWidth() / 2)
	    			+ (FloatGetInformation.getGetInformation().getTabWidth() * FloatGetInformation.getGetInformation().mTabContent.length);
	        // With a single value, ObjectAnimator animates from the current width to the target
	        // over 600 ms.
	        ObjectAnimator anim = ObjectAnimator.ofInt(wrapper, "width", new int[] {width}).setDuration(600);
	        anim.start();
	        anim.addListener(new Animator.AnimatorListener() {
	            @Override
	            public void onAnimationStart(Animator animation) {
	                LedoSdkLog.i(TAG, "spreadTabAnimation::onAnimationStart", true,false);
	            }

	            @Override
	            public void onAnimationRepeat(Animator animation) {
	                LedoSdkLog.i(TAG, "spreadTabAnimation::onAnimationRepeat", true, false);
	            }

	            @Override
	            public void onAnimationEnd(Animator animation) {
	            	// Both click flags in FloatService are re-enabled once spreading ends.
	            	FloatService.mSpreadIsClick = true;
	            	FloatService.mRetractIsClick = true;

	                // A 100 ms correction runs when the view stopped short of, or beyond, the
	                // target width.
	                if (view.getWidth() != width) {
	                	try {
	                		ObjectAnimator.ofInt(wrapper, "width", new int[] {view.getWidth(),  width }).setDuration(100).start();
	                	} catch (Exception e) {
	                		e.printStackTrace();
	                        LedoSdkLog.w(TAG, "spreadTabAnimation::" + e.toString(), true,true);
	                    }
	                }
	                LedoSdkLog.i(TAG, "spreadTabAnimation::onAnimationEnd", true,false);
	            }

	            @Override
	            public void onAnimationCancel(Animator animation) {
	                LedoSdkLog.i(TAG, "spreadTabAnimation::onAnimationCancel", true,false);
	            }
	        });
    	} catch (Exception e) {
    		e.printStackTrace();
            LedoSdkLog.w(TAG, "spreadTabAnimation2::" + e.toString(), true,true);
    	}
    }
}
