// Stand-in for Firebase (app, instance id and messaging), which is not served here in the version
// the code calls: it makes and keeps a registration token on the device and hands a message to the
// app's messaging service the way the push service would; it sends nothing anywhere.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    /** Called when the token changes; the stand-in's token never does. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
