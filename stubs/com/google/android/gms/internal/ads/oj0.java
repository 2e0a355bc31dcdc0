/*
 * Stand-in for part of the ad SDK (its shrunk name kept), which is not rebuilt: a signal fetcher.
 */
package com.google.android.gms.internal.ads;

public class oj0 {
}
