package com.taltavik.newgameproject.shop;

import com.taltavik.riextensions.iap.IAPPurchase;

/**
 * One payment request: what is bought (item, level, action), how it is paid (cost type 0 or 1 from
 * the wallet, 2 through the store) and who is told the result.
 */
public class PaymentInformation {

    public String itemId;
    public int level;
    public int action;
    public int costType;
    public int itemType;
    public float price;
    public PaymentManagerListener listener;
    public IAPPurchase purchase;

    public PaymentInformation(int itemType) {
        this.itemType = itemType;
    }

    public void setDetails(String itemId, int level, int action, int costType, PaymentManagerListener listener, float price) {
        this.itemId = itemId;
        this.level = level;
        this.action = action;
        this.costType = costType;
        this.listener = listener;
        this.price = price;
    }

    public void setPurchase(IAPPurchase purchase) {
        this.purchase = purchase;
    }

    public String getPurchaseToken() {
        return purchase == null ? null : purchase.purchaseToken;
    }
}
