/*
 * Sends a payment request either to the platform store or to the player's wallet and reports the
 * result to the listener inside the request.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.IAPManager;

public class PaymentManager {
    public static PaymentManager instance;
    public boolean processing;


    /**
     * Resets the held instance when there is one and then drops it; clearInstance drops it without
     * a reset.
     */
    public static void dispose() {
        PaymentManager manager = instance;
        if (manager != null)
            manager.reset();
        instance = null;
    }

    public static void clearInstance(){
        instance = null;
    }

    /**
     * Only a store request is handed to IAPManager, and its result is not reported here. Any other
     * cost type is checked against the wallet and spent with the price cast to int, so 49.9 spends
     * 49, then answered with 101; when unaffordable nothing is spent and the answer is 105.
     */
    public static void processPayment(PaymentInformation paymentRequest) {
        // currency type 2 is paid through the store
        if (paymentRequest.costType == 2) {
            IAPManager.requestPurchase(paymentRequest, "");
        } else {

            if (PlayerWallet.canAfford(paymentRequest.price, paymentRequest.costType)) {
                PlayerWallet.spendCurrency((int)paymentRequest.price, paymentRequest.costType, paymentRequest.itemId);
                processPayment(paymentRequest, 101);
            }
            else {
                processPayment(paymentRequest, 105);
            }
        }
    }

    public static void processPayment(PaymentInformation paymentRequest, int res) {
        paymentRequest.listener.onPaymentResponse(paymentRequest, res);
    }

    public void reset() {
        if( processing) return;
        processing = false;
    }
}
