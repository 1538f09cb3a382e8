/*
 * Swaps a floating-window logo to a half-edge drawable when the countdown ends, ignoring ticks.
 * The view, activity and side are static, so each new instance replaces them for all others.
 */
package com.zalneto.androidClient.helper;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.ImageView;

public class TickFloatWindowLogoChange extends CountDownTimer {

    private static boolean left;

    private static Activity activity;

    public static ImageView view;

    public TickFloatWindowLogoChange(long millisInFuture, long countDownInterval, ImageView view, Activity activity, boolean left) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.activity = activity;
        this.left = left;
    }

    public void onFinish() {
        try {
            // The side flag picks which named drawable is looked up in the activity's package; any
            // failure is swallowed.
            if (left) {
                view.setBackgroundResource(activity.getResources().getIdentifier("float_window_alpha_logo_halfofleft", "drawable", activity.getPackageName()));
            } else {
                view.setBackgroundResource(activity.getResources().getIdentifier("float_window_alpha_logo_halfofright", "drawable", activity.getPackageName()));
            }
        }catch (Exception e){

        }
    }

    public void onTick(long millisUntilFinished) {

    }
}
