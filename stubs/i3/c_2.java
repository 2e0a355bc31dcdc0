/*
 * Stand-in for the consent service's consent information (its shrunk names kept). The consent
 * service is not rebuilt: consent applies where the IAB TCF key IABTCF_gdprApplies in the default
 * preferences is 1, and the stand-in form answers with consent.
 */
package i3;

import android.app.Activity;
import android.preference.PreferenceManager;

public class c_2 {
    /** Privacy options status. */
    public enum c_3 { UNKNOWN, NOT_REQUIRED, REQUIRED }

    /** Update succeeded. */
    public interface b_3 {
        void a();
    }

    /** Update failed. */
    public interface a_3 {
        void a(e_2 formError);
    }

    c_3 status = c_3.UNKNOWN;
    boolean consented;

    /** The privacy options status. */
    public c_3 a() {
        return status;
    }

    /** Updates the consent information; fails for an activity that is finishing. */
    public void b(Activity activity, d_2 params, b_3 onSuccess, a_3 onFailure) {
        if (activity.isFinishing()) {
            onFailure.a(new e_2("The activity is finishing."));
            return;
        }
        status = PreferenceManager.getDefaultSharedPreferences(activity).getInt("IABTCF_gdprApplies", 0) == 1
                ? c_3.REQUIRED : c_3.NOT_REQUIRED;
        onSuccess.a();
    }

    /** Whether ads may be requested. */
    public boolean c() {
        return status == c_3.NOT_REQUIRED || consented;
    }
}
