/*
 * Receives result bundles holding the BindResult key from LedoCore.onFinishSDKWork.
 */
package com.zalneto.androidClient.Interface;

import android.os.Bundle;

public interface LedoOnBindListener {
    void onBindResult(Bundle bundle);
}
