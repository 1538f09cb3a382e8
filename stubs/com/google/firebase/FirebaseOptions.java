// Stand-in for Firebase (app, instance id and messaging), which is not served here in the version
// the code calls: it makes and keeps a registration token on the device and hands a message to the
// app's messaging service the way the push service would; it sends nothing anywhere.
package com.google.firebase;

public class FirebaseOptions {
    private final String applicationId;

    private FirebaseOptions(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public static class Builder {
        private String applicationId;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public FirebaseOptions build() {
            // No check here; Firebase refuses a missing application id.
            return new FirebaseOptions(applicationId);
        }
    }
}
