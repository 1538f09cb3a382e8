/*
 * Receives result bundles holding the FbMessenger key from LedoCore.onFinishSDKWork.
 */
package com.zalneto.androidClient.Interface;

import android.os.Bundle;

public interface LedoOnFbMessengerListener {
    void onMessengerResult(Bundle bundle);
}
