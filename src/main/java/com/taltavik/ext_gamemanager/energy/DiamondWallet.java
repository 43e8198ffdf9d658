/*
 * Holds the diamond balance in a static int, saves it to Storage under currentDiamonds after every
 * add or spend, and then reports an analytics event tagged with the current level. load has to run
 * first; otherwise the first save overwrites the stored value with a balance counted from zero.
 */
package com.taltavik.ext_gamemanager.energy;

import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.riextensions.utilities.Storage;

public class DiamondWallet {
    public static int balance;

    public static void add(int diamond, String place, String transactionId) {
        balance += diamond;
        save();
        logGain(transactionId, diamond, place);
    }

    public static void logGain(String transactionID, int diamond, String place) {
        // Logging errors are caught and printed, so they cannot undo the balance change that was
        // already saved.
        try {
            WalletEvents.onCurrencyEarned(transactionID, diamond, "" + ExtensionGDX.gameListener.getCurrentLevel(), "diamond");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void load(String defaultDiamond) {
        balance = Integer.parseInt(Storage.getValue("currentDiamonds", defaultDiamond));
    }

    public static void spend(int diamond, String place) {
        // No lower bound is checked here; the purchase screen compares the balance with the price
        // before it calls spend.
        balance -= diamond;
        save();
        logSpend(place, diamond);
    }

    public static void save() {
        Storage.setValue("currentDiamonds", balance + "");
    }

    public static void logSpend(String place, int diamond) {
        try {
            WalletEvents.onCurrencySpent(place, diamond, "" + ExtensionGDX.gameListener.getCurrentLevel(), "diamond");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
