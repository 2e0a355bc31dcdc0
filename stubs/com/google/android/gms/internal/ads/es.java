/*
 * Stand-in for part of the ad SDK (its shrunk name kept), which is not rebuilt: the names of the flags that
 * adclient.AdClientConfig holds.
 */
package com.google.android.gms.internal.ads;

public final class es {
    public static final String c2 = "c2";
    public static final String d2 = "d2";
    public static final String f2 = "f2";
    public static final String g2 = "g2";
    public static final String h2 = "h2";
    public static final String j3 = "j3";
    public static final String c3 = "c3";
    public static final String O9 = "O9";
    public static final String P9 = "P9";
    public static final String V0 = "V0";
}
