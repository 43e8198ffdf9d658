/*
 * Schedules and cancels local notifications and handles the notification permission.
 * scheduleNotification sets a one-shot RTC_WAKEUP alarm holding a broadcast PendingIntent to
 * NotificationPublisher, with the notification id as its request code. Because of that,
 * rescheduling an id updates the same alarm, and cancelNotification can rebuild a matching intent
 * to remove it. For the permission flow, requestNotificationPermission asks the system, and the
 * activity must forward its result to onRequestPermissionsResult.
 */
package com.taltavik.riextensions.pushmessage.scheduledNotifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.Debug;

/**
 * Local notifications scheduled by the game (build finished, daily pack ready...): each has an id,
 * and a new one with the same id replaces the old. The alarm fires NotificationPublisher, which
 * posts it. Also asks for the notification permission (Android 13 and later).
 */
public class NotificationManager {
    public static final String PERMISSION = "android.permission.POST_NOTIFICATIONS";
    /**
     * Passed to requestPermissions; onRequestPermissionsResult ignores results carrying any other
     * code.
     */
    public static final int PERMISSION_REQUEST_CODE = 7101;
    /**
     * Set only when a request is made or answered, so it goes stale if the user changes settings
     * later; hasPermission gives the live answer.
     */
    public static boolean permissionGranted;

    public static Context getContext() {
        return (Context) ExtensionManager.activity;
    }

    public static PendingIntent getPendingIntent(Context context, int id, String title, String message) {
        Intent intent = new Intent(context, NotificationPublisher.class);
        intent.putExtra(NotificationPublisher.EXTRA_ID, id);
        intent.putExtra(NotificationPublisher.EXTRA_TITLE, title);
        intent.putExtra(NotificationPublisher.EXTRA_MESSAGE, message);
        // Extras play no part in PendingIntent matching, so an id always resolves to the same
        // PendingIntent, and FLAG_UPDATE_CURRENT swaps in the new title and message. An explicit
        // mutability flag is required from Android 12.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Posts the notification delayMillis from now.
     */
    public static void scheduleNotification(int id, long delayMillis, String title, String message) {
        Context context = getContext();
        if (context == null) return;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        // Negative delays are clamped to 0, so -500 fires at once, but the log still prints -500.
        // On Android 4.4 and later, set() is inexact and delivery may be deferred.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Math.max(0, delayMillis), getPendingIntent(context, id, title, message));
        Debug.log("notification " + id + " scheduled in " + delayMillis + " ms");
    }

    public static void cancelNotification(int id) {
        Context context = getContext();
        if (context == null) return;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Null texts are fine here because matching ignores extras; the id alone finds the alarm.
        if (alarmManager != null) alarmManager.cancel(getPendingIntent(context, id, null, null));
        android.app.NotificationManager posted = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Also removes the notification if the alarm already fired and posted it.
        if (posted != null) posted.cancel(id);
    }

    public static boolean hasPermission() {
        Context context = getContext();
        if (context == null) return false;
        // Below Android 13 there is no runtime permission, so this is true whenever a context
        // exists.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || context.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the system wants the game to explain first why it asks (the user declined once).
     */
    public static boolean shouldShowPermissionRationale() {
        Activity activity = ExtensionManager.activity;
        // The SDK check comes first because this permission only exists from Android 13.
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.shouldShowRequestPermissionRationale(PERMISSION);
    }

    public static void requestNotificationPermission() {
        Activity activity = ExtensionManager.activity;
        if (activity == null) return;
        if (hasPermission()) {
            permissionGranted = true;
            return;
        }
        activity.requestPermissions(new String[]{PERMISSION}, PERMISSION_REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) return;
        // A null or empty result (such as a cancelled request) counts as denied. Only the first
        // entry is read, since one permission is requested.
        permissionGranted = grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the app's notification settings so the user can turn notifications back on.
     */
    public static void reEnableNotifications() {
        Activity activity = ExtensionManager.activity;
        if (activity == null) return;
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This settings screen may be missing on some devices or releases; the failure is only
        // logged.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Debug.log("notification settings not available");
        }
    }
}
