/*
 * Stand-in for part of the ad SDK (its shrunk name kept), which is not rebuilt: the settings session.
 */
package com.google.android.gms.internal.ads;

public class qx2 {
    private boolean successful;

    /** Records whether the settings loaded. */
    public void y0(boolean successful) {
        this.successful = successful;
    }

    /** Whether the last load succeeded. */
    public boolean l() {
        return successful;
    }
}
