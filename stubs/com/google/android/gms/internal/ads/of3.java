/*
 * Stand-in for part of the ad SDK (its shrunk name kept), which is not rebuilt: its futures.
 */
package com.google.android.gms.internal.ads;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public class of3 {
    /** A future completed with the value. */
    public static <V> ListenableFuture<V> h(V value) {
        return Futures.immediateFuture(value);
    }
}
