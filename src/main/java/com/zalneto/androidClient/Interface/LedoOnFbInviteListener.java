/*
 * Receives result bundles holding the FbInvite key from LedoCore.onFinishSDKWork.
 */
package com.zalneto.androidClient.Interface;

import android.os.Bundle;

public interface LedoOnFbInviteListener {
    void onInviteResult(Bundle bundle);
}
