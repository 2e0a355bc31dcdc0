/*
 * Sends a click URL either to a cd0 listener or, with no listener, pings every nonempty URL in the
 * s90 config's list with the encoded click URL put in place; isReady is true when reporting is off
 * or enable() was called.
 */
package ads.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.cd0;
import com.google.android.gms.internal.ads.s90;

import java.util.Collections;
import java.util.List;

import adutil.AdUtil;

public final class ClickReporter {
    private final Context context;
    private final s90 adConfig;
    private final cd0 listener;
    private boolean ready;

    public ClickReporter(Context context, cd0 listener, s90 adConfig) {

        this.context = context;
        this.listener = listener;
        // A null config becomes s90(false, empty list), leaving the listener as the only way to
        // turn reporting on.
        this.adConfig = adConfig != null ? adConfig : new s90(false, Collections.emptyList());
    }

    private final boolean isEnabled() {

        // Parsed as (listener present and listener.a().k) or adConfig.f.
        return listener != null && listener.a().k || adConfig.f;
    }

    public final boolean isReady() {
        return !isEnabled() || ready;
    }

    public final void enable() {
        ready = true;
    }

    public final void reportClick(String clickUrl) {
        if (!isEnabled()) {
            return;
        }
        clickUrl = clickUrl == null ? "" : clickUrl;

        // A present listener takes the click even when only adConfig.f turned reporting on, and
        // the URL list is then not pinged.
        if (listener != null) {
            listener.b(clickUrl, null, 3);
            return;
        }

        if (adConfig.f) {
            List urls = adConfig.g;
            if (urls != null) {
                for (String nslUrl : (List<String>) urls) {
                    if (!TextUtils.isEmpty(nslUrl)) {
                        // Example: a click URL of a b becomes a%20b inside the placeholder.
                        String replacedUrl = nslUrl.replace("{NAVIGATION_URL}", Uri.encode(clickUrl));
                        AdServices.util();
                        AdUtil.pingUrl(context, "", replacedUrl);
                    }
                }
            }
        }
    }
}
