/*
 * Stand-in for part of the ad SDK (its shrunk name kept), which is not rebuilt: the collector version check.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Build;

public class c33 {
    /** The version the collector runs on. */
    public static int b(Context context, z13 reporter) {
        return Build.VERSION.SDK_INT;
    }
}
