/*
 * Drives the clipboard listener through a switch in the options menu. Turning the switch on starts
 * the listener service or, from Android Q, posts its notification; turning it off stops the
 * service or cancels that notification, and SpeakerService is stopped either way. shutdownReceiver
 * unchecks the switch when the listener broadcasts its shutdown. The view also links to the store
 * listing of a text-to-speech app, clears the app's notifications on request, and handles
 * storage-permission denials by pointing to settings or asking again.
 */
package app.ui;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import evvovia.com.copytoread.ClipboardListenerService;
import evvovia.com.copytoread.MainActivity;
import evvovia.com.copytoread.R;
import evvovia.com.copytoread.SpeakerService;
import helpers.Toaster;

public class MainFragment extends Fragment {
    private final String className = getClass().getName();
    private View containerView;
    /**
     * Null until onCreateOptionsMenu finds it; shutdownReceiver checks for null before using it.
     */
    private Switch toggleSwitch;

    @Override
    public void onResume() {
        // The host is cast to MainActivity after this call, so any other host activity throws
        // ClassCastException.
        super.onResume();
        ((MainActivity) getActivity()).onMainFragmentResumed();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflates only into an empty menu, so a menu the activity already filled gets no
        // duplicate items.
        if (menu.size() == 0) {
            getActivity().getMenuInflater().inflate(R.menu.menu_main, menu);
        }

        try {
            final MenuItem toggleItem = menu.findItem(R.id.action_reader_service_toggle);
            final View actionView = toggleItem.getActionView();
            toggleSwitch = actionView.findViewById(R.id.reader_service_toggle);
            toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Always stop the speaker service first
                    getActivity().stopService(new Intent(getActivity(), SpeakerService.class));

                    if (isChecked) { // Flipped on
                        // From Q only NotificationHelper.showListenerNotification is called; from
                        // O to P the service starts as a foreground service; below O a plain
                        // startService is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            NotificationHelper.showListenerNotification(getActivity());
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            getActivity().startForegroundService(new Intent(getActivity(), ClipboardListenerService.class));
                        } else {
                            getActivity().startService(new Intent(getActivity(), ClipboardListenerService.class));
                        }
                    } else { // Flipped off
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // From Q the off branch only cancels the notification by id and does
                            // not call stopService.
                            final NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                            // id of the clipboard listener notification
                            notificationManager.cancel(NotificationHelper.LISTENER_NOTIFICATION_ID);
                        } else if (ClipboardListenerService.isServiceRunning()) {  // is currently running so can be stopped
                            // stopService returns false when nothing was stopped; toggle() then
                            // checks the switch again, which fires this listener and runs the on
                            // branch.
                            if (!getActivity().stopService(new Intent(getActivity(), ClipboardListenerService.class))) {
                                Toaster.show(getActivity(), getString(R.string.prompt_stopped_failed));
                                toggleSwitch.toggle();
                            }
                        } else {    // is not running
                            Toaster.show(getActivity(), getString(R.string.prompt_stopped_already));
                        }
                    }
                }
            });
            // Registered each time the menu is built and unregistered in onDestroy.
            getActivity().registerReceiver(shutdownReceiver, new IntentFilter("evvovia.com.copytoread.SHUTDOWN_CLIPBOARDLISTENERSERVICE"));
        } catch (Exception ignored) {
            // Any failure above, such as a missing menu item or action view, lands here; the
            // receiver registration is skipped if the failure comes before it.
            Toaster.show(getActivity(), getString(R.string.prompt_failed_create_toggle));
        }
        // Check whether the clipboard listener notification is showing
        boolean isActive = false;
        // getActiveNotifications needs M (API 23). On older versions only isServiceRunning() decides the
        // switch state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
            // getActiveNotifications lists only this app's notifications; the loop has no break,
            // so isActive ends true if any of them carries the listener id.
            for (final StatusBarNotification sbn : notifications) {
                if (sbn.getId() == NotificationHelper.LISTENER_NOTIFICATION_ID) {
                    isActive = true;
                }
            }
        }
        // Only ever checks the switch, never unchecks it; since the listener is already attached,
        // a change to checked runs its on branch, stopping SpeakerService and starting the
        // listener again.
        if (ClipboardListenerService.isServiceRunning() || isActive) {
            toggleSwitch.setChecked(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_main, container, false);

        // Without this the fragment's onCreateOptionsMenu is not called.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

        // Looked up in the activity rather than in root; it is the anchor for the Snackbar in onRequestPermissionsResult.
        containerView = getActivity().findViewById(R.id.container);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            TextView txvSummary =  root.findViewById(R.id.txvWidgetDescription);
            txvSummary.setText(R.string.widget_description_android_q);
        }

        TextView txvStoragePermission = root.findViewById(R.id.txvStoragePermission);
        txvStoragePermission.setVisibility(View.GONE);

        Button btnGoogleTtsLink = root.findViewById(R.id.btnGoogleTtsLink);
        // Both buttons are looked up with a null check, so a layout without them still inflates
        // and simply gets no listener.
        if (btnGoogleTtsLink != null) {
            btnGoogleTtsLink.setOnClickListener(v -> openGoogleTtsLink(v));
        }

        Button btnDismissNotifications = root.findViewById(R.id.btnDismissNotifications);
        if (btnDismissNotifications != null) {
            btnDismissNotifications.setOnClickListener(v -> dismissNotifications(v));
        }

        Log.d("test", "in onCreateView, permission IS granted");

        return root;
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver was never registered,
     * for example after a failure in onCreateOptionsMenu. That exception is swallowed here.
     */
    @Override
    public void onDestroy() {
        try {
            if (shutdownReceiver != null) getActivity().unregisterReceiver(shutdownReceiver);
        } catch (Exception ignored) {

        }
        super.onDestroy();
    }

    // Unchecks the toggle when the clipboard listener service shuts down
    public final BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the shutdown action is handled; if the switch was on, setChecked(false) fires
            // its listener, which runs the off branch.
            if (intent != null) {
                switch (intent.getAction()) {
                    case "evvovia.com.copytoread.SHUTDOWN_CLIPBOARDLISTENERSERVICE":
                        if (toggleSwitch != null) { // Don't want to crash if never initialized properly
                            toggleSwitch.setChecked(false);
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // 1 is the request code requestStoragePermission uses.
        if (requestCode == 1) {
            for (int i = 0, len = permissions.length; i < len; i++) {
                String permission = permissions[i];

                // Granted entries are ignored; only denied ones lead to a prompt.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // user denied flagging NEVER ASK AGAIN
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                        // Indefinite Snackbar anchored on containerView; its action opens this
                        // app's details page in system settings, where the permission can be
                        // granted by hand.
                        Snackbar.make(containerView, R.string.permission_storage_rationale, Snackbar.LENGTH_INDEFINITE).setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 1);

                                Toaster.show(getContext(), getString(R.string.settings_directions));

                            }
                        }).show();
                    } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        AlertDialog alertDialog = builder.setMessage(R.string.permission_storage_rationale_long)
                                .setTitle(R.string.permission_dialog_title)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        Log.d("test", "clicked ok on alertdialog");
                                        requestStoragePermission();
                                    }
                                }).create();
                        alertDialog.show();
                    }
                }
            }

        }
    }

    private void requestStoragePermission() {
        // Uses request code 1, the code onRequestPermissionsResult checks.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    private void openGoogleTtsLink(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.google.android.tts"));
        startActivity(intent);
    }

    private void dismissNotifications(View view) {
        final NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted.
        notificationManager.cancelAll();
        Toaster.show(getActivity(), getString(R.string.prompt_notifications_dismissed));
    }
}
