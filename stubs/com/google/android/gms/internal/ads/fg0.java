/*
 * Stand-in for part of the ad SDK (its shrunk name kept), which is not rebuilt: its logger.
 */
package com.google.android.gms.internal.ads;

import android.util.Log;

public class fg0 {
    public static void h(String message, Throwable t) {
        Log.e("Ads", message, t);
    }
}
