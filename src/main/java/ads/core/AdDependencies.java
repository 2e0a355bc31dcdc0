/*
 * Pairs one oj0 with one xh0; createDefault supplies a new oj0 and a new ii0, which the field type
 * requires to be an xh0.
 */
package ads.core;

import com.google.android.gms.internal.ads.ii0;
import com.google.android.gms.internal.ads.oj0;
import com.google.android.gms.internal.ads.xh0;

public final class AdDependencies {
    public final oj0 fetcher;
    public final xh0 collector;

    public AdDependencies(oj0 fetcher, xh0 collector) {
        this.fetcher = fetcher;
        this.collector = collector;
    }

    public static AdDependencies createDefault() {
        return new AdDependencies(new oj0(), new ii0());
    }
}
