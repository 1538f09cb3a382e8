/*
 * Builds and drives a floating logo over the activity, held in one shared instance.
 * createFloatView adds a small draggable logo window, and viewListener wires its touch and click
 * handling. A tap on the logo while it rests against a screen edge opens a full-screen launch
 * window through launchOpenfloatwindow. spreadTab and setBlankClick then fill that window with a
 * tab strip and transparent hit buttons, whose clicks go to InvokeListener listeners or to
 * retractFloatTabWindow. After a drag, StickSlideTask slides the logo to the nearer side, and the
 * TickFloatWindowLogoChange timer is started only while floatIsOpen is false; the static
 * FloatService flags mSpreadIsClick and mRetractIsClick decide when opening and retracting may
 * run.
 */
package com.zalneto.androidClient.floatwindow;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.fragments.FloatWindowBbsPage;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.TickFloatWindowLogoChange;
import com.zalneto.androidClient.manager.DataManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

/**
 * 这个类主要用于悬浮框的添加删除和更新
 */

public class FloatWindowManager {

    private static String TAG = FloatWindowManager.class.getSimpleName();
    /**
     * The shared instance is set only by CreateInstance and cleared only by RemoveInstance.
     * GetInstance returns null before creation or after removal, and several listeners here call
     * GetInstance() without a null check.
     */
    private static FloatWindowManager mInstance = null;
    //悬浮窗和启动窗布局类
    public WindowManager.LayoutParams wmParams;
    /**
     * Layout params for the full-screen launch window built in createLaunchFloatView. wmParams,
     * declared above, belongs to the small logo window and is the one the drag and slide code
     * changes.
     */
    public WindowManager.LayoutParams mLaunchParams;
    //悬浮窗和启动窗管理器
    public WindowManager mWindowManager;
    public WindowManager mLaunchWindowManager;
    //悬浮图布局
    public RelativeLayout mFloatLayout;
    /**
     * Outer full-screen container of the launch window. spreadTab and reconsitutionLaunchView
     * insert children into it at index 0, so those children sit in front of the child list.
     */
    public RelativeLayout mLaunchFloatLayout;
    //悬浮窗选项卡布局
    public RelativeLayout mOptionTab;
    public RelativeLayout mTablayout;
    //悬浮图标图片
    public ImageView mFloatView;
    /**
     * Holds mLaunchFloatView inside the launch window until reconsitutionLaunchView puts a
     * replacement logo into mLaunchFloatLayout itself.
     */
    public MlaunchFloatMoveView mLaunchMoveLayout;
    public ImageView mLaunchFloatView;
    //左侧红点
    public ImageView mLeftRedDot;

    //用于计算移动标准，
    private static float mFloatViewStartX;
    /**
     * The logo window position captured on ACTION_DOWN. Only the Y value is read later, by the
     * click handler's 50 px test.
     */
    private static float mFloatViewStartY;
    /**
     * The on-screen position of the logo layout, taken with getLocationOnScreen just before the
     * panel opens. The click handler is the only place in this class that writes these two fields.
     */
    public static float mFloatAnimationStartX;
    public static float mFloatAnimationStartY;
    // 用来传递悬浮框位置。
    public static int mFloatXPosition;
    public static int mFloatYPosition;

    /**
     * Tab image views built by spreadTab, one per mTabContent entry in the same order.
     * highlightSelectImageView indexes this array with the mTabContent index, so both must see the
     * same length.
     */
    private static ImageView[] mImageViewArray;

    /**
     * Set to true by launchOpenfloatwindow. While it is true, floatWindowDarken starts no timer,
     * and that includes the call made after each slide.
     */
    static boolean floatIsOpen;

    /**
     * These fields are static even though the constructor writes them through this. Each new
     * FloatWindowManager therefore replaces the activity and service seen by every instance.
     */
    private static Activity mActivity;
    private static FloatService mFloatService;
    //红点
    public ImageView mRedDot;
    private ImageView mBbsFloatRedDot;
    private ImageView mAccountFloatRedDot;

    //悬浮窗是否靠左右两侧标识，用来判断移动方向
    public boolean moveLeft = true;

    /**
     * The screen width is copied from FloatGetInformation in createFloatView and
     * createLaunchFloatView. It stays 0 if FloatGetInformation had no instance at both times, and
     * then the right-slide limit and the half-screen test in ACTION_UP both use 0.
     */
    private static int screenWidth;

    //选项卡标识
    public static final int BBS_TAB_ID = 101;
    /**
     * The tab kinds found in FloatGetInformation.mTabContent. Any other value gets no image,
     * listener or highlight in the loops below, but setBlankClick still gives it a hit button.
     */
    public static final int SHARE_TAB_ID = 102;

    private FloatGetInformation getInformation;
    //悬浮窗颜色暗启动
    private static TickFloatWindowLogoChange mLogoDarkenChange;

    //论坛界面
    private FloatWindowBbsPage bbsPage;

    /**
     * Both assignments write static fields, so calling this constructor directly also changes what
     * the shared instance uses.
     */
    public FloatWindowManager(Activity activity, FloatService floatService) {
        this.mActivity = activity;
        this.mFloatService = floatService;
    }

    /**
     * Creates the instance only on the first call. Later calls keep the existing instance and
     * ignore the new activity and service, so RemoveInstance must run first to rebind them.
     */
    public static void CreateInstance(Activity activity, FloatService floatService) {
        if (mInstance == null) {
            mInstance = new FloatWindowManager(activity, floatService);
        }
    }

    public static FloatWindowManager GetInstance() {
        return mInstance;
    }

    /**
     * Only drops the reference. The windows added by createFloatView and createLaunchFloatView are
     * not removed here.
     */
    public static void RemoveInstance() {
        mInstance = null;
    }

    /**
     * 创建启动浮图
     */
    private void createLaunchFloatView() {
        // Builds the full-screen launch window that appears when the logo is tapped. All steps run
        // in one try block, so the first exception skips every step after it and is only logged.
        try {
            //实例化布局及管理器
            mLaunchParams = new WindowManager.LayoutParams();
            // Uses the application's window manager together with the activity decor view's window
            // token, so the new window is attached to that activity's window.
            mLaunchWindowManager = (WindowManager) mFloatService.getApplication().getSystemService(mFloatService.getApplication().WINDOW_SERVICE);
            Log.i(TAG, "mWindowManager--->" + mLaunchWindowManager);
            //设置token，防止触摸盲区
            mLaunchParams.token = mActivity.getWindow().getDecorView().getWindowToken();
            //设置加载位置的类型
            mLaunchParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            //设置加载图片的格式
            mLaunchParams.format = PixelFormat.RGBA_8888;
            //设置flag
            mLaunchParams.flags
                    = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            //设置悬浮图的位置坐标
            mLaunchParams.gravity = Gravity.LEFT | Gravity.TOP;
            //悬浮窗移动进入动画
            mLaunchParams.windowAnimations = android.R.style.Animation_Translucent;
            // windowAnimations is assigned again further down with float_window_launch_style, and
            // that second value replaces the Animation_Translucent set here.
            mLaunchParams.x = 0;
            mLaunchParams.y = 0;
            //设置布局铺满全屏
            mLaunchParams.width = WindowManager.LayoutParams.FILL_PARENT;
            mLaunchParams.height = WindowManager.LayoutParams.FILL_PARENT;
            LayoutInflater inflater = LayoutInflater.from(mFloatService.getApplication());

            // Refreshes screenWidth only when FloatGetInformation has an instance; otherwise the
            // earlier value is kept.
            if (FloatGetInformation.getGetInformation() != null) {
                getInformation = FloatGetInformation.getGetInformation();
                screenWidth = getInformation.getWidth();
            }
            //设置启动窗动画
            mLaunchParams.windowAnimations = mActivity.getResources().getIdentifier("float_window_launch_style", "style", mActivity.getPackageName());
            // A click on any empty part of the full-screen layout retracts the panel, the same as
            // tapping the launch logo.
            mLaunchFloatLayout = new RelativeLayout(mFloatService);

            mLaunchFloatLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            //点击空白区域收回悬浮栏
            mLaunchFloatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retractFloatTabWindow();
                }
            });

            mLaunchFloatView = new ImageView(mFloatService);
            // A plain integer id. reconsitutionLaunchView gives its replacement logo the same id
            // 2.
            mLaunchFloatView.setId(2);

            mLaunchFloatView.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_logo", "drawable", mActivity.getPackageName()));

            RelativeLayout.LayoutParams layoutParams0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // The logo sits inside an MlaunchFloatMoveView that fills the launch layout, and that
            // view is the only child of mLaunchFloatLayout at this point.
            mLaunchMoveLayout = new MlaunchFloatMoveView(mFloatService);
            mLaunchMoveLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mLaunchMoveLayout.addView(mLaunchFloatView, layoutParams0);//设置布局参数

            mLaunchFloatLayout.addView(mLaunchMoveLayout);


            // The layout is added to the window first and measured afterwards, in the same order
            // as in createFloatView.
            mLaunchWindowManager.addView(mLaunchFloatLayout, mLaunchParams);
            mLaunchFloatLayout.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // These reads use mFloatView from createFloatView. If that view is null, the exception
            // jumps to the catch, and the logo click listener below is never attached.
            Log.i(TAG, "Width/2--->" + mFloatView.getMeasuredWidth() / 2);
            Log.i(TAG, "Height/2--->" + mFloatView.getMeasuredHeight() / 2);
            mLaunchFloatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retractFloatTabWindow();
                }
            });
            LedoSdkLog.i(TAG, "createLaunchFloatView", true, false);
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "createLaunchFloatView::" + e.toString(), true, true);
        }
    }

    /**
     * 当点击启动浮图时，生成流程
     */
    private void launchOpenfloatwindow() {
        // Runs when a tap on the resting logo opens the panel. floatIsOpen is set before
        // createLaunchFloatView, so floatWindowDarken will not start a timer. Then the small logo
        // is hidden, the open rotation runs, and any running timer is cancelled.
        try {
            floatIsOpen = true;
            createLaunchFloatView();
            mFloatView.setVisibility(View.INVISIBLE);

            // 旋转到展开位置的动画
            FloatAnimationManager.GetInstance().rotateToOpenPositionAnimation();

            //停止定时器
            if (null != mLogoDarkenChange) {
                // Setting the field to null lets the ACTION_DOWN handler skip its own cancel,
                // because that handler checks for null first.
                mLogoDarkenChange.cancel();
                mLogoDarkenChange = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "launchOpenfloatwindow::" + e.toString(), true, true);
        }
    }

    /**
     * 收回动画分解
     */
    private void retractTabLayout() {
        // Passes mTablayout to FloatAnimationManager. mTablayout is created in spreadTab and is
        // still null if spreadTab has not run.
        try {

            FloatAnimationManager.GetInstance().retractTabAnimation(mTablayout);

        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "retractTabLayout::" + e.toString(), true, true);
        }
    }

    /**
     * 创建悬浮图，并设置图片及动画
     */
    public void createFloatView() {
        // Creates the small draggable logo window. viewListener and createLaunchFloatView both
        // read the mFloatView set here, so this method has to run before them.
        try {
            //实例化布局及管理器
            wmParams = new WindowManager.LayoutParams();
            mWindowManager = (WindowManager) mFloatService.getApplication().getSystemService(mFloatService.getApplication().WINDOW_SERVICE);
            LedoSdkLog.i(TAG, "createFloatView", true, false);
            //判断主Activity token是否存在
            if (mActivity.getWindow().getDecorView().getWindowToken() == null) {
                return;
            }

            //设置token，防止触摸盲区
            wmParams.token = mActivity.getWindow().getDecorView().getWindowToken();
            //设置加载位置的类型
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            //设置加载图片的格式
            wmParams.format = PixelFormat.RGBA_8888;
            //设置flag
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            //设置悬浮图的位置坐标
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
            //悬浮窗移动进入动画
            wmParams.windowAnimations = android.R.style.Animation_Translucent;
            // The window starts at the top-left corner. Dragging and sliding later move it by
            // changing wmParams.x and wmParams.y and calling updateViewLayout.
            wmParams.x = 0;
            wmParams.y = 0;
            //设置布局的宽高为自适应
            wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            LayoutInflater inflater = LayoutInflater.from(mFloatService.getApplication());

            // Same refresh as in createLaunchFloatView; whichever of the two methods runs last
            // sets screenWidth.
            if (FloatGetInformation.getGetInformation() != null) {
                getInformation = FloatGetInformation.getGetInformation();
                screenWidth = getInformation.getWidth();
            }

            //解析悬浮布局
            mFloatLayout = (RelativeLayout) inflater.inflate(mActivity.getResources().getIdentifier("ledo_float_layout", "layout", mActivity.getPackageName()), null);
            // The layout must be inflated and added to the window before the logo ImageView is
            // looked up inside it by its float_id resource id.
            mWindowManager.addView(mFloatLayout, wmParams);

            //打印布局信息
            Log.i(TAG, "mFloatLayout-->left" + mFloatLayout.getLeft());
            Log.i(TAG, "mFloatLayout-->right" + mFloatLayout.getRight());
            Log.i(TAG, "mFloatLayout-->top" + mFloatLayout.getTop());
            Log.i(TAG, "mFloatLayout-->bottom" + mFloatLayout.getBottom());
            //赋上个id
            mFloatView = (ImageView) mFloatLayout.findViewById(mActivity.getResources().getIdentifier("float_id", "id", mActivity.getPackageName()));
            //修改logo
            mFloatView.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_logo", "drawable", mActivity.getPackageName()));
            //悬浮窗颜色渐变
            floatWindowDarken();
            //测量布局
            mFloatLayout.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            //开始抖动动画
            FloatAnimationManager.GetInstance().shakeAnimation();
            LedoSdkLog.i(TAG, "createFloatView::floatViewWidth=" + (mFloatView.getMeasuredWidth() / 2), true, false);
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "createFloatView::" + e.toString(), true, true);
        }
    }

    /**
     * 悬浮窗颜色暗启动
     */
    public void floatWindowDarken() {
        // Starts a timer only while the panel is closed. The timer gets 3000 and 1000, the shared
        // instance's mFloatView, the activity and the current moveLeft side. Each call replaces
        // the static mLogoDarkenChange, which ACTION_DOWN and launchOpenfloatwindow cancel.
        if (!floatIsOpen) {
            try {
                mLogoDarkenChange = new TickFloatWindowLogoChange(3000, 1000, FloatWindowManager.GetInstance().mFloatView, mActivity, moveLeft);
                mLogoDarkenChange.start();
            } catch (Exception e) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "floatWindowDarken::" + e.toString(), true, true);
            }
        }
    }

    /**
     * 悬浮窗选项卡点选之后的图片更换
     *
     * @param tabId
     */
    public void highlightSelectImageView(int tabId) {
        // Gives the selected tab its highlighted drawable and resets every other BBS or share tab
        // to its _common drawable. Other drawable names are used when LedoCore.isMainLand_ is
        // false. Example on mainland: with mTabContent {101, 102} and tabId 102, index 0 gets
        // ledo_float_window_tab_bbs_common and index 1 gets ledo_float_window_tab_share. If
        // mImageViewArray was not built by spreadTab for this same mTabContent, an exception ends
        // the loop and is only logged.
        try {
            for (int i = 0; i < FloatGetInformation.mTabContent.length; i++) {

                if (LedoCore.isMainLand_) {
                    if (FloatGetInformation.mTabContent[i] == BBS_TAB_ID) {
                        if (FloatGetInformation.mTabContent[i] == tabId) {
                            mImageViewArray[i].setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_bbs", "drawable", mActivity.getPackageName()));
                        } else {
                            mImageViewArray[i].setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_bbs_common", "drawable", mActivity.getPackageName()));
                        }

                    } else if (FloatGetInformation.mTabContent[i] == SHARE_TAB_ID) {
                        if (FloatGetInformation.mTabContent[i] == tabId) {
                            mImageViewArray[i].setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_share", "drawable", mActivity.getPackageName()));
                        } else {
                            mImageViewArray[i].setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_share_common", "drawable", mActivity.getPackageName()));
                        }

                    }
                } else {
                    if (FloatGetInformation.mTabContent[i] == BBS_TAB_ID) {
                        if (FloatGetInformation.mTabContent[i] == tabId) {
                            mImageViewArray[i].setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_forum", "drawable", mActivity.getPackageName()));
                        } else {
                            mImageViewArray[i].setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_forum_common", "drawable", mActivity.getPackageName()));
                        }

                    } else if (FloatGetInformation.mTabContent[i] == SHARE_TAB_ID) {
                        if (FloatGetInformation.mTabContent[i] == tabId) {
                            mImageViewArray[i].setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_share_oversea", "drawable", mActivity.getPackageName()));
                        } else {
                            mImageViewArray[i].setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_share_commonoversea", "drawable", mActivity.getPackageName()));
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "highlightSelectImageView::" + e.toString(), true, true);
        }
    }


    //重建启动浮图
    protected void reconsitutionLaunchView() {
        // Replaces the launch logo with a fresh ImageView. The replacement goes into
        // mLaunchFloatLayout itself, not into mLaunchMoveLayout, and no click listener is attached
        // to it here.
        try {
            // The old logo leaves whichever layout holds it; the new view goes in at index 0,
            // behind the others.
            ((ViewGroup) mLaunchFloatView.getParent()).removeView(mLaunchFloatView);
            mLaunchFloatView = new ImageView(mFloatService);
            mLaunchFloatView.setId(2);
            mLaunchFloatView.setBackgroundResource(
                    mActivity.getResources().
                            getIdentifier("ledo_float_window_logo", "drawable", mActivity.getPackageName()));
            //设置浮图以及相关位置的布局
            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mLaunchFloatLayout.addView(mLaunchFloatView, 0, imageViewParams);//设置布局参数
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "reconsitutionLaunchView::" + e.toString(), true, true);
        }
    }


    /**
     * 选项卡收回方法
     */

    public void retractFloatTabWindow() {
        // Runs only when both FloatService flags are true. mRetractIsClick is cleared first, so
        // repeated clicks on the blank area, the logo or the close button do nothing until that
        // flag is set true again.
        try {
            if (FloatService.mRetractIsClick && FloatService.mSpreadIsClick) {
                FloatService.mRetractIsClick = false;
                //创建收回动画
                retractTabLayout();

                // Failures in this lookup are swallowed, for example when GetMainActivity returns
                // null. In that case bbsPage keeps whatever value an earlier call stored.
                try {
                    //获取论坛布局Fragment
                    bbsPage = (FloatWindowBbsPage) MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("FloatWindowBbsPage");
                    LedoSdkLog.i(TAG, "retractFloatTabWindow::mRetractIsClick:mSpreadIsClick" + FloatService.mRetractIsClick + FloatService.mSpreadIsClick, true, false);
                } catch (Exception e) {
                }

                try {
                    // 验证未销毁界面
                    if (MainActivity.GetMainActivity() != null && bbsPage == null) {
                        RelativeLayout mContainerLayout = (RelativeLayout) MainActivity.GetMainActivity().findViewById(MainActivity.GetMainActivity().getResources().
                                getIdentifier("container_main", "id", MainActivity.GetMainActivity().getPackageName()));
                        mContainerLayout.removeAllViews();
                        MainActivity.GetMainActivity().finish();
                        LedoSdkLog.i(TAG, "retractFloatTabWindow::main.finish", true, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LedoSdkLog.w(TAG, "retractFloatTabWindow::GuidePage" + e.toString(), true, true);
                }

                //悬浮栏退出，启动页也退出之后的埋点
                RecordEventUtil.ledoSdkRecordEvent("suspend_exitBtn_click", true);
                // After the exit event is recorded, statisticTime is called with null. When the
                // panel opens, it is called with the suspend_display_time key instead.
                StatisticPageTime.getStatisticPageTime().statisticTime(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "retractFloatTabWindow::" + e.toString(), true, true);
        }
    }

    /**
     * 在布局上添加透明的点击区域按钮
     *
     * @param activity
     * @param relativeLayout
     */
    public void setBlankClick(Activity activity, RelativeLayout relativeLayout) {
        // Adds transparent hit buttons over the launch position: one per mTabContent entry plus a
        // final close button, with ids counting up from 20. It also adds a transparent retract
        // button on the logo itself. If a view with id 20 is already in the layout, the buttons
        // exist and nothing is added.
        try {
            //判断当前标识符是否存在
            if (relativeLayout.findViewById(20) != null) {
                return;
            }

            // k always equals i + 1 when a button is placed, so k - 1 is the button's index.
            int k = 0;
            // The loop runs mTabContent.length + 1 times, and the extra pass makes the close
            // button that retracts the panel. With an empty mTabContent, the single pass is both
            // the first button and the close button.
            for (int i = 0; i < FloatGetInformation.mTabContent.length + 1; i++) {
                k = k + 1;
                Button target = new Button(activity);
                target.setId(i + 20);
                if (i < FloatGetInformation.mTabContent.length) {
                    if (FloatGetInformation.mTabContent[i] == BBS_TAB_ID) {
                        target.setOnClickListener(InvokeListener.GetInstance().invokeBbsListener());
                    } else if (FloatGetInformation.mTabContent[i] == SHARE_TAB_ID) {
                        target.setOnClickListener(InvokeListener.GetInstance().invokeShareListener());
                    }
                } else {
                    target.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FloatWindowManager.GetInstance().retractFloatTabWindow();
                        }
                    });

                }

                // The first pass also creates the retract button at the launch position. Both
                // buttons are inserted at index 0, the front of the child list, so they draw
                // beneath children that were added earlier.
                if (i == 0) {
                    //创建收回的Logo按钮,并给logo按钮点击收回事件
                    Button retractButton = new Button(activity);
                    retractButton.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    retractButton.setBackgroundResource(activity.getResources().getIdentifier("float_window_transparent_logo", "drawable", activity.getPackageName()));
                    RelativeLayout.LayoutParams retractParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    relativeLayout.addView(retractButton, 0, retractParams);
                    retractButton.setX(FloatGetInformation.getGetInformation().getLaunchXPosition());
                    retractButton.setY(FloatGetInformation.getGetInformation().getLaunchYPosition());
                    retractButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FloatWindowManager.GetInstance().retractFloatTabWindow();
                        }
                    });

                    target.setBackgroundResource(activity.getResources().getIdentifier("float_window_transparent_background", "drawable", activity.getPackageName()));
                    target.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    relativeLayout.addView(target, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    // The first hit button starts one logo width to the right of the launch X,
                    // just past the retract button.
                    target.setX(FloatGetInformation.getGetInformation().getLaunchXPosition() + FloatGetInformation.getGetInformation().getLogoWidth());
                    target.setY(FloatGetInformation.getGetInformation().getLaunchYPosition());
                } else {
                    target.setBackgroundResource(activity.getResources().getIdentifier("float_window_transparent_background", "drawable", activity.getPackageName()));
                    target.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    relativeLayout.addView(target, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    // Each later button moves right by one background width. Example: launch X 0,
                    // logo width 100, background width 80 and two tabs put the buttons at 100, 180
                    // and 260, and the button at 260 is the close button.
                    target.setX(FloatGetInformation.getGetInformation().getLaunchXPosition()
                            + FloatGetInformation.getGetInformation().getLogoWidth() + FloatGetInformation.getGetInformation().getBackgroundWidth() * (k - 1));
                    target.setY(FloatGetInformation.getGetInformation().getLaunchYPosition());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "onWindowFocusChanged::" + e.toString(), true, true);
        }
    }

    /**
     * 展开悬浮栏选项卡
     */
    public void spreadTab() {
        // Builds the tab strip inside the launch window. mOptionTab holds mTablayout (id 1, the
        // background) with launchImageView (id 6) to its right, and mTablayout holds one image
        // view per mTabContent entry. mLaunchFloatLayout must already exist from
        // createLaunchFloatView; otherwise the exception comes only after the views are built and
        // is just logged.
        try {
            mOptionTab = new RelativeLayout(mFloatService);
            mOptionTab.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            //用来放悬浮窗图片的land_layout控件的父控件
            mTablayout = new RelativeLayout(mFloatService);//父控件本身
            mTablayout.setId(1);

            //设置展开时的悬浮图标背景
            mTablayout.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_tab_launch", "drawable", mActivity.getPackageName()));

            ImageView launchImageView = new ImageView(mFloatService);
            //launchImageView 置于 mTablayout 右侧
            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // RIGHT_OF points at id 1, the id just given to mTablayout, so these two numbers must
            // stay the same.
            imageViewParams.addRule(RelativeLayout.RIGHT_OF, 1);
            launchImageView.setId(6);
            if (LedoCore.isMainLand_) {
                launchImageView.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_tab_launch_top", "drawable", mActivity.getPackageName()));
            } else {
                launchImageView.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_tab_launch_top_oversea", "drawable", mActivity.getPackageName()));
            }

            RelativeLayout.LayoutParams layoutLaunchParent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mOptionTab.addView(mTablayout);
            mOptionTab.addView(launchImageView, imageViewParams);

            // When mTabContent is null, no tab views are made and mImageViewArray keeps its
            // earlier contents.
            if (FloatGetInformation.mTabContent != null) {
                FloatGetInformation.getGetInformation();
                // The array is rebuilt on every call, so highlightSelectImageView works on the
                // views from the latest spread.
                mImageViewArray = new ImageView[FloatGetInformation.mTabContent.length];
                for (int i = 0; i < FloatGetInformation.mTabContent.length; i++) {
                    ImageView imageView = new ImageView(mFloatService);
                    mImageViewArray[i] = imageView;
                    // Ids 30 + i let each later tab be placed RIGHT_OF the one before it (30 + i -
                    // 1), which forms a single row.
                    imageView.setId(30 + i);
                    if (LedoCore.isMainLand_) {
                        if (FloatGetInformation.mTabContent[i] == BBS_TAB_ID) {
                            imageView.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_bbs_common", "drawable", mActivity.getPackageName()));
                            imageView.setOnClickListener(InvokeListener.GetInstance().invokeBbsListener());
                        } else if (FloatGetInformation.mTabContent[i] == SHARE_TAB_ID) {
                            imageView.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_share_common", "drawable", mActivity.getPackageName()));
                            imageView.setOnClickListener(InvokeListener.GetInstance().invokeShareListener());
                        }
                    } else {
                        if (FloatGetInformation.mTabContent[i] == BBS_TAB_ID) {
                            imageView.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_forum_common", "drawable", mActivity.getPackageName()));
                            imageView.setOnClickListener(InvokeListener.GetInstance().invokeBbsListener());
                        } else if (FloatGetInformation.mTabContent[i] == SHARE_TAB_ID) {
                            imageView.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_share_commonoversea", "drawable", mActivity.getPackageName()));
                            imageView.setOnClickListener(InvokeListener.GetInstance().invokeShareListener());
                        }
                    }

                    //设置悬浮窗选项卡图片并放置在其父view里
                    if (i == 0) {
                        RelativeLayout.LayoutParams landImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        //第一个选项卡左边距为半个logo宽，并垂直居中
                        landImageParams.setMargins(FloatGetInformation.getGetInformation().getLogoWidth() / 2, 0, 0, 0);
                        landImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        mTablayout.addView(imageView, landImageParams);
                    } else {
                        RelativeLayout.LayoutParams landImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        landImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        // Only the first tab gets a left margin; each later tab is aligned only to
                        // its neighbour and centred vertically.
                        landImageParams.addRule(RelativeLayout.RIGHT_OF, 30 + i - 1);
                        mTablayout.addView(imageView, landImageParams);
                    }
                }
            }

            //mOptionTab 放在启动浮图位置，横向偏移半个logo宽
            mLaunchFloatLayout.addView(mOptionTab, 0, layoutLaunchParent);
            // Example: launch X 40 and logo width 100 put the strip at X 90, at the launch Y.
            mOptionTab.setX(FloatGetInformation.getGetInformation().getLaunchXPosition() + FloatGetInformation.getGetInformation().getLogoWidth() / 2);
            mOptionTab.setY(FloatGetInformation.getGetInformation().getLaunchYPosition());

            // The spread animation starts only after the strip is placed. retractTabLayout later
            // animates the same mTablayout back.
            FloatAnimationManager.GetInstance().spreadTabAnimation(mTablayout);
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "spreadTab::" + e.toString(), true, true);
        }
    }

    /**
     * 悬浮窗贴近指定边滑行
     */

    public void startMoveToSide() {
        // Each call starts a new AsyncTask, and nothing here stops a slide that is still running.
        StickSlideTask stickSlideTask = new StickSlideTask();
        stickSlideTask.execute();
    }

    /**
     * 内部类，用于实现悬浮窗贴近窗口边缘滑行
     */
    class StickSlideTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // doInBackground changes wmParams.x off the UI thread, and each publishProgress makes
            // onProgressUpdate apply the current params on the UI thread. Each step moves by
            // getMoveSpeed() every 4 ms and can pass the edge: from x = 10 at speed 4 the values
            // are 6, 2, -2, and the slide stops at -2.
            if (moveLeft) {
                //logo靠左运动
                while (wmParams.x > 0) {
                    wmParams.x -= FloatGetInformation.getGetInformation().getMoveSpeed();
                    publishProgress();
                    try {
                        //线程睡眠 毫秒
                        Thread.sleep(4);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LedoSdkLog.w(TAG, "StickSlideTask.doInBackground_if::" + e.toString(), true, true);
                    }
                }
            } else {
                // The right slide stops once x is at least screenWidth. If x already meets that
                // limit, the window does not move and only onPostExecute runs.
                while (wmParams.x < screenWidth) {
                    wmParams.x += FloatGetInformation.getGetInformation().getMoveSpeed();
                    publishProgress();
                    try {
                        Thread.sleep(4);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LedoSdkLog.w(TAG, "StickSlideTask.doInBackground_else::" + e.toString(), true, true);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // After the slide, floatWindowDarken is called, and it starts the timer again unless
            // the panel was opened in the meantime.
            floatWindowDarken();
        }

        //doInBackground(Params...)中调用publishProgress后在UI线程上执行
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            //更新显示
            mWindowManager.updateViewLayout(mFloatLayout, wmParams);
        }
    }

    /**
     * 悬浮窗监听
     */
    public void viewListener() {
        //监听悬浮框图片触摸事件

        mFloatView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The touch listener always returns false. The view's click listener therefore
                // still gets the same gesture and decides on its own whether it was a tap.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            // On press, the normal logo is restored and the timer cancelled, but
                            // only when a timer is running and mSpreadIsClick is true. The press
                            // position saved next is what the click handler compares against.
                            if (mLogoDarkenChange != null && FloatService.mSpreadIsClick) {
                                mFloatView.setBackgroundResource(
                                        mActivity.getResources().
                                                getIdentifier("ledo_float_window_logo", "drawable", mActivity.getPackageName()));
                                mLogoDarkenChange.cancel();
                                mLogoDarkenChange = null;
                            }
                            //记录按下时悬浮窗的位置
                            mFloatViewStartX = wmParams.x;
                            mFloatViewStartY = wmParams.y;
                        } catch (Exception e) {
                            e.printStackTrace();
                            LedoSdkLog.w(TAG, "case MotionEvent.ACTION_DOWN:::" + e.toString(), true, true);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        try {
                            // getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                            wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
                            // The logo is centred on the finger, with Y raised a further 25 px.
                            // Example: a raw touch at (300, 500) with a 100×100 logo gives x = 250
                            // and y = 425. Exceptions in this step are swallowed without logging.
                            wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - 25;
                            //刷新
                            mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                        } catch (Exception e) {
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        //抬起时根据悬浮框所在的半边屏幕决定滑行方向
                        if (wmParams.x + mFloatLayout.getMeasuredWidth() / 2 <= screenWidth / 2) {
                            // Example: with screenWidth 1080, x = 400 and layout width 100, the
                            // centre 450 is at most 540, so the logo slides left. With x = 600 the
                            // centre is 650 and the logo slides right.
                            moveLeft = true;
                        } else {
                            moveLeft = false;
                        }
                        //悬浮框贴边滑行
                        startMoveToSide();

                        LedoSdkLog.i(TAG, "getInformation.getWidth/2=" + screenWidth / 2, true, false);

                        break;

                    // These remaining branches only print an empty line and do not change any
                    // state.
                    case MotionEvent.ACTION_SCROLL:
                        System.out.println();
                        break;
                    case MotionEvent.ACTION_HOVER_ENTER:
                        System.out.println();
                        break;
                    default:
                        System.out.println();
                        break;
                }
                return false;
            }
        });


        //对悬浮图的点击事件
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until LedoCore.isLogin_ is true.
                if (!LedoCore.isLogin_) {
                    return;
                }

                if (FloatService.mSpreadIsClick) {
                    float endY = wmParams.y;
                    int intEndY = wmParams.y;
                    //当开始移动与移动结束时移动距离在50，图片防止错误点击
                    if ((mFloatViewStartY - 50) < endY && endY < (mFloatViewStartY + 50) && (wmParams.x <= 5 || wmParams.x >= (screenWidth - mFloatLayout.getWidth()))) {
                        // Clearing mSpreadIsClick blocks further opens. It also makes ACTION_DOWN
                        // skip its timer cancel until the flag is set true again.
                        FloatService.mSpreadIsClick = false;
                        mFloatView.setVisibility(View.INVISIBLE);
                        //记录悬浮图在屏幕上的位置
                        int[] pos = new int[2];
                        // The logo layout's on-screen position is stored in the static animation
                        // start fields before the launch window is built.
                        mFloatLayout.getLocationOnScreen(pos);
                        mFloatAnimationStartX = pos[0];
                        mFloatAnimationStartY = pos[1];
                        launchOpenfloatwindow();
                        //清除悬浮图动画
                        mFloatView.clearAnimation();
                        // DataManager.CreateInstance is called before GetDataManager is read. The
                        // last user type is then compared with the usertype_temp string resource
                        // to set FloatService.mIsTempUser.
                        DataManager.CreateInstance(mActivity);
                        String lastLoginType = DataManager.GetDataManager().GetLastUserType();
                        String tempUser = mActivity.getResources().getString(mActivity.getResources().getIdentifier("usertype_temp", "string", mActivity.getPackageName()));
                        if (lastLoginType.equals(tempUser)) {
                            FloatService.mIsTempUser = true;
                        } else {
                            FloatService.mIsTempUser = false;
                        }

                        //悬浮展开栏被打开后  上报
                        RecordEventUtil.ledoSdkRecordEvent("suspend_open", true);
                        //记录悬浮窗展开的时间
                        StatisticPageTime.getStatisticPageTime().statisticTime("suspend_display_time");
                    }
                }
            }
        });
    }

}
