/*
 * Stand-in for part of the ad SDK (its shrunk name kept), which is not rebuilt: the click listener, which logs the
 * clicks it takes.
 */
package com.google.android.gms.internal.ads;

import android.util.Log;

import java.util.Map;

public class cd0 {
    private final a_2 config;

    public cd0(boolean enabled) {
        config = new a_2(enabled);
    }

    public a_2 a() {
        return config;
    }

    /** Takes the click. */
    public void b(String url, Map<String, String> extras, int source) {
        Log.i("Ads", "click " + source + " " + url);
    }

    /** The listener's config. */
    public static class a_2 {
        public final boolean k;

        a_2(boolean enabled) {
            k = enabled;
        }
    }
}
