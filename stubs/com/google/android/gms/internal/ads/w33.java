/*
 * Stand-in for part of the ad SDK (its shrunk name kept), which is not rebuilt: the signal collector starter. It starts
 * only when enabled, and reports either outcome through the callback.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

public class w33 {
    private final d33 callback;
    private final boolean enabled;

    public w33(Context context, int version, d33 callback, boolean enabled) {
        this.callback = callback;
        this.enabled = enabled;
    }

    /** Whether it started. */
    public boolean d(int code) {
        long startTime = System.currentTimeMillis();
        if (!enabled) {
            callback.a(code, startTime, "collector disabled");
            return false;
        }
        callback.b(code, startTime);
        return true;
    }
}
