package com.taltavik.newgameproject.shop;

/**
 * Told the result of a payment: 101 paid (wallet or store), 103 paid and already owned, 105 failed.
 */
public interface PaymentManagerListener {
    void onPaymentResponse(PaymentInformation paymentInformation, int responseCode);
}
