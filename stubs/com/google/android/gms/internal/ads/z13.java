/*
 * Stand-in for part of the ad SDK (its shrunk name kept), which is not rebuilt: an error reporter that logs under the tag
 * "AdErrors".
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.Executor;

public class z13 {
    static final String TAG = "AdErrors";

    public static z13 a(Context context, Executor executor, boolean debug) {
        return new z13();
    }

    public void c(int code, long elapsedMs, Exception e) {
        Log.e(TAG, code + " " + elapsedMs + "ms", e);
    }

    public void d(int code, long elapsedMs) {
        Log.i(TAG, code + " " + elapsedMs + "ms");
    }

    public void e(int code, long elapsedMs, String message) {
        Log.w(TAG, code + " " + elapsedMs + "ms " + message);
    }
}
