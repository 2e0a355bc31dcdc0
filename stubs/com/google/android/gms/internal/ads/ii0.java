/*
 * Stand-in for part of the ad SDK (its shrunk name kept), which is not rebuilt: the default signal collector.
 */
package com.google.android.gms.internal.ads;

public class ii0 extends xh0 {
}
