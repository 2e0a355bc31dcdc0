/*
 * Stand-in for part of the ad SDK (its shrunk name kept), which is not rebuilt: a signal config.
 */
package com.google.android.gms.internal.ads;

public class kg0 {
    public final String f;
    public final boolean i;

    public kg0(String f, boolean i) {
        this.f = f;
        this.i = i;
    }
}
