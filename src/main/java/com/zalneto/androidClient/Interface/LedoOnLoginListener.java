/*
 * Receives result bundles holding the login key from LedoCore.onFinishSDKWork.
 */
package com.zalneto.androidClient.Interface;

import android.os.Bundle;

public interface LedoOnLoginListener {
    void onLoginResult(Bundle bundle);
}
