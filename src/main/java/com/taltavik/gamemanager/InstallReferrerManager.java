/*
 * Holds one InstallReferrerManager in a static field and hands it to InstallReferrer as its
 * listener; getInstance creates it lazily, and each constructor call replaces the stored instance.
 */
package com.taltavik.gamemanager;

import com.taltavik.riextensions.InstallReferrer.InstallReferrer;
import com.taltavik.riextensions.InstallReferrer.InstallReferrerListener;

public class InstallReferrerManager implements InstallReferrerListener{
    public static InstallReferrerManager instance;

    public InstallReferrerManager() {
        instance = this;
    }

    public static InstallReferrerListener getInstance() {
        if (instance == null) instance = new InstallReferrerManager();
        return instance;
    }

    /**
     * Repeated calls pass the same stored instance again.
     */
    public static void registerReferrer() {
        InstallReferrer.setListener(getInstance());

    }
}
