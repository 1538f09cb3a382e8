/*
 * Drives the last step of password recovery: the user types a verification code and a new password
 * twice, the fragment checks them locally and, if they pass, sends user name, code and password to
 * a URL read from string resources. A resend button asks the server for a new code. A static Tick
 * bound to that button starts when the view is first created, is cancelled on success or on
 * return, and is rebuilt after each resend. Because the user name and the tick are static,
 * setUserName must run before either button is pressed, and both carry over between fragment
 * instances. On a network failure a confirm dialog is shown, and its button repeats the same
 * request with the same listener.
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
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.Tick;
import com.zalneto.androidClient.helper.Verification;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

public class RetrievePasswordVerifyCode extends IFragment{
    private static String TAG = "RetrievePasswordVerifyCode";
    /**
     * Shared by all instances and set only through setUserName; it is sent unchanged with both the
     * reset and the resend requests, so it stays null until setUserName runs.
     */
    static String mUserName;
    /**
     * Static so the countdown survives the fragment being rebuilt; null means no tick is running,
     * which onCreateView takes as the cue to start a new one.
     */
    static Tick mTimeTick;

    EditText mVerifyCode;
    EditText mPassword;
    EditText mPasswordConfirm;
    /**
     * These button fields are static, so each onCreateView overwrites them with the buttons of the
     * newest view.
     */
    static Button mButtonConfirm;
    static Button mButtonResend;
    static Button mButtonReturn;

    LinearLayout mMainLayout;
    RelativeLayout mParentLayout;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Layouts, views and strings are found by name at run time through getIdentifier rather
        // than compiled ids; an unknown name yields id 0, so the lookup returns null and the
        // listener setup below throws.
        View view = inflater.inflate(getActivity().getResources().getIdentifier("retrieve_password_verifycode", "layout", getActivity().getPackageName()), container, false);

        mVerifyCode= (EditText)view.findViewById(getActivity().getResources().getIdentifier("EditText_verifycode_retrieve_password_verifycode", "id", getActivity().getPackageName()));
        mPassword= (EditText)view.findViewById(getActivity().getResources().getIdentifier("EditText_password_retrieve_password_verifycode", "id", getActivity().getPackageName()));
        mPasswordConfirm= (EditText)view.findViewById(getActivity().getResources().getIdentifier("EditText_confirmpassword_retrieve_password_verifycode", "id", getActivity().getPackageName()));
        mButtonConfirm= (Button)view.findViewById(getActivity().getResources().getIdentifier("Button_confirm_retrieve_password_verifycode", "id", getActivity().getPackageName()));
        mButtonResend= (Button)view.findViewById(getActivity().getResources().getIdentifier("Button_resend_retrieve_password_verifycode", "id", getActivity().getPackageName()));
        mButtonReturn= (Button)view.findViewById(getActivity().getResources().getIdentifier("Button_return_retrieve_password_verifycode", "id", getActivity().getPackageName()));
        mMainLayout= (LinearLayout) view.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_retrieve_password_verifycode", "id", getActivity().getPackageName()));
        mParentLayout = (RelativeLayout)view.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_retrieve_password_verifycode", "id", getActivity().getPackageName()));
        //返回
        mButtonReturn.setOnClickListener(new returnListener());
        //点击界面，软键盘消失
        mMainLayout.setOnClickListener(new downParentLayout());
        mParentLayout.setOnClickListener(new downParentLayout());

        // The first creation starts a countdown on the resend button; a later creation while the
        // old tick still runs only points the static Tick.button at the new view's button, so the
        // countdown carries on rather than restarting.
        if(mTimeTick==null) {
            mTimeTick= new Tick(60*1000,1000,mButtonResend);
            mTimeTick.start();
        }
        else{
            Tick.button =mButtonResend;
        }

        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收集统计数据
                RecordEventUtil.ledoSdkRecordEvent("findcode_reset_click", true);

                LedoSdkLog.i(TAG,"mButtonConfirm",true,true);
                // Inputs are trimmed before every check, so "abc " and "abc" count as matching
                // passwords, and a field holding only spaces counts as empty.
                String verifycode = mVerifyCode.getText().toString().trim();
                String password = mPassword.getText().toString().trim();
                String passwordConfirm =mPasswordConfirm.getText().toString().trim();

                String url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Retrieve_password_verifycodeautologin_url", "string", getActivity().getPackageName()));

                // Checks run in a fixed order and stop at the first failure, each showing one
                // toast: missing code, then either password empty, then a mismatch, then the
                // format rule in Verification; only input that passes all four reaches the
                // network.
                if(verifycode.isEmpty()){
                    String errorMsg = getActivity().getResources().getString(getActivity().getResources().getIdentifier("no_verify_code", "string", getActivity().getPackageName()));
                    Toast.makeText(getActivity(),errorMsg, Toast.LENGTH_SHORT).show();
                }
                else if(password.isEmpty() || passwordConfirm.isEmpty()){
                    String errorMsg = getActivity().getResources().getString(getActivity().getResources().getIdentifier("passWord_is_empty", "string", getActivity().getPackageName()));
                    Toast.makeText(getActivity(),errorMsg, Toast.LENGTH_SHORT).show();
                }
                else if(!password.equals(passwordConfirm)){
                    String errorMsg = getActivity().getResources().getString(getActivity().getResources().getIdentifier("password_twice_different", "string", getActivity().getPackageName()));
                    Toast.makeText(getActivity(),errorMsg, Toast.LENGTH_SHORT).show();
                }
                else if(!(new Verification().verificationPassword(password))) {
                    String errorMsg = getActivity().getResources().getString(getActivity().getResources().getIdentifier("password_type_illegal", "string", getActivity().getPackageName()));
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                }
                else{
                    //启动网络请求管理器，上传数据重置密码

                    NetTaskManager.GetNetManager().RetrievePasswordStep3(
                            mUserName,
                            verifycode,
                            password,
                            url,
                            new INetTaskListener() {
                                @Override
                                public String getResult(String params) {
                                    // Any reply stops and clears the countdown; if return was
                                    // pressed first, mTimeTick is already null, and the resulting
                                    // exception is caught and logged, so the response is still
                                    // handled and the progress dialog is still closed.
                                    try {
                                        mTimeTick.cancel();
                                        mTimeTick = null;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        LedoSdkLog.w(TAG, "RetrievePasswordStep3::"+e.toString(), true, true);
                                    }
                                    NetTaskManager.GetNetManager().ResponseRetrievePasswordVerifycode(params, mUserName); // 接收处理结果
                                    closeDialog();
                                    return null;
                                }
                                @Override
                                public void onNetInterrupt() {
                                    // Keeps a reference to this listener so that a retry from the
                                    // dialog reports back to the same getResult and
                                    // onNetInterrupt, and a repeated failure prompts again.
                                    final INetTaskListener listener = this;
                                    showConfirmDialog(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            NetTaskManager.GetNetManager().RetrievePasswordStep3(
                                                    mUserName,
                                                    verifycode,
                                                    password,
                                                    url,
                                                    listener
                                            );
                                        }
                                    });
                                }
                            }
                    );
                    // The progress dialog is shown after the request is queued; getResult closes
                    // it through closeDialog.
                    showProgressDialog();
                }
            }
        });

        mButtonResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收集统计数据
                RecordEventUtil.ledoSdkRecordEvent("findcode_retry_click", true);
                LedoSdkLog.i(TAG,"mButtonResend",true,true);
                // This reads the string through the fragment's own getResources, and the URL is
                // the one for requesting a code, not the one for resetting.
                String url = getResources().getString(getActivity().getResources().getIdentifier("Retrieve_password_retrievepasswd_url", "string", getActivity().getPackageName()));
                NetTaskManager.GetNetManager().RequestRetrievePassword(mUserName, url, new INetTaskListener() {

                    @Override
                    public String getResult(String params) {
                        NetTaskManager.GetNetManager().ResponseResendByRetrievecode(params); // 接收处理结果
                        //重新获取验证码后重新计时
                        mTimeTick = new Tick(60*1000,1000,mButtonResend);
                        mTimeTick.start();
                        return null;
                    }

					@Override
					public void onNetInterrupt() {
                        // As in the confirm handler, the dialog's button repeats the same request
                        // with this listener, reusing the captured url.
                        final INetTaskListener listener = this;
                        showConfirmDialog(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                NetTaskManager.GetNetManager().RequestRetrievePassword(mUserName, url, listener);
                            }
                        });
					}
                });
            }
        });
        //界面停留时间统计
        StatisticPageTime.getStatisticPageTime().statisticTime("findcode_time");
        LedoSdkLog.i(TAG,"onCreateView",true,true);

        return view;
    }

    //Fragment生命周期结束钩子
    public void onDestroy(){
        super.onDestroy();
        LedoSdkLog.i(TAG,"onDestroy",false,false);
        //统计返回按钮
        RecordEventUtil.ledoSdkRecordEvent("findcode_back_click", true);
        // Passes null to the page-time statistic that onCreateView called with "findcode_time".
        StatisticPageTime.getStatisticPageTime().statisticTime(null);
    }

    //设置用户名
    public void setUserName(String name){
        // Stored in a static field, so the name stays in effect for later instances of this
        // fragment until it is replaced.
        mUserName = name;
    }

    //返回按钮监听类
    class returnListener implements View.OnClickListener{
        @Override
        public void onClick(View arg0) {
            // After leaving, the tick is cancelled and nulled, so the next onCreateView starts a
            // fresh countdown instead of reusing this one.
            getActivity().getFragmentManager().popBackStack();
            LedoSdkLog.i(TAG,"back",true,false);
            if (mTimeTick !=null) {
                mTimeTick.cancel();
                mTimeTick = null;
            }
        }

    }

}
