package com.taltavik.newgameproject.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Tells the listener when the user presses the home key (or holds it / opens recent apps), which
 * the system announces by closing its dialogs. homeKeyPressed stays set from a home press until
 * the next start of watching.
 */
public class HomeWatcher {
    public static volatile boolean homeKeyPressed;
    public Context context;
    public IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    public OnHomePressedListener listener;
    public BroadcastReceiver receiver;

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                if (reason == null || HomeWatcher.this.listener == null) return;
                if (reason.equals("homekey")) {
                    homeKeyPressed = true;
                    HomeWatcher.this.listener.onHomePressed();
                } else if (reason.equals("recentapps")) {
                    homeKeyPressed = true;
                    HomeWatcher.this.listener.onHomeLongPressed();
                }
            }
        };
    }

    public void startWatch() {
        homeKeyPressed = false;
        if (receiver == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // a system broadcast: the receiver needs no export
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void stopWatch() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException notRegistered) {
                // stop without a start
            }
        }
    }
}
