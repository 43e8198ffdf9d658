/*
 * Runs as the alarm's broadcast receiver. It reads the id, title and message from the intent
 * extras, makes sure the notification channel exists on Android 8 and later, and posts under that
 * same id so a later cancelNotification(id) removes it.
 */
package com.taltavik.riextensions.pushmessage.scheduledNotifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.taltavik.riextensions.utilities.scheduledNotifications.DeleteBroadcastReceiver;

/**
 * Posts a notification scheduled by NotificationManager when its alarm fires. Tapping it opens the
 * game; swiping it away is recorded by DeleteBroadcastReceiver.
 */
public class NotificationPublisher extends BroadcastReceiver {
    public static final String EXTRA_ID = "ID";
    public static final String EXTRA_TITLE = "TITLE";
    public static final String EXTRA_MESSAGE = "MESSAGE";
    public static final String CHANNEL_ID = "game_notifications";

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra(EXTRA_ID, 0);
        android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating a channel with an existing id keeps the user's settings for it, so doing
            // it on every alarm only guarantees the channel exists.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Game", android.app.NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // 0 means the application has no icon; the system fallback is used because a notification
        // without a small icon cannot be posted.
        int icon = context.getApplicationInfo().icon;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The delete intent carries the id and uses it as the request code, giving each
        // notification its own PendingIntent.
        Intent deleted = new Intent(context, DeleteBroadcastReceiver.class).putExtra(EXTRA_ID, id);
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_MESSAGE))
                .setAutoCancel(true)
                .setDeleteIntent(PendingIntent.getBroadcast(context, id, deleted, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Without a launch intent, tapping the notification only dismisses it (auto-cancel).
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }
}
