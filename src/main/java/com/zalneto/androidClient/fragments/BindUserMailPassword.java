/*
 * Takes a password twice and submits it with the mail address from the earlier screens. Checks run
 * in a fixed order: both fields non-empty, both equal, then Verification.verificationPassword. The
 * first check that fails shows its toast and stops. A passing password is sent through
 * RequestBindByMailStep3 while a progress dialog shows. The reply goes to ResponseBindByMailStep3
 * together with the address, and an interruption lets the user resend the identical request.
 */
package com.zalneto.androidClient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.Verification;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

public class BindUserMailPassword extends IFragment {

    private static String TAG = "BindUserMailPassword";
    private Button mButtonConfirm, mButtonReturn;
    private String mMailAddress;
    private EditText mEditPassword, mEditPasswordConfirm;
    private RelativeLayout mMainLayout,mParentLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the key that setMailAddress writes, so the address survives re-creation of the
        // fragment.
        if (getArguments() != null) mMailAddress = getArguments().getString("mailAddress");
        // Inflate the layout for this fragment
        View view = inflater.inflate(this.getActivity().getResources().getIdentifier("binduser_mail_password", "layout", this.getActivity().getPackageName()), container, false);
        mButtonConfirm = (Button) view.findViewById(this.getActivity().getResources().getIdentifier("Button_register_binduser_mail_password", "id", this.getActivity().getPackageName()));
        mEditPassword = (EditText) view.findViewById(this.getActivity().getResources().getIdentifier("EditText_password_binduser_mail_password", "id", this.getActivity().getPackageName()));
        mEditPasswordConfirm = (EditText) view.findViewById(this.getActivity().getResources().getIdentifier("EditText_confirmpassword_binduser_mail_password", "id", this.getActivity().getPackageName()));
        mButtonReturn = (Button) view.findViewById(this.getActivity().getResources().getIdentifier("Button_return_binduser_mail_password", "id", this.getActivity().getPackageName()));
        mMainLayout = (RelativeLayout) view.findViewById(this.getActivity().getResources().getIdentifier("LinearLayout_MainLayout_binduser_mail_password", "id", this.getActivity().getPackageName()));
        mParentLayout = (RelativeLayout) view.findViewById(this.getActivity().getResources().getIdentifier("Relativelayout_Parent_binduser_mail_password", "id", this.getActivity().getPackageName()));
        // 注册返回事件
        mButtonReturn.setOnClickListener(new returnListener());
        mMainLayout.setOnClickListener(new downParentLayout());
        mParentLayout.setOnClickListener(new downParentLayout());
        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecordEventUtil.ledoSdkRecordEvent("boundpassword_enter_click",true);
                LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
                // Both entries are trimmed before comparing and sending, so " abc1 " and "abc1"
                // count as equal.
                String Password = mEditPassword.getText().toString().trim();
                String ConfirmPassword = mEditPasswordConfirm.getText().toString().trim();
                // 判断是否为空
                if (Password.isEmpty() || ConfirmPassword.isEmpty()) {
                    String need_password = getActivity().getString(getActivity().getResources().getIdentifier("need_password", "string", getActivity().getPackageName()));
                    Toast.makeText(getActivity(), need_password, Toast.LENGTH_SHORT).show();
                }
                // 判断2次密码是否一致
                else if (!Password.equals(ConfirmPassword)) {
                    String password_twice_different = getActivity().getResources().getString(getActivity().getResources().getIdentifier("password_twice_different", "string", getActivity().getPackageName()));
                    Toast.makeText(getActivity(), password_twice_different, Toast.LENGTH_SHORT).show();
                } else {

                    // 判断密码是否合法
                    Boolean boolean_ture = new Verification().verificationPassword(Password);
                    // 密码不合法
                    if (!boolean_ture) {
                        String password_type_illegal = getActivity().getString(getActivity().getResources().getIdentifier("password_type_illegal", "string", getActivity().getPackageName()));
                        // The only toast in this file that uses LENGTH_LONG.
                        Toast.makeText(getActivity(), password_type_illegal, Toast.LENGTH_LONG).show();
                    }
                    // 密码合法
                    else {
                        String PhoneUrl = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_password_phone_url", "string", getActivity().getPackageName()));
                        // The same registByMail type string that the address step sends.
                        final String Type = getActivity().getResources().getString(getActivity().getResources().getIdentifier("registByMail", "string", getActivity().getPackageName()));
                        // Copied into a final local so the retry handler can capture it.
                        final String finalPassword = Password;
                        // mMailAddress is set through setMailAddress beforehand, or comes back
                        // from the arguments; it is sent here unchecked.
                        NetTaskManager.GetNetManager().RequestBindByMailStep3(PhoneUrl, mMailAddress, finalPassword, Type, new INetTaskListener() {
                            @Override
                            public String getResult(String result) {
                                // The dialog closes first, then the reply is handled, and page
                                // timing ends after that.
                                closeDialog();
                                NetTaskManager.GetNetManager().ResponseBindByMailStep3(result,mMailAddress);
                                StatisticPageTime.getStatisticPageTime().statisticTime(null);
                                return null;
                            }

                            @Override
                            public void onNetInterrupt() {
                                // Inside the dialog callback, `this` would be the DialogInterface
                                // listener, so the network listener is kept in `that`. A retry
                                // resends the same URL, address, password and type, and reports
                                // back to these callbacks.
                                final INetTaskListener that = this;
                                showConfirmDialog(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        NetTaskManager.GetNetManager().RequestBindByMailStep3(PhoneUrl,mMailAddress,finalPassword,Type,that);
                                    }
                                });
                            }
                        });
                        // Shown after the call is issued; getResult closes it.
                        showProgressDialog();
                    }
                }
            }
        });
        StatisticPageTime.getStatisticPageTime().statisticTime("boundpassword_time");
        LedoSdkLog.i(TAG, "onCreateView", true, true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LedoSdkLog.i(TAG, "onDestroy", false, false);
        // Both run on every destroy, whatever caused it.
        RecordEventUtil.ledoSdkRecordEvent("boundpassword_back_click",true);
        StatisticPageTime.getStatisticPageTime().statisticTime(null);
    }

    public void setMailAddress(String mail) {
        // setArguments belongs before the fragment is added, as BindUserMailConfirm does right
        // after constructing it.
        mMailAddress = mail;
        // Kept in the arguments too, which a re-created fragment gets back.
        Bundle arguments = new Bundle();
        arguments.putString("mailAddress", mail);
        setArguments(arguments);
    }
}
