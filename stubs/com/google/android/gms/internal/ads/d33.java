/*
 * Stand-in for part of the ad SDK (its shrunk name kept), which is not rebuilt: the collector start callback.
 */
package com.google.android.gms.internal.ads;

public interface d33 {
    /** Start failed. */
    void a(int code, long startTime, String message);

    /** Started. */
    void b(int code, long startTime);
}
