/*
 * Stand-in for part of the ad SDK (its shrunk name kept), which is not rebuilt: a click config: whether clicks are
 * reported, and the URLs to ping.
 */
package com.google.android.gms.internal.ads;

import java.util.List;

public class s90 {
    public final boolean f;
    public final List g;

    public s90(boolean f, List g) {
        this.f = f;
        this.g = g;
    }
}
