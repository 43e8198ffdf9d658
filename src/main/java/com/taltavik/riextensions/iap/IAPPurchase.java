package com.taltavik.riextensions.iap;

import java.util.ArrayList;
import java.util.List;

/**
 * One purchase as the store reports it.
 */
public class IAPPurchase {
    public List<String> productIds = new ArrayList<String>();
    public String productName;
    public String orderId;
    public String purchaseToken;
    public long purchaseTime;
    // paid for but not yet settled by the store (e.g. a cash payment still open)
    public boolean pending;

    public IAPPurchase(String productId, String productName, String orderId, String purchaseToken) {
        productIds.add(productId);
        this.productName = productName;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = System.currentTimeMillis();
    }
}
