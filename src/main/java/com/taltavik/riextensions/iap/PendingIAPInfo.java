package com.taltavik.riextensions.iap;

import com.taltavik.platform.DictionaryKeyValue;

/**
 * What a purchase still has to give the player: kept from the purchase request until the game
 * has granted the rewards, so a purchase interrupted half-way is completed later.
 */
public class PendingIAPInfo {
    public String productId;
    public boolean consumable;
    public DictionaryKeyValue rewards;
    // set once the store reports the purchase
    public IAPPurchase purchase;

    public PendingIAPInfo(String productId, boolean consumable, DictionaryKeyValue rewards) {
        this.productId = productId;
        this.consumable = consumable;
        this.rewards = rewards;
    }
}
