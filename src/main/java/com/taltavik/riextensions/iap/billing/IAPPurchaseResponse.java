package com.taltavik.riextensions.iap.billing;

import com.taltavik.riextensions.iap.IAPPurchase;

/**
 * A purchase request's answer: IAP.RESPONSE_* and the purchase when there is one.
 */
public class IAPPurchaseResponse {
    public int responseCode;
    public IAPPurchase purchase;

    public IAPPurchaseResponse(int responseCode, IAPPurchase purchase) {
        this.responseCode = responseCode;
        this.purchase = purchase;
    }
}
