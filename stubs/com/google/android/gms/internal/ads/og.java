/*
 * Stand-in for part of the ad SDK (its shrunk name kept), which is not rebuilt: the backend signal delegate. It needs
 * a config (NullPointerException without one), and its backend serves only when enabled.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.Objects;

public class og extends wg {
    og(String config, boolean enabled) {
        super(config, enabled, 2);
    }

    public static og i(String config, Context context, boolean enabled, boolean debug) {
        return new og(Objects.requireNonNull(config), enabled);
    }

    /** Prepares the backend. */
    public void p() {
        record("p");
    }

    /** Whether the backend serves. */
    public boolean r() {
        return enabled();
    }
}
