/*
 * While the service is alive, it keeps a clipboard listener registered that hands each new primary
 * clip to readClipAloud, which restarts SpeakerService with the clip's text. onCreate goes
 * foreground, sets the static flag, registers the listener and refreshes the widget. onDestroy
 * undoes those steps and also broadcasts the end, which MainFragmentTest shows turning the main
 * screen's switch off.
 */
package evvovia.com.copytoread;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.ui.NotificationHelper;

/**
 * Foreground service that reads aloud each text copied to the clipboard while it runs. Its
 * notification is the listener notification. Starting and stopping refresh the widget, and
 * stopping broadcasts SHUTDOWN_CLIPBOARDLISTENERSERVICE.
 */
public class ClipboardListenerService extends Service {
    /**
     * Static, so callers can ask without a reference to the instance. It is set true in onCreate
     * and false in onDestroy.
     */
    private static boolean running;
    private ClipboardManager clipboard;
    /**
     * One lambda is kept in a field so that onDestroy removes the same object onCreate added; a
     * fresh lambda there would leave the old listener registered.
     */
    private final ClipboardManager.OnPrimaryClipChangedListener clipListener =
            () -> readClipAloud(this, "ClipboardListenerService");

    public static boolean isServiceRunning() {
        return running;
    }

    /**
     * Stops the reading in progress, then has SpeakerService read the text on the clipboard.
     */
    public static void readClipAloud(Context context, String startMethod) {
        ClipData clip = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // A cleared clip, or one with no items, returns before stopService, so any reading in
        // progress goes on.
        if (clip == null || clip.getItemCount() == 0)
            return;
        context.stopService(new Intent(context, SpeakerService.class));
        Intent intent = new Intent(context, SpeakerService.class);
        // Only the first item is read. coerceToText gives a text form for URI or intent items too,
        // so the extra is always a string.
        intent.putExtra("ttsText", clip.getItemAt(0).coerceToText(context).toString());
        intent.putExtra("startMethod", startMethod);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service is started with startForegroundService, which expects startForeground soon
        // afterwards, so this is the first step.
        startForeground(NotificationHelper.LISTENER_NOTIFICATION_ID, NotificationHelper.listenerNotification(this));
        running = true;
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(clipListener);
        StartStopReaderWidget.updateWidgetState(this);
    }

    @Override
    public void onDestroy() {
        clipboard.removePrimaryClipChangedListener(clipListener);
        running = false;
        // Passing true also removes the notification that startForeground showed.
        stopForeground(true);
        StartStopReaderWidget.updateWidgetState(this);
        // Sent after running is false and the widget is refreshed, so receivers see the stopped
        // state.
        sendBroadcast(new Intent("evvovia.com.copytoread.SHUTDOWN_CLIPBOARDLISTENERSERVICE"));
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
