/*
 * Stand-in for the support library's activity helpers (its shrunk names kept), on the framework.
 */
package androidx.core.app;

import android.app.Activity;
import android.os.Build;

public class a_2 {
    /** Whether to show the rationale before asking for the permission again. */
    public static boolean k(Activity activity, String permission) {
        return Build.VERSION.SDK_INT >= 23 && activity.shouldShowRequestPermissionRationale(permission);
    }
}
