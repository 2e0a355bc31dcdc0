/*
 * Stand-in for part of the ad SDK (its shrunk name kept), which is not rebuilt: its futures.
 */
package com.google.android.gms.internal.ads;

import com.google.common.util.concurrent.a_2;

public class of3 {
    /** A future completed with the value. */
    public static <V> a_2<V> h(V value) {
        a_2<V> future = new a_2<>();
        future.complete(value);
        return future;
    }
}
