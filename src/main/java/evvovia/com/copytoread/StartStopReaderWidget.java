package evvovia.com.copytoread;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import helpers.Toaster;

/**
 * Implementation of App Widget functionality.
 */
public class StartStopReaderWidget extends AppWidgetProvider {
    public static String toggleAction = "evvovia.com.copytoread.startstopreaderaction";

    /**
     * Speaks the message through SpeakerService when Say_TTS_Status is on, and toasts it when
     * Toast_TTS_Status is on. Both default to on.
     */
    private void notifyUser(Context context, String message) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        /** Whether to speak the status message. */
        boolean sayStatus = prefs.getBoolean("Say_TTS_Status", true);

        /** Whether to show toasts */
        boolean toastTTSStatus = prefs.getBoolean("Toast_TTS_Status", true);

        if (sayStatus) {
            Intent ttsStatusUpdateIntent = new Intent(context, SpeakerService.class);
            ttsStatusUpdateIntent.putExtra("startMethod", "StartStopReaderWidget");
            ttsStatusUpdateIntent.putExtra("ttsText", message);
            context.startService(ttsStatusUpdateIntent);
        }

        if (toastTTSStatus) {
            Toaster.show(context, message);
        }
    }

    /**
     * Shows the bottom bar only while the clipboard listener runs, and applies the change to every
     * instance of this widget. The update replaces the views, so it sets the toggle intent again.
     */
    public static void updateWidgetState(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.start_stop_reader_widget);
        if (ClipboardListenerService.isServiceRunning()) {
            views.setViewVisibility(R.id.imgBottomBar, View.VISIBLE);
        }
        else {
            views.setViewVisibility(R.id.imgBottomBar, View.GONE);
        }
        views.setOnClickPendingIntent(R.id.btnTrigger, togglePendingIntent(context));

        ComponentName who = new ComponentName(context, StartStopReaderWidget.class);
        AppWidgetManager.getInstance(context).updateAppWidget(who, views);
    }

    /** Broadcasts the toggle action to this provider. */
    private static PendingIntent togglePendingIntent(Context context) {
        // Create an Intent that broadcasts the toggle action
        Intent intent = new Intent(context, StartStopReaderWidget.class);
        intent.setAction(toggleAction);
        // Request code 0 with no flags, so every widget instance shares the same
        // PendingIntent.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.start_stop_reader_widget);
            views.setOnClickPendingIntent(R.id.btnTrigger, togglePendingIntent(context));
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Update the widget when the first instance is added
        updateWidgetState(context);
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    /**
     * Toggles ClipboardListenerService. The stop message depends on what stopService returns,
     * while the start message is sent without checking. super is called so standard widget
     * broadcasts still reach onUpdate and onEnabled.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(toggleAction)) {
            Intent svcIntent  = new Intent(context, ClipboardListenerService.class);
            if(ClipboardListenerService.isServiceRunning()) {
                if(context.stopService(svcIntent))
                    notifyUser(context, context.getString(R.string.prompt_stopped));
                else
                    notifyUser(context, context.getString(R.string.prompt_stopped_failed));
            }
            else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    context.startForegroundService(svcIntent);
                else
                    context.startService(svcIntent);

                notifyUser(context, context.getString(R.string.prompt_started));
            }

            // Refreshes the bottom bar to match the new service state.
            StartStopReaderWidget.updateWidgetState(context);
        }

        super.onReceive(context, intent);
    }
}
