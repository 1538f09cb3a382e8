/*
 * Runs one Google sign-in in a full-screen activity and passes the account to the SDK server,
 * either to log in or to bind the current user. onCreate builds a GoogleApiClient and starts the
 * sign-in intent at once. The result comes back through onActivityResult under RC_SIGN_IN and goes
 * into handleSignInResult. The public static mIsBind flag picks the bind path and is cleared once
 * that path runs; otherwise the login path runs. Both paths show a spinner, send acct.getId()
 * through NetTaskManager, forward the reply with the display name, and finish the activity on a
 * reply or a network interrupt.
 */
package com.zalneto.msc.googleplay.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.SystemInfoHelper;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;

/**
 * Implements both connection listeners because onCreate registers this activity for them,
 * including through enableAutoManage.
 */
public class LedoGoogleSignActivity extends FragmentActivity
        implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks{

    private static final String TAG = "SignActivity";

    /* Request code used to invoke sign in user interactions. */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Static, so it is shared by every instance. It is read once per successful sign-in and reset
     * to false there, so the next sign-in takes the login path unless it is set again.
     */
    public static boolean mIsBind = false;

    /* Client used to interact with Google APIs. */
    private GoogleApiClient mGoogleApiClient;

    private ProgressDialog mProgressDialog;
    private GoogleSignInAccount acct;
    /**
     * Set to true by each onCreate and to false just before a server request is made.
     */
    private static boolean mIsOnlyLogin = true;

    /**
     * On success the spinner is shown before any network call, and each listener callback closes
     * it before finishing. A failed or cancelled result only finishes the activity.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        LedoSdkLog.i(TAG,"handleSignInResult  1",true,true);
        if (result.isSuccess()) {
            LedoSdkLog.i(TAG,"handleSignInResult  2",true,true);
            showProgressDialog();

            acct = result.getSignInAccount();

            if (mIsBind) {
                LedoSdkLog.i(TAG,"handleSignInResult 3",true,true);
                // Cleared before the request is sent, so a bind applies to this sign-in only.
                mIsBind = false;

                if (acct==null)  finish();

                // The bind URL is read through MainActivity's resources, so without that instance
                // the method returns before any request is made.
                if(MainActivity.GetMainActivity()==null)
                    return;


                // Looks up the string resource named Binduser_QQ_url by name in MainActivity's
                // package. If the name is missing, getIdentifier returns 0 and getString throws;
                // onActivityResult's catch then swallows the exception.
                String strNetURLForBindByGooglePlus = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("Binduser_QQ_url", "string", MainActivity.GetMainActivity().getPackageName()));
                String strIdfa = SystemInfoHelper.makeDeviceIdfa();

                mIsOnlyLogin = false;

                if(NetTaskManager.GetNetManager()!=null)
                {
                    // Sends the URL, the Google account id and the device value from
                    // SystemInfoHelper. The listener runs exactly one of getResult or
                    // onNetInterrupt.
                    NetTaskManager.GetNetManager().RequestBindByGoogle(strNetURLForBindByGooglePlus, acct.getId(), strIdfa, new INetTaskListener() {
                        @Override
                        public String getResult(String data) {
                            closeDialog();
                            // The display name is read from the acct field captured earlier, so
                            // this callback relies on that field not being replaced before the
                            // reply arrives.
                            String strName = acct.getDisplayName();
                            if(NetTaskManager.GetNetManager()!=null)
                                NetTaskManager.GetNetManager().ResponseBindByGoogle(data, strName);
                            finish();
                            return null;
                        }

                        @Override
                        public void onNetInterrupt() {
                            closeDialog();
                            // The toast text comes from the string resource
                            // toast_internet_error_Message, looked up by name in this app's
                            // package.
                            String strErrorMessageDlgMessage = getResources().getString(getResources().getIdentifier("toast_internet_error_Message", "string", getPackageName()));
                            Toast.makeText(LedoGoogleSignActivity.this, strErrorMessageDlgMessage, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }

            }else {

                // Any exception on the login path closes the spinner and finishes, so the screen
                // does not stay open.
                try {
                    LedoSdkLog.i(TAG,"handleSignInResult  4",true,true);

                    if (acct==null)
                    {
                        LedoSdkLog.i(TAG,"handleSignInResult  5",true,true);
                        finish();
                    }

                    mIsOnlyLogin = false;
                    if(NetTaskManager.GetNetManager()!=null)
                    {
                        LedoSdkLog.i(TAG,"handleSignInResult  6",true,true);
                        // Unlike the bind path, login sends only the account id and takes no URL.
                        NetTaskManager.GetNetManager().RequestLoginByGooglePlus(acct.getId(), new INetTaskListener() {
                            @Override
                            public String getResult(String data) {
                                LedoSdkLog.i(TAG,"handleSignInResult  8",true,true);
                                closeDialog();
                                String strName = acct.getDisplayName();
                                if(NetTaskManager.GetNetManager()!=null)
                                    NetTaskManager.GetNetManager().ResponseLoginFromGoogle(strName, data);
                                // The success event is recorded only when the server replies, not
                                // on a network interrupt.
                                RecordEventUtil.ledoSdkRecordEvent("home_googlelogin_success", true);
                                finish();
                                return null;
                            }

                            @Override
                            public void onNetInterrupt() {
                                LedoSdkLog.i(TAG,"handleSignInResult  7",true,true);
                                closeDialog();
                                String strErrorMessageDlgMessage = getResources().getString(getResources().getIdentifier("toast_internet_error_Message", "string", getPackageName()));
                                Toast.makeText(LedoGoogleSignActivity.this, strErrorMessageDlgMessage, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                } catch (Exception e) {
                    LedoSdkLog.i(TAG,"handleSignInResult  9",true,true);
                    Log.e("signdebug", "4 signdebug Exception");

                    closeDialog();
                    finish();
                }
            }

        } else {
            // Cancelled or failed: the screen closes and the account screen is back.
            finish();
        }
    }

    /**
     * The intent carries the client's sign-in options. Its result is matched by RC_SIGN_IN in
     * onActivityResult.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
        LedoSdkLog.i(TAG,"LedoGoogleSignActivity 4",true,true);
    }


    /**
     * Created by showProgressDialog and dismissed by closeDialog; it stays null until the first
     * call to showProgressDialog.
     */
    private ProgressDialog xh_pDialog;

    /**
     * Any exception is swallowed here, including the NullPointerException raised when
     * showProgressDialog never created a dialog.
     */
    public void closeDialog() {

        try {
            xh_pDialog.dismiss();
        }catch (Exception Ex)
        {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LedoSdkLog.i(TAG,"onActivityResult  1",true,true);
        LedoSdkLog.i(TAG,"requestCode=="+requestCode+",resultCode=="+resultCode+",data=="+data,true,true);

        // Other request codes are ignored. Any exception from parsing or handling the sign-in
        // result is swallowed.
        if (requestCode == RC_SIGN_IN) {

            LedoSdkLog.i(TAG,"onActivityResult  2",true,true);

            try{
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            }catch (Exception Ex)
            {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires requestWindowFeature to run before setContentView, so this has to come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout is resolved by the name sign_in_fragment_activity at runtime, so it must
        // exist in this app's package.
        this.setContentView(this.getResources().getIdentifier("sign_in_fragment_activity", "layout", this.getPackageName()));
        mIsOnlyLogin = true;
        LedoSdkLog.i(TAG,"LedoGoogleSignActivity oncreate 1",true,true);
        try{
            // Asks for the email address and the account id on top of the default sign-in scopes;
            // handleSignInResult sends the id to the server.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestId()
                    .build();

            // enableAutoManage ties connecting and disconnecting to this activity's lifecycle,
            // which is why the class extends FragmentActivity.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
            // Sign-in starts straight after the client is built, without waiting for onConnected.
            signIn();
            LedoSdkLog.i(TAG,"LedoGoogleSignActivity oncreate 2",true,true);
        }catch (Exception Ex)
        {
            // A failure here is only logged, and the activity stays on screen showing its layout.
            LedoSdkLog.i(TAG,"LedoGoogleSignActivity oncreate 3",true,true);


        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LedoSdkLog.i(TAG,"onConnectionFailed",true,true);

    }

    // The default account is cleared on the first connect only; the reconnect calls back here too.
    private boolean mAccountCleared = false;

    @Override
    public void onConnected(Bundle bundle) {
        // The isConnected check guards the clear, because clearDefaultAccountAndReconnect needs a
        // connected client.
        if (mGoogleApiClient.isConnected() && !mAccountCleared) {
            mAccountCleared = true;
            mGoogleApiClient.clearDefaultAccountAndReconnect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        LedoSdkLog.i(TAG,"onConnectionSuspended",true,true);


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Disconnects only a connected client, so calling this twice or after a failed connect
        // does nothing more.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Builds a new dialog on every call and overwrites xh_pDialog, so closeDialog only dismisses
     * the latest one. Any failure, such as a missing string resource, is swallowed, and sign-in
     * goes on without a spinner.
     */
    public void showProgressDialog() {

        try{
            String strLoadingTipTitle = getResources().getString(getResources().getIdentifier("dialogValue_ShowProgress_Title", "string", getPackageName()));
            String strLoadingTipMessage = getResources().getString(getResources().getIdentifier("dialogValue_ShowProgress_Message", "string", getPackageName()));


            xh_pDialog = new ProgressDialog(this);
            xh_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            xh_pDialog.setTitle(strLoadingTipTitle);
            xh_pDialog.setMessage(strLoadingTipMessage);
            xh_pDialog.setIndeterminate(false);
            // Not cancelable, so the back key cannot dismiss it; only closeDialog does.
            xh_pDialog.setCancelable(false);
            xh_pDialog.show();
        }catch (Exception Ex)
        {

        }

    }




}
