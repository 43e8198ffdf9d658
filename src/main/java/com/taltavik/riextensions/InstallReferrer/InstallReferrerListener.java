package com.taltavik.riextensions.InstallReferrer;

/**
 * The game object registered (InstallReferrer.setListener) to hear of the referral the app was
 * installed from. It declares no callback: the game only registers itself.
 */
public interface InstallReferrerListener {
}
