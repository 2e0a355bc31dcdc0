/*
 * Handles a JSON response: when isSuccessful is true it passes the appSettingsJson string to
 * AdServices.runtime().h().M, then records the success flag on session, hands session.l() to
 * settingsStore.b and returns of3.h(null).
 */
package ads.core;

import com.google.android.gms.internal.ads.fy2;
import com.google.android.gms.internal.ads.of3;
import com.google.android.gms.internal.ads.qx2;
import com.google.android.gms.internal.ads.ve3;

import com.google.common.util.concurrent.ListenableFuture;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsLoader implements ve3 {
    public final fy2 settingsStore;
    public final qx2 session;

    public SettingsLoader(fy2 settingsStore, qx2 session) {
        this.settingsStore = settingsStore;
        this.session = session;
    }

    @Override
    public final ListenableFuture a(Object response) throws JSONException {
        JSONObject json = (JSONObject) response;
        boolean successful = json.optBoolean("isSuccessful", false);
        if (successful) {
            // getString throws JSONException when the key is absent, so the session and store
            // updates below are then skipped.
            String appSettingsJson = json.getString("appSettingsJson");
            AdServices.runtime().h().M(appSettingsJson);
        }

        session.y0(successful);
        settingsStore.b(session.l());
        return of3.h(null);
    }
}
