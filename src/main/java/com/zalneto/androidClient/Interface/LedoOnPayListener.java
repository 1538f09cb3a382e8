/*
 * Receives result bundles with the PayResult key, registered by every LedoCore pay method.
 */
package com.zalneto.androidClient.Interface;

import android.os.Bundle;

public interface LedoOnPayListener {
    void onPayResult(Bundle bundle);
}
