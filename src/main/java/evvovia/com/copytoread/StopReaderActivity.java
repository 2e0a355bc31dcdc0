/*
 * Stops the clipboard listener service, then closes without showing any UI. A shortcut launch on
 * API 25 and later is recorded first. If the listener is not running, only a toast is shown. When
 * a stop is attempted, SpeakerService.stopReason is set to "kill_reader".
 */
package evvovia.com.copytoread;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import helpers.Toaster;
import helpers.ShortcutTracker;

public class StopReaderActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutTracker shortcutTracker = new ShortcutTracker(this);
            String action = getIntent().getAction();
            if ("android.intent.action.StopTTSShortcut".equals(action))
                shortcutTracker.track("stopreader");
        }

        if (ClipboardListenerService.isServiceRunning() == false) {
            Toaster.show(this, getString(R.string.prompt_stopped_already));
            // Finish the activity
            finish();

            return;
        }

        Intent intent = new Intent(getApplicationContext(), ClipboardListenerService.class);
        // stopService returning false only shows a toast; the stop reason is still set below.
        if(stopService(intent) == false)
            Toaster.show(this, getString(R.string.prompt_stopped_failed));
        SpeakerService.stopReason = "kill_reader";
        // finish the activity
        finish();
    }
}
