/*
 * Builds and posts the notification that stands for the clipboard listener. newBuilder picks the
 * channel-aware builder on API 26 and up. listenerNotification adds the icon, the texts and a tap
 * intent for ReadClipboardActivity. showListenerNotification posts it under
 * LISTENER_NOTIFICATION_ID, which ClipboardListenerService also uses for its foreground
 * notification, so both fill the same notification slot.
 */
package app.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import evvovia.com.copytoread.R;

/**
 * Builds the app's notifications. The listener notification (id 837201822) marks that copied text
 * is read aloud; tapping it opens ReadClipboardActivity, which reads the clipboard.
 */
public class NotificationHelper {
    public static final int LISTENER_NOTIFICATION_ID = 837201822;
    /**
     * The channel id is passed both to the NotificationChannel and to the builder; if the two
     * differed, notifications would name a channel that was never created.
     */
    private static final String CHANNEL_ID = "copytoread";

    /** A builder on the app's channel, which is created from API 26. */
    public static Notification.Builder newBuilder(Context context) {
        // Before API 26 channels do not exist, so the plain constructor is used and no channel is
        // made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return new Notification.Builder(context);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // Creating a channel whose id exists already adds no second channel, so this can run on
        // every build. IMPORTANCE_LOW keeps the notification silent.
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW));
        return new Notification.Builder(context, CHANNEL_ID);
    }

    public static Notification listenerNotification(Context context) {
        // NEW_TASK is needed because the context may be a service or the application and not an
        // activity.
        Intent intent = new Intent(context, ReadClipboardActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return newBuilder(context)
                .setSmallIcon(android.R.drawable.ic_btn_speak_now)
                .setContentTitle(context.getString(R.string.listener_notification_title))
                .setContentText(context.getString(R.string.listener_notification_text))
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, 0))
                .build();
    }

    public static void showListenerNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same id replaces the earlier notification instead of adding
        // another.
        notificationManager.notify(LISTENER_NOTIFICATION_ID, listenerNotification(context));
    }
}
