/*
 * Stand-in for the ad SDK's flag store, which is not rebuilt. Every flag is false until set.
 */
package adclient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdClientConfig {
    private static final AdClientConfig FLAGS = new AdClientConfig();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static AdClientConfig flags() {
        return FLAGS;
    }

    /** The flag's value. */
    public Object b(String flag) {
        return values.getOrDefault(flag, Boolean.FALSE);
    }

    /** Sets the flag's value. */
    public void set(String flag, Object value) {
        values.put(flag, value);
    }
}
