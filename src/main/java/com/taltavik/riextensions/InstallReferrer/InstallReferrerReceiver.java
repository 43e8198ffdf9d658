/*
 * Handles an install-referrer broadcast. It first forwards the intent to a TrackingReceiver. Then,
 * when the "referrer" extra is present and does not contain "utm_source", it stores that extra in
 * the static referrer field and starts a background thread. The thread waits until
 * ExtensionManager reports ready and saves the payload and a referred flag through Storage. It
 * then posts the encoded payload plus encoded user data to giveLinkUrl and passes the response to
 * the ReferrerManager listener if one is registered.
 */
package com.taltavik.riextensions.InstallReferrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import core.internal.extensions.ExtensionManager;
import core.internal.extensions.referrer.ReferrerListener;
import core.internal.extensions.referrer.ReferrerManager;
import core.internal.extensions.tracking.TrackingReceiver;
import core.internal.extensions.utils.Storage;
import core.internal.extensions.utils.Utility;

public class InstallReferrerReceiver extends BroadcastReceiver {

    /**
     * Static and shared with the worker thread, which reads it after onReceive has returned; a
     * second broadcast before that thread runs replaces the value it sends and saves.
     */
    public static String referrer="";
    public static String giveLinkUrl = "https://referral-server.example/InstallReferrer/GiveLinkFulfillment.php?";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Kept in its own try so a failure in the tracking receiver does not prevent the referrer
        // handling below.
        try {
            new TrackingReceiver().onReceive(context, intent);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // Referrers containing "utm_source" are skipped entirely: nothing is stored, sent or
            // reported to the listener for them.
            if (intent.getStringExtra("referrer") != null && !intent.getStringExtra("referrer").contains("utm_source")) {
                System.out.println("RIInstallReferrerReceiver\tReferrer:\t" + intent.getStringExtra("referrer"));
                referrer = intent.getStringExtra("referrer");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String parameter = "&payload=" + encodeValue(referrer);

                        // Polls once a second with no limit, so storage and the request wait until
                        // ExtensionManager is ready however long that takes.
                        while (!ExtensionManager.isReady()) {

                            Utility.sleep(1000);
                        }
                        Storage.save("payload", referrer);
                        Storage.save("Referred", "true");

                        String userData = Utility.getUserData();


                        parameter += Utility.encodeParameters(userData);

                        System.out.println("RIInstallReferrerReceiver\tparameter:\t"+parameter);
                        String response= Utility.httpRequest(giveLinkUrl, parameter, "POST");
                        System.out.println("RIInstallReferrerReceiver\tresponse:\t"+response);
                        ReferrerListener response_observer = ReferrerManager.listener;
                        if (response_observer != null) {
                            response_observer.onReferrerResponse(referrer, response);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * URL-encodes the referrer for the form body; on UnsupportedEncodingException it returns the
     * empty string, so the request is still sent with an empty payload value.
     */
    private static String encodeValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

}
