/*
 * Stand-in for the consent service's entry point (its shrunk names kept). The service is not
 * rebuilt; its forms show nothing and answer at once.
 */
package i3;

import android.app.Activity;
import android.content.Context;

public class f_2 {
    private static c_2 information;

    /** The consent information, one for the app. */
    public static synchronized c_2 a(Context context) {
        if (information == null) information = new c_2();
        return information;
    }

    /** Shows the consent form where consent is required and not yet given. */
    public static void b(Activity activity, b_2.a_2 listener) {
        c_2 info = a(activity);
        if (info.status == c_2.c_3.REQUIRED) info.consented = true;
        listener.a(null);
    }

    /** Shows the privacy options form. */
    public static void c(Activity activity, b_2.a_2 listener) {
        listener.a(a(activity).status == c_2.c_3.REQUIRED ? null : new e_2("Privacy options are not required."));
    }
}
