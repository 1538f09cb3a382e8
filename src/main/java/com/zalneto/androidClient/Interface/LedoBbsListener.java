/*
 * Receives result bundles holding the bbs key, registered through openFloatWindow.
 */
package com.zalneto.androidClient.Interface;

import android.os.Bundle;

public interface LedoBbsListener {

    void onBbsResult(Bundle result);
}
