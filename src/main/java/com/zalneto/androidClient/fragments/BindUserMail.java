/*
 * Collects an email address as the first step of binding an account by mail. On confirm it trims
 * the input and rejects an empty or invalid address with a toast. Otherwise it sends the address,
 * the value from SystemInfoHelper.makeDeviceIdfa and a type string to NetTaskManager, and shows a
 * progress dialog until getResult closes it. The reply goes to ResponseBindByMailStep1 together
 * with the address, and onNetInterrupt calls showConfirmDialog with a handler that resends the
 * same request. Returning copies the typed text into the fragment tagged "BindUserOverseas" when
 * it is present, then pops the back stack.
 */
package com.zalneto.androidClient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.SystemInfoHelper;
import com.zalneto.androidClient.helper.Verification;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

public class BindUserMail extends IFragment {

    private static String TAG = "BindUserMail";
    private Button mButtonConfirm;
    private Button mButtonReturn;
    private EditText mEditTextMail;
    private LinearLayout mMainLayout;
    private RelativeLayout mParentLayout;


    // 邮箱文本框里面的用户名
    public String GetRegistName() {
        // Also read by returnLastPage to carry the typed address back to the previous screen.
        return mEditTextMail.getText().toString().trim();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(this.getActivity().getResources().getIdentifier("binduser_mail", "layout", this.getActivity().getPackageName()), container, false);
        // Views, layouts and strings are all found by name through getIdentifier at run time, so
        // renaming a resource breaks the lookup without any compile error.
        mButtonConfirm = (Button) view.findViewById(this.getActivity().getResources().getIdentifier("Button_confirm_binduser_mail", "id", this.getActivity().getPackageName()));
        mEditTextMail = (EditText) view.findViewById(this.getActivity().getResources().getIdentifier("EditText_username_binduser_mail", "id", this.getActivity().getPackageName()));
        mButtonReturn = (Button) view.findViewById(this.getActivity().getResources().getIdentifier("Button_return_binduser_mail", "id", this.getActivity().getPackageName()));
        mMainLayout = (LinearLayout) view.findViewById(this.getActivity().getResources().getIdentifier("LinearLayout_MainLayout_binduser_mail", "id", this.getActivity().getPackageName()));
        mParentLayout = (RelativeLayout) view.findViewById(this.getActivity().getResources().getIdentifier("Relativelayout_Parent_binduser_mail", "id", this.getActivity().getPackageName()));
        mMainLayout.setOnClickListener(new downParentLayout());
        mParentLayout.setOnClickListener(new downParentLayout());
        // 注册返回事件
        mButtonReturn.setOnClickListener(new returnListener());
        // 注册确认事件
        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecordEventUtil.ledoSdkRecordEvent("ledobind_mailCheck_next_click",true);
                LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
                String UserMail = mEditTextMail.getText().toString().trim();
                // 获取系统里面IDFA标示
                String idfa = SystemInfoHelper.makeDeviceIdfa();
                // 验证EMAIL合法
                Verification mVerification = new Verification();
                // Validity is computed first, but the empty test below runs first. So an empty
                // field shows please_input_mail rather than input_mail_error.
                boolean verificationMail = mVerification.verificationMail(UserMail);
                // 邮箱为空
                if (UserMail.isEmpty()) {

                    String please_input_mail = getActivity().getString(getActivity().getResources().getIdentifier("please_input_mail", "string", getActivity().getPackageName()));
                    Toast.makeText(getActivity(), please_input_mail, Toast.LENGTH_SHORT).show();
                }
                // 邮箱不合法
                else if (!verificationMail) {
                    String input_mail_error = getActivity().getString(getActivity().getResources().getIdentifier("input_mail_error", "string", getActivity().getPackageName()));
                    Toast.makeText(getActivity(), input_mail_error, Toast.LENGTH_SHORT).show();
                }
                // 邮箱合法
                else if (verificationMail) {
                    // Reached only when the address passed verification; the URL and the type both
                    // come from string resources.
                    String MailUrl = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_mail_url", "string", getActivity().getPackageName()));
                    final String Type = getActivity().getResources().getString(getActivity().getResources().getIdentifier("registByMail", "string", getActivity().getPackageName()));
                    NetTaskManager.GetNetManager().RequestBindByMailStep1(MailUrl, idfa, UserMail, Type, new INetTaskListener() {
                        @Override
                        public String getResult(String result) {
                            // Closes the progress dialog before handing the raw result and the
                            // typed address to NetTaskManager.
                            closeDialog();
                            NetTaskManager.GetNetManager().ResponseBindByMailStep1(result,UserMail);
                            return null;
                        }

                        @Override
                        public void onNetInterrupt() {

                            // Inside the dialog callback, `this` would be the DialogInterface
                            // listener. So the network listener is kept in `that` and passed
                            // again, and a retry reports back to these same two callbacks with the
                            // same URL, IDFA, address and type.
                            final INetTaskListener that = this;
                            showConfirmDialog(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    NetTaskManager.GetNetManager().RequestBindByMailStep1(MailUrl,idfa,UserMail,Type,that);
                                }
                            });

                        }
                    });
                    // Shown after the request call is issued; getResult closes it.
                    showProgressDialog();
                }
            }
        });
        // Starts timing this page under its own key; onDestroy passes null to the same call.
        StatisticPageTime.getStatisticPageTime().statisticTime("ledobind_mailCheck_time");
        LedoSdkLog.i(TAG, "onCreateView", true, true);
        return view;
    }

    public void onDestroy() {
        super.onDestroy();
        LedoSdkLog.i(TAG, "onDestroy", false, false);
        // Recorded as a back click whenever the fragment is destroyed, whatever caused it.
        RecordEventUtil.ledoSdkRecordEvent("ledobind_mailCheck_back_click",true);
        StatisticPageTime.getStatisticPageTime().statisticTime(null);
    }

    // 自定义返回上一页
    public void returnLastPage() {
        // Found by the tag that BindUserOtherMethod gives it. If it is absent or its mUserName is
        // null, the copy is skipped and only the pop happens.
        BindUserOverseas mBindUserOverseas = (BindUserOverseas) MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("BindUserOverseas");
        if (GetRegistName() != null && mBindUserOverseas != null && mBindUserOverseas.mUserName != null) {
            mBindUserOverseas.mUserName.setText(GetRegistName());
        }
        getActivity().getFragmentManager().popBackStack();
        RecordEventUtil.ledoSdkRecordEvent("ledobind_mailCheck_hint_use_account",true);
    }
}
