/*
 * Starts the clipboard listener service from a launcher shortcut or a direct launch, then closes
 * without showing any UI. A shortcut launch on API 25 and later is recorded with the shortcut
 * tracker. If the listener already runs, only a toast is shown.
 */
package evvovia.com.copytoread;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import helpers.Toaster;
import helpers.ShortcutTracker;

public class StartReaderActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutTracker shortcutTracker = new ShortcutTracker(this);
            String action = getIntent().getAction();
            // Only the shortcut action is counted; a plain launch is not.
            if ("android.intent.action.StartTTSShortcut".equals(action))
                shortcutTracker.track("startreader");
        }

        if (ClipboardListenerService.isServiceRunning()) {
            Toaster.show(this, getString(R.string.prompt_started_already));
            // Finish the activity
            finish();

            return;
        }

        Intent intent = new Intent(this, ClipboardListenerService.class);
        // From API 26 the service must be started as a foreground service.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(intent);
        else
            startService(intent);

        // finish the activity
        finish();
    }
}
