/*
 * A window whose only job is to read the clipboard aloud through readClipAloud, marked
 * "ListenerNotification" as its start method, and then close.
 */
package app.ui;

import android.app.Activity;

import evvovia.com.copytoread.ClipboardListenerService;

/**
 * Opened by tapping the listener notification. From API 29 only the app in focus may read the
 * clipboard, so the clip is read once this window has focus; its text is read aloud and the
 * activity closes.
 */
public class ReadClipboardActivity extends Activity {
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only a gain of focus reads; losing focus, including after finish, falls through here.
        if (!hasFocus)
            return;
        ClipboardListenerService.readClipAloud(this, "ListenerNotification");
        finish();
    }
}
