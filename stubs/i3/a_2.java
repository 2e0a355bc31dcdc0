/*
 * Stand-in for the consent service's debug settings (its shrunk names kept). The consent service
 * is not rebuilt; this only lets the app's consent flow run.
 */
package i3;

import android.content.Context;

public class a_2 {
    final String testDeviceId;

    a_2(String testDeviceId) {
        this.testDeviceId = testDeviceId;
    }

    /** The builder. */
    public static class a_3 {
        private String testDeviceId;

        public a_3(Context context) {
        }

        /** Adds a test device id. */
        public a_3 a(String hashedId) {
            testDeviceId = hashedId;
            return this;
        }

        public a_2 b() {
            return new a_2(testDeviceId);
        }
    }
}
