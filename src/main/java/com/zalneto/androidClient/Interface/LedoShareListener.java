/*
 * Receives result bundles with the share key, registered through openFloatWindow.
 */
package com.zalneto.androidClient.Interface;

import android.os.Bundle;

public interface LedoShareListener {

    void onShareResult(Bundle bundle);
}
