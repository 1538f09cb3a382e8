// Stand-in for Firebase (app, instance id and messaging), which is not served here in the version
// the code calls: it makes and keeps a registration token on the device and hands a message to the
// app's messaging service the way the push service would; it sends nothing anywhere.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance());
    }

    /** This install's token for the app, made once and kept on the device. */
    public synchronized String getToken() {
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String key = "token|" + app.getOptions().getApplicationId();
        String token = prefs.getString(key, null);
        // Made at once here; Firebase's getToken gives null until fetched.
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(key, token).commit();
        }
        return token;
    }
}
