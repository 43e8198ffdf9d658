/*
 * Handles Firebase Cloud Messaging token refreshes by logging each new token and then subscribing
 * the device to the "global" push topic.
 */
package com.taltavik.riextensions.pushmessage.util;

import com.google.firebase.messaging.FirebaseMessagingService;

import ext.ri.core.push.PushNotificationManager;
import ext.ri.core.utility.DebugLog;

public class AppInstanceIDService extends FirebaseMessagingService {

    public final void logRefreshedToken(String refreshedToken) {
        DebugLog.log("==============================Refreshed Token=====================================");
        DebugLog.log(refreshedToken);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        DebugLog.log("AppInstanceIDService.java : Refreshed token: " + token);
        logRefreshedToken(token);
        // Runs on every token refresh, so the topic subscription is requested again whenever the
        // token changes.
        PushNotificationManager.subscribeToTopic("global");
    }
}
