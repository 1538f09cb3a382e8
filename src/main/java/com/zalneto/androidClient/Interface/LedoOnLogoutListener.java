/*
 * Receives result bundles with the logout key, registered by LogOut or bindUserSucceed.
 */
package com.zalneto.androidClient.Interface;

import android.os.Bundle;

public interface LedoOnLogoutListener {
    void onLogoutResult(Bundle bundle);
}
