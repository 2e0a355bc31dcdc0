/*
 * Stand-in for part of the ad SDK (its shrunk name kept), which is not rebuilt: an async function.
 */
package com.google.android.gms.internal.ads;

import com.google.common.util.concurrent.ListenableFuture;

public interface ve3 {
    ListenableFuture a(Object input) throws Exception;
}
