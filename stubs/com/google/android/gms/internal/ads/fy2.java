/*
 * Stand-in for part of the ad SDK (its shrunk name kept), which is not rebuilt: the settings store, in the
 * preferences file "ad_settings".
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class fy2 {
    private final SharedPreferences prefs;

    public fy2(Context context) {
        prefs = context.getSharedPreferences("ad_settings", Context.MODE_PRIVATE);
    }

    /** Stores whether the last load succeeded. */
    public void b(boolean successful) {
        prefs.edit().putBoolean("loaded", successful).apply();
    }
}
