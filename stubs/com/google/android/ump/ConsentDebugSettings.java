/*
 * Stand-in for the consent service's debug settings. The consent service is not rebuilt; this
 * only lets the app's consent flow run.
 */
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    final String testDeviceId;

    ConsentDebugSettings(String testDeviceId) {
        this.testDeviceId = testDeviceId;
    }

    public static class Builder {
        private String testDeviceId;

        public Builder(Context context) {
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            // Only the last id is kept here; UMP keeps all added.
            testDeviceId = hashedId;
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(testDeviceId);
        }
    }
}
