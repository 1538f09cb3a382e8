/*
 * Shows a Facebook Messenger link share or an app-invite dialog for the game, then reports the
 * outcome through MainActivity's ReturnFbMessengerResultToGameApp or ReturnFbInviteResultToGameApp
 * with true or false. The caller sets the static setInvoke selector and the gameIntent extras
 * before the view is created. onCreateView initialises the SDK, creates the callback manager and
 * registers both dialog callbacks, and only then calls invokeFunction to pick and show a dialog.
 * Dialog results arrive through onActivityResult, which must be forwarded to callbackManager for
 * the callbacks to run. The static isLogout and isFristLogin flags let onResume report a failed
 * share when the Messenger dialog was shown and the fragment resumes with no share callback having
 * run.
 */
package com.zalneto.androidClient.facebook;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.MessageDialog;
import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;

public class LedoSdkFbShareAndInvite extends IFragment {
    private static String TAG = "LedoSdkFbShareAndInvite";
    private static final int CONTENT=2;
    /**
     * Cleared in onCreateView and set on every onResume, so it is true from the first resume
     * onward.
     */
    private static boolean isFristLogin;
    /**
     * Set once the Messenger dialog is shown and cleared by each share callback; if it is still
     * true on resume, no callback came.
     */
    private static boolean isLogout;
    private static final int FRAGMENT_COUNT = CONTENT + 1;
    public  static  Intent gameIntent;
    private Fragment[] fragments = new Fragment[FRAGMENT_COUNT];
    /**
     * Static so that onActivityResult forwards to the latest manager, which each onCreateView
     * replaces.
     */
    public static CallbackManager callbackManager;
    private MessageDialog messageDialog;
    private AppInviteDialog appInviteDialog;
    /**
     * Neither choice is assigned in this class, so both keep INVALID_CHOICE and
     * shareUsingMessengerDialog always takes its share branch.
     */
    private int playerChoice = RpsGameUtils.INVALID_CHOICE;
    private int computerChoice = RpsGameUtils.INVALID_CHOICE;

    private static String mInviteUrl = "";
    private static String mShareGameLink = "http://www.game-portal.example";

    /**
     * "facebookSendMessenger" shares a link and "facebookInviteFriends" shows the invite dialog;
     * any other value does nothing and reports no result.
     */
    public static String setInvoke="";
    public void invokeFunction(){
        if (setInvoke.equals("facebookSendMessenger")){
            // Replaces the default share link with the caller's extra, so a missing extra yields
            // null rather than the default.
            mShareGameLink=gameIntent.getExtras().getString("shareGameLink");
            // A missing or empty link reports failure and goes no further.
            if (mShareGameLink==null||mShareGameLink.equals("")) {
                MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(false);
                return;
            }
            shareUsingMessengerDialog();
            // The log line and share event run after shareUsingMessengerDialog returns, including
            // when it reported failure because Messenger could not show the content.
            LedoSdkLog.i(TAG, "message", true, false);
            RecordEventUtil.ledoSdkRecordEvent("Facebook_share",true);
        }
        if(setInvoke.equals("facebookInviteFriends")){
            mInviteUrl=gameIntent.getExtras().getString("inviteUrl");
            // Only null counts as missing here, and goes no further; an empty invite URL is passed
            // on to the dialog.
            if (mInviteUrl==null) {
                MainActivity.GetMainActivity().ReturnFbInviteResultToGameApp(false);
                return;
            }
            presentAppInviteDialog();
            LedoSdkLog.i(TAG, "invoke", true, false);
            RecordEventUtil.ledoSdkRecordEvent("Facebook_inviteFriends",true);
        }
    }
            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                // The layout is looked up by name at runtime; getIdentifier returns 0 when the
                // host app has no such layout.
                View view = inflater.inflate(getActivity().getResources().getIdentifier("ledo_sdk_fb_share_and_invite", "layout", getActivity().getPackageName()), container, false);
                try {
                    FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
                }
                catch (Exception e){
                    Log.e("shareandinvite","init:err");
                }
                isFristLogin = false;
                callbackManager = CallbackManager.Factory.create();
                FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onCancel() {
                        Log.d(TAG, "Canceled");
                        isLogout = false;
                        MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(false);
                    }
                    @Override
                    public void onError(FacebookException error) {
                        Log.d(TAG, String.format("Error: %s", error.toString()));
                        isLogout = false;
                        MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(false);
                    }
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.d(TAG, "Success!");
                        result.toString();
                        result.getPostId();
                        isLogout = false;
                        RecordEventUtil.ledoSdkRecordEvent("Facebook_share_success",true);
                        MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(true);
                    }
                };
                // Registering on callbackManager ties this dialog's result to the onActivityResult
                // forwarding.
                messageDialog = new MessageDialog(getActivity());
                messageDialog.registerCallback(callbackManager, shareCallback);

                FacebookCallback<AppInviteDialog.Result> inviteCallback = new FacebookCallback<AppInviteDialog.Result>() {
                    @Override
                    public void onCancel() {
                        Log.d(TAG, "Canceled");
                        MainActivity.GetMainActivity().ReturnFbInviteResultToGameApp(false);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d(TAG, String.format("Error: %s", error.toString()));
                        MainActivity.GetMainActivity().ReturnFbInviteResultToGameApp(false);
                    }

                    @Override
                    public void onSuccess(AppInviteDialog.Result result) {
                        Log.d(TAG, "Success!");
                        RecordEventUtil.ledoSdkRecordEvent("Facebook_inviteFriends_success",true);
                        MainActivity.GetMainActivity().ReturnFbInviteResultToGameApp(true);
                    }
                };
                appInviteDialog = new AppInviteDialog(getActivity());
                appInviteDialog.registerCallback(callbackManager, inviteCallback);
                // Runs last because either branch may show a dialog, and that dialog needs its
                // callback registered first.
                invokeFunction();
                return view;
            }

    @Override
    public void onResume() {
        // Example: the share dialog is shown (isLogout true), the user backs out with no callback,
        // and the fragment resumes after its first resume. False is reported and both flags reset,
        // so the failure is reported once.
        if (isLogout&&isFristLogin){
            MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(false);
            isLogout =false;
            isFristLogin=false;
        }
        isFristLogin = true;
        super.onResume();
    }
    /**
     * Builds the link content from the current mShareGameLink, parsed as a Uri.
     */
    private ShareLinkContent getLinkContent() {
        return new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(mShareGameLink))
                .build();
    }
    private void showError(String message) {
        Toast toast = Toast.makeText(MainActivity.GetMainActivity(), message, Toast.LENGTH_LONG);
        toast.show();
    }
    public void presentAppInviteDialog() {
        // app invite
        AppInviteContent content = new AppInviteContent.Builder()
                .setApplinkUrl(mInviteUrl)
                .build();
        // When the device cannot show an invite dialog, a toast is shown and failure is reported
        // at once, since no callback will run.
        if (AppInviteDialog.canShow()){
            appInviteDialog.show(content);
        }else{
            showError("Cannot present App Invite Dialog.");
                MainActivity.GetMainActivity().ReturnFbInviteResultToGameApp(false);
        }
    }
    public void shareUsingMessengerDialog() {
        if (playerChoice == RpsGameUtils.INVALID_CHOICE || computerChoice == RpsGameUtils.INVALID_CHOICE){
            // share
            ShareLinkContent content = getLinkContent();
            // isLogout is set only after show, so the resume check applies only to a displayed
            // dialog; without Messenger, failure is reported immediately.
            if (messageDialog.canShow(content)){
                messageDialog.show(content);
                isLogout = true;
            } else{
                Toast.makeText(
                        getActivity(),
                        "Install or upgrade the Messenger application on your device and get cool new sharing features for this" +
                                " application.",
                        Toast.LENGTH_LONG
                ).show();
                MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(false);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding neither registered callback would run, and the game would get no
        // result except from onResume.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
