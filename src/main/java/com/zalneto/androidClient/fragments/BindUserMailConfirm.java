/*
 * Shows the chosen mail address between two string resources and asks the user to confirm it.
 * setMailAddress supplies the address and also stores it in the arguments. onCreateView therefore
 * reads it back from the arguments after the fragment is re-created. Confirming adds a
 * BindUserMailPassword fragment that carries the same address on top of this one, with a
 * back-stack entry, and records the confirm event.
 */
package com.zalneto.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

public class BindUserMailConfirm extends IFragment {
    private static String TAG = "BindUserMailConfirm";
    private Button mButtonConfirm, mButtonReturn;
    private TextView mTitle;
    private String mMailAddress;
    /**
     * Fragments need a public no-argument constructor so the system can recreate them; the address
     * then comes back from the arguments that setMailAddress set.
     */
    public BindUserMailConfirm() {
        // Required empty public constructor
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When arguments exist, their value replaces whatever the field held.
        if (getArguments() != null) mMailAddress = getArguments().getString("mailAddress");
        // Inflate the layout for this fragment
        View view = inflater.inflate(this.getActivity().getResources().getIdentifier("bind_user_mail_confirm", "layout", this.getActivity().getPackageName()), container, false);
        mButtonConfirm = (Button) view.findViewById(this.getActivity().getResources().getIdentifier("Button_confirm_bind_user_mail_confirm", "id", this.getActivity().getPackageName()));
        mButtonReturn = (Button) view.findViewById(this.getActivity().getResources().getIdentifier("Button_return_bind_user_mail_confirm", "id", this.getActivity().getPackageName()));
        mTitle = (TextView) view.findViewById(this.getActivity().getResources().getIdentifier("TextView_info_bind_user_mail_confirm", "id", this.getActivity().getPackageName()));
        // 显示标题
        String information_prefix = getActivity().getString(getActivity().getResources().getIdentifier("register_mail_prefix", "string", getActivity().getPackageName()));
        String information_postfix = getActivity().getString(getActivity().getResources().getIdentifier("register_mail_postfix", "string", getActivity().getPackageName()));
        // The two resources are joined around the address with no separator added.
        mTitle.setText(information_prefix + mMailAddress + information_postfix);
        // 注册返回事件
        mButtonReturn.setOnClickListener(new returnListener());
        // 注册确认事件
        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
                // 添加Fragment
                BindUserMailPassword mFragment = new BindUserMailPassword();
                mFragment.setMailAddress(mMailAddress);
                // add rather than replace keeps this fragment under the new one, and
                // addToBackStack lets back remove only the password screen.
                getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), mFragment).
                        addToBackStack(null).commit();
                RecordEventUtil.ledoSdkRecordEvent("ledobind_mailConfirm_confirm_click",true);
                // Ends this page's timing before moving on; the password screen starts its own in
                // its onCreateView.
                StatisticPageTime.getStatisticPageTime().statisticTime(null);
            }
        });
        StatisticPageTime.getStatisticPageTime().statisticTime("ledobind_mailConfirm_time");
        LedoSdkLog.i(TAG, "onCreateView", true, true);
        return view;
    }

    public void onDestroy() {
        super.onDestroy();
        LedoSdkLog.i(TAG, "onDestroy", false, false);
        // The back-click event and the end of timing both run on every destroy, not only after a
        // return click.
        RecordEventUtil.ledoSdkRecordEvent("ledobind_mailConfirm_back_click",true);
        StatisticPageTime.getStatisticPageTime().statisticTime(null);
    }

    public void setMailAddress(String MailAddress) {
        mMailAddress = MailAddress;
        // Kept in the arguments too, which a re-created fragment gets back.
        Bundle arguments = new Bundle();
        // The same "mailAddress" key that onCreateView reads and that BindUserMailPassword uses
        // for its own arguments.
        arguments.putString("mailAddress", MailAddress);
        setArguments(arguments);
    }
}
