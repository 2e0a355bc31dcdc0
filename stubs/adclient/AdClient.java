/*
 * Stand-in for the ad SDK's client, which is not rebuilt.
 */
package adclient;

import adutil.AdUtil;

public final class AdClient {
    private static final AdUtil UTIL = new AdUtil();

    public static AdUtil util() {
        return UTIL;
    }
}
