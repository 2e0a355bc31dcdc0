/*
 * Stand-in for part of the ad SDK (its shrunk name kept), which is not rebuilt: its thread check.
 */
package com.google.android.gms.internal.ads;

import android.os.Looper;

public class yf0 {
    /** Whether this is the main thread. */
    public static boolean y() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
