/*
 * Holds shared string keys for result bundles, plus one integer code. LedoCore.onFinishSDKWork
 * checks a returned bundle for the pay, bind, invite, messenger, share and bbs keys to pick which
 * listener gets it.
 */
package com.zalneto.androidClient.Interface;

public class Commands
{
    public static final int
            ret_token = 1;

    public static final String
            bundleKeyLogin = "login",
            bundleKeyPay = "PayResult",
            bundleKeyLogout = "logout",
            bundleKeyBind = "BindResult",
            bundleKeyBindUid = "BindUid",
            isFirstLogin = "is_first_login",
            bundleKeyInvite = "FbInvite",
            bundleKeyMessenger = "FbMessenger",
            bundleKeyIsShare = "share",
            bundleKeyTempUid = "BindUid",
            bundleKeyToken = "token",
            bundleKeyUserid = "userid",
            bundleKeyBBs = "bbs";
}
