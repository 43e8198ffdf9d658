package com.taltavik.riextensions;

/**
 * Remote config keys the extension library and the game share.
 */
public class ExtensionConstants {
    public static final String iapConfigKey = "iapConfig";
    public static final String offlineLevelWalletKey = "offlineLevelWallet";
}
