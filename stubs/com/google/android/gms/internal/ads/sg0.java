/*
 * Stand-in for part of the ad SDK (its shrunk name kept), which is not rebuilt: its background executor.
 */
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class sg0 {
    public static final Executor a = Executors.newSingleThreadExecutor();
}
