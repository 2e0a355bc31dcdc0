/*
 * Robolectric tests of the listening cycle from each entry point: the notification tap, a direct
 * foreground start, the start and stop shortcuts, and the widget button. Robolectric does not run
 * started services, so startListener takes the Intent the code sent and builds the service with it
 * by hand. stopListener destroys the service after each test so the static running flag does not
 * carry over. WidgetHost routes provider-wide widget updates to each widget id, so the tests can
 * inspect widget views.
 */
package evvovia.com.copytoread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import app.ui.NotificationHelper;
import app.ui.ReadClipboardActivity;

/** The clipboard listener and what starts and stops it: notification, shortcuts and widget. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClipboardListenerTest.WidgetHost.class)
public class ClipboardListenerTest {
    /** The home screen's part that Robolectric leaves out: updates by provider reach its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards to the id-based overload with every id bound to the provider, so a widget
            // created by the test shows what the provider pushed.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
    private ServiceController<ClipboardListenerService> listener;

    @After
    public void stopListener() {
        if (listener != null) listener.destroy();
    }

    /** Starts the listener as the host does with the Intent that was sent to it. */
    private void startListener() {
        // Checks that the next queued start went to ClipboardListenerService, then runs create and
        // one start command on a service built with that Intent.
        Intent sent = shadowOf(app).peekNextStartedService();
        assertEquals(ClipboardListenerService.class.getName(), sent.getComponent().getClassName());
        listener = Robolectric.buildService(ClipboardListenerService.class, sent).create().startCommand(0, 1);
    }

    /** The Intents that started the service. */
    private List<Intent> started(Class<?> service) {
        // Keeps only the starts whose class name matches, so starts of other services do not
        // count.
        return shadowOf(app).getAllStartedServices().stream()
                .filter(i -> service.getName().equals(i.getComponent().getClassName())).collect(Collectors.toList());
    }

    private void assertReadsAloud(String text) {
        List<Intent> speak = started(SpeakerService.class);
        // The most recent SpeakerService start carries the text being read.
        assertEquals(text, speak.get(speak.size() - 1).getStringExtra("ttsText"));
    }

    private int widget() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget binds a new widget for the provider, inflates the given layout and returns
        // its id.
        return widgets.createWidget(StartStopReaderWidget.class, R.layout.start_stop_reader_widget);
    }

    private int bottomBar(int widgetId) {
        // The widget shows imgBottomBar while the listener runs and hides it (GONE) after it
        // stops.
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.imgBottomBar).getVisibility();
    }

    @Test
    public void tappingTheListenerNotificationReadsTheClipboard() {
        NotificationHelper.showListenerNotification(app);
        // The Intent saved inside the notification's PendingIntent is the one a tap would launch.
        Intent tap = shadowOf(shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(837201822).contentIntent).getSavedIntent();
        // The clip is set after the notification is posted, so the read happens on the tap and not
        // when the notification is posted.
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "Read me."));

        assertEquals(ReadClipboardActivity.class.getName(), tap.getComponent().getClassName());
        // The read fires on windowFocusChanged(true); setup alone does not trigger it.
        Activity reader = Robolectric.buildActivity(ReadClipboardActivity.class, tap).setup().windowFocusChanged(true).get();
        // Any reading in progress is stopped before the new text is sent.
        assertEquals(SpeakerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertReadsAloud("Read me.");
        assertTrue(reader.isFinishing());
    }

    @Test
    public void listenerReadsCopiedTextInTheForegroundAndAnnouncesItsEnd() {
        int widgetId = widget();
        app.startForegroundService(new Intent(app, ClipboardListenerService.class));
        startListener();
        assertTrue(ClipboardListenerService.isServiceRunning());
        // The foreground notification uses the same id as the listener notification.
        assertEquals(837201822, shadowOf(listener.get()).getLastForegroundNotificationId());
        assertEquals(View.VISIBLE, bottomBar(widgetId));

        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "Copied words."));
        // The clip listener is called on the main looper, so it runs only after the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertReadsAloud("Copied words.");

        listener.destroy();
        // Cleared so the @After does not destroy the service a second time.
        listener = null;
        assertFalse(ClipboardListenerService.isServiceRunning());
        assertEquals(View.GONE, bottomBar(widgetId));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(
                i -> "evvovia.com.copytoread.SHUTDOWN_CLIPBOARDLISTENERSERVICE".equals(i.getAction())));
    }

    @Test
    public void startShortcutStartsTheListenerOnce() {
        // The activity finishes at once and reports the startreader shortcut as used.
        Activity shortcut = Robolectric.buildActivity(StartReaderActivity.class,
                new Intent("android.intent.action.StartTTSShortcut")).setup().get();
        assertTrue(shortcut.isFinishing());
        assertEquals(List.of("startreader"), shadowOf(app.getSystemService(android.content.pm.ShortcutManager.class)).getReportedShortcutsUsed());
        startListener();

        // A second start while the listener runs starts nothing new, leaving one start in total,
        // and shows a toast saying the listener is already running.
        Robolectric.buildActivity(StartReaderActivity.class, new Intent("android.intent.action.StartTTSShortcut")).setup();
        assertEquals(1, started(ClipboardListenerService.class).size());
        assertEquals(app.getString(R.string.prompt_started_already), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopShortcutStopsTheRunningListener() {
        // With no listener running, the stop shortcut only shows a toast and stops no service.
        Robolectric.buildActivity(StopReaderActivity.class, new Intent("android.intent.action.StopTTSShortcut")).setup();
        assertEquals(app.getString(R.string.prompt_stopped_already), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStoppedService());

        app.startForegroundService(new Intent(app, ClipboardListenerService.class));
        startListener();
        Activity shortcut = Robolectric.buildActivity(StopReaderActivity.class,
                new Intent("android.intent.action.StopTTSShortcut")).setup().get();
        // Once the listener runs, the shortcut stops it, finishes and reports stopreader as used.
        assertEquals(ClipboardListenerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shortcut.isFinishing());
        assertTrue(shadowOf(app.getSystemService(android.content.pm.ShortcutManager.class)).getReportedShortcutsUsed().contains("stopreader"));
    }

    @Test
    public void widgetButtonTogglesListeningAndTellsTheStatus() {
        int widgetId = widget();
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.btnTrigger).performClick();
        // Idling lets the work the click queued on the main looper run before the start is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        startListener();
        // With Say_TTS_Status not set, the start message is both spoken through SpeakerService and
        // shown as a toast.
        assertReadsAloud(app.getString(R.string.prompt_started));
        assertEquals(app.getString(R.string.prompt_started), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, bottomBar(widgetId));

        // commit writes the preference synchronously, so the next click already reads false.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Say_TTS_Status", false).commit();
        // Rebuilds the widget view so the next click goes through the views the provider last
        // pushed.
        shadowOf(AppWidgetManager.getInstance(app)).reconstructWidgetViewAsIfPhoneWasRotated(widgetId);
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.btnTrigger).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ClipboardListenerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The stop is not spoken: the only SpeakerService start is still the one from starting.
        assertEquals(1, started(SpeakerService.class).size());
        assertEquals(app.getString(R.string.prompt_stopped), ShadowToast.getTextOfLatestToast());
    }
}
