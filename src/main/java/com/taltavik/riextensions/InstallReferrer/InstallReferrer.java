/*
 * Holds a single static listener set through setListener; a later call replaces the earlier one.
 */
package com.taltavik.riextensions.InstallReferrer;

public class InstallReferrer {

    public static InstallReferrerListener listener;

    public static void setListener(InstallReferrerListener listener) {
        try {
            InstallReferrer.listener = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
