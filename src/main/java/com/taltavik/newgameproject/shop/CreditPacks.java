/*
 * Currency packs that register themselves on construction in one of two static dictionaries, split
 * by pack category, so that findPackNear can suggest a pack big enough to cover a missing amount.
 * Buying a pack credits its amount, taken from the item text, to the wallet. It then completes any
 * purchase that ShopManagerV2 left pending, either through the waiting listener or by buying the
 * pending item directly. Call resetPacks before rebuilding packs, because the dictionaries are
 * static and outlive any single shop.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.DictionaryKeyValue;

public class CreditPacks extends Information {
    public static DictionaryKeyValue categoryTwoPacks = new DictionaryKeyValue();
    public static DictionaryKeyValue otherPacks = new DictionaryKeyValue();


    public CreditPacks(String str, int packCategory) {
        super(str, packCategory);
        this.unlock();
        switch (str) {
            // The two daily packs are left out of both dictionaries, so findPackNear never
            // suggests them.
            case "dailyFruitPack":
            case "dailyGoldenFruitPack":
                return;
            default:
                if (packCategory == 2) {
                    categoryTwoPacks.put(str, this);
                    return;
                } else {
                    otherPacks.put(str, this);
                    return;
                }
        }
    }

    /**
     * Replaces both dictionaries rather than clearing them; only packs constructed after this call
     * are registered again.
     */
    public static void resetPacks() {
        categoryTwoPacks = new DictionaryKeyValue();
        otherPacks = new DictionaryKeyValue();
    }

    /**
     * Type 0 searches the category-2 packs against the golden fruit balance, and any other type
     * searches the remaining packs against the fruit balance. There must be at least one pack of
     * that kind. Example: needing 100 with 50 held gives a shortfall of 50. With values 20, 100,
     * 60 in the order values() returns them, best starts at 20, moves to 100 because 20 < 50, then
     * moves to 60 because 60 is smaller and still above 50.
     */
    public static String findPackNear(float f, int type) {
        Object[] packs;
        if (type != 0) {
            packs = otherPacks.values();
            type = PlayerWallet.getFruits();
        } else {
            packs = categoryTwoPacks.values();
            type = PlayerWallet.getGoldenFruits();
        }
        float shortfall = f - ((float) type);
        CreditPacks best = (CreditPacks) packs[0];
        for (int i = 1; i < packs.length; i++) {
            CreditPacks candidate = (CreditPacks) packs[i];
            int candidateValue = Integer.parseInt(candidate.getValueText(0, 0));
            // A current best that cannot cover the shortfall is replaced outright by the
            // candidate, even before the candidate is checked.
            if (((float) Integer.parseInt(best.getValueText(0, 0))) < shortfall) {
                best = candidate;
            }
            if (candidateValue < Integer.parseInt(best.getValueText(0, 0)) && ((float) candidateValue) > shortfall) {
                best = candidate;
            }
        }
        return best.itemId;
    }

    @Override
    public void markPurchased(boolean z) {
        // Category-2 packs credit currency type 0 and all others credit type 1; both branches then
        // use that same type for the pending item.
        if (this.category != 2) {
            PlayerWallet.addCurrency(Integer.parseInt(InformationCenter.getItemText(0, this.itemId)), 1, this.itemId);
            // With a listener waiting, the pending count is spent right away and the listener is
            // told the item was added, then cleared so it fires only once.
            if (ShopManagerV2.pendingItemListener != null) {
                PlayerWallet.spendCurrency(ShopManagerV2.pendingItemCount, 1, ShopManagerV2.pendingItemId);
                ShopManagerV2.pendingItemListener.onPendingItemAdded(ShopManagerV2.pendingItemId);
                ShopManagerV2.pendingItemListener = null;
            } else if (ShopManagerV2.pendingItemId != null) {
                // Without a listener, the pending item is bought directly, passing 0 when it has
                // upgrades at index 0 and 100 otherwise.
                if (InformationCenter.getInformation(ShopManagerV2.pendingItemId).hasUpgrades(0)) {
                    InformationCenter.purchaseItem(ShopManagerV2.pendingItemId, 0, 1, 1);
                } else {
                    InformationCenter.purchaseItem(ShopManagerV2.pendingItemId, 100, 1, 1);
                }
            }
            // The pending id is cleared in every case, so a later pack purchase cannot buy the
            // same item again.
            ShopManagerV2.pendingItemId = null;
            return;
        }
        PlayerWallet.addCurrency(Integer.parseInt(InformationCenter.getItemText(0, this.itemId)), 0, this.itemId);
        if (ShopManagerV2.pendingItemListener != null) {
            PlayerWallet.spendCurrency(ShopManagerV2.pendingItemCount, 0, ShopManagerV2.pendingItemId);
            ShopManagerV2.pendingItemListener.onPendingItemAdded(ShopManagerV2.pendingItemId);
            ShopManagerV2.pendingItemListener = null;
        } else if (ShopManagerV2.pendingItemId != null) {
            if (InformationCenter.getInformation(ShopManagerV2.pendingItemId).hasUpgrades(0)) {
                InformationCenter.purchaseItem(ShopManagerV2.pendingItemId, 0, 0, 1);
            } else {
                InformationCenter.purchaseItem(ShopManagerV2.pendingItemId, 100, 0, 1);
            }
        }
        ShopManagerV2.pendingItemId = null;
    }

    @Override
    public String getDisplayName() {
        GameView gameView = GameManager.currentView;
        // In view 500 only, the name depends on category: "Fruit Pack" for category 2 and "Golden
        // Fruit Pack" for the rest; elsewhere the base name is used.
        return (gameView == null || gameView.viewId != 500) ? super.getDisplayName() : 2 == this.category ? "Fruit Pack" : "Golden Fruit Pack";
    }

    @Override
    public void incrementLevel(int i, String str) {
    }
}
