/*
 * Shows a short toast in one static call, so callers need not pass a duration.
 */
package helpers;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short message as a toast, which stays on screen after the calling activity finishes.
 */
public class Toaster {
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
