/*
 * Holds the cloud sync server's base address as a constant.
 */
package com.taltavik.riextensions.cloudsync2;

public class CloudSyncUtils {
    public static final String CLOUD_SYNC_URL = "https://cloudsync.example/CloudSync/";
}
