package app.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;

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
        if (!hasFocus)
            return;
        ClipData clip = getSystemService(ClipboardManager.class).getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0)
            ClipboardListenerService.readAloud(this, clip.getItemAt(0).coerceToText(this), "ListenerNotification");
        finish();
    }
}
