/*
 * A shop item that unlocks at creation, passes level increments to the base class and does nothing
 * when marked purchased.
 */
package com.taltavik.newgameproject.shop;

public class ConsumableItems extends Information {
    public ConsumableItems(String str, int packCategory) {
        super(str, packCategory);
        unlock();
    }

    @Override
    public void incrementLevel(int i, String str) {
        super.incrementLevel(i, str);
    }

    @Override
    public void markPurchased(boolean z) {
    }
}
