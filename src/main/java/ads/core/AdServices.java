/*
 * Gives ads.core one Runtime, created once in a static field and shared by every caller, and
 * fetches the utilities from AdClient on each call. That Runtime's single AppSettings keeps the
 * JSON object last applied through M. M and applied are synchronized on the same AppSettings, so a
 * reader never sees a half-made assignment.
 */
package ads.core;

import org.json.JSONException;
import org.json.JSONObject;

import adclient.AdClient;
import adutil.AdUtil;

/**
 * The ad services that ads.core reaches: the utilities, and the runtime that holds the app
 * settings.
 */
public final class AdServices {
    private static final Runtime RUNTIME = new Runtime();

    public static AdUtil util() {
        return AdClient.util();
    }

    public static Runtime runtime() {
        return RUNTIME;
    }

    public static final class Runtime {
        private final AppSettings settings = new AppSettings();

        /** The app settings. */
        public AppSettings h() {
            return settings;
        }
    }

    public static final class AppSettings {
        private JSONObject applied = new JSONObject();

        /** Applies the settings given as JSON. */
        public synchronized void M(String json) throws JSONException {
            // Each call replaces the whole object instead of merging keys into it. A malformed
            // string throws JSONException before the assignment, so the settings applied before
            // stay in place.
            applied = new JSONObject(json);
        }

        /** The settings last applied. */
        public synchronized JSONObject applied() {
            return applied;
        }
    }
}
