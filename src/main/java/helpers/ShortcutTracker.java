/*
 * Holds one Context, so callers can report a shortcut id as used by calling track.
 */
package helpers;

import android.content.Context;
import android.content.pm.ShortcutManager;

/**
 * Reports app shortcuts as used, so the launcher can rank them. Needs API 25.
 */
public class ShortcutTracker {
    private final Context context;

    public ShortcutTracker(Context context) {
        this.context = context;
    }

    public void track(String id) {
        // The ShortcutManager is looked up on every call instead of being kept in a field.
        context.getSystemService(ShortcutManager.class).reportShortcutUsed(id);
    }
}
