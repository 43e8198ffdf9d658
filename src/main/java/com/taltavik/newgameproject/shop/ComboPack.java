/*
 * A shop pack that unlocks itself on creation and, when bought, grants every entry listed in its
 * item text, then reports the purchase to the limited-time offer manager.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.newgameproject.player.PlayerProfile;

public class ComboPack extends Information {

    public ComboPack(String str, int packCategory) {
        super(str, packCategory);
        unlock();
    }

    @Override
    public void markPurchased(boolean z) {
        super.markPurchased(z);
        String[] entries = InformationCenter.getItemText(0, itemId).split(",");
        for (int i = 0; i < entries.length; i++) {
            if (InformationCenter.containsItem(entries[i])) {
                InformationCenter.activateItem(entries[i]);
            } else {
                // Entries that are not known items are read as "name|value" pairs and applied as
                // power-ups tagged with this pack's id; an entry without a "|" would leave
                // parts[1] out of range.
                String[] parts = entries[i].split("\\|");
                PlayerProfile.applyPowerUp(parts[0], parts[1], itemId);
            }
        }
        LimitedTimeOfferManager.onOfferPurchased(itemId);
    }

    @Override
    public void incrementLevel(int i, String str) {
    }
}
