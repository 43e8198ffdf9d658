package com.taltavik;

/**
 * Told by IAPManager.purchase when the product has been bought.
 */
public interface IAPPurchaseListener {
    void onPurchased(String productId);
}
