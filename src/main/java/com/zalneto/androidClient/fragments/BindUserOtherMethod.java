/*
 * Offers three ways to bind the account: a Ledo account, Google or Facebook. The Ledo choice adds
 * a BindUserOverseas fragment under the tag "BindUserOverseas", which BindUserMail uses later to
 * find it. Google and Facebook pass this fragment's root view to MainActivity. Each choice records
 * its own event and ends this page's timing. The return button goes back to the game through
 * NetTaskManager's mRoot instead of popping the back stack.
 */
package com.zalneto.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

public class BindUserOtherMethod extends IFragment {
    private static String TAG = "BindUserOtherMethod";
    private Button mButtonReturn;
    private ImageButton mImageButtonGoogle, mImageButtonFaceBook;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(this.getActivity().getResources().getIdentifier("binduser_other_method", "layout", this.getActivity().getPackageName()), container, false);
        mImageButtonGoogle = (ImageButton) view.findViewById(this.getActivity().getResources().getIdentifier("ImageButton_google_binduser_other_method", "id", this.getActivity().getPackageName()));
        mImageButtonFaceBook = (ImageButton) view.findViewById(this.getActivity().getResources().getIdentifier("ImageButton_facebook_binduser_other_method", "id", this.getActivity().getPackageName()));
        mButtonReturn = (Button) view.findViewById(this.getActivity().getResources().getIdentifier("Button_return_binduser_other_method", "id", this.getActivity().getPackageName()));
        mButtonReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves through mRoot rather than popping a fragment, so the back stack is left
                // as it is.
                NetTaskManager.GetNetManager().mRoot.ReturnToGameApp();
            }
        });
        mImageButtonGoogle.setOnClickListener(new BindGoogle());
        mImageButtonFaceBook.setOnClickListener(new BindFaceBook());
        // The Ledo button is not kept in a field; its listener is set straight on the view found
        // by name.
        view.findViewById(this.getActivity().getResources().getIdentifier("ImageButton_ledo_binduser_other_method", "id", this.getActivity().getPackageName())).setOnClickListener(new BindLedo());
        // Recorded on every view creation, so a re-created view counts again.
        RecordEventUtil.ledoSdkRecordEvent("bound_page",true);
        StatisticPageTime.getStatisticPageTime().statisticTime("bound_time");
        LedoSdkLog.i(TAG, "onCreateView", true, true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LedoSdkLog.i(TAG, "onDestroy", false, false);
        RecordEventUtil.ledoSdkRecordEvent("bound_back_click",true);
        // The back-click event and the end of timing run on every destroy, not only after the
        // return button.
        StatisticPageTime.getStatisticPageTime().statisticTime(null);
    }

    // 使用LEDO账号组
    private class BindLedo implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // 添加Fragment
            getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), new BindUserOverseas(), "BindUserOverseas").
                    addToBackStack(null).commit();
            RecordEventUtil.ledoSdkRecordEvent("bound_ledo_click",true);
            StatisticPageTime.getStatisticPageTime().statisticTime(null);
            LedoSdkLog.i(TAG, "mImageButtonLedo", true, true);
        }
    }

    // 使用google账号
    private class BindGoogle implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // getView returns the view built in onCreateView, and is null before that view exists
            // or after it is destroyed.
            MainActivity.GetMainActivity().HandleGoogleBindBtnClicked(BindUserOtherMethod.this.getView());
            RecordEventUtil.ledoSdkRecordEvent("bound_google_click",true);
            StatisticPageTime.getStatisticPageTime().statisticTime(null);
            LedoSdkLog.i(TAG, "mImageButtonGoogle", true, true);
        }
    }

    // 使用facebook账号组
    private class BindFaceBook implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Same pattern as Google: MainActivity handles the bind, and this fragment only
            // records the event and stops timing.
            MainActivity.GetMainActivity().HandleFaceBookBindBtnClicked(BindUserOtherMethod.this.getView());
            RecordEventUtil.ledoSdkRecordEvent("bound_facebook_click",true);
            StatisticPageTime.getStatisticPageTime().statisticTime(null);
            LedoSdkLog.i(TAG, "mImageButtonFaceBook", true, true);
        }
    }

}
