package com.zalneto.msc.googleplay.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.SystemInfoHelper;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;

import java.util.Arrays;

/**
 * Facebook login, then the SDK's login with the Facebook id, or, when mIsBind is set, the bind of
 * the guest account to it.
 */
public class LedoFacebookActivity extends Activity implements FacebookCallback<LoginResult> {

    private static final String TAG = "LedoFacebookActivity";

    /**
     * Static, so it is set before this activity starts in order to choose a bind over a login. It
     * is cleared in the bind branch, in onCancel and in onError.
     */
    public static boolean mIsBind = false;

    private CallbackManager mCallbackManager;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before the CallbackManager and LoginManager are used.
        FacebookSdk.sdkInitialize(getApplicationContext());
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, this);
        // Login starts as soon as the screen opens. The result comes back through
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        LedoSdkLog.i(TAG, "onCreate", true, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback manager turns the result into onSuccess, onCancel or onError.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        final String openId = loginResult.getAccessToken().getUserId();
        Profile profile = Profile.getCurrentProfile();
        // Falls back to the Facebook user id when no profile with a name is loaded.
        final String name = profile != null && profile.getName() != null ? profile.getName() : openId;
        NetTaskManager manager = NetTaskManager.GetNetManager();
        // Without the manager or MainActivity there is nowhere to send the id, so the screen
        // closes with no request.
        if (manager == null || MainActivity.GetMainActivity() == null) {
            finish();
            return;
        }
        showProgressDialog();
        if (mIsBind) {
            // Cleared before the request, so the next start logs in unless the flag is set again.
            mIsBind = false;
            // The bind url comes from a string resource looked up by name at run time.
            String url = getResources().getString(getResources().getIdentifier("Binduser_QQ_url", "string", getPackageName()));
            manager.RequestBindByFaceBook(url, openId, SystemInfoHelper.makeDeviceIdfa(), new INetTaskListener() {
                @Override
                public String getResult(String data) {
                    closeDialog();
                    // Looked up again when the reply arrives. If the manager is gone, the reply is
                    // dropped and the screen still closes.
                    if (NetTaskManager.GetNetManager() != null)
                        NetTaskManager.GetNetManager().ResponseBindByFaceBook(data, name);
                    finish();
                    return null;
                }

                @Override
                public void onNetInterrupt() {
                    onInterrupt();
                }
            });
        } else {
            manager.RequestLoginByFaceBookPlus(openId, new INetTaskListener() {
                @Override
                public String getResult(String data) {
                    closeDialog();
                    if (NetTaskManager.GetNetManager() != null)
                        NetTaskManager.GetNetManager().ResponseLoginFromFaceBook(name, data);
                    // Recorded for any reply, whether or not the manager was there to handle it.
                    RecordEventUtil.ledoSdkRecordEvent("home_facebooklogin_success", true);
                    finish();
                    return null;
                }

                @Override
                public void onNetInterrupt() {
                    onInterrupt();
                }
            });
        }
    }

    @Override
    public void onCancel() {
        LedoSdkLog.i(TAG, "onCancel", true, true);
        mIsBind = false;
        finish();
    }

    @Override
    public void onError(FacebookException error) {
        LedoSdkLog.w(TAG, "onError::" + error, true, true);
        mIsBind = false;
        finish();
    }

    /**
     * A network failure shows a toast and closes the screen; nothing is retried.
     */
    private void onInterrupt() {
        closeDialog();
        String message = getResources().getString(getResources().getIdentifier("toast_internet_error_Message", "string", getPackageName()));
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void showProgressDialog() {
        mProgressDialog = ProgressDialog.show(this,
                getResources().getString(getResources().getIdentifier("dialogValue_ShowProgress_Title", "string", getPackageName())),
                getResources().getString(getResources().getIdentifier("dialogValue_ShowProgress_Message", "string", getPackageName())),
                true, false);
    }

    private void closeDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
