/*
 * Robolectric tests of the main screen that MainActivity shows: its texts, the switch that starts
 * and stops listening, its buttons, and the two ways the fragment answers a storage permission
 * denial. The switch's state is checked through the listener notification in the shadow
 * NotificationManager and through the shutdown broadcast. Denials are handed straight to the
 * fragment, since no real permission dialog runs.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import evvovia.com.copytoread.MainActivity;
import evvovia.com.copytoread.R;
import evvovia.com.copytoread.SpeakerService;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    private MainActivity launch() {
        // setup runs create, start, post-create, resume and visible, so the fragment is resumed
        // when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void mainScreenShowsTheFragment() {
        MainActivity activity = launch();
        assertEquals(app.getString(R.string.widget_description_android_q),
                ((TextView) activity.findViewById(R.id.txvWidgetDescription)).getText().toString());
        // The storage permission note must be hidden on a fresh launch.
        assertEquals(View.GONE, activity.findViewById(R.id.txvStoragePermission).getVisibility());
    }

    @Test
    public void menuSwitchPostsAndCancelsTheListenerNotification() {
        Switch toggle = launch().findViewById(R.id.reader_service_toggle);
        // No listener notification is posted yet, so the switch comes up off.
        assertFalse(toggle.isChecked());

        toggle.setChecked(true);
        // Turning the switch on stops SpeakerService and posts the listener notification under its
        // id; turning it off removes it.
        assertEquals(SpeakerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNotNull(shadowOf(notifications).getNotification(837201822));

        toggle.setChecked(false);
        assertNull(shadowOf(notifications).getNotification(837201822));
    }

    @Test
    public void menuSwitchShowsTheStateAndFollowsTheShutdownBroadcast() {
        // Posting the notification before launch makes the switch come up on.
        NotificationHelper.showListenerNotification(app);
        Switch toggle = launch().findViewById(R.id.reader_service_toggle);
        assertTrue(toggle.isChecked());

        app.sendBroadcast(new Intent("evvovia.com.copytoread.SHUTDOWN_CLIPBOARDLISTENERSERVICE"));
        // The broadcast is delivered on the main looper, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(toggle.isChecked());
    }

    @Test
    public void googleTtsButtonOpensTheMarket() {
        MainActivity activity = launch();
        activity.findViewById(R.id.btnGoogleTtsLink).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The button starts a VIEW intent on the market details URI for the TTS package.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=com.google.android.tts"), started.getData());
    }

    @Test
    public void dismissButtonCancelsNotifications() {
        NotificationHelper.showListenerNotification(app);
        launch().findViewById(R.id.btnDismissNotifications).performClick();
        // No notification stays active after the click, and a toast confirms it.
        assertEquals(0, notifications.getActiveNotifications().length);
        assertEquals(app.getString(R.string.prompt_notifications_dismissed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedForGoodOffersTheSettingsScreen() {
        MainActivity activity = launch();
        // With no rationale flag set, the denial counts as final and the fragment shows a snackbar
        // that offers the settings screen.
        denyStorage(activity);

        Button settings = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(app.getString(R.string.settings), settings.getText().toString());
        settings.performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        // The settings intent opens this app's details page, addressed by a package URI.
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), started.intent.getData());
        // Only the low 16 bits are compared, because a request started from a fragment reaches the
        // activity with the fragment's index in the upper bits; 1 is the fragment's own code.
        assertEquals(1, started.requestCode & 0xffff);
    }

    @Test
    public void deniedOnceExplainsAndAsksAgain() {
        // With the rationale flag set, the denial shows an explanation dialog whose positive
        // button asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        MainActivity activity = launch();
        denyStorage(activity);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the request posted by the button click run before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode & 0xffff);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    }

    /** The host hands the fragment a denial of its request code 1. */
    private static void denyStorage(MainActivity activity) {
        // Calls onRequestPermissionsResult directly on the first fragment, then idles so the
        // snackbar or dialog it posts is on screen.
        activity.getSupportFragmentManager().getFragments().get(0).onRequestPermissionsResult(1,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
    }
}
